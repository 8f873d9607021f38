/*
 * Holds the state of a topic screen. init seeds the topic from a Bundle, and getDetail replaces it
 * with server data, broadcasting the read count and, for status "1" or "2", a ForumBelOutEvent
 * over EventBus. onFollowData toggles following, adjusts followNum locally and broadcasts a
 * ForumLikeCollectEvent. The reward and publish-limit requests report through their own LiveData.
 * mMediaHomeBean is the shared topic object: follow results and works-count events have no effect
 * until it is set.
 */
package com.telvimex.module.media.vm;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.telvimex.module.media.bean.ForumDetailData;
import com.telvimex.module.media.bean.LikeResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.bean.TopicRewardData;
import com.telvimex.module.media.event.ForumBelOutEvent;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.event.ForumReadEvent;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MediaTopicAreaFragmentVm extends BasePresenter {
    /**
     * Read from the bundle, defaulting to false when absent.
     */
    public boolean isNotToNext;
    public String topicId;
    public String topicTitle = "";
    public String topicContent = "";
    public MediaHomeBean mMediaHomeBean;
    public MutableLiveData<Boolean> getDataResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> followResult = new MutableLiveData<>();
    public MutableLiveData<TopicRewardData.TopicRewardDetailData> getTopicRewardResult = new MutableLiveData<>();
    /**
     * Caches only the last non-null reward payload; a failed request leaves it unchanged.
     */
    public TopicRewardData.TopicRewardDetailData topicRewardData;
    public MutableLiveData<HttpBaseBean> checkIsCanPublishResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> topicWorkNumChange = new MutableLiveData<>();
    /**
     * Recomputed on each successful getDetail: false only when forumIconStatus is "1".
     */
    public boolean isHideTopicReward;
    public boolean isEndTopicReward;

    /**
     * Copied from the forum status on each successful getDetail.
     */
    public String status = "";

    /**
     * A serialized bean takes priority. Explicit strings are used only when topicTitle is present.
     * Otherwise topicId stays null, and the title and content stay empty.
     */
    public void init(Bundle bundle) {
        if(bundle.getSerializable("mediaHomeBean") != null){
            mMediaHomeBean = (MediaHomeBean) bundle.getSerializable("mediaHomeBean");
            topicId = mMediaHomeBean.id;
            topicTitle = mMediaHomeBean.title;
            topicContent = mMediaHomeBean.content;
        }else if(bundle.getString("topicTitle") != null){
            topicId = bundle.getString("topicId");
            topicTitle = bundle.getString("topicTitle");
            topicContent = bundle.getString("topicContent");
        }
        isNotToNext = bundle.getBoolean("isNotToNext", false);
    }

    /**
     * Requests FORUM_DETAIL + account + "/" + topicId, and sets getDataResult only when the
     * response contains a forum.
     */
    public void getDetail() {
        String url = new StringBuffer()
                .append(HttpUrlManager.FORUM_DETAIL)
                .append(MyBaseUserInfo.getAccount())
                .append("/")
                .append(topicId)
                .toString();
        HttpManager.getInstance("").sendGet(url, new HashMap<String, Object>(), new MyRequestCallBack<ForumDetailData>() {
            @Override
            public void onSuccess(ForumDetailData mData) {
                if (mData != null && mData.data != null && mData.data.forum != null) {
                    // Runs before mMediaHomeBean is replaced, reading the icon status from the
                    // same response.
                    checkTopicStatus(mData.data);
                    // Replaces whatever init supplied, so later follow and works-count updates act
                    // on the server copy.
                    mMediaHomeBean = mData.data.forum;
                    mMediaHomeBean.imgUrl = mData.data.ossUrl;
                    status = mMediaHomeBean.status;

                    //发布通知
                    ForumReadEvent formReadEvent = new ForumReadEvent();
                    formReadEvent.forumId = mMediaHomeBean.id;
                    formReadEvent.readNum = mMediaHomeBean.readNum;
                    formReadEvent.isRead = true;
                    EventBus.getDefault().post(formReadEvent);

                    // For status "1" or "2", a ForumBelOutEvent with this topic's id is posted.
                    // Handlers such as checkForumData remove every row carrying that id.
                    if("2".equals(mMediaHomeBean.status) || "1".equals(mMediaHomeBean.status)){
                        ForumBelOutEvent forumBelOutEvent = new ForumBelOutEvent(mMediaHomeBean.id);
                        forumBelOutEvent.memberNo = mMediaHomeBean.memberNo;
                        EventBus.getDefault().post(forumBelOutEvent);
                    }
                    getDataResult.setValue(true);
                }
            }

            // A failure sets no LiveData, so observers of getDataResult are not notified.
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * 根据图标状态决定是否隐藏话题奖励
     * @param data
     */
    private void checkTopicStatus(ForumDetailData.ForumDetailData2 data) {
        if(data == null){
            return;
        }
        if("1".equals(data.forumIconStatus)){
            isHideTopicReward = false;
        }else{
            isHideTopicReward = true;
        }
    }

    /**
     * Does nothing without a topicId.
     */
    public void onFollowData() {
        if(TextUtils.isEmpty(topicId)){
            return;
        }
        //关注，取消关注
        String url = new StringBuffer().append(HttpUrlManager.FORUM_FOLLOW).append(topicId).toString();
        HttpManager.getInstance("").sendPatch(url, new HashMap<>(), new MyRequestCallBack<LikeResultData>() {
            @Override
            public void onSuccess(final LikeResultData obj) {
                if(obj != null
                        && (obj.status == 200 || obj.status == 201)){
                    // A missing bean ends the callback before followResult is set, so observers
                    // receive no result.
                    if(mMediaHomeBean == null){
                        return;
                    }
                    mMediaHomeBean.followId = obj.memberNo;
                    // A non-empty followId counts as a new follow (+1), and an empty one as an
                    // unfollow (-1). The count is not clamped at zero.
                    if(!TextUtils.isEmpty(mMediaHomeBean.followId)){
                        mMediaHomeBean.followNum = mMediaHomeBean.followNum + 1;
                    }else{
                        mMediaHomeBean.followNum = mMediaHomeBean.followNum - 1;
                    }
                    //发布通知
                    ForumLikeCollectEvent forumLikeCollectEvent = new ForumLikeCollectEvent();
                    // isFollowTopic routes this event to reSetDataByFollow in list view models,
                    // which match rows by forumMemberNo.
                    forumLikeCollectEvent.isFollowTopic = true;
                    forumLikeCollectEvent.forumMemberNo = mMediaHomeBean.memberNo;
                    forumLikeCollectEvent.followId = obj.memberNo;
                    forumLikeCollectEvent.forumId = topicId;
                    forumLikeCollectEvent.followNum = mMediaHomeBean.followNum;
                    EventBus.getDefault().post(forumLikeCollectEvent);
                    followResult.setValue(true);
                }else{
                    followResult.setValue(false);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.showToast("提交失败");
                followResult.setValue(false);
            }
        });
    }

    public void getTopicReward() {
        // Uses the second HttpManager instance, with "2" appended to the reward path and topicId
        // sent as forumId.
        String url = new StringBuffer().append(HttpUrlManager.FORUM_MEMBER_REWARD).append("2").toString();
        Map<String, Object> map = new HashMap<>();
        map.put("forumId", topicId);
        HttpManager.getInstance2("").sendGet(url, map, new MyRequestCallBack<TopicRewardData>() {
            @Override
            public void onSuccess(TopicRewardData obj) {
                if (obj != null && obj.data != null) {
                    topicRewardData = obj.data;
                    getTopicRewardResult.setValue(obj.data);
                } else {
                    getTopicRewardResult.setValue(null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                getTopicRewardResult.setValue(null);
            }
        });
    }

    public void checkIsCanPublish() {
        String url = HttpUrlManager.FORUM_RELEASE_LIMIT;
        HttpManager.getInstance2("").sendGet(url, new HashMap<String, Object>(), new MyRequestCallBack<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean obj) {
                // Passes the raw response through unchanged; null means the request failed.
                checkIsCanPublishResult.setValue(obj);
            }

            @Override
            public void onFailure(int code, String msg) {
                checkIsCanPublishResult.setValue(null);
            }
        });
    }

    public void setForumLikeCollectEvent(final ForumLikeCollectEvent forumLikeCollectEvent){
        if(forumLikeCollectEvent == null || mMediaHomeBean == null){
            return;
        }
        if(forumLikeCollectEvent.isTopicPublish){
            // Publish or delete events that arrive before mMediaHomeBean is set, by init or
            // getDetail, are ignored.
            mMediaHomeBean.worksNum++;
            // 更新作品数数据
            topicWorkNumChange.setValue(true);
        }else if(forumLikeCollectEvent.isTopicDel){
            // Clamped so repeated delete events never drive the count below zero.
            mMediaHomeBean.worksNum--;
            if(mMediaHomeBean.worksNum < 0){
                mMediaHomeBean.worksNum = 0;
            }
            // 更新作品数数据
            topicWorkNumChange.setValue(true);
        }
    }
}
