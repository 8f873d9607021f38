/*
 * Keeps the paged results of a forum search list and keeps them in step with like, comment,
 * follow, publish, delete and read events. getData builds the list URL and paging parameters and
 * sends a GET. Success and failure both go through reSetData, which merges the page into mData,
 * gives each item a display type, adds an empty or end-of-list marker and then signals
 * loadDataResult. requestLike sends a PATCH, updates the matching item and posts the new like
 * state on EventBus, while setForumLikeCollectEvent and setForumReadEvent apply outside events to
 * mData and signal LiveData. Load-more depends on pageNum and lastForumId left over from the
 * previous getData call.
 */
package com.telvimex.module.media.vm;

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

public class ForumSearchFragmentVm extends BasePresenter {

    /**
     * Backs the list view: real items plus marker items whose itemType is -4 (nothing found) or -3
     * (no more data), both added by reSetData.
     */
    public List<MediaHomeBean> mData = new ArrayList<>();

    public MutableLiveData<Boolean> loadDataResult = new MutableLiveData<>();
    public MutableLiveData<LikeResultData> likeResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> likeResult2 = new MutableLiveData<>();
    public MutableLiveData<Boolean> readEventResult = new MutableLiveData<>();
    /**
     * Inserted into the list URL as the path segment after the account.
     */
    public String category = "3";
    public String emptyContent = "暂无搜索内容~";

    /**
     * Page number of the latest getData call; it is changed before the request is sent, so a
     * failed load-more still advances it.
     */
    public int pageNum = 1;
    private int pageSize = 10;
    /**
     * Cleared when each request starts and set true only when a returned page holds at least
     * pageSize items.
     */
    public boolean isCanLoadMore;
    /**
     * Id of the last item in the latest non-empty page, sent as the forumId cursor when a later
     * page is requested.
     */
    String lastForumId;

