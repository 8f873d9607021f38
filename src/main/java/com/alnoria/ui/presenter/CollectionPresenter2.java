/*
 * Collection-list presenter that fetches its three sources through apiService Observables and
 * addSubscribe, with the same paging, selection cap and isMore handling as CollectionPresenter. It
 * has no shop-id check and no message sending. mType 0, 1 and 2 pick getMyOrdinaryGoods,
 * getMyAuthoGoods and getMyCollectGoods.
 */
package com.alnoria.ui.presenter;

import androidx.core.util.Consumer;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.garrano.lib.base.utils.ToastUtil;
import com.alnoria.bean.CollectionBean;
import com.alnoria.bean.CollectionListBean;
import com.alnoria.http.MyBasePresenter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionPresenter2 extends MyBasePresenter {
    public int mType = 0;
    public String mAccount;
    public SessionTypeEnum sessionType;
    public boolean isCanLoadMore;
    public int maxSelectCount = 9;//最大选择条数

    private List<CollectionBean> data = new ArrayList<>();

    private int pageSize = 20;
    private int pageNo = 1;

    public CollectionPresenter2() {
    }

    public void getMyOrdinaryGoods(boolean isReLoadMore, Consumer<Integer> result) {
        // Load-more is off while a request is pending. A null result leaves it off, because
        // resetData returns before reassigning it.
        isCanLoadMore = false;
        if (isReLoadMore) {
            // pageNo advances before the request and resets to 1 on refresh. For example, two
            // load-mores after a refresh request page 3.
            pageNo++;
        } else {
            pageNo = 1;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNo);
        map.put("pageSize", pageSize);

        Observable observable=null;
        if (mType == 0) {
            observable = apiService.getMyOrdinaryGoods(map);
        } else if (mType == 1) {
            observable = apiService.getMyAuthoGoods(map);
        } else if (mType == 2) {
            observable = apiService.getMyCollectGoods(map);
        } else {
            // Any other mType returns without a request or a callback.
            return;
        }
        // addSubscribe hands a failed request to this consumer as null.
        addSubscribe(observable, new io.reactivex.functions.Consumer<CollectionListBean>() {
            @Override
            public void accept(CollectionListBean collectionListBean) throws Exception {
                resetData(isReLoadMore, collectionListBean, result);
            }
        });
    }

    public String getTitle() {
        if (mType == 0) {
            return "个人藏品";
        } else if (mType == 1) {
            return "认证藏品";
        } else if (mType == 2) {
            return "我的收藏";
        } else {
            return "";
        }

    }

    /**
     * As CollectionPresenter's: null (a failed request) leaves data as it is, a refresh replaces
     * data and load-more appends, and a full page enables load-more.
     */
    private void resetData(boolean isReLoadMore, CollectionListBean collectionListBean, Consumer<Integer> result) {
        if (collectionListBean == null) {
            result.accept(1);
            return;
        }
        if (!isReLoadMore) {
            data.clear();
        }
        data.addAll(collectionListBean.getData());
        // Assigned directly from the page size: a page of exactly 20 sets it true, 19 sets it
        // false.
        isCanLoadMore = collectionListBean.getData().size() >= pageSize;
        result.accept(1);
    }

    public List<CollectionBean> getData() {
        return data;
    }

    public List<CollectionBean> getSelectCollection() {
        List<CollectionBean> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        for (CollectionBean bean : data) {
            if (bean == null) {
                continue;
            }
            if (bean.isSelect) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * At the limit, only already-selected items may be toggled, which unselects them. position
     * must be a valid index into data.
     */
    public void setSelect(int position) {

        // 已选中的项允许取消选择
        if (getSelectCollection().size() >= maxSelectCount
                && (data.get(position) == null || !data.get(position).isSelect)) {
            ToastUtil.showToast("最多只能发送" + maxSelectCount + "个");
            return;
        }

        if (data.get(position) != null) {
            data.get(position).isSelect = !data.get(position).isSelect;
        }
    }

    public boolean isMore;

    /**
     * Copies the flag to each bean loaded so far. Beans from later pages keep their own value
     * until this is called again.
     */
    public void setIsMore(boolean isMore) {
        this.isMore = isMore;
        for (CollectionBean bean : data) {
            if (bean == null) {
                continue;
            }
            bean.isMore = this.isMore;
        }
    }

    public boolean getIsMore() {
        return this.isMore;
    }
}
