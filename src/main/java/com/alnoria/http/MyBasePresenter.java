/*
 * Extends the base presenter with apiService, which wraps the goods-list GET requests in RxJava
 * observables. The three public methods differ only in the URL constant they pass to getGoodsList.
 * getGoodsList builds a cold observable: on each subscribe it sends the request through
 * HttpManager with the presenter's authorization and turns the callback into onNext plus
 * onComplete, or into an error.
 */
package com.alnoria.http;

import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.vm.BasePresenter;
import com.alnoria.bean.CollectionListBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.Map;

/**
 * The app's presenter base: the base library's presenter, plus apiService, the app's requests as
 * observables for addSubscribe.
 */
public class MyBasePresenter extends BasePresenter {

    /**
     * This is an inner-class instance, so its requests read the outer presenter's authorization.
     */
    public final ApiService apiService = new ApiService();

    /**
     * Each observable sends one GET when subscribed, with the presenter's token, and emits the
     * response bean; a failed request ends it with an error.
     */
    public class ApiService {

        public Observable<CollectionListBean> getMyOrdinaryGoods(Map<String, Object> params) {
            return getGoodsList(HttpUrlManager.ORDINARY_GOODS_LIST, params);
        }

        public Observable<CollectionListBean> getMyAuthoGoods(Map<String, Object> params) {
            return getGoodsList(HttpUrlManager.AUTHO_GOODS_LIST, params);
        }

        public Observable<CollectionListBean> getMyCollectGoods(Map<String, Object> params) {
            return getGoodsList(HttpUrlManager.COLLECTION_GOODS_LIST, params);
        }

        private Observable<CollectionListBean> getGoodsList(final String url, final Map<String, Object> params) {
            return Observable.create(new ObservableOnSubscribe<CollectionListBean>() {
                @Override
                public void subscribe(final ObservableEmitter<CollectionListBean> emitter) {
                    // authorization is read at each subscribe, so a token set after the observable
                    // was built is still used; each subscribe sends a new request.
                    HttpManager.getInstance(authorization).sendGet(url, params, new MyRequestCallBack<CollectionListBean>() {
                        @Override
                        public void onSuccess(CollectionListBean result) {
                            emitter.onNext(result);
                            emitter.onComplete();
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            // errorNo is dropped and only the message survives. If the subscriber
                            // is already disposed, tryOnError does nothing instead of reporting an
                            // undeliverable error.
                            emitter.tryOnError(new IOException(strMsg));
                        }
                    });
                }
            });
        }
    }
}