    /**
     * The URL is FORUM_LIST + account + "/" + category + "/1,2,6". Example: a refresh sends
     * pageNum 1 with forumId "0", and the next non-refresh call sends pageNum 2 with forumId set
     * to lastForumId.
     */
    public void getData(boolean isRefresh, String content) {
        String deviceNo = MyBaseUserInfo.getAccount();
        StringBuffer sb = new StringBuffer(HttpUrlManager.FORUM_LIST);
        sb.append(deviceNo)
                .append("/")
                .append(category)
                .append("/")
                .append("1,2,6");

        if (isRefresh) {
            pageNum = 1;
        } else {
            pageNum = pageNum + 1;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        // The query deviceNo comes from the stored "androidId" preference, while the path carries
        // the account.
        params.put("deviceNo", SharedPreferencesUtils.loadString("androidId"));
        params.put("content", content);
        // The first page always uses cursor "0" so it starts from the top regardless of any
        // earlier lastForumId.
        if (pageNum == 1) {
            params.put("forumId", "0");
        } else {
            params.put("forumId", lastForumId);
        }
        params.put("pageNum", pageNum);
        // Callers that read this flag see false while the request is pending, until reSetData
        // decides again.
        isCanLoadMore = false;

        HttpManager.getInstance("").sendGet(sb.toString(), params, new MyRequestCallBack<MediaHomeListData>() {
            @Override
            public void onSuccess(MediaHomeListData result) {
                reSetData(isRefresh, result);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                reSetData(isRefresh, null);
            }
        });
    }

    /**
     * If the result or its nested data is null, nothing is merged and a refresh does not clear the
     * old list, but the marker step and the loadDataResult signal still run.
     */
    private void reSetData(boolean isRefresh, MediaHomeListData allListData) {
        if (allListData != null && allListData.data != null && allListData.data.data != null) {
            if (isRefresh) {
                mData.clear();
            }
            List<MediaHomeBean> list = new ArrayList<>();
            list.addAll(allListData.data.data);
            int size = list.size();
            if (size > 0) {
                lastForumId = list.get(size - 1).id;
            }

            // Example with pageSize 10: a page of 10 items allows load-more, a page of 7 ends it.
            if (size >= pageSize) {
                isCanLoadMore = true;
            } else {
                isCanLoadMore = false;
            }

            // The shared imgUrl prefix from the response is stored on each item, and cover is that
            // prefix joined to the item's coverImage.
            String imgUrl = allListData.data.imgUrl;
            for (MediaHomeBean mediaHomeBean : list) {
                if (mediaHomeBean == null) {
                    continue;
                }
                mediaHomeBean.imgUrl = imgUrl;
                mediaHomeBean.cover = imgUrl + mediaHomeBean.coverImage;

                // Map the server-side content type to the list item type
                int itemType = 0;
                LogUtil.d("mediaHomeBean.type:" + mediaHomeBean.type);
                // Types 0 and 1 become item type 3 with three or more images, 2 with exactly two
                // and 0 with fewer than two, so type 1 with 2 images gives 2. Type 2 gives 1, type
                // 6 gives 4, and types 3, 4, 5 and unknown types give 0.
                switch (mediaHomeBean.type) {
                    case 0:
                    case 1:
                        itemType = 2;
                        int imageListSize = mediaHomeBean.getImageList().size();
                        LogUtil.d("mediaHomeBean. == imageListSize:" + imageListSize);
                        if (imageListSize >= 3) {
                            itemType = 3;
                        } else if (imageListSize < 2) {
                            itemType = 0;
                        }
                        break;
                    case 2:
                        itemType = 1;
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        itemType = 4;
                        break;
                    default:
                        itemType = 0;
                }
                LogUtil.d("mediaHomeBean. == itemType:" + itemType);
                mediaHomeBean.itemType = itemType;
            }
            mData.addAll(list);
        }

        // An empty list after merging gets one -4 marker so the view can show an empty state.
        if (mData.size() <= 0) {
            // Empty placeholder item
            MediaHomeBean mediaHomeBean = new MediaHomeBean();
            mediaHomeBean.itemType = -4;
            mData.add(mediaHomeBean);
        } else if (mData.get(0) == null || mData.get(0).itemType != -4) {
            // 是否显示【没有更多数据啦~】
            if (!isCanLoadMore) {
                if (mData != null && mData.size() > 0) {
                    loop:
                    for (int i = mData.size() - 1; i > 0; i--) {
                        MediaHomeBean mediaHomeBean = mData.get(i);
                        if (mediaHomeBean == null) {
                            continue;
                        }
                        if (mediaHomeBean.itemType == -3) {
                            mData.remove(i);
                            break loop;
                        }
                    }
                }
                MediaHomeBean mediaHomeBean = new MediaHomeBean();
                mediaHomeBean.itemType = -3;
                mData.add(mediaHomeBean);
            }
        }
        // Always true, even after a failure; observers redraw from mData rather than judging
        // success from this value.
        loadDataResult.setValue(true);
    }

    /**
     * Sends a PATCH to FORUM_THUMBSUP + forumId. Only status 200 or 201 counts as success, and
     * anything else posts null to likeResult.
     */
    public void requestLike(String forumId) {
        StringBuffer sb = new StringBuffer(HttpUrlManager.FORUM_THUMBSUP);
        sb.append(forumId);
        HttpManager.getInstance("").sendPatch(sb.toString(), new HashMap<>(), new MyRequestCallBack<LikeResultData>() {
            @Override
            public void onSuccess(LikeResultData result) {
                if (result == null || !(result.status == 200 || result.status == 201)) {
                    likeResult.setValue(null);
                } else {
                    MediaHomeBean mediaHomeBean = null;
                    for (MediaHomeBean cItem : mData) {
                        if (cItem == null) {
                            continue;
                        }
                        if (forumId.equals(cItem.id)) {
                            mediaHomeBean = cItem;
                            // A non-empty memberNo means the post is now liked and the count goes
                            // up by one, while an empty one means it was unliked and the count
                            // goes down by one.
                            if (!TextUtils.isEmpty(result.memberNo)) {
                                cItem.thumbsUpId = result.memberNo;
                                cItem.thumbsUpNum = cItem.thumbsUpNum + 1;
                            } else {
                                cItem.thumbsUpId = "";
                                cItem.thumbsUpNum = cItem.thumbsUpNum - 1;
                            }
                            break;
                        }
                    }
                    // The event is posted only when the item was found in mData, and it carries
                    // the updated count so other screens can copy it.
                    if (mediaHomeBean != null) {
                        // 点赞，评论，关注和阅读通知事件
                        ForumLikeCollectEvent likeEvent = new ForumLikeCollectEvent();
                        likeEvent.isLike = true;
                        likeEvent.thumbsUpId = result.memberNo;
                        likeEvent.forumId = forumId;
                        likeEvent.thumbsUpNum = mediaHomeBean.thumbsUpNum;
                        EventBus.getDefault().post(likeEvent);
                    }
                    likeResult.setValue(result);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                likeResult.setValue(null);
            }
        });
    }

    /**
     * Only the first true flag is handled, in the order like, comment, follow, publish, delete.
     * Likes signal likeResult2, the others signal readEventResult, and an event with no flag set
     * signals nothing.
     */
    public void setForumLikeCollectEvent(ForumLikeCollectEvent forumLikeCollectEvent) {
        if (forumLikeCollectEvent.isLike) {
            reSetDataByLike(forumLikeCollectEvent.forumId, forumLikeCollectEvent.thumbsUpId, forumLikeCollectEvent.thumbsUpNum, true);
            likeResult2.setValue(true);
        } else if (forumLikeCollectEvent.isComment) {
            reSetDataByComment(forumLikeCollectEvent.forumId, forumLikeCollectEvent.commentNum);
            readEventResult.setValue(true);
        } else if (forumLikeCollectEvent.isFollowTopic) {
            reSetDataByFollow(forumLikeCollectEvent.forumId, forumLikeCollectEvent.followNum);
            readEventResult.setValue(true);
        } else if (forumLikeCollectEvent.isTopicPublish) {
            reSetDataByTopicPublish(forumLikeCollectEvent.forumId, true);
            readEventResult.setValue(true);
        } else if (forumLikeCollectEvent.isTopicDel) {
            reSetDataByTopicPublish(forumLikeCollectEvent.forumId, false);
            readEventResult.setValue(true);
        }
    }

    /**
     * Changes worksNum of the first item with this id by one, up for a publish and down for a
     * delete, never going below 0.
     */
    private void reSetDataByTopicPublish(String forumId, boolean isAdd) {
        if (forumId == null) {
            return;
        }
        if (mData == null || mData.size() <= 0) {
            return;
        }
        for (MediaHomeBean cItem : mData) {
            if (cItem == null) {
                continue;
            }
            if (!TextUtils.isEmpty(cItem.id) && cItem.id.equals(forumId)) {
                if (isAdd) {
                    cItem.worksNum = cItem.worksNum + 1;
                } else {
                    cItem.worksNum = cItem.worksNum - 1;
                    if (cItem.worksNum < 0) {
                        cItem.worksNum = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * Replaces followNum with the absolute count from the event instead of adjusting it.
     */
    private void reSetDataByFollow(String forumId, int followNum) {
        if (forumId == null) {
            return;
        }
        if (mData == null || mData.size() <= 0) {
            return;
        }
        for (MediaHomeBean cItem : mData) {
            if (cItem == null) {
                continue;
            }
            if (!TextUtils.isEmpty(cItem.id) && cItem.id.equals(forumId)) {
                cItem.followNum = followNum;
                break;
            }
        }
    }

    /**
     * Unlike the other updaters, this one does not stop at the first match, so every item with the
     * id gets the new readNum. readEventResult is signalled whenever the list is non-empty, even
     * if nothing matched or isRead was false.
     */
    public void setForumReadEvent(ForumReadEvent forumReadEvent) {
        if (forumReadEvent == null) {
            return;
        }
        if (mData == null || mData.size() <= 0) {
            return;
        }

        for (MediaHomeBean cItem : mData) {
            if (cItem == null) {
                continue;
            }
            if (!TextUtils.isEmpty(cItem.id) && cItem.id.equals(forumReadEvent.forumId)) {
                if (forumReadEvent.isRead) {
                    cItem.readNum = forumReadEvent.readNum;
                }
            }
        }
        readEventResult.setValue(true);
    }

    /**
     * Sets commentNum to the event's absolute value, and an empty forumId matches no item.
     */
    private void reSetDataByComment(String forumId, int commentNum) {
        if (mData == null || mData.size() <= 0) {
            return;
        }
        for (MediaHomeBean cItem : mData) {
            if (cItem == null) {
                continue;
            }
            if (!TextUtils.isEmpty(forumId) && forumId.equals(cItem.id)) {
                cItem.commentNum = commentNum;
                break;
            }
        }
    }

    /**
     * Copies the absolute like id and count from the event onto the first item with this id, so
     * applying the same event again leaves the same state.
     */
    private void reSetDataByLike(String forumId, String thumbsUpId, int thumbsUpNum, boolean isUpdateLikeNum) {
        if (TextUtils.isEmpty(forumId)) {
            return;
        }
        if (mData == null || mData.size() <= 0) {
            return;
        }
        for (MediaHomeBean cItem : mData) {
            if (cItem == null) {
                continue;
            }
            if (forumId.equals(cItem.id)) {
                cItem.thumbsUpId = thumbsUpId;
                cItem.thumbsUpNum = thumbsUpNum;

                break;
            }
        }
    }
}
