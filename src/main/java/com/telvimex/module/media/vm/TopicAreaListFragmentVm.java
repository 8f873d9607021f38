/*
 * Loads a paged list of forum posts for one category and topic, gives each post an absolute cover
 * address and a view type, and keeps the result in mData for the list screen. addData must run
 * first, because it sets the category, parentId and empty-state text that getData uses. getData
 * sends the request, and both of its callbacks go through reSetData. reSetData merges the page,
 * adds a -1 placeholder or a -3 footer, and always posts true to loadDataResult. requestLike and
 * the event setters change single posts in mData and signal the change through LiveData fields.
 */
package com.telvimex.module.media.vm;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.telvimex.module.media.bean.LikeResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.bean.MediaHomeListData;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.event.ForumReadEvent;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TopicAreaListFragmentVm extends BasePresenter {

    /**
     * Shared list behind the screen: server posts plus the items reSetData adds itself, with
     * itemType -1 (empty placeholder) or -3 (end footer).
     */
    public List<MediaHomeBean> mData=new ArrayList<>();

    /**
     * Set to false before each request and to true only when a page comes back with at least
     * pageSize items: with pageSize 15, a page of 15 gives true and a page of 14 gives false.
     */
    public boolean isCanLoadMore;
    /**
     * Posted true after every list response, whether it succeeded or failed, so the observer
     * redraws from mData.
     */
    public MutableLiveData<Boolean> loadDataResult = new MutableLiveData<>();
    /**
     * Gets the server result when the like request returns status 200 or 201, and null in every
     * other case.
     */
    public MutableLiveData<LikeResultData> likeResult = new MutableLiveData<>();
    /**
     * Fires after a like event has copied new like values into mData.
     */
    public MutableLiveData<Boolean> likeResult2 = new MutableLiveData<>();
    /**
     * Fires after a comment, delete or read event has been applied to mData.
     */
    public MutableLiveData<Boolean> readEventResult = new MutableLiveData<>();
    //当前页
    public int pageNum=1;
    /**
     * Also the size a page must reach for isCanLoadMore to become true.
     */
    private int pageSize=15;
    //最后一个的id
    String lastForumId;
    //分类
    public String category;
    //空显示文字
    public String emptyContent;
    //话题id
    public String parentId;

    /**
     * Bundle.getString gives null for a missing key, so category and parentId may be null.
     * Category "3" picks the first empty-state text; any other value, null included, picks the
     * second.
     */
    public void addData(Bundle bundle) {
        category=bundle.getString("category");
        parentId=bundle.getString("parentId");
        if("3".equals(category)){
            emptyContent="暂无内容，赶紧来发布吧~";
        }else{
            emptyContent="暂无热门内容";
        }

    }


    /**
     * The URL is FORUM_LIST + account + "/" + category + "/1,2". Paging, device id and parentId go
     * in the query map. A refresh resets pageNum to 1, and a load-more raises it, for example from
     * 2 to 3. Failure calls reSetData with null, so mData keeps its current items.
     */
    public void getData(boolean isRefresh) {
        LogUtil.d("category:"+category+" parentId:"+parentId);
        String CLIENTID = MyBaseUserInfo.getAccount();
        StringBuffer sb = new StringBuffer();
        sb.append(HttpUrlManager.FORUM_LIST).append(CLIENTID).append("/").append(category).append("/").append("1,2");
        String url = sb.toString();
        if (isRefresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        Map<String, Object> condition = new HashMap<>();
        condition.put("pageSize", pageSize);
        condition.put("deviceNo", SharedPreferencesUtils.loadString("androidId"));
        condition.put("parentId", parentId);
        condition.put("pageNum", pageNum);
        // Reports no further pages while this request is pending; reSetData sets it again when a
        // page arrives.
        isCanLoadMore=false;
        HttpManager.getInstance("").sendGet(url, condition, new MyRequestCallBack<MediaHomeListData>() {
            @Override
            public void onSuccess(MediaHomeListData data) {
                reSetData(isRefresh,data);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                reSetData(isRefresh,null);
            }
        });
    }
    private void reSetData(boolean isRefresh,MediaHomeListData mediaHomeListData){

        // A failed request, or a response with no nested list, skips the merge. The placeholder
        // and footer steps below still run on the unchanged mData.
        if(mediaHomeListData!=null && mediaHomeListData.data!=null &&mediaHomeListData.data.data!=null){
            if(isRefresh){
                // Only a refresh clears the list; a load-more appends to it.
                mData.clear();
            }

            List<MediaHomeBean> lists=new ArrayList();
            lists.addAll(mediaHomeListData.data.data);
            int listSize=lists.size();
            if(listSize>0){
                // Remembers the id of the last post in this page.
                lastForumId=lists.get(listSize-1).id;
            }
            if(listSize>=pageSize){
                isCanLoadMore=true;
            }else{
                isCanLoadMore=false;
            }
            String rootUrl=mediaHomeListData.data.imgUrl;
            for(MediaHomeBean mediaHomeBean:lists){
                if(mediaHomeBean==null){
                    continue;
                }
                mediaHomeBean.imgUrl=rootUrl;
                // StringBuffer writes "null" for a null part, so a missing prefix or coverImage
                // still yields a string. For example, prefix P and coverImage a.jpg give Pa.jpg.
                mediaHomeBean.cover=new StringBuffer().append(rootUrl).append(mediaHomeBean.coverImage).toString();
                LogUtil.d("mediaHomeBean.type:"+mediaHomeBean.type);
                // Type 0 or 1 gives 3 for three or more images, 2 for two, and 0 otherwise. Type 2
                // gives 1, and any other type stays 0. For example, type 1 with four images gives
                // itemType 3.
                int itemType=0;
                if(mediaHomeBean.type == 0 || mediaHomeBean.type == 1){//多图
                    int imageListSize = mediaHomeBean.getImageList().size();
                    LogUtil.d("mediaHomeBean. == imageListSize:"+imageListSize);
                    if(imageListSize>=3){//3张以上 一行三张
                        itemType= 3;
                    }else if(imageListSize>=2){//2张以上 一行2张
                        itemType= 2;
                    }
                }
                else if(mediaHomeBean.type == 2){//视频 一行一个
                    itemType= 1;
                }
                LogUtil.d("mediaHomeBean. == itemType:"+itemType);
                mediaHomeBean.itemType=itemType;
            }
            mData.addAll(lists);
        }

        // If nothing is left after the merge, for example after a failed first load or an empty
        // refresh, the -1 placeholder becomes the only item.
        if(mData.size()<=0){
            MediaHomeBean mediaHomeBean=new MediaHomeBean();
            mediaHomeBean.itemType=-1;
            mData.add(mediaHomeBean);
        }else{
            // Removes the last earlier -3 footer, scanning from the end, then appends a new one,
            // so the footer stays last; if nothing else remains, the -1 placeholder instead.
            MediaHomeBean firstBean=mData.get(0);
            // Footer work runs only when no more pages can load. A list holding just the -1
            // placeholder is left as it is rather than getting a footer.
            boolean onlyEmptyPlaceholder=mData.size()==1 && firstBean!=null && firstBean.itemType==-1;
            if(!isCanLoadMore && !onlyEmptyPlaceholder){
                if(mData!=null && mData.size()>0){
                    for(int i=mData.size()-1;i>=0;i--){
                        MediaHomeBean mediaHomeBeanRemove=mData.get(i);
                        if(mediaHomeBeanRemove!=null && mediaHomeBeanRemove.itemType==-3){
                            mData.remove(i);
                            break;
                        }
                    }
                }
                MediaHomeBean mediaHomeBean=new MediaHomeBean();
                mediaHomeBean.itemType=mData.isEmpty() ? -1 : -3;
                mData.add(mediaHomeBean);
            }
        }
        // Set on the main thread's LiveData path even after a failure, so this value alone does
        // not tell failure from success.
        loadDataResult.setValue(true);
    }
    /**
     * Sends a PATCH to FORUM_THUMBSUP + forumId with an empty map. A non-empty memberNo in the
     * reply is treated as liked, and an empty one as unliked.
     */
    public void requestLike(String forumId) {
        StringBuffer sb = new StringBuffer();
        sb.append(HttpUrlManager.FORUM_THUMBSUP).append(forumId);
        String url = sb.toString();
        Map<String, Object> condition = new HashMap<>();
        HttpManager.getInstance("").sendPatch(url, condition, new MyRequestCallBack<LikeResultData>() {
            @Override
            public void onSuccess(LikeResultData likeResultData) {
                MediaHomeBean mediaHomeBeanLike = null;
                if(likeResultData!=null && (likeResultData.status==200 || likeResultData.status==201)){
                    for(MediaHomeBean mediaHomeBean :mData){
                        if(mediaHomeBean==null){
                            continue;
                        }
                        if(forumId.equals(mediaHomeBean.id)){
                            mediaHomeBeanLike=mediaHomeBean;
                            // For example, thumbsUpNum 5 becomes 6 and thumbsUpId gets the member
                            // number; with an empty memberNo it becomes 4 and thumbsUpId becomes
                            // "".
                            if(!TextUtils.isEmpty(likeResultData.memberNo)){
                                mediaHomeBean.thumbsUpId=likeResultData.memberNo;
                                mediaHomeBean.thumbsUpNum+=1;
                            }else{
                                mediaHomeBean.thumbsUpId="";
                                mediaHomeBean.thumbsUpNum-=1;
                            }
                            break;
                        }
                    }
                    // The event is posted only when the post was found in mData, and it carries
                    // the new count so subscribers can copy it instead of counting themselves.
                    if(mediaHomeBeanLike!=null){
                        ForumLikeCollectEvent forumLikeCollectEvent=new ForumLikeCollectEvent();
                        forumLikeCollectEvent.isLike=true;
                        forumLikeCollectEvent.thumbsUpId=likeResultData.memberNo;
                        forumLikeCollectEvent.forumId=forumId;
                        forumLikeCollectEvent.thumbsUpNum= mediaHomeBeanLike.thumbsUpNum;
                        EventBus.getDefault().post(forumLikeCollectEvent);
                    }
                    // Posted even when no post in mData matched forumId.
                    likeResult.setValue(likeResultData);
                }else{
                    likeResult.setValue(null);
                }

            }
            @Override
            public void onFailure(int code, String errorMsg) {
                likeResult.setValue(null);
            }
        });
    }
    /**
     * An isLike event overwrites the like values. Otherwise the comment flag wins over the delete
     * flag, and an event with neither flag changes nothing and posts nothing.
     */
    public void setForumLikeCollectEvent(ForumLikeCollectEvent forumLikeCollectEvent){
        if(forumLikeCollectEvent.isLike){
            reSetDataByLike(forumLikeCollectEvent.forumId,forumLikeCollectEvent.thumbsUpId,forumLikeCollectEvent.thumbsUpNum,true);
            likeResult2.setValue(true);
        }else{
            if(forumLikeCollectEvent.isComment){//是否是评论
                reSetDataByComment(forumLikeCollectEvent.forumId,forumLikeCollectEvent.commentNum);
                readEventResult.setValue(true);
            }else if(forumLikeCollectEvent.isDelForum){
                reSetDataByDelForum(forumLikeCollectEvent.forumId);
                readEventResult.setValue(true);
            }
        }

    }

    /**
     * Removes the first matching post, then getData(true) fetches page 1 again, which rebuilds
     * mData. The break right after remove stops the for-each before it touches the changed list,
     * which would otherwise throw ConcurrentModificationException.
     */
    private void reSetDataByDelForum(String forumId) {
        if(forumId!=null && mData!=null && mData.size()>0){
            for(MediaHomeBean mediaHomeBean :mData){
                if(mediaHomeBean==null || TextUtils.isEmpty(mediaHomeBean.id)){
                    continue;
                }
                if(mediaHomeBean.id.equals(forumId)){
                    mData.remove(mediaHomeBean);
                    getData(true);
                    break;
                }

            }
        }
    }

    /**
     * Sets an absolute comment count on the first post with this id; an empty forumId matches no
     * post.
     */
    private void reSetDataByComment(String forumId, int commentNum) {
        if(mData!=null && mData.size()>0){
            for(MediaHomeBean mediaHomeBean :mData){
                if(mediaHomeBean==null){
                    continue;
                }
                if(TextUtils.isEmpty(forumId) || !forumId.equals(mediaHomeBean.id)){
                    continue;
                }
                mediaHomeBean.commentNum=commentNum;
                break;
            }
        }
    }


    /**
     * Copies the event's values rather than adding to them, so the same event applied twice leaves
     * the same result.
     */
    private void reSetDataByLike(String forumId, String thumbsUpId, int thumbsUpNum, boolean isLike) {
        if(TextUtils.isEmpty(forumId)){
            return;
        }
        if(mData==null || mData.size()<=0){
            return ;
        }
        for(MediaHomeBean mediaHomeBean :mData){
            if(mediaHomeBean==null){
                continue;
            }
            if(forumId.equals(mediaHomeBean.id)){
                mediaHomeBean.thumbsUpId=thumbsUpId;
                mediaHomeBean.thumbsUpNum=thumbsUpNum;
                break;
            }
        }
    }

    /**
     * readNum changes only when isRead is set. readEventResult is posted whenever the event is
     * non-null and mData has items, even if no post matched.
     */
    public void setForumReadEvent(ForumReadEvent forumReadEvent) {
        if(forumReadEvent!=null && mData!=null && mData.size()>0){
            for(MediaHomeBean mediaHomeBean :mData){
                if(mediaHomeBean==null || TextUtils.isEmpty(mediaHomeBean.id)){
                    continue;
                }
                if(mediaHomeBean.id.equals(forumReadEvent.forumId) && forumReadEvent.isRead){
                    mediaHomeBean.readNum=forumReadEvent.readNum;
                    break;
                }

            }
            readEventResult.setValue(true);
        }
    }
}
