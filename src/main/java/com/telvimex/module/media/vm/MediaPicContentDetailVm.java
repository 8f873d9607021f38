/*
 * Backs a forum post detail screen: it keeps one flat list of typed rows (mDataList) for an
 * adapter and sends the post, comment, like, follow, collect and delete requests that change it.
 * init either builds rows at once from a passed-in MediaHomeBean or, when only a shared forum id
 * is given, waits for getDetail to supply the bean. getDetail refreshes the post row and goods,
 * while loadCommentData pages in top-level comments and decorates each one with child-comment and
 * divider rows. Comments posted or deleted here are patched into the list in place, and
 * mMediaHomeBean.commentNum is kept in step with the title row. Results reach the screen through
 * the MutableLiveData fields, and changes that other screens' lists need are posted on the default
 * EventBus; every callback calls setValue, which must run on the main thread.
 */
package com.telvimex.module.media.vm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.telvimex.module.media.bean.CommentData;
import com.telvimex.module.media.bean.CommentItem;
import com.telvimex.module.media.bean.CommentLikeResultData;
import com.telvimex.module.media.bean.CommentRequestBean;
import com.telvimex.module.media.bean.CommentResultData;
import com.telvimex.module.media.bean.ForumDetailData;
import com.telvimex.module.media.bean.ForumGoodsBean;
import com.telvimex.module.media.bean.LikeResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.bean.PicContentItem;
import com.telvimex.module.media.event.ForumBelOutEvent;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.event.ForumReadEvent;
import com.netease.nim.uikit.my.session.attachment.ShareForumMsgAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MediaPicContentDetailVm extends BasePresenter {
    /**
     * Outputs for the screen: getDataResult and loadCommentResult mean the row list changed and
     * should be redrawn, while the other booleans report whether one action succeeded.
     */
    public MutableLiveData<Boolean> getDataResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> loadCommentResult = new MutableLiveData<>();
    public MutableLiveData<Integer> addParentCommentResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> addChildCommentResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> followResult = new MutableLiveData<>();
    /**
     * Holds the server result once at least one second has passed since the request, or null when
     * the request failed or returned a status other than 200 or 201.
     */
    public MutableLiveData<LikeResultData> likeResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> likeResult2 = new MutableLiveData<>();
    public MutableLiveData<Boolean> collectResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> commentResult = new MutableLiveData<>();
    /**
     * Holds the adapter position passed to commentListLike, so only that row needs rebinding.
     */
    public MutableLiveData<Integer> commentLikeResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> delCommentResult = new MutableLiveData<>();
    /**
     * Receives the raw result of a successful post before the list is patched.
     */
    public MutableLiveData<CommentResultData> commentDataResultByReward = new MutableLiveData<>();
    /**
     * Set to true only when the post was opened through shareForumId and the server reports status
     * "1" or "2".
     */
    public MutableLiveData<Boolean> forumXiaJia = new MutableLiveData<>();

    /**
     * Row types as built here: 0 post, 5 goods at index 1, then either 6 alone or 1 title, the
     * comments, 4 tips and an optional 10 end row. Each top-level comment (2) with replies is
     * followed by a 7 row and an 8 row, with child rows (3) between them, and then by a 9 divider.
     * The helper rows 7, 8 and 9 carry a blank CommentItem whose rootParentId is the top-level
     * comment's id, which is how the lookup and removal methods find them.
     */
    public List<PicContentItem> mDataList = new ArrayList<>();
    /**
     * Refilled by setData2; the goods row holds this same list instance rather than a copy.
     */
    List<ForumGoodsBean> mGoods = new ArrayList<>();
    /**
     * Id of the last top-level comment received, starting at 0; it is sent as "commentId" so the
     * next page starts after it.
     */
    int mLastCommentId = 0;
    /**
     * Both handlers bind to the looper of the thread that builds the view model and are used only
     * to delay the like and collect results.
     */
    Handler likeHandler2 = new Handler(Looper.myLooper());
    Handler collectHandler2 = new Handler(Looper.myLooper());
    /**
     * Times, in milliseconds, at which requestLike and onCollectData sent their requests; the
     * result is held back until one second after these.
     */
    long likeTime2;
    long collectTime2;
    /**
     * Non-null only when init found "shareForumId"; in that case mMediaHomeBean stays null until
     * getDetail succeeds.
     */
    String shareForumId;
    /**
     * Each upPage value defaults to "" when the bundle lacks it.
     */
    public String upPageName;
    public String upPageMemberNo;//帖子作者的memberNo

    public String upPageTopicId;//话题详情跳过来的

    /**
     * Reset to 1 by a first load and incremented for each later page; the request pages by
     * mLastCommentId, not by this counter.
     */
    public int pageNum = 0;
    /**
     * Sent with each page request; a page that returns fewer items than this ends paging.
     */
    int pageSize = 10;
    public boolean isCanLoadMore = false;//是否可以加载更多

    /**
     * Replaced by setData2 with the server's object, so any other holder of the old reference
     * stops seeing later count changes.
     */
    public MediaHomeBean mMediaHomeBean;
    /**
     * Reply target chosen by the screen; sendComment reads it and then clears it, so null means
     * the next comment is top-level.
     */
    public PicContentItem mPicContentItemReply;
    /**
     * Scratch list: reCheckLoadData fills it with helper rows and their target indexes, and
     * addMoreItem inserts them. reSetData clears it for each page.
     */
    List<PicContentItem> addCommentDataMapList = new ArrayList<>();

    /**
     * Reads the bundle and starts loading; call it once per screen, before any action method,
     * because those methods dereference mMediaHomeBean.
     */
    public void init(Bundle bundle) {
        mDataList.clear();
        upPageName = bundle.getString("upPageName", "");
        upPageMemberNo = bundle.getString("upPageMemberNo", "");
        upPageTopicId = bundle.getString("upPageTopicId", "");

        // On the share path the list stays empty until getDetail returns; a failed or incomplete
        // detail response leaves it empty. The other path needs a "mediaHomeBean" entry in the
        // bundle.
        if (bundle.getString("shareForumId") != null) {
            shareForumId = bundle.getString("shareForumId");
            getDetail(shareForumId);
        } else {
            mMediaHomeBean = (MediaHomeBean) bundle.getSerializable("mediaHomeBean");
            setData();
            getDetail(mMediaHomeBean.id);
        }
    }

    /**
     * Builds the first rows from mMediaHomeBean and publishes them before any comments arrive, so
     * the post shows at once. With comments, the list is [post, title, tips], and
     * loadCommentData(true) later slots each page in front of the tips row.
     */
    private void setData() {

        //帖子内容
        PicContentItem mPicContentItem = new PicContentItem();
        mPicContentItem.mediaHomeBean = mMediaHomeBean;
        mPicContentItem.itemType = 0;
        mPicContentItem.isNewData = false;
        mDataList.add(mPicContentItem);

        // A count of zero or less adds only the no-comments row and sends no comment request.
        if (mMediaHomeBean.commentNum <= 0) {
            //添加暂无评论
            PicContentItem mPicContentItem1 = new PicContentItem();
            mPicContentItem1.isNewData = false;
            mPicContentItem1.itemType = 6;
            mDataList.add(mPicContentItem1);
            getDataResult.setValue(true);
        } else {
            //添加评论title
            PicContentItem mPicContentItem2 = new PicContentItem();
            mPicContentItem2.commentNum = mMediaHomeBean.commentNum;
            mPicContentItem2.itemType = 1;
            mPicContentItem2.isNewData = false;
            mDataList.add(mPicContentItem2);
            //添加评论tips
            PicContentItem mPicContentItem3 = new PicContentItem();
            mPicContentItem3.itemType = 4;
            mPicContentItem3.isNewData = false;
            mDataList.add(mPicContentItem3);
            getDataResult.setValue(true);
            loadCommentData(true);
        }
    }

    /**
     * Merges a detail response into the list: it swaps in the fetched bean, makes sure row 0 shows
     * it, inserts the goods row and copies the fresh count into the title row.
     */
    private void setData2(ForumDetailData mForumDetailData) {
        // These two are read before the bean is replaced, so the values passed in from the
        // previous screen survive the swap.
        String title = mMediaHomeBean.title;
        String parentContent = mMediaHomeBean.parentContent;
        mMediaHomeBean = mForumDetailData.data.forum;
        mMediaHomeBean.imgUrl = mForumDetailData.data.ossUrl;
        mMediaHomeBean.title = title;
        mMediaHomeBean.parentContent = parentContent;

        PicContentItem mPicContentItem = null;
        // When setData has already run, row 0 is the post row and only its bean is updated;
        // otherwise a post row is put at the top.
        if (mDataList != null && mDataList.size() > 0) {
            mDataList.get(0).mediaHomeBean = mMediaHomeBean;
        } else {
            mPicContentItem = new PicContentItem();
            mPicContentItem.mediaHomeBean = mMediaHomeBean;
            mPicContentItem.itemType = 0;
            mPicContentItem.isNewData = false;
            mDataList.add(0, mPicContentItem);
        }

        // Because the goods row shares this list, clearing it here also empties any goods row
        // added earlier.
        mGoods.clear();
        if (mForumDetailData.data.goods != null) {
            mGoods.addAll(mForumDetailData.data.goods);
        }

        //商品列表
        if (mGoods.size() > 0) {
            PicContentItem picContentItem = new PicContentItem();
            picContentItem.mGoods = mGoods;
            picContentItem.itemType = 5;
            picContentItem.isNewData = false;
            mDataList.add(1, picContentItem);
        }

        // Only the first title row gets the fetched count.
        for (PicContentItem item : mDataList) {
            if (item != null && item.itemType == 1) {
                item.commentNum = mMediaHomeBean.commentNum;
                item.itemType = 1;
                item.isNewData = false;
                break;
            }
        }
        getDataResult.setValue(true);
    }

    /**
     * GETs FORUM_DETAIL + account + "/" + forumId with an empty query map. The list is updated
     * only on success, and failures are ignored.
     */
    private void getDetail(String forumId) {
        StringBuffer url = new StringBuffer();
        url.append(HttpUrlManager.FORUM_DETAIL);
        url.append(MyBaseUserInfo.getAccount()).append("/").append(forumId);

        Map<String, Object> bodyMap = new HashMap<>();
        HttpManager.getInstance("").sendGet(url.toString(), bodyMap, new MyRequestCallBack<ForumDetailData>() {
            @Override
            public void onSuccess(ForumDetailData mForumDetailData) {
                // An incomplete response is dropped without touching the list or the LiveData.
                if ((mForumDetailData == null)
                        || (mForumDetailData.data == null)
                        || (mForumDetailData.data.forum == null)) {
                    return;
                }
                // Status "1" or "2" broadcasts the post's id and author so other lists can drop
                // it; the rest of this callback still runs, so the detail is shown anyway.
                if ("2".equals(mForumDetailData.data.forum.status) || "1".equals(mForumDetailData.data.forum.status)) {//下架
                    //通知列表删除
                    ForumBelOutEvent forumBelOutEvent = new ForumBelOutEvent(mForumDetailData.data.forum.id);
                    forumBelOutEvent.memberNo = mForumDetailData.data.forum.memberNo;
                    EventBus.getDefault().post(forumBelOutEvent);
                    if (!TextUtils.isEmpty(shareForumId)) {
                        forumXiaJia.setValue(true);
                    }
                }
                // Share path: the fetched forum becomes the bean, setData builds the rows and
                // starts the comment load, and setData2 then adds goods. Since title and
                // parentContent are read from that same object, they keep the server's values.
                if (mMediaHomeBean == null) {
                    mMediaHomeBean = mForumDetailData.data.forum;
                    mMediaHomeBean.imgUrl = mForumDetailData.data.ossUrl;
                    setData();
                    setData2(mForumDetailData);
                } else {
                    // setData2 swaps in the fetched bean and keeps the passed-in title and
                    // parentContent.
                    setData2(mForumDetailData);
                }
                // The read event is sent after the list update and carries the server's readNum.
                ForumReadEvent forumReadEvent = new ForumReadEvent();
                forumReadEvent.forumId = mMediaHomeBean.id;
                forumReadEvent.readNum = mMediaHomeBean.readNum;
                forumReadEvent.isRead = true;
                EventBus.getDefault().post(forumReadEvent);
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * PATCHes FORUM_FOLLOW + post id with an empty body; only status 200 or 201 counts as success.
     */
    public void onFollowData() {
        StringBuffer url = new StringBuffer();
        url.append(HttpUrlManager.FORUM_FOLLOW).append(mMediaHomeBean.id);
        Map<String, Object> bodyMap = new HashMap<>();
        HttpManager.getInstance("").sendPatch(url.toString(), bodyMap, new MyRequestCallBack<LikeResultData>() {
            @Override
            public void onSuccess(LikeResultData mLikeResultData) {
                if (mLikeResultData != null && (mLikeResultData.status == 200 || mLikeResultData.status == 201)) {
                    // The response's memberNo is stored as followId and broadcast together with
                    // the author's memberNo.
                    mMediaHomeBean.followId = mLikeResultData.memberNo;
                    ForumLikeCollectEvent mForumLikeCollectEvent = new ForumLikeCollectEvent();
                    mForumLikeCollectEvent.isFollow = true;
                    mForumLikeCollectEvent.forumMemberNo = mMediaHomeBean.memberNo;
                    mForumLikeCollectEvent.followId = mLikeResultData.memberNo;
                    EventBus.getDefault().post(mForumLikeCollectEvent);
                    followResult.setValue(true);
                } else {
                    followResult.setValue(false);
                }

            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.showToast("提交失败");
                followResult.setValue(false);

            }
        });
    }

    /**
     * Toggles the current user's like on the post; the server decides the new state, and the local
     * count is moved by one to match.
     */
    public void requestLike() {
        likeTime2 = System.currentTimeMillis();
        StringBuffer url = new StringBuffer();
        url.append(HttpUrlManager.FORUM_THUMBSUP).append(mMediaHomeBean.id);
        Map<String, Object> map = new HashMap<>();
        HttpManager.getInstance("").sendPatch(url.toString(), map, new MyRequestCallBack<LikeResultData>() {
            @Override
            public void onSuccess(LikeResultData mResult) {
                if (mResult != null && (mResult.status == 200 || mResult.status == 201)) {
                    // The response's forumId field becomes thumbsUpId: non-empty means the post is
                    // now liked, so 10 becomes 11, and empty means it was unliked, so 11 becomes
                    // 10.
                    mMediaHomeBean.thumbsUpId = mResult.forumId;
                    if (!TextUtils.isEmpty(mMediaHomeBean.thumbsUpId))
                        mMediaHomeBean.thumbsUpNum = mMediaHomeBean.thumbsUpNum + 1;
                    else
                        mMediaHomeBean.thumbsUpNum = mMediaHomeBean.thumbsUpNum - 1;

                    // The event goes out at once; only likeResult is delayed.
                    ForumLikeCollectEvent mForumLikeCollectEvent = new ForumLikeCollectEvent();
                    mForumLikeCollectEvent.isLike = true;
                    mForumLikeCollectEvent.forumMemberNo = mMediaHomeBean.memberNo;
                    mForumLikeCollectEvent.thumbsUpId = mMediaHomeBean.thumbsUpId;
                    mForumLikeCollectEvent.forumId = mMediaHomeBean.id;
                    mForumLikeCollectEvent.thumbsUpNum = mMediaHomeBean.thumbsUpNum;
                    EventBus.getDefault().post(mForumLikeCollectEvent);

                    //结果至少在请求发出1秒后才回调
                    long timeDif2 = 1000 - (System.currentTimeMillis() - likeTime2);
                    if (timeDif2 <= 0)
                        timeDif2 = 0;
                    likeHandler2.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    likeResult.setValue(mResult);
                                }
                            }, timeDif2);
                } else {
                    likeResult.setValue(null);
                }

            }

            @Override
            public void onFailure(int code, String message) {
                likeResult.setValue(null);

            }
        });
    }

    /**
     * Toggles the collect state the same way requestLike does, using the response's memberNo as
     * collectId. It also holds the success result until one second after the request and shows a
     * toast on failure.
     */
    public void onCollectData() {
        collectTime2 = System.currentTimeMillis();
        StringBuffer url = new StringBuffer();
        url.append(HttpUrlManager.FORUM_COLLECT).append(mMediaHomeBean.id);
        Map<String, Object> bodyMap = new HashMap<>();
        HttpManager.getInstance("").sendPatch(url.toString(), bodyMap, new MyRequestCallBack<LikeResultData>() {
            @Override
            public void onSuccess(LikeResultData result) {
                if (result != null && (result.status == 200 || result.status
                        == 201)) {
                    LikeResultData mResult = new LikeResultData();
                    mMediaHomeBean.collectId = result.memberNo;
                    if (!TextUtils.isEmpty(mMediaHomeBean.collectId))
                        mMediaHomeBean.collectNum = mMediaHomeBean.collectNum + 1;
                    else
                        mMediaHomeBean.collectNum = mMediaHomeBean.collectNum - 1;

                    ForumLikeCollectEvent mForumLikeCollectEvent = new ForumLikeCollectEvent();
                    mForumLikeCollectEvent.isCollect = true;
                    mForumLikeCollectEvent.collectNum = mMediaHomeBean.collectNum;
                    mForumLikeCollectEvent.forumId = mMediaHomeBean.id;
                    mForumLikeCollectEvent.collectId = mMediaHomeBean.collectId;
                    EventBus.getDefault().post(mForumLikeCollectEvent);
                    long timeDif2 = 1000 - (System.currentTimeMillis() - collectTime2);
                    if (timeDif2 <= 0)
                        timeDif2 = 0;
                    collectHandler2.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    collectResult.setValue(true);
                                }
                            }, timeDif2);
                } else {
                    ToastUtil.showToast("收藏失败");
                    collectResult.setValue(false);
                }


            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.showToast("收藏失败");
                collectResult.setValue(false);
            }
        });
    }

    /**
     * Toggles the like on one comment row; the position is only echoed back through
     * commentLikeResult.
     */
    public void commentListLike(int position, PicContentItem picContentItem) {
        StringBuffer url = new StringBuffer();
        url.append(HttpUrlManager.FORUM_COMMENTTHUMBSUP).append(picContentItem.commentItem.id);
        Map<String, Object> bodyMap = new HashMap<>();
        HttpManager.getInstance("").sendPatch(url.toString(), bodyMap, new MyRequestCallBack<CommentLikeResultData>() {
            @Override
            public void onSuccess(CommentLikeResultData mResult) {
                if (mResult != null && (mResult.status == 200 || mResult.status == 201)) {
                    // A non-empty memberNo means the comment is now liked; an empty one means it
                    // was unliked, so thumbsUpId is reset to "".
                    if (!TextUtils.isEmpty(mResult.memberNo)) {
                        picContentItem.commentItem.thumbsUpNum = picContentItem.commentItem.thumbsUpNum + 1;
                        picContentItem.commentItem.thumbsUpId = mResult.memberNo;
                    } else {
                        picContentItem.commentItem.thumbsUpNum = picContentItem.commentItem.thumbsUpNum - 1;
                        picContentItem.commentItem.thumbsUpId = "";
                    }
                    commentLikeResult.setValue(position);
                } else {
                    // A rejected request changes neither the counts nor the LiveData, so the row
                    // keeps its old state.
                    ToastUtil.showToast("提交失败");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.showToast("提交失败");

            }
        });
    }

    /**
     * Builds a request for the post. Replies are flattened to two levels: rootParentId is always
     * the top-level comment. Example: replying to child 57, whose root is 12, sends parentId 57
     * and rootParentId 12, while replying to top-level 12 sends 12 for both.
     */
    public void sendComment(String text) {
        CommentRequestBean mRequestBean = new CommentRequestBean();
        mRequestBean.content = text;
        mRequestBean.forumId = mMediaHomeBean.id;

        if (mPicContentItemReply == null) {
            mRequestBean.parentId = 0;//父评论为0
            mRequestBean.rootParentId = 0;
            mRequestBean.toMemberNo = "";
        } else {
            mRequestBean.parentId = mPicContentItemReply.commentItem.id;
            if (mPicContentItemReply.commentItem.rootParentId == 0) {
                mRequestBean.rootParentId = mPicContentItemReply.commentItem.id;
            } else {
                mRequestBean.rootParentId = mPicContentItemReply.commentItem.rootParentId;
            }
            mRequestBean.toMemberNo = mPicContentItemReply.commentItem.memberNo;
            // The target is cleared as soon as the request is built, before the result is known,
            // so a failed reply leaves no target set.
            mPicContentItemReply = null;
        }
        publishCommend(mRequestBean);
    }

    /**
     * POSTs the request JSON to FORUM_COMMENT.
     */
    private void publishCommend(CommentRequestBean mRequestBean) {
        String jsonData = mRequestBean.getJsonStr();
        LogUtil.d("publishCommend: -- ");
        HttpManager.getInstance("").sendPostJson(HttpUrlManager.FORUM_COMMENT, jsonData, new MyRequestCallBack<CommentResultData>() {
            @Override
            public void onSuccess(CommentResultData result) {
                if (result != null && (result.status == 200 || result.status == 201)) {
                    LogUtil.d("onSuccess: -- ");
                    // Order matters: checkCommentResult increments mMediaHomeBean.commentNum, and
                    // the event below reads that updated count.
                    commentDataResultByReward.setValue(result);
                    checkCommentResult(result);
                    ForumLikeCollectEvent mForumLikeCollectEvent = new ForumLikeCollectEvent();
                    mForumLikeCollectEvent.isComment = true;
                    mForumLikeCollectEvent.commentNum = mMediaHomeBean.commentNum;
                    mForumLikeCollectEvent.forumId = mMediaHomeBean.id;
                    EventBus.getDefault().post(mForumLikeCollectEvent);
                } else {
                    ToastUtil.showToast("评论失败");
                }

            }

            @Override
            public void onFailure(int code, String message) {
                LogUtil.d("onFailure: -- error" + code);
                ToastUtil.showToast("评论失败");

            }
        });
    }

    /**
     * The returned comment's rootParentId picks the branch: 0 means a top-level comment; anything
     * else names the top-level comment it belongs under.
     */
    private void checkCommentResult(CommentResultData commentData) {
        CommentItem mCommentItem = commentData.copeCommentItem();

        if (mCommentItem.rootParentId == 0) {//一级评论
            checkAddParentComment(mCommentItem);
        } else {//子评论
            checkAddChildComment(mCommentItem);
        }

    }

    /**
     * Adds a posted reply under its top-level comment. Title rows get the old total plus one
     * through reSetCommentTips, and then the total itself is incremented.
     */
    private void checkAddChildComment(CommentItem mCommentItem) {
        int size = mDataList.size();
        int addPosition = -1;
        CommentItem parentCommentItem = null;

        reSetCommentTips(mMediaHomeBean.commentNum);
        mMediaHomeBean.commentNum++;

        // Finds the first row whose comment id equals the reply's rootParentId, which is the
        // top-level comment row.
        for (int i = 0; i < size; i++) {
            PicContentItem mPicContentItem = mDataList.get(i);
            if (mPicContentItem == null || mPicContentItem.commentItem == null)
                continue;
            parentCommentItem = mPicContentItem.commentItem;
            if (parentCommentItem.id == mCommentItem.rootParentId) {//添加到这个父评论的子评论
                // The first reply under a comment also needs the 7 and 8 rows created; otherwise
                // only the reply count rises.
                if (parentCommentItem.commentNum <= 0) {
                    parentCommentItem.commentNum = parentCommentItem.commentNum + 1;
                    addChildExpand(i, parentCommentItem, mCommentItem);
                } else {
                    parentCommentItem.commentNum = parentCommentItem.commentNum + 1;
                }
                recheckCommentMoreData(mCommentItem, parentCommentItem.commentNum);
                // i + 2 places the reply right after the 7 row. Example: a parent at 5 with no
                // replies gets a 7 row at 6 and an 8 row at 7; the reply is inserted at 7, pushing
                // the 8 row to 8.
                addPosition = i + 2;
                break;
            }
        }
        LogUtil.d("addPosition:" + addPosition);
        // If the top-level comment is not in the list, only the counts change. Otherwise
        // reSetData2 inserts the row, sets the parent's lastCommentId to the reply's id and
        // publishes getDataResult.
        if (addPosition != -1 && parentCommentItem != null) {
            LogUtil.d("parentCommentItem.id :" + parentCommentItem.id);
            CommentData commentData = new CommentData();
            List<CommentItem> data = new ArrayList<>();
            data.add(mCommentItem);
            commentData.data = data;
            reSetData2(commentData, addPosition, parentCommentItem);
        }
    }

    /**
     * Updates the first 8 row of that top-level comment: its count always becomes count, but
     * lastCommentId is set only while it is still 0, so a cursor from earlier loads is kept.
     */
    private void recheckCommentMoreData(CommentItem mCommentItem, int count) {
        int rootParentId = mCommentItem.rootParentId;
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            PicContentItem mPicContentItem = mDataList.get(i);
            //8：查看更多子评论
            if (mPicContentItem.commentItem == null || mPicContentItem.getItemType() != 8)
                continue;
            CommentItem parentCommentItem = mPicContentItem.commentItem;
            if (parentCommentItem.rootParentId == rootParentId) {
                if (parentCommentItem.lastCommentId == 0) {
                    parentCommentItem.lastCommentId = mCommentItem.id;
                }
                parentCommentItem.commentNum = count;
                return;
            }
        }
    }

    /**
     * Inserts the 7 row at i + 1 and the 8 row at i + 2 directly under the top-level comment at i.
     * The 8 row's parentId and rootParentId are both the top-level id, and loadChildMoreComment
     * builds its URL from parentId. Its lastCommentId is the new reply's id, so a later "more"
     * load starts after it.
     */
    private void addChildExpand(int i, CommentItem pCommentItem, CommentItem mCommentItem) {
        //添加子评论展开
        PicContentItem mPicContentItem2 = new PicContentItem();
        mPicContentItem2.itemType = 7;
        mPicContentItem2.isNewData = false;
        mPicContentItem2.commentItem = new CommentItem();
        mPicContentItem2.commentItem.rootParentId = pCommentItem.id;
        mDataList.add(i + 1, mPicContentItem2);

        //添加最后一条子评论
        PicContentItem mPicContentItem3 = new PicContentItem();
        CommentItem morePlaceItem = new CommentItem();
        morePlaceItem.parentId = pCommentItem.id;
        morePlaceItem.rootParentId = pCommentItem.id;
        morePlaceItem.commentNum = pCommentItem.commentNum;
        morePlaceItem.lastCommentId = mCommentItem.id;
        mPicContentItem3.isNewData = false;
        mPicContentItem3.addPosition = i + 1 + 1;
        mPicContentItem3.commentItem = morePlaceItem;
        mPicContentItem3.itemType = 8;
        mDataList.add(i + 1 + 1, mPicContentItem3);
    }

    /**
     * Adds a posted top-level comment and raises the total by one in both branches.
     */
    private void checkAddParentComment(CommentItem mCommentItem) {
        int commentNum = mMediaHomeBean.commentNum;
        // The first comment ever replaces the no-comments row with a title (count 1), the comment,
        // the tips row and an end row.
        if (commentNum <= 0) {
            //移除暂无评论
            for (PicContentItem item : mDataList) {
                if (item != null && item.getItemType() == 6) {
                    mDataList.remove(item);
                    break;
                }
            }
            //添加title
            PicContentItem picContentItem = new PicContentItem();
            picContentItem.commentNum = commentNum + 1;
            picContentItem.itemType = 1;
            mDataList.add(picContentItem);
            //添加第一条评论
            mDataList.add(addNewCommentItem(mCommentItem));
            //添加comment tips
            PicContentItem picContentItem2 = new PicContentItem();
            picContentItem2.itemType = 4;
            mDataList.add(picContentItem2);

            PicContentItem picContentItem3 = new PicContentItem();
            picContentItem3.itemType = 10;
            mDataList.add(picContentItem3);
        } else {
            // Otherwise the title count becomes the total plus one, and the comment goes right
            // after the title, so the newest comment appears first. Its divider is tagged with the
            // new comment's id so that removeComment deletes it along with the comment.
            reSetCommentTips(commentNum);
            //添加评论
            int addPosition = getAddPosition();
            // Without a title row, the comment goes in front of the last row.
            if (addPosition < 0)
                addPosition = mDataList.size() - 1;
            mDataList.add(addPosition, addNewCommentItem(mCommentItem));
            PicContentItem picContentItem = addNewCommentItemLine();
            picContentItem.commentItem = new CommentItem();
            picContentItem.commentItem.rootParentId = mCommentItem.id;
            mDataList.add(addPosition + 1, picContentItem);

        }
        mMediaHomeBean.commentNum = commentNum + 1;
        addParentCommentResult.setValue(2);
    }

    /**
     * Callers pass the count before incrementing it, so every title row shows the new total.
     */
    private void reSetCommentTips(int commentNum) {
        for (PicContentItem item : mDataList) {
            if (item != null && item.getItemType() == 1) {
                item.commentNum = commentNum + 1;
            }
        }
    }

    private PicContentItem addNewCommentItem(CommentItem mCommentItem) {
        PicContentItem picContentItem = new PicContentItem();
        picContentItem.commentItem = mCommentItem;
        picContentItem.itemType = 2;
        picContentItem.isNewData = false;
        return picContentItem;
    }

    private PicContentItem addNewCommentItemLine() {
        PicContentItem picContentItem = new PicContentItem();
        picContentItem.itemType = 9;
        picContentItem.isNewData = false;
        return picContentItem;
    }

    /**
     * Returns the index just after the first title row, or -1 when there is none.
     */
    private int getAddPosition() {
        int size = mDataList.size();
        int addPosition = -1;
        for (int i = 0; i < size; i++) {
            PicContentItem item = mDataList.get(i);
            if (item == null) {
                continue;
            }
            if (item.itemType == 1) {
                addPosition = i + 1;
                break;
            }
        }
        return addPosition;
    }

    /**
     * Inserts child rows (type 3) at position. It always publishes getDataResult, even when
     * nothing was added.
     */
    private void reSetData2(CommentData commentData, int position, CommentItem parentComment) {
        if (commentData != null && commentData.data != null && commentData.data.size() > 0) {
            String headImgUrl = commentData.imgUrl;
            List<CommentItem> mapList = commentData.data;

            List<PicContentItem> addList = new ArrayList<>();
            for (CommentItem commentItem : mapList) {
                // The avatar prefix is applied only when imgUrl is non-empty.
                if (!TextUtils.isEmpty(headImgUrl))
                    commentItem.headImg = headImgUrl + commentItem.headImg;
                PicContentItem picContentItem = new PicContentItem();
                picContentItem.commentItem = commentItem;
                picContentItem.itemType = 3;
                picContentItem.isNewData = false;
                addList.add(picContentItem);
            }
            // The last inserted id becomes the cursor that the next loadChildMoreComment sends.
            parentComment.lastCommentId = mapList.get(mapList.size() - 1).id;
            mDataList.addAll(position, addList);
        }

        getDataResult.setValue(true);
    }

    /**
     * Requests one page of top-level comments for the post, selected by the mLastCommentId cursor
     * and sized by pageSize.
     */
    public void loadCommentData(boolean isFirst) {
        LogUtil.d("测试 loadCommentData:");
        if (isFirst) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("pageSize", pageSize);
        bodyMap.put("commentId", mLastCommentId);
        StringBuffer url = new StringBuffer();
        url.append(HttpUrlManager.FORUM_COMMENTLISTBYFORUMID);
        url.append(MyBaseUserInfo.getAccount()).append("/").append(mMediaHomeBean.id);

        // A failed request is ignored, so isCanLoadMore and the list keep their previous state.
        HttpManager.getInstance("").sendGet(url.toString(), bodyMap, new MyRequestCallBack<CommentData>() {
            @Override
            public void onSuccess(CommentData commentData) {
                reSetData(commentData);
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Applies one page: it adds the comment rows and then their helper rows, and decides whether
     * more pages may be requested.
     */
    private void reSetData(CommentData commentData) {
        addCommentDataMapList.clear();
        int count = 0;

        count = addNewData(commentData);
        if (count > 0) {
            reCheckLoadData();//检测是否需要在子评论底下添加展开子评论的布局
            addMoreItem();
        }
        LogUtil.d("测试 reSetData");
        // Example with pageSize 10: 7 comments end paging and add the end row. Exactly 10 keep
        // paging open, so a later empty page is what adds the end row.
        if (count < pageSize) {
            isCanLoadMore = false;
            //没有更多时，列表末尾只加一个结束项
            boolean addEnd = true;
            // The scan stops above index 0, and the end row is added only if none exists yet.
            for (int i = mDataList.size() - 1; i > 0; i--) {
                if (mDataList.get(i).getItemType() == 10) {
                    addEnd = false;
                    break;
                }
            }
            if (addEnd) {
                PicContentItem mPicContentItem = new PicContentItem();
                mPicContentItem.itemType = 10;
                mDataList.add(mPicContentItem);
            }
        } else {
            isCanLoadMore = true;
        }

        loadCommentResult.setValue(true);
    }

    /**
     * Prefixes each avatar with imgUrl and inserts the page in front of the current last row,
     * which is the tips row until an end row is appended. Unlike the other row builders here, it
     * leaves isNewData at PicContentItem's default, and reCheckLoadData decorates only rows where
     * that flag is true. It returns the number of comments received.
     */
    private int addNewData(CommentData commentData) {
        if (commentData == null || commentData.data == null)
            return 0;
        String headImgUrl = commentData.imgUrl;
        List<CommentItem> mapList = commentData.data;
        int size = mapList.size();
        List<PicContentItem> addList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            CommentItem commentItem = mapList.get(i);
            commentItem.headImg = headImgUrl + commentItem.headImg;
            PicContentItem picContentItem = new PicContentItem();
            picContentItem.commentItem = commentItem;
            picContentItem.itemType = 2;
            addList.add(picContentItem);
        }
        int tempSize = addList.size();
        if (tempSize > 0) {
            mLastCommentId = addList.get(tempSize - 1).commentItem.id;
        }
        int addPosition = mDataList.size() - 1;
        mDataList.addAll(addPosition, addList);
        return size;
    }

    /**
     * Queues the helper rows for every comment row still flagged isNewData and clears the flag, so
     * each comment is decorated once. Stored indexes add the count already queued, because those
     * inserts will shift this row down. Example: comments at 2 and 3, where 2 has replies, give 7
     * at 3, 8 at 4 and 9 at 5; comment 3 then becomes 3 + 3 = 6, with its divider at 7.
     */
    private void reCheckLoadData() {
        int size = mDataList.size();
        int addPosition;
        for (int i = 0; i < size; i++) {
            PicContentItem item = mDataList.get(i);
            if (item == null || item.commentItem == null)
                continue;
            CommentItem mCommentItem = item.commentItem;
            if (item.isNewData == false)
                continue;
            item.isNewData = false;
            addPosition = i + addCommentDataMapList.size();
            if (mCommentItem.commentNum > 0) {
                PicContentItem addItem = new PicContentItem();
                addItem.itemType = 7;
                addPosition = addPosition + 1;
                addItem.addPosition = addPosition;
                //添加子评论展开
                addItem.commentItem = new CommentItem();
                addItem.commentItem.rootParentId = mCommentItem.id;
                addCommentDataMapList.add(addItem);
                //添加最后一条子评论
                PicContentItem morePlaceItem = new PicContentItem();
                CommentItem morePlaceItemCommentItem = new CommentItem();
                morePlaceItemCommentItem.parentId = mCommentItem.id;
                morePlaceItemCommentItem.rootParentId = mCommentItem.id;
                morePlaceItemCommentItem.commentNum = mCommentItem.commentNum;
                morePlaceItemCommentItem.commentNum2 = mCommentItem.commentNum;
                addPosition = addPosition + 1;
                morePlaceItem.addPosition = addPosition;
                morePlaceItem.commentItem = morePlaceItemCommentItem;
                morePlaceItem.itemType = 8;
                addCommentDataMapList.add(morePlaceItem);
            }
            //添加分割线
            PicContentItem picContentItem = new PicContentItem();
            picContentItem.itemType = 9;
            addPosition = addPosition + 1;
            picContentItem.addPosition = addPosition;
            picContentItem.commentItem = new CommentItem();
            picContentItem.commentItem.rootParentId = mCommentItem.id;
            addCommentDataMapList.add(picContentItem);
        }
    }

    /**
     * Inserts the queued rows in queue order; each stored index already counts the inserts before
     * it, so reordering would misplace rows.
     */
    private void addMoreItem() {
        if (addCommentDataMapList != null && addCommentDataMapList.size() > 0) {
            int size = addCommentDataMapList.size();
            for (int i = 0; i < size; i++) {
                PicContentItem item = addCommentDataMapList.get(i);
                item.isNewData = false;
                mDataList.add(item.addPosition, item);
            }
        }

    }

    /**
     * parentComment is the 8 row's CommentItem, whose parentId is the top-level comment id used in
     * the URL. The cursor is sent only when it is above 0, so the first request starts from the
     * beginning.
     */
    public void loadChildMoreComment(int position, CommentItem parentComment) {
        Map<String, Object> bodyMap = new HashMap<>();
        StringBuffer url = new StringBuffer();

        url.append(HttpUrlManager.FORUM_COMMENT_LIST_BYPARENTID);
        url.append(MyBaseUserInfo.getAccount()).append("/").append(parentComment.parentId);

        if (parentComment.lastCommentId > 0)
            bodyMap.put("commentId", parentComment.lastCommentId);
        HttpManager.getInstance("").sendGet(url.toString(), bodyMap, new MyRequestCallBack<CommentData>() {
            @Override
            public void onSuccess(CommentData commentData) {
                // The remaining count drops by 10 per page and is clamped at 0, whatever number of
                // rows came back: 23 becomes 13, then 3, then 0.
                parentComment.commentNum2 = parentComment.commentNum2 - 10;
                if (parentComment.commentNum2 < 0)
                    parentComment.commentNum2 = 0;
                reSetData2(commentData, position, parentComment);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Hides a comment's expanded replies: it restores the remaining count and removes every type 3
     * row whose rootParentId matches the 8 row's, including replies posted here. The 7, 8 and 9
     * rows stay.
     */
    public void closeMoreComment(int position, PicContentItem mPicContentItem) {
        CommentItem parentComment = mPicContentItem.commentItem;
        parentComment.commentNum2 = parentComment.commentNum;

        int size = mDataList.size() - 1;

        // The scan runs backward so that removals do not shift indexes it has yet to visit.
        for (int i = size; i >= 0; i--) {
            PicContentItem item = mDataList.get(i);
            CommentItem mCommentItem = item.commentItem;
            if (item.getItemType() != 3 || mCommentItem == null || mCommentItem.rootParentId == 0)
                continue;
            if (parentComment.rootParentId == mCommentItem.rootParentId) {
                mDataList.remove(i);
            }
        }
    }

    /**
     * Returns the index of the top-level row owning this 8 row, the fixed value 2 when
     * checkIsLastCommentParent holds for it, or -1 when it is not found.
     */
    public int closeMoreCommentGetPosition(PicContentItem mPicContentItem) {
        int position = -1;
        int size = mDataList.size() - 1;
        for (int i = size; i >= 0; i--) {
            PicContentItem item = mDataList.get(i);
            if (item == null || item.commentItem == null)
                continue;
            if (item.getItemType() == 2 && item.commentItem.id == mPicContentItem.commentItem.rootParentId) {
                if (checkIsLastCommentParent(i))
                    position = 2;
                else
                    position = i;
                break;
            }
        }
        return position;
    }

    /**
     * True when the row two below position is a top-level comment. Example: a comment at 5, its
     * divider at 6 and the next comment at 7 give true. An index past the end is caught and gives
     * false.
     */
    public boolean checkIsLastCommentParent(int position) {
        try {
            PicContentItem item = mDataList.get(position + 2);
            if (item != null && item.commentItem != null) {
                if (item.getItemType() == 2)
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns null until mMediaHomeBean is set; the cover stays unset when the post has no images.
     */
    public IMMessage getForumMessage() {
        IMMessage message = null;
        if (mMediaHomeBean != null) {
            ShareForumMsgAttachment mShareForumMsgAttachment = new ShareForumMsgAttachment();
            mShareForumMsgAttachment.forumId = mMediaHomeBean.id;
            if (mMediaHomeBean.getImageList() != null && mMediaHomeBean.getImageList().size() > 0) {
                mShareForumMsgAttachment.cover = mMediaHomeBean.getImageList().get(0);
            }
            mShareForumMsgAttachment.forumType = "1";
            mShareForumMsgAttachment.content = mMediaHomeBean.content;
            message = MessageBuilder.createCustomMessage("", null, mShareForumMsgAttachment);
        }
        return message;
    }

    public void setForumData(MediaHomeBean mediaHomeBean) {
    }

    /**
     * Applies like changes made on other screens, but only for this post and only the like fields.
     * When the event came from requestLike for this post, the values already match the bean.
     */
    public void setForumLikeCollectEvent(ForumLikeCollectEvent mForumLikeCollectEvent) {
        if (mMediaHomeBean == null
                || !mForumLikeCollectEvent.forumId.equals(mMediaHomeBean.id)) {
            return;
        }
        if (mForumLikeCollectEvent.isLike) {
            mMediaHomeBean.thumbsUpId = mForumLikeCollectEvent.thumbsUpId;
            mMediaHomeBean.thumbsUpNum = mForumLikeCollectEvent.thumbsUpNum;
            likeResult2.setValue(true);
        }

    }

    /**
     * Returns silently when the user is not logged in or the row has no comment; otherwise it
     * DELETEs FORUM_COMMENT_DEL + forumId + "/" + commentId.
     */
    public void deleteComment(PicContentItem mPicContentItem) {
        if (!MyBaseUserInfo.isLogin()) {
            return;
        }
        if (mPicContentItem == null) {
            return;
        }
        if (mPicContentItem.commentItem == null) {
            return;
        }
        String forumId = mMediaHomeBean.id;
        int commentId = mPicContentItem.commentItem.id;
        StringBuffer url = new StringBuffer();
        url.append(HttpUrlManager.FORUM_COMMENT_DEL).append(forumId).append("/").append(commentId);
        Map<String, Object> bodyMap = new HashMap<>();
        HttpManager.getInstance("").sendDelete(url.toString(), bodyMap, new MyRequestCallBack<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean result) {
                if (result != null && (result.status == 200 || result.status == 201)) {
                    ToastUtil.showToast("删除成功");
                    checkDeleteComment(mPicContentItem);
                } else {
                    ToastUtil.showToast("删除失败");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure shows the server's message as is.
                ToastUtil.showToast(message);

            }
        });
    }

    /**
     * Patches the list after a delete, then broadcasts the new total and sets delCommentResult.
     */
    private void checkDeleteComment(PicContentItem mPicContentItem) {
        CommentItem mCommentItem = mPicContentItem.commentItem;
        int commentId = 0;
        // For a top-level comment, removeComment drops every row tagged with its id: its replies,
        // its 7, 8 and 9 rows. The comment row itself has rootParentId 0, so it is removed
        // separately.
        if (mCommentItem.parentId == 0 && mCommentItem.rootParentId == 0) {
            //一级评论
            commentId = mCommentItem.id;
            removeComment(commentId, true);
            mDataList.remove(mPicContentItem);//删除自己
            checkCommentCount(true, mPicContentItem);
        } else {
            //删除子评论
            PicContentItem rootPic = getParentComment(mCommentItem.rootParentId);
            // Deleting the last reply also removes the 7 and 8 rows, while the divider stays;
            // otherwise only the reply row goes.
            if (rootPic.commentItem.commentNum <= 1) {
                commentId = mCommentItem.rootParentId;
                removeComment(commentId, false);
            } else {
                mDataList.remove(mPicContentItem);
            }
            // -2 means the top-level comment is not in the list, and then the 8 rows are left
            // alone.
            int commentNum = checkRemoveComment(mPicContentItem);
            checkCommentCount(false, mPicContentItem);

            if (commentNum != -2)
                checkCommentOpenMore(mCommentItem.rootParentId, commentNum);

        }
        ForumLikeCollectEvent mForumLikeCollectEvent = new ForumLikeCollectEvent();
        mForumLikeCollectEvent.isComment = true;
        mForumLikeCollectEvent.commentNum = mMediaHomeBean.commentNum;
        mForumLikeCollectEvent.forumId = mMediaHomeBean.id;
        EventBus.getDefault().post(mForumLikeCollectEvent);
        delCommentResult.setValue(true);
        LogUtil.d("测试：isCanLoadMore" + isCanLoadMore);
        LogUtil.d("测试：pageNum" + pageNum);

    }

    /**
     * A top-level delete subtracts the comment and all its replies: a total of 20 with a comment
     * holding 4 replies gives 15. The result is clamped at 0, and at 0 checkEmpty swaps the
     * comment section for the no-comments row, so the title loop then finds nothing.
     */
    private void checkCommentCount(boolean isRoot, PicContentItem mPicContentItem) {
        if (isRoot) {
            mMediaHomeBean.commentNum = mMediaHomeBean.commentNum - mPicContentItem.commentItem.commentNum - 1;
        } else {
            mMediaHomeBean.commentNum--;
        }
        if (mMediaHomeBean.commentNum < 0)
            mMediaHomeBean.commentNum = 0;
        if (mMediaHomeBean.commentNum <= 0)
            checkEmpty();
        for (PicContentItem item : mDataList) {
            if (item != null && item.itemType == 1) {
                item.commentNum = mMediaHomeBean.commentNum;
                break;
            }
        }
    }

    /**
     * Scans backward so removals do not skip rows. It removes the end, title and tips rows, keeps
     * rows of every other type and appends the no-comments row at the end.
     */
    private void checkEmpty() {
        int size = mDataList.size();
        for (int i = size - 1; i >= 0; i--) {
            PicContentItem mPicContentItem = mDataList.get(i);
            if (mPicContentItem == null) {
                continue;
            }
            if (mPicContentItem.itemType == 10) {
                mDataList.remove(i);
                //评论列表结束项
            } else if (mPicContentItem.itemType == 1) {
                mDataList.remove(i);
                //评论title
            } else if (mPicContentItem.itemType == 4) {
                mDataList.remove(i);
                //comment tips
            }
        }
        //添加暂无评论
        PicContentItem mPicContentItem1 = new PicContentItem();
        mPicContentItem1.isNewData = false;
        mPicContentItem1.itemType = 6;
        mDataList.add(mPicContentItem1);
        getDataResult.setValue(true);
    }

    /**
     * Removes rows whose comment's rootParentId matches. Dividers are removed only with their
     * top-level comment, because after a reply delete that comment is still shown.
     */
    private void removeComment(int rootParentId, boolean removeRoot) {
        int size = mDataList.size();
        for (int i = size - 1; i >= 0; i--) {
            PicContentItem mPicContentItem = mDataList.get(i);
            if (mPicContentItem != null && mPicContentItem.commentItem != null && mPicContentItem.commentItem.rootParentId == rootParentId) {
                //分割线只在删除一级评论时移除
                if (mPicContentItem.itemType == 9) {
                    if (removeRoot)
                        mDataList.remove(i);
                } else {
                    mDataList.remove(i);
                }
            }
        }
    }

    /**
     * Decrements the reply count on the first row whose comment id equals the deleted reply's
     * root, clamping it at 0. It returns the new count, or -2 when no such row exists.
     */
    private int checkRemoveComment(PicContentItem mPicContentItem) {//删除子评论后更新父评论的子评论数
        for (PicContentItem mPicContentItem1 : mDataList) {
            if (mPicContentItem1.commentItem != null && mPicContentItem1.commentItem.id == mPicContentItem.commentItem.rootParentId) {
                int commentNum = mPicContentItem1.commentItem.commentNum;
                commentNum = mPicContentItem1.commentItem.commentNum - 1;
                if (commentNum < 0)
                    commentNum = 0;
                mPicContentItem1.commentItem.commentNum = commentNum;
                return commentNum;
            }
        }
        return -2;
    }

    /**
     * Every matching 8 row gets the new reply count.
     */
    private void checkCommentOpenMore(int rootParentId, int count) {
        for (PicContentItem mPicContentItem1 : mDataList) {
            if (mPicContentItem1.commentItem != null && mPicContentItem1.itemType == 8 && mPicContentItem1.commentItem.rootParentId == rootParentId) {
                mPicContentItem1.commentItem.commentNum = count;
            }
        }
    }

    /**
     * Returns the top-level comment row with that id, or null when it is not in the list.
     */
    private PicContentItem getParentComment(int id) {
        for (PicContentItem mPicContentItem1 : mDataList) {
            if (mPicContentItem1.commentItem != null && mPicContentItem1.itemType == 2 && mPicContentItem1.commentItem.id == id) {
                return mPicContentItem1;
            }
        }
        return null;
    }
}
