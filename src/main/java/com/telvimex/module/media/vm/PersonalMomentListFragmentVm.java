/*
 * Keeps the paged list of forum posts for one member and category, and keeps it in step with
 * actions taken here and with events from elsewhere. addData must run first, because getData
 * builds its URL from category and sends checkMemberNo. getData then requests a page, and
 * reSetData merges it into mData, gives each row a view type and appends marker rows before
 * loadDataResult fires. On success, the like, delete and cancel-collect requests patch or remove
 * rows in mData and post EventBus events, while the set/check methods apply incoming events to the
 * same list. All shared state lives in the public fields, which the observer reads after each
 * LiveData update.
 */
package com.telvimex.module.media.vm;

import android.os.Bundle;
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

import org.greenrobot.eventbus.EventBus;

public class PersonalMomentListFragmentVm extends BasePresenter {

    /**
     * Holds real posts plus the synthetic marker rows that reSetData adds: itemType -1 when the
     * list would otherwise be empty, and -3 at the tail once no further page is expected.
     */
    public List<MediaHomeBean> mData = new ArrayList<>();
    /**
     * Every LiveData here is set with setValue, which LiveData only allows on the main thread, so
     * the HTTP callbacks below must be delivered there.
     */
    public MutableLiveData<Boolean> loadDataResult = new MutableLiveData<>();
    public MutableLiveData<LikeResultData> likeResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> likeResult2 = new MutableLiveData<>();
    public MutableLiveData<Boolean> readEventResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> touchLikeResult = new MutableLiveData<>();
    /**
     * Carries the index in mData of the row that onCancelCollect removed.
     */
    public MutableLiveData<Integer> cancelCollectResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> deleteResult = new MutableLiveData<>();
    public String category;
    public String checkMemberNo;
    /**
     * Server total, read only from page 1, then lowered by one per delete or cancel-collect and
     * never below zero.
     */
    public int totalCount;
    /**
     * Starts at 1 and is incremented before a load-more request is sent, so it already names the
     * page being fetched when reSetData runs.
     */
    public int pageNum = 1;
    private int pageSize = 10;
    /**
     * Cleared when each request starts, and set true again only when a page returns a full
     * pageSize of items.
     */
    public boolean isCanLoadMore;
    public String emptyContent;
    /**
     * Paging cursor: the id (or pagingId for category "6") of the last item of the latest
     * non-empty page.
     */
    String lastForumId;

    /**
     * Category "5" picks the first empty-state text; any other value, including null, picks the
     * second.
     */
    public void addData(Bundle arguments) {
        category = arguments.getString("category");
        checkMemberNo = arguments.getString("checkMemberNo");
        if ("5".equals(category)){
            emptyContent = "暂无作品";
        }else {
            emptyContent = "暂无收藏";
        }
    }

    /**
     * The URL is FORUM_LIST followed by account/, category/ and the fixed segment "1,2,6". Both
     * callbacks go to reSetData, so a failed request still emits loadDataResult.
     */
    public void getData(final boolean isRefresh) {
        String account = MyBaseUserInfo.getAccount();
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(HttpUrlManager.FORUM_LIST);
        stringBuffer.append(account).append("/");
        stringBuffer.append(category).append("/");
        stringBuffer.append("1,2,6");
        String url=stringBuffer.toString();
        // A refresh restarts at page 1; otherwise the page counter advances even if the request
        // later fails.
        if (isRefresh) {
            pageNum = 1;
        }else {
            pageNum++;
        }
        Map<String,Object> map=new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("deviceNo", SharedPreferencesUtils.loadString("androidId"));
        map.put("checkMemberNo",checkMemberNo);
        // Page 1 sends forumId "0"; later pages send lastForumId taken from the previous response.
        if (pageNum==1) {
            map.put("forumId","0");
        }else {
            map.put("forumId",lastForumId);
        }
        map.put("pageNum",pageNum);
        // Stays false while the request is in flight; only reSetData sets it true again.
        isCanLoadMore = false;
        HttpManager.getInstance("").sendGet(url, map, new MyRequestCallBack<MediaHomeListData>() {

            @Override
            public void onSuccess(MediaHomeListData mediaHomeListData) {
                reSetData(isRefresh, mediaHomeListData);
            }

            @Override
            public void onFailure(int i, String s) {
                reSetData(isRefresh, null);
            }
        });
    }

