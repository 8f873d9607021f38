/*
 * Drives a vertical feed of forum video posts and keeps its list, paging cursors and per-post
 * counters in step with the server. initData seeds the feed from a Bundle in one of two ways. It
 * can fetch one shared post by id, which turns paging off. Or it can show a passed-in post at once
 * and then load the pages after it. getData and reSetData append pages to mData, keyed by
 * lastForumId, and for category "2" also by pageNum and a weight cursor. Like, follow, collect and
 * comment actions update the matching cached entries, post a ForumLikeCollectEvent on EventBus and
 * report back through the shared MutableLiveData fields.
 */
package com.telvimex.module.media.vm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.telvimex.module.media.bean.CommentItem;
import com.telvimex.module.media.bean.ForumDetailData;
import com.telvimex.module.media.bean.LikeResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.bean.MediaHomeListData;
import com.telvimex.module.media.event.ForumBelOutEvent;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.event.ForumReadEvent;
import com.netease.nim.uikit.my.session.attachment.ShareForumMsgAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Every result is published with setValue, which LiveData only accepts on the main thread, so the
 * request callbacks and delayed runnables below must run there.
 */
public class MediaVideoListVm extends ForumCommentVm {


    /**
     * Becomes a path segment of the list URL; the value "2" switches on page-number and weight
     * paging and the wrap-around at the end of the list.
     */
    public String category;
    //个人中心forumId
    String personalForumId;
    //父级id
    public String parentId;
    //checkMemberNo
    public String checkMemberNo;

    /**
     * Cursor sent as forumId for every page after the first; reSetData moves it to the last item
     * received, even when that item was filtered out.
     */
    String lastForumId;
    /**
     * Id of the post passed in through the Bundle; reSetData skips it so it is not shown twice,
     * and clearing it on a category "2" wrap lets it appear again.
     */
    String firstForumId;
    //分享传入的数剧
    public String shareForumId;
    /**
     * Copied onto the shared post's videoDuration in getDetail, and later into the share
     * attachment by getForumMessage.
     */
    public int shareForumDuration;
    public String upPageName;
    /**
     * Set once the single starting post (passed in or shared) is in mData; loadDataResult instead
     * fires after every page attempt, whether it succeeded or failed.
     */
    public MutableLiveData<Boolean> loadDataResult0 = new MutableLiveData<>();
    public MutableLiveData<Boolean> loadDataResult = new MutableLiveData<>();
    public MutableLiveData<Integer> addCommentResult = new MutableLiveData<>();
    /**
     * Shared by like, follow and collect; null means the request failed or returned a status other
     * than 200 or 201.
     */
    public MutableLiveData<LikeResultData> likeLiveResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> likeResult2 = new MutableLiveData<>();
    public MutableLiveData<CommentItem> commentResult = new MutableLiveData<>();
    public MutableLiveData<MediaHomeBean> getForumDetailResult = new MutableLiveData<>();
    /**
     * Set true only on the shared-post path, when the fetched post has status "1" or "2".
     */
    public MutableLiveData<Boolean> forumXiaJia = new MutableLiveData<>();

    /**
     * Bound to the looper of the thread that builds this object; used to hold back like and
     * collect results until at least one second after the tap.
     */
    Handler likeHandler3 = new Handler(Looper.myLooper());
    Handler collectHandler3 = new Handler(Looper.myLooper());
    /**
     * Times of the latest like and collect taps; a newer tap overwrites the value before an older
     * response arrives.
     */
    long likeTime3;
    long collectTime3;

