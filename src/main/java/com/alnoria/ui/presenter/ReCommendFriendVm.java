/*
 * View model for a recommended-friends screen. It loads the user's chosen tags and a paged list of
 * recommended members, stores the results in public fields, and signals the view through two
 * LiveData flags. getLabel first builds a comma-joined string of the current NIM friend accounts
 * and then requests the tag list. getLabelFriend sends that string with each page request, so it
 * uses whatever getLabel last computed. After a friend is added, setAddFriendResult marks the
 * matching entry as no longer addable.
 */
package com.alnoria.ui.presenter;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.vm.BasePresenter;
import com.alnoria.bean.ReCommendFriendBean;
import com.alnoria.bean.ReCommendFriendData;
import com.alnoria.bean.ReCommendLabelBean;
import com.alnoria.bean.ReCommendLabelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReCommendFriendVm extends BasePresenter {
    final String pageName = "ReCommendFriend";

    /**
     * 标签
     */
    public MutableLiveData<Boolean> labelLive = new MutableLiveData<>();

    /**
     * 好友
     */
    public MutableLiveData<Boolean> friendLive = new MutableLiveData<>();

    public List<ReCommendFriendBean> mDatas = new ArrayList<>();
    public List<String> labelList = new ArrayList<>();

    public String labelTipsTitle = "";
    public String labelTipsDesc = "";
    public String labelTipsUpdate = "";
    /**
     * Holds a View visibility constant: VISIBLE when at least one tag exists, GONE otherwise.
     */
    public int isShowLabel = View.GONE;
    /**
     * Set by the view before an add-friend attempt. setAddFriendResult reads it and then clears
     * it.
     */
    public String toAddFriendId = "";

    int pageSize = 20;
    public int pageNum = 1;    //页码
    public boolean isCanLoadMore = false;

    List<String> mFriendAccounts;

    String mFriendAccountStr = "";

    public ReCommendFriendVm() {

    }

    /**
     * 获取已选择标签列表
     */
    public void getLabel() {
        getMyFriendId();

        Map<String, Object> map = new HashMap<>();
        HttpManager.getInstance2(pageName).sendGet(HttpUrlManager.MEMBER_LABEL_LIST, map, new MyRequestCallBack<ReCommendLabelData>() {
            @Override
            public void onSuccess(ReCommendLabelData labelData) {
                checkLabel(labelData);

            }

            // A failed tag request changes nothing and does not fire labelLive, so the tip texts
            // keep their previous values.
            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * 获取推荐好友列表
     */
    public void getLabelFriend(boolean isReFresh) {
        if (isReFresh) {
            pageNum = 1;
            // A refresh empties the list before the request, so the view sees it empty until the
            // response arrives. checkFriendData clears it again when the response arrives.
            mDatas.clear();
        } else {
            // pageNum advances before the request, e.g. from 1 to 2 on the first load-more.
            pageNum++;
        }


        HashMap<String, Object> map = new HashMap<>();
        map.put("memberNoList", mFriendAccountStr);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        LogUtil.d("memberNoList:" + mFriendAccountStr);
        HttpManager.getInstance2(pageName).sendGet(HttpUrlManager.MEMBER_LABEL_FRIEND, map, new MyRequestCallBack<ReCommendFriendData>() {
            @Override
            public void onSuccess(ReCommendFriendData data) {
                checkFriendData(data, isReFresh);
            }

            @Override
            public void onFailure(int code, String message) {
                checkFriendData(null, isReFresh);
            }
        });

    }

    /**
     * 获取当前账号的好友账号，以逗号拼接
     */
    private void getMyFriendId() {
        mFriendAccounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        // With no friends this returns early, leaving mFriendAccountStr as the empty string.
        if (mFriendAccounts == null || mFriendAccounts.size() <= 0) {
            mFriendAccountStr = "";
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (String account : mFriendAccounts) {
            sb.append(account);
            sb.append(",");
        }
        // Drops the trailing comma: accounts a and b build "a,b," and end as "a,b".
        sb.deleteCharAt(sb.length() - 1);

        mFriendAccountStr = sb.toString();
    }

    /**
     * 判断是否已选有标签，没有提示引导选标签添加好友
     */
    public void checkLabel(ReCommendLabelData data) {
        labelList.clear();
        if (data != null && data.data != null) {
            for (ReCommendLabelBean bean : data.data) {
                labelList.add(bean.name);
            }
        }
        if (labelList.size() > 0) {
            labelTipsTitle = "已选标签";
            labelTipsDesc = "根据已选择标签推荐藏家";
            labelTipsUpdate = "修改";
            isShowLabel = View.VISIBLE;
        } else {
            labelTipsTitle = "未选任何标签";
            labelTipsDesc = "请根据您的爱好赶紧选择标签吧";
            labelTipsUpdate = "选择";
            isShowLabel = View.GONE;
        }
        // setValue must run on the main thread. The true value is only a signal for the view to
        // re-read the tip fields.
        labelLive.setValue(true);
    }

    private void checkFriendData(ReCommendFriendData data, boolean isReFresh) {
        if (isReFresh) {
            mDatas.clear();
        }
        int size = 0;
        // A failed or empty page adds nothing. Fewer than pageSize items, including zero, disable
        // load-more: 20 items enable it, 7 do not. friendLive fires either way.
        if (data != null && data.data != null) {
            size = data.data.size();
            mDatas.addAll(data.data);
        }
        if (size >= pageSize) {
            isCanLoadMore = true;
        } else {
            isCanLoadMore = false;
        }

        friendLive.setValue(true);
    }

    /**
     * 添加好友成功 修改状态
     */
    public void setAddFriendResult() {
        if (TextUtils.isEmpty(toAddFriendId)) {
            return;
        }
        if (mDatas != null) {
            for (ReCommendFriendBean bean : mDatas) {
                // Only the first bean with a matching username is updated. equals is called on
                // toAddFriendId, so a null username just fails to match.
                if (toAddFriendId.equals(bean.username)) {
                    bean.isCanAdd = false;
                    bean.addTips = "";
                    break;
                }
            }

        }

        // Clearing the id makes a repeated call return early. friendLive fires even when no entry
        // matched.
        toAddFriendId = "";

        friendLive.setValue(true);

    }
}