    /**
     * A null response, as on failure, skips the merge but still runs the marker logic and emits
     * loadDataResult.
     */
    private void reSetData(boolean isRefresh, MediaHomeListData mediaHomeListData) {
        if (mediaHomeListData != null && mediaHomeListData.data !=null && mediaHomeListData.data.data != null) {
            // The total is taken only from the first page; after that, deletes adjust it locally.
            if (pageNum == 1) {
                totalCount = mediaHomeListData.data.total;
            }
            // Clearing happens only after a usable response, so a failed refresh keeps the old
            // rows.
            if (isRefresh) {
                mData.clear();
            }
            List<MediaHomeBean> listTemp = new ArrayList<>();
            listTemp.addAll(mediaHomeListData.data.data);
            int size = listTemp.size();
            // An empty page leaves the cursor unchanged.
            if (size>0) {
                if ("6".equals(category)) {
                    lastForumId = listTemp.get(size - 1).pagingId;
                }else {
                    lastForumId = listTemp.get(size - 1).id;
                }
            }
            // A full page means more may follow: with pageSize 10, a page of 10 items sets true
            // and a page of 7 sets false.
            if (size >=pageSize){
                isCanLoadMore = true;
            }else {
                isCanLoadMore = false;
            }
            // Every item gets the response-level image prefix, and cover is that prefix joined to
            // coverImage by plain concatenation.
            String imgUrl = mediaHomeListData.data.imgUrl;
            for (final MediaHomeBean mediaHomeBean : listTemp) {
                if (mediaHomeBean == null) {
                    continue;
                }

                mediaHomeBean.imgUrl = imgUrl;
                mediaHomeBean.cover = imgUrl + mediaHomeBean.coverImage;
                // View type: type 0 or 1 maps by image count (3 or more gives 3, 2 gives 2, fewer
                // gives 0), type 2 gives 1, type 6 gives 4, and any other type gives 0. For
                // example, type 1 with two images gives 2.
                int itemType = 0;
                LogUtil.d("mediaHomeBean.type:"+mediaHomeBean.type);
                if (mediaHomeBean.type == 0 || mediaHomeBean.type == 1) {
                    int imageListSize = mediaHomeBean.getImageList().size();
                    LogUtil.d("mediaHomeBean. == imageListSize:"+imageListSize);
                    if (imageListSize >= 3) {
                        itemType = 3;
                    } else if (imageListSize >= 2) {
                        itemType = 2;

                    }
                } else if (mediaHomeBean.type == 2) {
                    itemType = 1;
                }else if (mediaHomeBean.type == 6) {
                    itemType = 4;
                }

                LogUtil.d("mediaHomeBean. == itemType:"+itemType);
                mediaHomeBean.itemType = itemType;
            }
            mData.addAll(listTemp);
        }

        // If no rows remain after merging, as after an empty first page or a failed first load, a
        // single -1 placeholder row is added.
        if (mData.size() <= 0) {
            MediaHomeBean mediaHomeBean=new MediaHomeBean();
            mediaHomeBean.itemType = -1;
            mData.add(mediaHomeBean);

        }else {
            // Drop the previous -3 marker before appending a new one, so repeated loads leave only
            // one at the tail. If nothing else remains, the -1 marker is added instead.
            if (!isCanLoadMore && (mData.get(0) == null || mData.get(0).itemType != -1)) {
                if (mData!=null && mData.size() >0) {
                    for (int i = mData.size() - 1; i >= 0; i--) {
                        MediaHomeBean mediaHomeBean = mData.get(i);
                        if (mediaHomeBean != null && mediaHomeBean.itemType == -3) {
                            mData.remove(i);
                            break;
                        }
                    }
                }
                MediaHomeBean mediaHomeBean=new MediaHomeBean();
                mediaHomeBean.itemType = mData.isEmpty() ? -1 : -3;
                mData.add(mediaHomeBean);
            }
        }

        // Emitted on every completion, success or failure alike, and always with true.
        loadDataResult.setValue(true);
    }