    public List<MediaHomeBean> mData = new ArrayList<>();
    /**
     * 0 means no page requested yet; getData raises it before sending, so the first request asks
     * for page 1.
     */
    public int pageNum = 0;
    private int pageSize = 10;
    /**
     * Cleared while a request is in flight and set again from the size of the page, so the UI does
     * not ask for more during a load.
     */
    public boolean isCanLoadMore;
    /**
     * Guard against overlapping page requests; set before sending and cleared in both callbacks.
     */
    boolean isLoadingData;
    /**
     * mWeight holds the weight of the last item of the latest page, and mWeight2 holds the weight
     * of the passed-in post, which the first category "2" request sends once and then clears.
     */
    private String mWeight = "";
    private String mWeight2= "";
    //上一个页面的memberNo
    public String upPageMemberNo = "";
    //上一个页面的topicId
    public String upPageTopicId = "";
    /**
     * When true, getData never sends a request, so the feed stays on the passed-in post.
     */
    boolean isSearchResult;
    public void initData(Bundle bundle) {
        // Started without arguments (MediaVideoListFragment.start), there is no post to begin
        // with, and the list stays empty.
        if (bundle == null) {
            return;
        }
        // A shared id takes priority over everything else; getData also returns early while it is
        // set, so the shared post is the only item.
        shareForumId = bundle.getString("shareForumId");
        upPageName = bundle.getString("upPageName","");
        upPageMemberNo = bundle.getString("upPageMemberNo","");
        upPageTopicId = bundle.getString("upPageTopicId","");
        if (!TextUtils.isEmpty(shareForumId)) {
            shareForumDuration = bundle.getInt("shareForumDuration");
            getDetail(shareForumId);
            return;
        }
        if (bundle != null) {
            if (bundle.getSerializable("mediaHomeBean") != null) {
                try {
                    category = bundle.getString("category");
                    parentId = bundle.getString("parentId");


                    // Only overwritten when the Bundle carries a non-empty value; once set, every
                    // page request sends it as forumId instead of the cursor.
                    if (!TextUtils.isEmpty(bundle.getString("personalForumId"))) {
                        personalForumId = bundle.getString("personalForumId");
                    }
                    checkMemberNo = bundle.getString("checkMemberNo");
                    isSearchResult = bundle.getBoolean("isSearchResult");

                    MediaHomeBean mediaHomeBean = (MediaHomeBean) bundle.getSerializable("mediaHomeBean");
                    // lastForumId starts at the passed-in post; it only matters if the first page
                    // comes back empty, since page 1 sends "0" and a non-empty page moves the
                    // cursor.
                    firstForumId = mediaHomeBean.id;
                    mWeight2 = mediaHomeBean.weight;
                    lastForumId = firstForumId;



                    if (mediaHomeBean != null) {
                        mData.add(mediaHomeBean);
                        // The passed-in post is shown before any network call returns.
                        loadDataResult0.setValue(true);
                    } else {
                        getDetail(mediaHomeBean.id);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // pageNum goes from 0 to 1 here, so this loads the first page that follows the
                // passed-in post.
                getData(false);
            }
        }
    }


    //获取分享页面视屏详情
    //获取详情
    public void getDetail(String forumId){
        // URL is FORUM_DETAIL followed by account, "/" and forumId; the account part is empty when
        // no user is signed in.
        StringBuffer sUrl = new StringBuffer();
        sUrl.append(HttpUrlManager.FORUM_DETAIL);
        sUrl.append(MyBaseUserInfo.getAccount()).append("/");
        sUrl.append(forumId);
        HttpManager.getInstance("").sendGet(sUrl.toString(), new HashMap<String, Object>(), new MyRequestCallBack<ForumDetailData>() {
            @Override
            public void onSuccess(ForumDetailData data) {
                // Each successful detail read first posts a ForumReadEvent with the latest read
                // count, whichever path follows.
                if(data!=null && data.data!=null && data.data.forum!=null){
                    ForumReadEvent event = new ForumReadEvent();
                    event.forumId = data.data.forum.id;
                    event.readNum = data.data.forum.readNum;
                    event.isRead = true;
                    EventBus.getDefault().post(event);

                    // Status "1" or "2" makes other screens drop the post through
                    // ForumBelOutEvent; only the shared-post screen is told to react through
                    // forumXiaJia.
                    if("2".equals(data.data.forum.status) || "1".equals(data.data.forum.status)){
                        ForumBelOutEvent outEvent = new ForumBelOutEvent(data.data.forum.id);
                        outEvent.memberNo = data.data.forum.memberNo;
                        EventBus.getDefault().post(outEvent);

                        if(!TextUtils.isEmpty(shareForumId)){
                            forumXiaJia.setValue(true);
                        }
                    }

                    // On the shared path the fetched post replaces the whole list, with its cover
                    // built as ossUrl plus image and its duration taken from the Bundle.
                    if(!TextUtils.isEmpty(shareForumId) && shareForumId.equals(data.data.forum.id)){
                        MediaHomeBean mediaHomeBean = data.data.forum;

                        mediaHomeBean.imgUrl = data.data.ossUrl;

                        StringBuffer b = new StringBuffer();
                        b.append(data.data.ossUrl).append(mediaHomeBean.image);
                        mediaHomeBean.cover = b.toString();
                        mediaHomeBean.videoDuration = shareForumDuration;
                        mediaHomeBean.setItemType(mediaHomeBean.type);
                        mData.clear();
                        mData.add(mediaHomeBean);

                        loadDataResult0.setValue(true);
                    }else{
                        //详情数据刷新
                        if(mData != null && mData.size() > 0){
                            for(MediaHomeBean entity:mData){
                                if(entity != null && forumId.equals(entity.id)){
                                    entity.commentNum = data.data.forum.commentNum;
                                    entity.thumbsUpNum = data.data.forum.thumbsUpNum;
                                    entity.collectNum = data.data.forum.collectNum;

                                    entity.thumbsUpId = data.data.forum.thumbsUpId;
                                    entity.collectId = data.data.forum.collectId;
                                    entity.followId = data.data.forum.followId;

                                    getForumDetailResult.setValue(entity);

                                    break;
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(int code, String desc) {

            }
        });
    }

    /**
     * Does nothing on the shared or search path, or while a page is still loading; the early
     * returns leave pageNum unchanged.
     */
    public void getData(boolean isRefresh) {
        if(!TextUtils.isEmpty(shareForumId)){
            return;
        }

        if(isSearchResult){
            return;
        }

        if(isLoadingData){
            return;
        }

        isLoadingData = true;

        // A user who is not signed in is sent as memberNo "0".
        String memberNo = "0";
        String account = MyBaseUserInfo.getAccount();
        if( !TextUtils.isEmpty(account) ) {
            memberNo = account;
        }

        StringBuffer sUrl = new StringBuffer();
        sUrl.append(HttpUrlManager.FORUM_LIST).append(memberNo).append("/").append(category)
                .append("/").append("2");

        // Example: after initData pageNum is 0, so getData(false) asks for page 1, the next call
        // asks for page 2, and a refresh always goes back to 1.
        if (isRefresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        if(pageNum < 1){
            pageNum = 1;
        }

        Map<String,Object> map = new HashMap<>();
        map.put("pageSize",pageSize);
        // Cursor choice: personalForumId if set, otherwise "0" for page 1 and lastForumId for
        // later pages.
        if(!TextUtils.isEmpty(personalForumId)){
            map.put("forumId",personalForumId);
        }else{
            if(pageNum == 1){
                map.put("forumId","0");
            }else{
                map.put("forumId",lastForumId);
            }
        }
        // Example for category "2": the first call sends the passed-in post's weight and clears
        // it; later pages send the weight of the last item received, and page 1 after a wrap sends
        // "".
        if("2".equals(category)){
            map.put("pageNum",pageNum);
            if(!TextUtils.isEmpty(mWeight2)){
                map.put("weight",mWeight2);
                mWeight2 = "";
            }else{
                if(pageNum == 1){
                    map.put("weight","");
                }else{
                    map.put("weight",mWeight);
                }
            }
        }
        if(!TextUtils.isEmpty(parentId)){
            map.put("parentId",parentId);
        }
        if(!TextUtils.isEmpty(checkMemberNo)){
            map.put("checkMemberNo",checkMemberNo);
        }

        // The stored device id goes with every page request; an unset value is sent just as
        // loadString returns it.
        map.put("deviceNo", SharedPreferencesUtils.loadString("androidId"));

        isCanLoadMore = false;

        HttpManager.getInstance("").sendGet(sUrl.toString(), map, new MyRequestCallBack<MediaHomeListData>() {
            @Override
            public void onSuccess(MediaHomeListData data) {
                isLoadingData = false;
                reSetData(isRefresh,data);
            }

            @Override
            public void onFailure(int code, String desc) {
                // On failure the page number rolls back so a retry asks again for the same page;
                // for example pageNum 3 fails, drops to 2, and the next call asks for 3 again.
                isLoadingData = false;
                isCanLoadMore = true;
                if(!isRefresh){
                    pageNum--;
                    if(pageNum <= 0){
                        pageNum = 0;
                    }
                }
                // true here only means the attempt is over; the fragment tells success from
                // failure by the list contents and isCanLoadMore.
                loadDataResult.setValue(true);
            }
        });
    }

    /**
     * Only a full page allows more loading; with pageSize 10, a page of 10 items sets
     * isCanLoadMore true and a page of 7 sets it false.
     */
    private void reSetData(boolean isRefresh, MediaHomeListData data){
        isCanLoadMore = false;
        if(data != null && data.data != null && data.data.data != null){
            if (isRefresh) {
                mData.clear();
            }

            List<MediaHomeBean> threeList = new ArrayList<>();
            threeList.addAll(data.data.data);

            int receiveSize = threeList.size();
            if(receiveSize >= pageSize){
                isCanLoadMore = true;
            }else{
                isCanLoadMore = false;
            }

            String mediaWebHost = data.data.imgUrl;
            for(MediaHomeBean three:threeList){
                if(three != null){
                    //过滤已传入的第一条数据
                    if(TextUtils.isEmpty(firstForumId) || !three.id.equals(firstForumId)){
                        // List items build cover from the page's imgUrl plus coverImage, while
                        // detail responses use ossUrl plus image.
                        three.imgUrl = data.data.imgUrl;

                        StringBuffer b = new StringBuffer();
                        b.append(mediaWebHost).append(three.coverImage);
                        three.cover = b.toString();
                        three.setItemType(three.type);

                        mData.add(three);
                    }
                }
            }
            // Both cursors come from the raw last item, so a filtered-out passed-in post can still
            // become the cursor.
            if(receiveSize > 0){
                lastForumId = threeList.get(receiveSize-1).id;

                if("2".equals(category)){
                    mWeight = threeList.get(receiveSize-1).weight;
                }
            }
        }

        // Category "2" wraps around when a page is short or empty: pageNum goes back to 0 and
        // loading is allowed again, so the next getData(false) asks for page 1 with forumId "0"
        // and an empty weight.
        if("2".equals(category) && !isCanLoadMore){
            pageNum = 0;
            isCanLoadMore = true;
            firstForumId = "";
        }
        loadDataResult.setValue(true);
    }

    /**
     * The server toggles the like; the returned memberNo field serves as the new thumbs-up id,
     * where non-empty means liked and empty means unliked.
     */
    public void onLikeData(String id) {
        likeTime3 = System.currentTimeMillis();
        StringBuffer sUrl = new StringBuffer();
        sUrl.append(HttpUrlManager.FORUM_THUMBSUP).append(id);

        HttpManager.getInstance("").sendPatch(sUrl.toString(), new HashMap<String, Object>(), new MyRequestCallBack<LikeResultData>() {
            @Override
            public void onSuccess(LikeResultData obj) {
                if (obj != null && (obj.status == 200 || obj.status == 201)) {
                    LikeResultData result = new LikeResultData();
                    result.id = id;
                    // Example: a response 300 ms after the tap waits 700 ms more, and one after
                    // 1500 ms is applied at once, so the UI changes no sooner than one second
                    // after the tap.
                    long lSetTime = 1000 - (System.currentTimeMillis()-likeTime3);
                    if(lSetTime <= 0){
                        lSetTime = 0;
                    }
                    LogUtil.d("likeSetTime2:" + lSetTime);

                    likeHandler3.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The cache update and EventBus post run inside the delayed runnable,
                            // so during the delay mData still holds the old count.
                            reSetDataByLike(id,obj.memberNo);

                            likeLiveResult.setValue(obj);
                        }
                    },lSetTime);
                }else{
                    likeLiveResult.setValue(null);
                }
            }
            @Override
            public void onFailure(int code, String desc) {
                likeLiveResult.setValue(null);
            }
        });
    }

    /**
     * Applies a like that happened on another screen by taking its id and count as given; unlike
     * reSetDataByLike it posts no event, so the change is not broadcast again.
     */
    private void reSetDataByLike2(String forumId, String thumbsUpId, int thumbsUpNum, boolean addComment) {
        if (!TextUtils.isEmpty(forumId)) {
            if (mData != null && mData.size() > 0) {
                for (MediaHomeBean entity : mData) {
                    if (entity != null && forumId.equals(entity.id)) {
                        entity.thumbsUpId = thumbsUpId;
                        entity.thumbsUpNum = thumbsUpNum;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Counts with plus or minus one from the current cached value and then broadcasts the new
     * count, so other screens take the number as given; only the first entry with this id changes.
     */
    private void reSetDataByLike(String forumId, String thumbsUpId) {
        if (!TextUtils.isEmpty(forumId)) {
            if (mData != null && mData.size() > 0) {
                for (MediaHomeBean entity : mData) {
                    if (entity != null && forumId.equals(entity.id)) {

                        if (!TextUtils.isEmpty(thumbsUpId)) {
                            entity.thumbsUpNum +=1;
                        } else{
                            entity.thumbsUpNum -=1;
                        }

                        ForumLikeCollectEvent event = new ForumLikeCollectEvent();
                        event.isLike = true;
                        event.thumbsUpId = thumbsUpId;
                        event.forumMemberNo = entity.memberNo;
                        event.forumId = forumId;
                        event.thumbsUpNum = entity.thumbsUpNum;
                        EventBus.getDefault().post(event);
                        entity.thumbsUpId = thumbsUpId;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Following is per author, so the event carries the author's memberNo and the response's
     * memberNo field becomes the new follow id.
     */
    public void onFollowData(String id, String forumMemberNo) {
        StringBuffer sUrl = new StringBuffer();
        sUrl.append(HttpUrlManager.FORUM_FOLLOW).append(id);

        HttpManager.getInstance("").sendPatch(sUrl.toString(), new HashMap<String, Object>(), new MyRequestCallBack<LikeResultData>() {
            @Override
            public void onSuccess(LikeResultData obj) {
                if (obj != null && (obj.status == 200 || obj.status == 201)) {
                    LikeResultData result = new LikeResultData();
                    result.id = id;

                    ForumLikeCollectEvent event = new ForumLikeCollectEvent();
                    event.isFollow = true;
                    event.forumMemberNo = forumMemberNo;
                    event.followId = obj.memberNo;
                    EventBus.getDefault().post(event);

                    reSetDataByFollow(id,obj.memberNo,forumMemberNo);

                    // Unlike onLikeData, the listener receives a fresh result holding only the id,
                    // and it receives it at once with no delay.
                    likeLiveResult.setValue(result);
                }else{
                    ToastUtil.showToast("提交失败");

                    likeLiveResult.setValue(null);
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                ToastUtil.showToast("提交失败");

                likeLiveResult.setValue(null);
            }
        });
    }

    /**
     * No break: every cached post by this author gets the new follow id; forumId is only checked
     * for being non-empty.
     */
    private void reSetDataByFollow(String forumId, String followId, String forumMemberNo) {
        if (!TextUtils.isEmpty(forumId)) {
            if (mData != null && mData.size() > 0) {
                for (MediaHomeBean entity : mData) {
                    if (entity != null && !TextUtils.isEmpty(forumMemberNo) && forumMemberNo.equals(entity.memberNo)) {
                        entity.followId = followId;
                    }
                }
            }
        }

    }

    /**
     * Unlike onLikeData, the cache and the EventBus post are updated at once, and only the
     * LiveData result is delayed to one second after the tap.
     */
    public void onCollectData(String id) {
        collectTime3 = System.currentTimeMillis();
        StringBuffer sUrl = new StringBuffer();
        sUrl.append(HttpUrlManager.FORUM_COLLECT).append(id);

        HttpManager.getInstance("").sendPatch(sUrl.toString(), new HashMap<String, Object>(), new MyRequestCallBack<LikeResultData>() {
            @Override
            public void onSuccess(LikeResultData obj) {
                if (obj != null && (obj.status == 200 || obj.status == 201)) {
                    LikeResultData result = new LikeResultData();
                    result.id = id;

                    reSetDataByCollect(id,obj.memberNo);

                    long lSetTime = 1000 - (System.currentTimeMillis()-collectTime3);
                    if(lSetTime <= 0){
                        lSetTime = 0;
                    }

                    collectHandler3.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            likeLiveResult.setValue(result);
                        }
                    },lSetTime);
                }else{
                    ToastUtil.showToast("提交失败");

                    likeLiveResult.setValue(null);
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                ToastUtil.showToast("提交失败");

                likeLiveResult.setValue(null);
            }
        });
    }

    /**
     * A non-empty collect id means collected and adds one, an empty one removes one; only the
     * first entry with this id changes.
     */
    private void reSetDataByCollect(String forumId, String collectId) {
        if (!TextUtils.isEmpty(forumId)) {
            if (mData != null && mData.size() > 0) {
                for (MediaHomeBean entity : mData) {
                    if (entity != null && forumId.equals(entity.id)) {

                        if (!TextUtils.isEmpty(collectId)) {
                            entity.collectNum +=1;
                        } else{
                            entity.collectNum -=1;
                        }
                        entity.collectId = collectId;

                        ForumLikeCollectEvent event = new ForumLikeCollectEvent();
                        event.isCollect = true;
                        event.collectNum = entity.collectNum;
                        event.forumId = forumId;
                        event.collectId = entity.collectId;
                        EventBus.getDefault().post(event);
                        break;
                    }
                }

            }
        }
    }

    /**
     * Adds one to the first matching post's comment count, broadcasts it and returns that post;
     * returns null for an empty id or when no post matches.
     */
    public MediaHomeBean reSetVideoCommentCount(String id) {
        MediaHomeBean entity = null;
        if(TextUtils.isEmpty(id)){
            return entity;
        }
        for(MediaHomeBean bean:mData){
            if(bean != null && id.equals(bean.id)){
                entity = bean;
                entity.commentNum = entity.commentNum+1;

                ForumLikeCollectEvent event = new ForumLikeCollectEvent();
                event.isComment = true;
                event.commentNum = entity.commentNum;
                event.forumId = id;
                EventBus.getDefault().post(event);
                break;
            }
        }
        return entity;
    }

    /**
     * Same as the single-argument version, but sets the count to the given value instead of adding
     * one.
     */
    public MediaHomeBean reSetVideoCommentCount(String id,int commentCounrt) {
        MediaHomeBean entity = null;
        if(TextUtils.isEmpty(id)){
            return entity;
        }
        for(MediaHomeBean bean:mData){
            if(bean != null && id.equals(bean.id)){
                entity = bean;
                entity.commentNum = commentCounrt;

                ForumLikeCollectEvent event = new ForumLikeCollectEvent();
                event.isComment = true;
                event.commentNum = entity.commentNum;
                event.forumId = id;
                EventBus.getDefault().post(event);

                break;
            }
        }
        return entity;
    }

    //发送分享树视频
    public IMMessage getForumMessage(MediaHomeBean mediaHomeBean) {
        // Builds a custom IM message whose attachment carries the post id, a cover made of imgUrl
        // plus image, the duration, the text and forumType "2"; returns null for a null post.
        IMMessage message = null;
        if (mediaHomeBean != null) {
            ShareForumMsgAttachment shareForumMsgAttachment = new ShareForumMsgAttachment();
            shareForumMsgAttachment.forumId = mediaHomeBean.id;

            StringBuffer b = new StringBuffer();
            b.append(mediaHomeBean.imgUrl).append(mediaHomeBean.image);
            shareForumMsgAttachment.cover = b.toString();

            shareForumMsgAttachment.duration = mediaHomeBean.videoDuration;
            shareForumMsgAttachment.forumType = "2";
            shareForumMsgAttachment.content = mediaHomeBean.content;

            message = MessageBuilder.createCustomMessage("", null, shareForumMsgAttachment);

        }
        return message;
    }

    /**
     * Only like events are applied here; follow, collect and comment events passed in are ignored.
     */
    public void setForumLikeCollectEvent(ForumLikeCollectEvent localEvent) {
        if(localEvent.isLike){
            reSetDataByLike2(localEvent.forumId,localEvent.thumbsUpId,localEvent.thumbsUpNum,true);
            likeResult2.setValue(true);
        }
    }

    //记录播放视屏进度
    class VideoProgress{
        /**
         * Id of the post whose playback position is stored; a match is checked with equals against
         * MediaHomeBean.id.
         */
        public String videoId;
        public int progress;
    }
    /**
     * A single slot: saving the position of one video overwrites the position of any other.
     */
    VideoProgress videoProgress;

    /**
     * Returns the saved position only for the same post, and 0 when nothing is saved, the post is
     * null or the ids differ.
     */
    public int getVideoProgress(MediaHomeBean holder) {
        if(videoProgress==null)return 0;
        if(holder == null)return 0;
        if(!videoProgress.videoId.equals(holder.id))return 0;
        return videoProgress.progress;
    }

    /**
     * holder must not be null, since its id is read without a check.
     */
    public void setVideoProgress(MediaHomeBean holder,int currentPosition) {
        if(videoProgress==null)videoProgress=new VideoProgress();
        videoProgress.videoId=holder.id;
        videoProgress.progress=currentPosition;
    }

    /**
     * Keeps the saved position only if it belongs to holder; a null holder or a different post
     * clears it.
     */
    public void clearVideoProgress(MediaHomeBean holder) {
        if(videoProgress==null)return;
        if(holder==null){
            videoProgress=null;
            return;
        }
        if(!holder.id.equals(videoProgress.videoId))videoProgress=null;
    }
}
