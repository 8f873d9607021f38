/*
 * Pages through goods for the shop whose id is stored under "shopId", asking the server for status
 * "1". A selection that persists across pages is kept. The selection passed in through init is
 * matched against each loaded page by serialNumber, so those goods show as already selected.
 * selectGoods toggles one good and caps the selection at five. The view reads mDataList and
 * mSelectGoodsList after getDataResult fires.
 */
package com.telvimex.module.media.vm;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.telvimex.module.media.bean.ForumGoodsBean;
import com.telvimex.module.media.bean.ForumGoodsData;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForumGoodsSelectVm extends BasePresenter {
    public MutableLiveData<Boolean> getDataResult = new MutableLiveData<>();

    public List<ForumGoodsBean> mDataList = new ArrayList<>();
    /**
     * Starts at 1; loadData sets it back to 1 on refresh and raises it by one on load-more.
     */
    public int pageNum = 1;
    int pageSize = 10;

    public boolean isCanLoadMore;

    /**
     * Current selection, matched by serialNumber rather than by identity across reloads.
     */
    ArrayList<ForumGoodsBean> mSelectGoodsList = new ArrayList<>();

    /**
     * Replaces the selection with the "goodsList" list from the bundle, or leaves it empty.
     */
    public void init(Bundle bundle) {
        mSelectGoodsList.clear();
        if (bundle != null && bundle.getSerializable("goodsList") != null) {
            ArrayList<ForumGoodsBean> goodsBeans = (ArrayList<ForumGoodsBean >) bundle.getSerializable("goodsList");
            mSelectGoodsList.addAll(goodsBeans);
        }
    }

    public void loadData(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }

        // Failed requests are ignored, so neither the list nor getDataResult changes.
        int shopId = SharedPreferencesUtils.loadint("shopId");

        HashMap<String, Object> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("status", "1");
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        HttpManager.getInstance("").sendGet(HttpUrlManager.TREASUREHOUSE_GOODS, map, new MyRequestCallBack<ForumGoodsData>() {
            @Override
            public void onSuccess(ForumGoodsData data) {
                reCheckData(isRefresh, data);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void reCheckData(boolean isRefresh, ForumGoodsData data) {

        if (isRefresh) {
            mDataList.clear();
        }

        int size = 0;
        // Null data adds nothing and counts as an empty page, which turns load-more off.
        if (data != null && data.data != null) {
            size = data.data.size();
            mDataList.addAll(data.data);
        }

        //重新遍历选择
        if(mSelectGoodsList != null && mSelectGoodsList.size() > 0){
            // Rescans the whole list each time. Goods with an empty serialNumber are never marked.
            for(ForumGoodsBean oldBean : mDataList){
                if(oldBean == null || TextUtils.isEmpty(oldBean.serialNumber)){
                    continue;
                }
                for(ForumGoodsBean selectBean : mSelectGoodsList){
                    if(selectBean == null || TextUtils.isEmpty(selectBean.serialNumber)){
                        continue;
                    }
                    if(selectBean.serialNumber.equals(oldBean.serialNumber)){
                        oldBean.isSelect = true;
                        break;
                    }
                }
            }
        }


        //是否能加载下一页
        if (size < pageSize) {
            // Example: 10 goods on a page keeps load-more on; 4 turns it off.
            isCanLoadMore = false;
        } else {
            isCanLoadMore = true;
        }

        getDataResult.setValue(true);
    }

    /**
     * 选择或取消选择，最多选择5件
     *
     * @return 0 未改变, 1 已切换选择状态
     */
    public int selectGoods(ForumGoodsBean bean) {
        // Returns 0 when nothing changed and 1 when the state flipped.
        if (bean == null) {
            return 0;
        }

        // The cap applies only when selecting. With five already chosen, deselecting still works.
        if(!bean.isSelect && getSelectBean().size() >=5 ){
            ToastUtil.showToast("最多只能选择5件藏品");
            return 0;
        }

        bean.isSelect = !bean.isSelect;
        if(!bean.isSelect){
            removeSelect(bean);
        }else{
            mSelectGoodsList.add(bean);
        }
        return 1;
    }

    /**
     * Matching by serialNumber lets a freshly loaded bean remove the entry passed in through init.
     * The loop stops right after the removal, before iterating again.
     */
    public void removeSelect(ForumGoodsBean bean){
        for (ForumGoodsBean bean1 : mSelectGoodsList) {
            if (bean1.serialNumber.equals(bean.serialNumber)) {
                mSelectGoodsList.remove(bean1);
                break;
            }
        }
    }

    /**
     * Returns the live selection list itself, so a caller's changes affect this view model.
     */
    public ArrayList<ForumGoodsBean> getSelectBean() {
        return mSelectGoodsList;
    }


}