    /**
     * Sends a PATCH with an empty map to FORUM_THUMBSUP plus the post id. The response's memberNo
     * decides the new state: non-empty means liked, empty means unliked.
     */
    public void requestLike(final MediaHomeBean mediaHomeBean) {
        final String forumId = mediaHomeBean.id;
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(HttpUrlManager.FORUM_THUMBSUP);
        stringBuffer.append(forumId);
        String url=stringBuffer.toString();
        Map<String,Object>map=new HashMap<>();;
        HttpManager.getInstance("").sendPatch(url,map,new MyRequestCallBack<LikeResultData>() {

            @Override
            public void onSuccess(LikeResultData likeResultData) {
                if (likeResultData != null && (likeResultData.status == 200 || likeResultData.status == 201)) {
                    // touchLikeResult fires only when the post's author is the member this list
                    // belongs to, and carries the new liked state.
                    if (checkMemberNo != null && checkMemberNo.equals(mediaHomeBean.memberNo)) {
                        touchLikeResult.setValue(!TextUtils.isEmpty(likeResultData.memberNo));
                    }

                    MediaHomeBean mediaHomeBeanTemp = null;
                    // Only the first row with the same id is updated. thumbsUpNum moves by one
                    // with no lower bound, so 4 becomes 5 on a like and 3 on an unlike.
                    for (MediaHomeBean mediaHomeBean : mData) {
                        if (mediaHomeBean == null) {
                            continue;
                        }

                        if (forumId.equals(mediaHomeBean.id)) {
                            mediaHomeBeanTemp = mediaHomeBean;
                            if (!TextUtils.isEmpty(likeResultData.memberNo)) {
                                mediaHomeBean.thumbsUpId = likeResultData.memberNo;
                                mediaHomeBean.thumbsUpNum += 1;
                            }else {
                                mediaHomeBean.thumbsUpId = "";
                                mediaHomeBean.thumbsUpNum -= 1;
                            }
                            break;
                        }
                    }
                    // The event is posted only when the post was found in mData, and it carries
                    // the count just computed.
                    if (mediaHomeBeanTemp != null) {
                        ForumLikeCollectEvent forumLikeCollectEvent = new ForumLikeCollectEvent();
                        forumLikeCollectEvent.isLike = true;
                        forumLikeCollectEvent.forumMemberNo = mediaHomeBeanTemp.memberNo;
                        forumLikeCollectEvent.thumbsUpId = likeResultData.memberNo;
                        forumLikeCollectEvent.forumId = forumId;
                        forumLikeCollectEvent.thumbsUpNum = mediaHomeBeanTemp.thumbsUpNum;
                        EventBus.getDefault().post(forumLikeCollectEvent);
                    }
                    // likeResult gets the response on success, and null for a bad status or a
                    // failure.
                    likeResult.setValue(likeResultData);
                } else {
                    likeResult.setValue(null);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                likeResult.setValue(null);
            }
        });
    }

    /**
     * Flags are checked in this order and only the first true one is applied. An event with none
     * of these four flags, such as the delete events posted by onDeleteForum, changes nothing
     * here.
     */
    public void setForumLikeCollectEvent(ForumLikeCollectEvent forumLikeCollectEvent) {
        if (forumLikeCollectEvent.isLike) {
            // Overwrites the liked state and count with the event's values instead of adjusting
            // them.
            reSetDataByLike(forumLikeCollectEvent.forumId, forumLikeCollectEvent.thumbsUpId, forumLikeCollectEvent.thumbsUpNum,true);
            likeResult2.setValue(true);
        }else if (forumLikeCollectEvent.isComment) {
            reSetDataByComment(forumLikeCollectEvent.forumId, forumLikeCollectEvent.commentNum);
            readEventResult.setValue(true);
        } else if (forumLikeCollectEvent.isFollow) {
            reSetDataByFollow(forumLikeCollectEvent.forumId, forumLikeCollectEvent.followNum);
            readEventResult.setValue(true);
        } else if (forumLikeCollectEvent.isFollowTopic) {
            // A topic follow uses the same followNum update as a member follow.
            reSetDataByFollow(forumLikeCollectEvent.forumId, forumLikeCollectEvent.followNum);
            readEventResult.setValue(true);
        }
    }

    /**
     * Sets followNum on the first row whose id matches; a null forumId, or rows without an id, are
     * skipped.
     */
    private void reSetDataByFollow(String forumId, int followNum) {
        if (forumId == null) {
            return;
        }
        if (mData != null && mData.size() > 0) {
            for (MediaHomeBean mediaHomeBean : mData) {
                if (mediaHomeBean == null || TextUtils.isEmpty(mediaHomeBean.id)) {
                    continue;
                }
                if (mediaHomeBean.id.equals(forumId)) {
                    mediaHomeBean.followNum = followNum;
                    break;
                }
            }
        }
    }

    /**
     * Unlike the other updaters, this one updates every row with the matching id. It emits
     * readEventResult whenever the list is non-empty, even if nothing matched or isRead was false.
     */
    public void setForumReadEvent(ForumReadEvent forumReadEvent) {
        if (forumReadEvent == null) {
            return;
        }
        if (mData != null && mData.size() > 0) {
            for (MediaHomeBean mediaHomeBean : mData) {
                if (mediaHomeBean == null || TextUtils.isEmpty(mediaHomeBean.id)) {
                    continue;
                }
                if (mediaHomeBean.id.equals(forumReadEvent.forumId)) {
                    if (forumReadEvent.isRead) {
                        mediaHomeBean.readNum = forumReadEvent.readNum;
                    }
                }
            }
            readEventResult.setValue(true);
        }
    }

    /**
     * An empty forumId makes every iteration skip, so nothing changes.
     */
    private void reSetDataByComment(String forumId, int commentNum) {
        if (mData != null && mData.size() > 0) {
            for (MediaHomeBean mediaHomeBean : mData) {
                if (mediaHomeBean == null || TextUtils.isEmpty(forumId)) {
                    continue;
                }
                if (forumId.equals(mediaHomeBean.id)) {
                    mediaHomeBean.commentNum = commentNum;
                    break;
                }
            }
        }
    }

    /**
     * isWebLike is not read; the first row with this id takes the event's thumbsUpId and count
     * exactly as given.
     */
    private void reSetDataByLike(String forumId, String thumbsUpId, int thumbsUpNum, boolean isWebLike) {
        if (TextUtils.isEmpty(forumId)) {
            return;
        }

        if (mData != null && mData.size() > 0) {
            for (MediaHomeBean mediaHomeBean : mData) {
                if (mediaHomeBean == null) {
                    continue;
                }

                if (forumId.equals(mediaHomeBean.id)) {
                    mediaHomeBean.thumbsUpId = thumbsUpId;
                    mediaHomeBean.thumbsUpNum = thumbsUpNum;
                    break;
                }
            }
        }
    }

    /**
     * Sends a DELETE to FORUM_DELETE plus the post id; on success it posts events, removes the row
     * locally and sets deleteResult true.
     */
    public void onDeleteForum(MediaHomeBean mediaHomeBean) {
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(HttpUrlManager.FORUM_DELETE);
        stringBuffer.append(mediaHomeBean.id);
        String url=stringBuffer.toString();
        Map<String,Object>map=new HashMap<>();;
        HttpManager.getInstance("").sendDelete(url, map, new MyRequestCallBack<LikeResultData>() {

            @Override
            public void onSuccess(LikeResultData likeResultData) {
                if (likeResultData != null && (likeResultData.status == 200 || likeResultData.status == 201)) {
                    ToastUtil.showToast("删除成功");
                    // A post with a parentId first posts an isTopicDel event keyed by the parent
                    // id; every deletion then posts isDelForum keyed by the post's own id.
                    if (!TextUtils.isEmpty(mediaHomeBean.parentId)) {
                        ForumLikeCollectEvent forumLikeCollectEvent2 = new ForumLikeCollectEvent();
                        forumLikeCollectEvent2.isTopicDel = true;
                        forumLikeCollectEvent2.forumId = mediaHomeBean.parentId;
                        EventBus.getDefault().post(forumLikeCollectEvent2);
                    }

                    ForumLikeCollectEvent forumLikeCollectEvent2 = new ForumLikeCollectEvent();
                    forumLikeCollectEvent2.isDelForum = true;
                    forumLikeCollectEvent2.forumId = mediaHomeBean.id;
                    EventBus.getDefault().post(forumLikeCollectEvent2);

                    // Removes only the first match, then runs the reload check, which may start
                    // getData(true).
                    int size = mData.size();
                    if (size>0) {
                        for (int i = 0; i < size; i++) {
                            MediaHomeBean mediaHomeBeanTemp = mData.get(i);
                            if (mediaHomeBeanTemp != null && !TextUtils.isEmpty(mediaHomeBean.id) && mediaHomeBean.id.equals(mediaHomeBeanTemp.id)) {
                                mData.remove(i);
                                checkIsReLoadData();
                                break;
                            }
                        }
                    }
                    // totalCount drops by one even when no row matched, and is clamped at zero.
                    totalCount -=1;
                    if (totalCount < 0) {
                        totalCount = 0;
                    }
                    deleteResult.setValue(true);
                }else {
                    ToastUtil.showToast("请求失败");
                    deleteResult.setValue(false);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtil.showToast("请求失败");
                deleteResult.setValue(false);
            }
        });
    }

    /**
     * Sends a PATCH to FORUM_COLLECT plus the id. If no row matches, no LiveData is set, and a
     * failure only shows a toast.
     */
    public void onCancelCollect(final MediaHomeBean mediaHomeBean) {
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(HttpUrlManager.FORUM_COLLECT);
        stringBuffer.append(mediaHomeBean.id);
        String url=stringBuffer.toString();
        Map<String,Object>map=new HashMap<>();;
        HttpManager.getInstance("").sendPatch(url,map,new MyRequestCallBack<LikeResultData>() {

            @Override
            public void onSuccess(LikeResultData likeResultData) {
                if (likeResultData != null && (likeResultData.status == 200 || likeResultData.status == 201)) {
                    ToastUtil.showToast("取消成功");
                    int size = mData.size();
                    if (size>0) {
                        for (int i = 0; i < size; i++) {
                            MediaHomeBean mediaHomeBeanTemp = mData.get(i);
                            if (mediaHomeBeanTemp != null && !TextUtils.isEmpty(mediaHomeBean.id) && mediaHomeBean.id.equals(mediaHomeBeanTemp.id)) {
                                mData.remove(i);
                                // Here the total drops only when a row was actually removed,
                                // unlike in onDeleteForum.
                                totalCount -=1;
                                if (totalCount < 0) {
                                    totalCount = 0;
                                }
                                // The reload check runs before the index is emitted, so a refresh
                                // may already be requested when the observer receives the index.
                                checkIsReLoadData();
                                cancelCollectResult.setValue(i);
                                break;
                            }
                        }
                    }

                }else {
                    ToastUtil.showToast("请求失败");
                }
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtil.showToast("请求失败");
            }
        });
    }

    /**
     * Refreshes from page 1 when mData is empty or holds only rows without an id, such as the -1
     * and -3 marker rows.
     */
    private void checkIsReLoadData() {
        if (mData.size() <=0) {
            getData(true);
        }else {
            // reload only when no real forum item (one with an id) is left
            boolean isReLoad = true;
            for (MediaHomeBean mediaHomeBean : mData) {
                if (mediaHomeBean == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(mediaHomeBean.id)) {
                    isReLoad = false;
                    break;
                }
            }
            if (isReLoad) {
                getData(true);
            }
        }
    }

    /**
     * If the list belongs to the current account and the event's memberNo is that same account,
     * the event is ignored; otherwise every row with the event's forumId is removed.
     */
    public void checkForumData(ForumBelOutEvent forumBelOutEvent) {
        if(mData != null && mData.size()>0){
            if (checkMemberNo.equals(MyBaseUserInfo.getAccount())){
                if (forumBelOutEvent.memberNo.equals(checkMemberNo)) {
                    return;
                }
            }

            // Walks backwards so that removing index i does not shift rows still to be visited;
            // checkIsReLoadData runs for each row that has an id, whether removed or not.
            for (int i=mData.size()-1;i>=0 ;i--) {
                MediaHomeBean data = mData.get(i);
                if (data != null && !TextUtils.isEmpty(data.id))  {
                    if (data.id.equals(forumBelOutEvent.forumId)) {
                        mData.remove(i);
                    }
                    checkIsReLoadData();
                }
            }
            // Emits only when mData was non-empty on entry.
            loadDataResult.setValue(true);
        }
    }
}
