/*
 * Keeps a list of media items and sends like and follow toggles for them. onLikeData and
 * onFollowData each send a PATCH with an empty body to their endpoint plus the item id. On status
 * 200 or 201 they update the matching item in mData and post a LikeResultData holding only that id
 * to likeLiveResult, and otherwise they post null. Both methods share likeLiveResult, so the
 * posted value alone does not say which request finished.
 */
package com.telvimex.module.media.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.telvimex.module.media.bean.LikeResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaBaseVm extends BasePresenter {

    public String category;

    public MutableLiveData<Boolean> loadDataResult = new MutableLiveData<>();
    public MutableLiveData<LikeResultData> likeLiveResult = new MutableLiveData<>();
    public List<MediaHomeBean> mData = new ArrayList<>();

    /**
     * Toggles a like through FORUM_THUMBSUP + id, and observers get the id back or null.
     */
    public void onLikeData(final String id) {
        StringBuffer sb = new StringBuffer(HttpUrlManager.FORUM_THUMBSUP);
        sb.append(id);
        HttpManager.getInstance("").sendPatch(sb.toString(), new HashMap<>(), new MyRequestCallBack<LikeResultData>() {
            @Override
            public void onSuccess(LikeResultData result) {
                if (result == null || !(result.status == 200 || result.status == 201)) {
                    likeLiveResult.setValue(null);
                } else {
                    // A new object holding just the id is posted instead of the server result, so
                    // observers cannot read the response fields from it.
                    LikeResultData likeResultData = new LikeResultData();
                    likeResultData.id = id;
                    reSetDataByLike(likeResultData.id, result.forumId);
                    likeLiveResult.setValue(likeResultData);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                likeLiveResult.setValue(null);
            }
        });
    }

    /**
     * A non-empty forumId in the response counts as liked: a count of 5 becomes 6, while an empty
     * one lowers it to 4. thumbsUpId takes the response value either way, and only the first
     * matching item changes.
     */
    private void reSetDataByLike(String id, String forumId) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (mData == null || mData.size() <= 0) {
            return;
        }
        for (MediaHomeBean cItem : mData) {
            if (cItem == null) {
                continue;
            }
            if (id.equals(cItem.id)) {
                if (!TextUtils.isEmpty(forumId)) {
                    cItem.thumbsUpNum = cItem.thumbsUpNum + 1;
                } else {
                    cItem.thumbsUpNum = cItem.thumbsUpNum - 1;
                }
                cItem.thumbsUpId = forumId;
                break;
            }
        }
    }

    /**
     * Toggles a follow through FORUM_FOLLOW + id and reports on the same LiveData as likes.
     */
    public void onFollowData(final String id) {
        StringBuffer sb = new StringBuffer(HttpUrlManager.FORUM_FOLLOW);
        sb.append(id);
        HttpManager.getInstance("").sendPatch(sb.toString(), new HashMap<>(), new MyRequestCallBack<LikeResultData>() {
            @Override
            public void onSuccess(LikeResultData result) {
                if (result == null || !(result.status == 200 || result.status == 201)) {
                    likeLiveResult.setValue(null);
                } else {
                    LikeResultData likeResultData = new LikeResultData();
                    likeResultData.id = id;
                    reSetDataByFollow(likeResultData.id, result.followMemberNo);
                    likeLiveResult.setValue(likeResultData);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                likeLiveResult.setValue(null);
            }
        });
    }

    /**
     * Stores the response's followMemberNo as followId on the first item with this id.
     */
    private void reSetDataByFollow(String id, String followId) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (mData == null || mData.size() <= 0) {
            return;
        }
        for (MediaHomeBean cItem : mData) {
            if (cItem == null) {
                continue;
            }
            if (id.equals(cItem.id)) {
                cItem.followId = followId;
                break;
            }
        }
    }
}
