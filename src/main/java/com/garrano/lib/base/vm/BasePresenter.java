/*
 * Base ViewModel that runs Rx observables on the io scheduler and delivers their results on the
 * main thread. Each subscription's Disposable is kept in one CompositeDisposable, so onCleared
 * stops all of them at once. init stores the application and reads the saved authorization value.
 * The shorter overloads build an HttpRequestSubscribe with a loading flag and title, then delegate
 * to the four-argument addSubscribe.
 */
package com.garrano.lib.base.vm;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.google.gson.JsonSyntaxException;
import com.garrano.lib.base.net.HttpRequestSubscribe;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.HttpException;

/**
 * 基础Presenter
 */

public class BasePresenter extends ViewModel {
  public Application context;
  public String authorization;
  CompositeDisposable mCompositeDisposable;
  Map<String, String> requstUrlManaager = new HashMap<>();

  public void init(Application application) {
    this.context = application;
    mCompositeDisposable = new CompositeDisposable();
    // Read once here, so later changes to the saved value are not seen by this instance.
    authorization = SharedPreferencesUtils.loadString("authorization");
  }

  /**
   * 默认不显示loading界面
   */
  public <T> void addSubscribeNoShow(Observable<T> observable,Consumer<T> resultConsumer) {
    // Same pipeline as the other overloads, with the loading flag off.
    this.addSubscribe(observable, new HttpRequestSubscribe().setShowLoadingDialog(false), resultConsumer);
  }

  /**
   * 默认显示loading界面
   */
  public <T> void addSubscribe(Observable<T> observable,Consumer<T> resultConsumer) {
    this.addSubscribe(observable, new HttpRequestSubscribe().setShowLoadingDialog(true).setTitle("加载中…"), resultConsumer);
  }

  /**
   * 默认显示loading界面
   */
  public <T> void addSubscribe(Observable<T> observable,String title,Consumer<T> resultConsumer) {
    this.addSubscribe(observable, new HttpRequestSubscribe().setShowLoadingDialog(true).setTitle(title), resultConsumer);
  }

  /**
   * Subscribes on io, observes on the main thread; on error the consumer gets null and a toast is shown.
   */
  public <T> void addSubscribe(Observable<T> observable, HttpRequestSubscribe HttpRequestSubscribe,Consumer<T> resultConsumer) {
    // Both result and error callbacks run on the main thread, which ToastUtil needs because it
    // ignores calls from other threads.
    Disposable disposable = observable
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override
          public void accept(Disposable disposable) throws Exception {
          }
        })
        .doFinally(new Action() {
          @Override
          public void run() throws Exception {
          }
        })
        .subscribe(new Consumer<T>() {
          @Override
          public void accept(T t) throws Exception {
            resultConsumer.accept(t);
          }
        },new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            // The consumer receives null on any error, before any toast, so callers must treat
            // null as failure.
            resultConsumer.accept(null);
            if (throwable instanceof ConnectException) {
              ToastUtil.showToast("无网络连接");
            } else if (throwable instanceof SocketTimeoutException) {
              ToastUtil.showToast("服务连接超时");
            } else if (throwable instanceof HttpException) {
              int code = ((HttpException) throwable).code();
              // An HTTP 503, for example, shows the message ending in "(503)".
              ToastUtil.showToast(String.format(Locale.CHINA, "服务不可用,请稍后重试(%d)",code));
            } else if (throwable instanceof UnknownHostException){
              ToastUtil.showToast("网络不可用");
            } else if (throwable instanceof JsonSyntaxException){
              ToastUtil.showToast("数据错误");
            }
            // Every error is logged, including types that matched no branch above and so showed no
            // toast.
            LogUtil.e(throwable);
          }
        });
    // Creates the container lazily, so subscribing still works if init was never called.
    if (mCompositeDisposable == null) mCompositeDisposable = new CompositeDisposable();
    mCompositeDisposable.add(disposable);
  }

  /**
   * 取消订阅 [取消所有订阅]
   */
  @Override
  protected void onCleared() {
    super.onCleared();
    // clear disposes every tracked subscription but leaves the container usable.
    if (mCompositeDisposable != null) mCompositeDisposable.clear();
  }

}
