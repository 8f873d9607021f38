/*
 * Loads and maintains one paged forum list in mData. getData builds the request URL and paging
 * parameters, and reSetData merges each response into mData, adds placeholder items for the empty
 * and no-more-data states, and then signals loadDataResult. Paging carries a cursor between calls:
 * the last item's id, plus its weight and pageNum when category is "2". onLikeData and
 * onFollowData send PATCH requests and patch matching items in place. The event handlers apply
 * changes reported from elsewhere by rewriting counts and ids, or by removing items.
 */
package com.telvimex.module.media.vm;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.telvimex.module.media.bean.LikeResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.bean.MediaHomeListData;
import com.telvimex.module.media.event.ForumBelOutEvent;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.event.ForumReadEvent;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaHomeListFragmentVm extends BasePresenter {
    /**
     * Set to true after every load, whether it succeeded or failed, and after checkForumData
     * removes items. Observers re-read mData when it fires.
     */
    public MutableLiveData<Boolean> loadDataResult = new MutableLiveData<>();
    /**
     * Cleared at the start of each request, and set to true again only when a response page holds
     * at least pageSize items.
     */
    public boolean isCanLoadMore;
    /**
     * Fired only by setForumReadEvent, after read counts have been patched.
     */
    public MutableLiveData<Boolean> dataChangeResult = new MutableLiveData<>();
    /**
     * Carries like and follow outcomes, where null means the request failed.
     * setForumLikeCollectEvent posts an empty LikeResultData after any event it applies.
     */
    public MutableLiveData<LikeResultData> likeLiveResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> readLiveResult = new MutableLiveData<>();
    /**
     * The displayed rows, which can include placeholder items with itemType -1 or -3 that carry no
     * id.
     */
    public List<MediaHomeBean> mData = new ArrayList<>();
    /**
     * Numbering starts at 1. The value is reset on refresh and incremented before each load-more
     * request is sent, and onFailure does not roll it back.
     */
    public int pageNum = 1;
    private int pageSize = 10;
    /**
     * Id of the last item of the most recent non-empty page, sent as the forumId cursor for every
     * page after the first.
     */
    private String lastForumId = "";
    /**
     * Used only when category is "2": the weight of the last item received, sent back as the
     * paging cursor.
     */
    private String mWeight = "";
    /**
     * 空数据 内容
     */
    public String mEmptyDataContent;
    /**
     * 请求data接口 分类
     */
    public String category;
    /**
     * 热度推荐接口数据
     */
    public String categoryType;

    /**
     * Requests the first page when isRefresh is true, and otherwise the next page; the result
     * reaches the screen only through reSetData and loadDataResult.
     */
    public void getData(final boolean isRefresh){
        String accountNo;
        String account = MyBaseUserInfo.getAccount();
        // When no account is stored, "0" is sent in its place in the URL path.
        if(TextUtils.isEmpty(account)){
            accountNo = "0";
        }else{
            accountNo = account;
        }
        // The path is FORUM_LIST + account + "/" + category + "/" + categoryType. For example,
        // with no login, category "2" and categoryType T it is FORUM_LIST + "0/2/T". A null
        // category is appended as the text "null".
        final String urlEnd = new StringBuffer()
                .append(HttpUrlManager.FORUM_LIST)
                .append(accountNo)
                .append("/")
                .append(category)
                .append("/")
                .append(categoryType)
                .toString();
        if(isRefresh){
            pageNum = 1;
        }else{
            pageNum++;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("deviceNo", SharedPreferencesUtils.loadString("androidId"));

        // The first page sends the cursor "0", and later pages send the id of the last item
        // received.
        if(pageNum == 1){
            map.put("forumId", "0");
        }else{
            map.put("forumId", lastForumId);
        }
        // Category "2" also sends pageNum and a weight cursor, with an empty weight on page 1.
        if("2".equals(category)){
            map.put("pageNum", pageNum);
            if(pageNum == 1){
                map.put("weight", "");
            }else{
                map.put("weight", mWeight);
            }
        }
        // Cleared before sending, so load-more stays off while the request is in flight and after
        // a failure.
        isCanLoadMore = false;
        HttpManager.getInstance("").sendGet(urlEnd, map, new MyRequestCallBack<MediaHomeListData>() {
            @Override
            public void onSuccess(MediaHomeListData obj) {
                //sendHttp获取列表数据
                reSetData(isRefresh, obj);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure is routed through reSetData with null, so the empty placeholder and
                // loadDataResult still happen.
                reSetData(isRefresh, null);
            }
        });
    }

    /**
     * 获取数据后,数据处理搭配
     * @param isRefresh
     * @param obj
     */
    private void reSetData(final boolean isRefresh, final MediaHomeListData obj){
        // Stays at -1 when the response carries no list. This later keeps the no-more-data
        // placeholder from being added after a failed request.
        int size = -1;
        if(obj != null && obj.data != null && obj.data.data != null){
            // Old rows, including earlier placeholders, are cleared only when a valid response
            // arrives. A failed refresh keeps the old list.
            if(isRefresh) {
                mData.clear();
            }

            List<MediaHomeBean> mediaHomeBeans = new ArrayList<>();
            mediaHomeBeans.addAll(obj.data.data);
            size = mediaHomeBeans.size();
            if(size > 0){
                // An empty page leaves the previous cursor unchanged.
                lastForumId = mediaHomeBeans.get(size-1).id;
                if("2".equals(category)) {
                    mWeight = mediaHomeBeans.get(size - 1).weight;
                }
            }
            // With pageSize 10, a page of 10 items allows another load, while a page of 7 disables
            // it and adds the end placeholder below.
            if(size >= pageSize){
                isCanLoadMore = true;
            }else{
                isCanLoadMore = false;
            }
            String imgUrl = obj.data.imgUrl;
            for (MediaHomeBean mediaHomeBean: mediaHomeBeans) {
                if(mediaHomeBean == null){
                    continue;
                }
                mediaHomeBean.imgUrl = imgUrl;
                // The cover is the response-wide imgUrl prefix followed by the item's coverImage.
                // A null prefix becomes the text "null".
                mediaHomeBean.cover = new StringBuffer().append(imgUrl).append(mediaHomeBean.coverImage).toString();
                LogUtil.d("mediaHomeBean.type:" + mediaHomeBean.type);
                mediaHomeBean.setItemType(mediaHomeBean.type);
            }
            mData.addAll(mediaHomeBeans);
        }

        // A list left empty after the merge, such as after a failed first load, receives a single
        // itemType -1 row.
        if (mData == null || mData.size() <= 0) {
            // 空数据占位
            MediaHomeBean mediaHomeBean = new MediaHomeBean();
            mediaHomeBean.itemType = -1;
            mData.add(mediaHomeBean);
        } else {
            // Requires size >= 0, so the end row is added only when the response contained a list.
            // A failed load-more adds nothing.
            if(!isCanLoadMore && size >= 0){
                // 没有更多数据占位
                MediaHomeBean mediaHomeBean = new MediaHomeBean();
                mediaHomeBean.itemType = -3;
                mData.add(mediaHomeBean);
            }
        }

        loadDataResult.setValue(true);
    }

    long likeTime;

    /**
     * Sends a PATCH to FORUM_THUMBSUP + id. On success it updates the matching row immediately but
     * delays likeLiveResult so it fires no sooner than 1000 ms after this call.
     */
    public void onLikeData(final String id){
        likeTime = System.currentTimeMillis();
        //点赞，取消点赞
        String url = new StringBuffer().append(HttpUrlManager.FORUM_THUMBSUP).append(id).toString();
        HttpManager.getInstance("").sendPatch(url, new HashMap<>(), new MyRequestCallBack<LikeResultData>() {
            @Override
            public void onSuccess(final LikeResultData obj) {
                if(obj != null
                        && (obj.status == 200 || obj.status == 201)){
                    // obj.forumId is passed as thumbsUpId: a non-empty value adds one to the
                    // count, and an empty value subtracts one.
                    reSetDataByLike(id,obj.forumId, 0, false);
                    // If the response arrives after 300 ms the delay is 700 ms; at 1500 ms the
                    // result is -500, which is clamped to 0.
                    long disTime = 1000 - (System.currentTimeMillis() - likeTime);
                    if (disTime <= 0) {
                        disTime = 0;
                    }
                    likeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            likeLiveResult.setValue(obj);
                        }
                    }, disTime);


                }else{
                    likeLiveResult.setValue(null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                likeLiveResult.setValue(null);
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs this object, which is where delayed like
     * results are delivered.
     */
    Handler likeHandler = new Handler(Looper.myLooper());

    /**
     * With isSetNum true, the event's absolute count is copied. With isSetNum false, the count
     * moves by one depending on whether thumbsUpId is empty. Only the first row whose id matches
     * is changed.
     */
    private void reSetDataByLike(String id,String thumbsUpId,int thumbsUpNum,boolean isSetNum){
        if(TextUtils.isEmpty(id)){
            return;
        }
        if(mData == null || mData.size() <= 0){
            return;
        }
        for (MediaHomeBean mediaHomeBean: mData) {
            if(mediaHomeBean == null || !id.equals(mediaHomeBean.id)){
                continue;
            }
            mediaHomeBean.thumbsUpId = thumbsUpId;
            if (isSetNum) {
                mediaHomeBean.thumbsUpNum = thumbsUpNum;
            }else {
                if (!TextUtils.isEmpty(thumbsUpId)) {
                    mediaHomeBean.thumbsUpNum++;
                }else {
                    mediaHomeBean.thumbsUpNum--;
                }
            }
            return;
        }
    }

    /**
     * Sends a PATCH to FORUM_FOLLOW + id. On success every row by fromMemberNo gets the returned
     * memberNo as followId, and a LikeResultData holding only the id is posted.
     */
    public void onFollowData(final String id, final String fromMemberNo){
        //关注，取消关注
        String url = new StringBuffer().append(HttpUrlManager.FORUM_FOLLOW).append(id).toString();
        HttpManager.getInstance("").sendPatch(url, new HashMap<>(), new MyRequestCallBack<LikeResultData>() {
            @Override
            public void onSuccess(final LikeResultData obj) {
                if(obj != null
                        && (obj.status == 200 || obj.status == 201)){
                    LikeResultData data = new LikeResultData();
                    data.id = id;
                    reSetDataByFollow(obj.memberNo, fromMemberNo);
                    likeLiveResult.setValue(data);
                }else{
                    likeLiveResult.setValue(null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.showToast("提交失败");
                likeLiveResult.setValue(null);
            }
        });
    }

    /**
     * Unlike the other update helpers, this does not stop at the first match: it sets followId on
     * every row whose memberNo equals fromMemberNo. An empty fromMemberNo changes nothing.
     */
    private void reSetDataByFollow(String followId,String fromMemberNo){
        if(mData == null || mData.size() <= 0){
            return;
        }
        for (MediaHomeBean mediaHomeBean: mData) {
            if(mediaHomeBean == null || TextUtils.isEmpty(fromMemberNo) || !fromMemberNo.equals(mediaHomeBean.memberNo)){
                continue;
            }
            mediaHomeBean.followId = followId;
        }
    }

    /**
     * Overwrites commentNum with the absolute value from the event on the first row whose id
     * matches.
     */
    private void reSetDataByComment(String forumId, int commentNum){
        if(mData == null || mData.size() <= 0){
            return;
        }
        for (MediaHomeBean mediaHomeBean: mData) {
            if(mediaHomeBean == null || TextUtils.isEmpty(forumId) || !forumId.equals(mediaHomeBean.id)){
                continue;
            }
            mediaHomeBean.commentNum = commentNum;
            return;
        }
    }

    /**
     * Overwrites collectNum and collectId on the first row whose id matches.
     */
    private void reSetDataByCollect(String forumId, String collectId, int collectNum){
        if(mData == null || mData.size() <= 0){
            return;
        }
        for (MediaHomeBean mediaHomeBean: mData) {
            if(mediaHomeBean == null || TextUtils.isEmpty(forumId) || !forumId.equals(mediaHomeBean.id)){
                continue;
            }
            mediaHomeBean.collectNum = collectNum;
            mediaHomeBean.collectId = collectId;
            return;
        }
    }

    /**
     * The flags are tested in order and only the first true one is applied. isFollow and
     * isFollowTopic both go through reSetDataByFollow. likeLiveResult fires even when no flag is
     * set.
     */
    public void setForumLikeCollectEvent(final ForumLikeCollectEvent forumLikeCollectEvent){
        if(forumLikeCollectEvent.isLike){
            reSetDataByLike(forumLikeCollectEvent.forumId, forumLikeCollectEvent.thumbsUpId, forumLikeCollectEvent.thumbsUpNum, true);
        }else if(forumLikeCollectEvent.isFollow){
            reSetDataByFollow(forumLikeCollectEvent.followId, forumLikeCollectEvent.forumMemberNo);
        }else if(forumLikeCollectEvent.isComment){
            reSetDataByComment(forumLikeCollectEvent.forumId, forumLikeCollectEvent.commentNum);
        }else if(forumLikeCollectEvent.isCollect){
            reSetDataByCollect(forumLikeCollectEvent.forumId, forumLikeCollectEvent.collectId, forumLikeCollectEvent.collectNum);
        }else if(forumLikeCollectEvent.isFollowTopic){
            reSetDataByFollow(forumLikeCollectEvent.followId, forumLikeCollectEvent.forumMemberNo);
        }else if(forumLikeCollectEvent.isTopicPublish){
            reSetDataByTopicPublish(forumLikeCollectEvent.forumId, true);
        }
        likeLiveResult.setValue(new LikeResultData());
    }

    /**
     * Removing inside the for-each loop is followed immediately by a return, so the iterator is
     * never advanced after the list changes.
     */
    private void reSetDataByDelForum(String forumId){
        if(forumId == null){
            return;
        }
        if(mData == null || mData.size() <= 0){
            return;
        }
        for (MediaHomeBean mediaHomeBean: mData) {
            if(mediaHomeBean != null
                    && !TextUtils.isEmpty(mediaHomeBean.id)
                    && mediaHomeBean.id.equals(forumId)){
                mData.remove(mediaHomeBean);
                return;
            }
        }
    }

    /**
     * hotFlag true adds one to worksNum. hotFlag false subtracts one and clamps the result at 0.
     */
    private void reSetDataByTopicPublish(String forumId, boolean hotFlag){
        if(forumId == null){
            return;
        }
        if(mData == null || mData.size() <= 0){
            return;
        }
        for (MediaHomeBean mediaHomeBean: mData) {
            if(mediaHomeBean != null
                    && !TextUtils.isEmpty(mediaHomeBean.id)
                    && mediaHomeBean.id.equals(forumId)){
                if(hotFlag){//话题作品数+1
                    mediaHomeBean.worksNum++;
                }else{//话题作品数-1
                    mediaHomeBean.worksNum--;
                    if(mediaHomeBean.worksNum < 0){
                        mediaHomeBean.worksNum = 0;
                    }
                }
                return;
            }
        }
    }

    /**
     * Copies readNum to every row whose id matches. dataChangeResult fires even when nothing
     * matched, but not when mData is empty.
     */
    public void setForumReadEvent(final ForumReadEvent forumReadEvent){
        if(forumReadEvent != null){
            if(mData == null || mData.size() <= 0){
                return;
            }
            for (MediaHomeBean mediaHomeBean: mData) {
                if(mediaHomeBean != null
                        && !TextUtils.isEmpty(mediaHomeBean.id)
                        && mediaHomeBean.id.equals(forumReadEvent.forumId)){
                    mediaHomeBean.readNum = forumReadEvent.readNum;
                }
            }
            dataChangeResult.setValue(true);
        }
    }

    /**
     * Picks the empty-state text for categories "1", "2" and "3". Any other category keeps the
     * previous value.
     */
    public void setEmptyDataContent() {
        if ("1".equals(category)) {
            mEmptyDataContent = "暂无关注内容";
        }else if("2".equals(category)){
            mEmptyDataContent = "暂无推荐内容";
        }else if("3".equals(category)){
            mEmptyDataContent = "暂无最新内容";
        }
    }

    /**
     * 移除当前列表中指定帖子的数据
     * @param forumBelOutEvent
     */
    public void checkForumData(ForumBelOutEvent forumBelOutEvent) {
        if(mData == null || mData.size() <= 0){
            return;
        }
        // Iterates backwards so that remove(i) does not shift the next unchecked element into an
        // index already passed. Every match is removed, and the list can end up empty without a
        // placeholder row.
        for(int i = mData.size()-1; i >= 0; i--){
            MediaHomeBean mediaHomeBean = mData.get(i);
            if(mediaHomeBean != null
                    && !TextUtils.isEmpty(mediaHomeBean.id)
                    && mediaHomeBean.id.equals(forumBelOutEvent.forumId)){
                mData.remove(i);
            }
        }
        loadDataResult.setValue(true);
    }
}
