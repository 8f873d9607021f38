/*
 * Loads a member's card data. getCardInfo requests the member record for mSessionId, which must be
 * set first, and then starts a separate shop lookup. The consumer fires as soon as the member call
 * returns. The shop result arrives later, on its own, through the getShopResult LiveData.
 */
package com.alnoria.im.ui.presenter;

import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.lifecycle.MutableLiveData;

import com.netease.nim.uikit.my.bean.ForumMemberInfoBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.vm.BasePresenter;
import com.alnoria.bean.ShopDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImUserCardPresenter extends BasePresenter {


    public String mSessionId;
    public boolean isMyFriend;
    public boolean isService;

    final String pageName = "MemberInfoDetail";
    public ShopDetailBean mShopDetailBean;
    public String fullName = "";//昵称

    public String avatar;//头像
    public String levelStr;//等级

    public List<String> momentCoverImgList = new ArrayList<>();

    public MutableLiveData<Boolean> getShopResult = new MutableLiveData<>();

    public void getCardInfo(Consumer<Boolean> consumer) {
        StringBuffer stringBuffer = new StringBuffer();
        // The session id is appended straight onto the base URL, with no separator added here.
        String url = stringBuffer.append(HttpUrlManager.FORUM_MEMBERFORUMS).append(mSessionId).toString();

        Map<String, String> obj = new HashMap<>();

        HttpManager.getInstance2(pageName).sendGet(url, obj, new MyRequestCallBack<ForumMemberInfoBean>() {
            @Override
            public void onSuccess(ForumMemberInfoBean bean) {
                // The shop lookup is started first but runs independently, so reSetData and the
                // consumer do not wait for it.
                getShopInfo(bean);
                reSetData(bean, consumer);
            }

            @Override
            public void onFailure(int resultCode, String message) {
                consumer.accept(false);
            }
        });
    }

    /**
     * A null member body still reports true, leaving levelStr and fullName at their previous
     * values.
     */
    private void reSetData(ForumMemberInfoBean bean, Consumer<Boolean> consumer) {
        momentCoverImgList.clear();
        if (bean != null) {
            levelStr = bean.level;
            fullName = bean.fullName;
        }
        consumer.accept(true);
    }

    public void getShopInfo(ForumMemberInfoBean bean){
        if(bean == null){
            return;
        }
        String shopId = bean.shopId;
        // No lookup happens for an empty shop id or "0". A failed or null shop response leaves
        // mShopDetailBean unchanged and posts nothing to getShopResult.
        if (!TextUtils.isEmpty(shopId) && !"0".equals(shopId)) {
            String url = HttpUrlManager.SHOPS_DETAIL + shopId;

            Map<String, String> obj = new HashMap<>();

            HttpManager.getInstance2(pageName).sendGet(url, obj, new MyRequestCallBack<ShopDetailBean>() {
                @Override
                public void onSuccess(ShopDetailBean bean) {
                    if(bean != null){
                        mShopDetailBean = bean;
                        getShopResult.setValue(true);
                    }
                }

                @Override
                public void onFailure(int resultCode, String message) {
                }
            });
        }
    }
}
