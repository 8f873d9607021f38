/*
 * Keeps the comment list of one forum post as a flat list of rows for an adapter, and keeps it in
 * step with the server. Comments load a page at a time, using the id of the last loaded comment as
 * the cursor. After each page, marker rows for expanding replies (type 2 top, type 3 flag) and
 * type 4 dividers are inserted under each new comment. Replies, likes, deletes and reply paging
 * all change mCommentItemList in place and then post a LiveData value so the view redraws. Rows of
 * one thread are found by matching rootParentId against the top-level comment's id.
 */
package com.telvimex.module.media.vm;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.telvimex.module.media.bean.CommentData;
import com.telvimex.module.media.bean.CommentItem;
import com.telvimex.module.media.bean.CommentLikeResultData;
import com.telvimex.module.media.bean.CommentRequestBean;
import com.telvimex.module.media.bean.CommentResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.ui.adapter.CommentAdapter;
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

public class ForumCommentVm extends BasePresenter {

    /**
     * Read from the "forumId" key in init; it is used in the list URL, so init must run before
     * loadCommentData.
     */
    public String mForumId;
    /**
     * Backing list for the adapter. It mixes comments, replies, marker rows, dividers, the empty
     * placeholder (type 6) and the "no more" footer (type -1).
     */
    public List<CommentItem> mCommentItemList = new ArrayList<>();
    public MutableLiveData<Boolean> getCommentDataResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> addCommentDataResult = new MutableLiveData<>();
    public MutableLiveData<String> addCommentDataResult2 = new MutableLiveData<>();

    public MutableLiveData<String> addParentCommentDataResult = new MutableLiveData<>();
    public MutableLiveData<String> addChildCommentDataResult = new MutableLiveData<>();


    public MutableLiveData<Boolean> likeCommentDataResult = new MutableLiveData<>();

    public MutableLiveData<Boolean> delCommentResult = new MutableLiveData<>();
    public MutableLiveData<MediaHomeBean> delCommentResultChangeCount = new MutableLiveData<>();
    //评论成功后
    public MutableLiveData<CommentResultData> commentDataResultByReward = new MutableLiveData<>();


    /**
     * Set to 1 on refresh and moved up or down by paging, but it is not sent; the request pages by
     * mLastCommentId.
     */
    public int commentPageNum = 0;
    int pageSize = 10;
    /**
     * False while a page request is in flight; the response handling sets it again.
     */
    public boolean isCanLoadMoreComment = false;
    //上次最后一个评论id
    public int mLastCommentId = 0;//0为初始值

    /**
     * The comment the next reply targets. Null means the reply goes to the post itself;
     * commentReply clears it after each use.
     */
    public CommentItem commentItemReply;

    /**
     * The bundle must be non-null; no default is applied when the key is missing.
     */
    public void init(Bundle bundle) {
        mForumId = bundle.getString("forumId");
    }

    /**
     * A refresh clears the list and resets the cursor to 0, so the first page is fetched. A
     * load-more keeps the cursor left by addNewData.
     */
    public void loadCommentData(boolean isRefresh) {
        if (isRefresh) {
            mCommentItemList.clear();
            commentPageNum = 1;
            mLastCommentId = 0;
        } else {
            commentPageNum++;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        // Cursor paging: the server is given the id of the last comment already loaded, or 0 to
        // start from the top.
        map.put("commentId", mLastCommentId);
        isCanLoadMoreComment = false;

        StringBuffer sb = new StringBuffer();
        sb.append(HttpUrlManager.FORUM_COMMENTLISTBYFORUMID)
                .append(MyBaseUserInfo.getAccount())
                .append("/")
                .append(mForumId);

        HttpManager.getInstance("").sendGet(sb.toString(), map, new MyRequestCallBack<CommentData>() {
            @Override
            public void onSuccess(CommentData data) {
                reSetData(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed refresh goes through reSetData(null). The list was already cleared, so
                // the empty placeholder is shown.
                if (isRefresh) {
                    reSetData(null);
                } else {
                    // Undo the page step and allow load-more again so the user can retry the same
                    // page.
                    commentPageNum--;
                    isCanLoadMoreComment = true;
                    getCommentDataResult.setValue(true);
                }
            }
        });
    }

    /**
     * Builds the rows for one loaded page and posts getCommentDataResult in every case.
     */
    private void reSetData(CommentData data) {
        // The marker buffer holds only this page's inserts; old entries would be inserted a second
        // time.
        addCommentDataMapList.clear();
        int size = addNewData(data);
        if (size > 0) {
            reCheckLoadData();
            addMoreItem();
        }
        // Example: a refresh that returns 7 comments with pageSize 10 adds the footer and stops
        // load-more. Exactly 10 comments keeps load-more on.
        if (mCommentItemList.size() <= 0) {
            //空评论
            CommentItem item = new CommentItem();
            item.itemType = 6;
            mCommentItemList.add(item);
        } else if (size < pageSize) {
            isCanLoadMoreComment = false;
            //没有更多添加到结尾
            CommentItem item = new CommentItem();
            item.itemType = -1;
            mCommentItemList.add(item);
        } else {
            isCanLoadMoreComment = true;
        }

        getCommentDataResult.setValue(true);
    }

    /**
     * Returns the number of comments in the page, or 0 when the data or its list is null. Each
     * avatar is prefixed with the response's imgUrl.
     */
    private int addNewData(CommentData data) {

        if (data != null && data.data != null) {
            String headImg = data.imgUrl;
            List<CommentItem> list = data.data;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                CommentItem item = list.get(i);
                //拼接头像完整地址
                item.headImg = new StringBuffer().append(headImg).append(item.headImg).toString();
            }
            int size2 = list.size();
            if (size2 > 0) {
                // Store the last id as the cursor for the next page; an empty page leaves it
                // unchanged.
                mLastCommentId = list.get(size2 - 1).id;
            }

            mCommentItemList.addAll(list);
            return size;
        }
        return 0;

    }

    /**
     * 新加载的评论下面插入展开标志与分割线
     */
    private void reCheckLoadData() {
        // Only rows flagged isNewData get markers. Each flag is cleared so later pages skip them.
        int size = mCommentItemList.size();
        for (int i = 0; i < size; i++) {
            CommentItem item = mCommentItemList.get(i);

            if (item.isNewData) {
                item.isNewData = false;
                int addItem = addCommentDataMapList.size() + i;

                if (item.commentNum > 0) {
                    //子评论展开顶部
                    CommentItem itemChildExpandTop = new CommentItem();
                    itemChildExpandTop.itemType = 2;
                    itemChildExpandTop.addPosition = ++addItem;
                    addCommentDataMapList.add(itemChildExpandTop);
                    //父评论展开标志
                    CommentItem childItemBottom = new CommentItem();
                    childItemBottom.parentId = item.id;
                    childItemBottom.rootParentId = item.id;
                    childItemBottom.commentNum = item.commentNum;//仅仅记录最顶部父评论多少条子评论
                    childItemBottom.commentNum2 = item.commentNum;
                    childItemBottom.itemType = 3;
                    childItemBottom.addPosition = ++addItem;
                    addCommentDataMapList.add(childItemBottom);
                }

                //每个评论下面增加一条分割线
                CommentItem line = new CommentItem();
                line.itemType = 4;
                line.rootParentId = item.id;
                line.addPosition = ++addItem;
                addCommentDataMapList.add(line);

            }


        }
    }

    /**
     * Marker and divider rows waiting to be inserted, each with its final index in addPosition.
     */
    List<CommentItem> addCommentDataMapList = new ArrayList<>();

    /**
     * Inserts in buffer order. Because addPosition values rise, each insert lands at its final
     * index without shifting rows placed earlier.
     */
    private void addMoreItem() {
        if (addCommentDataMapList != null && addCommentDataMapList.size() > 0) {
            int size = addCommentDataMapList.size();
            for (int i = 0; i < size; i++) {
                CommentItem item = addCommentDataMapList.get(i);
                item.isNewData = false;
                mCommentItemList.add(item.addPosition, item);
            }
        }
    }

    /**
     * 点赞或取消
     *
     * @param commentItem
     */
    public void commentLike(CommentItem commentItem) {
        // Toggles the like on one comment with a PATCH. A network failure is ignored and the count
        // stays as it was.
        StringBuffer sb = new StringBuffer();
        sb.append(HttpUrlManager.FORUM_COMMENTTHUMBSUP)
                .append(commentItem.id);

        HttpManager.getInstance("").sendPatch(sb.toString(), new HashMap<>(), new MyRequestCallBack<CommentLikeResultData>() {
            @Override
            public void onSuccess(CommentLikeResultData data) {
                checkCommentLikeResult(data, commentItem);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 添加或取消评论点赞结果
     *
     * @param data
     */
    private void checkCommentLikeResult(CommentLikeResultData data, CommentItem commentItem) {


        // Both 200 and 201 count as success. Any other status, or null data, shows a failure toast
        // and leaves the item unchanged.
        if (data != null && (data.status == 200 || data.status == 201)) {
            if (commentItem == null) {
                return;
            }

            // A non-empty memberNo means the like was added; an empty one means it was removed.
            // The count moves by one either way.
            if (!TextUtils.isEmpty(data.memberNo)) {
                commentItem.thumbsUpNum = commentItem.thumbsUpNum + 1;
                commentItem.thumbsUpId = data.memberNo;
            } else {
                commentItem.thumbsUpNum = commentItem.thumbsUpNum - 1;
                commentItem.thumbsUpId = "";
            }

            likeCommentDataResult.setValue(true);

        } else {
            ToastUtil.showToast("提交失败");
        }
    }

    /**
     * 回复文章  or 回复某条评论
     */
    public void commentReply(String content, String forumId) {
        // With no target comment, parentId and rootParentId keep the bean's defaults and
        // toMemberNo is empty.
        CommentRequestBean bean = new CommentRequestBean();
        bean.forumId = forumId;
        if (commentItemReply != null) {
            //回复文章时这里是空

            if (commentItemReply.rootParentId == 0) {
                //回复父评论
                bean.parentId = commentItemReply.id;
                // Replying to a top-level comment (rootParentId 0) makes it both the parent and
                // the thread root.
                bean.rootParentId = commentItemReply.id;
            } else {
                //回复子评论
                bean.parentId = commentItemReply.id;
                // Replying to a reply keeps the thread root, so every reply stays under one
                // top-level comment.
                bean.rootParentId = commentItemReply.rootParentId;
            }

            //回复评论信息
            bean.toMemberNo = commentItemReply.memberNo;

        } else {
            bean.toMemberNo = "";
        }

        bean.content = content;
        // Cleared before sending, so the next reply goes to the post unless a new target is set.
        commentItemReply = null;
        publishCommend(bean);
    }

    /**
     * 发布评论
     */

    public void publishCommend(CommentRequestBean bean) {
        String json = bean.getJsonStr();
        // On an accepted status the reward LiveData is posted first, then the new comment is
        // placed in the local list.
        HttpManager.getInstance("").sendPostJson(HttpUrlManager.FORUM_COMMENT, json, new MyRequestCallBack<CommentResultData>() {
            @Override
            public void onSuccess(CommentResultData data) {
                if (data != null && (data.status == 200 || data.status == 201)) {
                    LogUtil.d("onSuccess: -- ");
                    commentDataResultByReward.setValue(data);

                    checkAddCommentResult(data);
                } else {
                    ToastUtil.showToast("评论失败");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.showToast("评论失败");
            }
        });
    }

    /**
     * 评论结果数据判断
     */
    private void checkAddCommentResult(CommentResultData data) {
        // rootParentId 0 on the built item means a new top-level comment; anything else is a
        // reply. Each case posts the forumId on its own LiveData.
        CommentItem item = data.copeCommentItem();
        if (item.rootParentId == 0) {
            //是父评论
            checkAddParentComment(item);
            addParentCommentDataResult.setValue(data.forumId);
        } else {
            //是子评论
            checkAddChildComment(item);
            addChildCommentDataResult.setValue(data.forumId);

        }
    }


    /**
     * 添加父评论到最顶部
     */
    private void checkAddParentComment(CommentItem item) {

        //首先判断有没有父评论类型数据，没有则清空列表
        int size = mCommentItemList.size();
        // Checks whether any top-level comment row is present. Without one the list holds only
        // placeholder or footer rows, and they are cleared.
        boolean hasParent = false;
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                CommentItem commentItem = mCommentItemList.get(i);
                if (commentItem != null && commentItem.getItemType() == CommentAdapter.TYPE_COMMENT_PARENT) {
                    hasParent = true;
                    break;
                }
            }
        }

        //是否第一次添加  之前无任何数据，只有空页面
        boolean isFirstAdd = false;
        // The post had no comments if the list was empty or held only the type 6 placeholder.
        if (size == 1) {
            CommentItem commentItem = mCommentItemList.get(0);
            if (commentItem.itemType == 6) {
                isFirstAdd = true;
            }
        } else if (size <= 0) {
            isFirstAdd = true;
        }

        if (!hasParent) {
            mCommentItemList.clear();
        }
        item.isNewData = false;
        item.itemType = CommentAdapter.TYPE_COMMENT_PARENT;
        // The new comment goes to index 0 with its divider at index 1. The divider's rootParentId
        // lets removeComment delete it with the comment.
        mCommentItemList.add(0, item);
        //同时在下面添加一条分割线
        CommentItem itemLine = addNewCommentItemLine();
        itemLine.rootParentId = item.id;
        mCommentItemList.add(1, itemLine);

        // Example: a list holding only the placeholder becomes new comment, divider, "no more"
        // footer.
        if (isFirstAdd) {
            //暂无更多
            CommentItem line = new CommentItem();
            line.itemType = -1;
            mCommentItemList.add(line);
        }


    }

    /**
     * Builds a divider row already marked as old, so it gets no markers.
     */
    private CommentItem addNewCommentItemLine() {
        CommentItem itemLine = new CommentItem();
        itemLine.itemType = 4;
        itemLine.isNewData = false;
        return itemLine;
    }

    /**
     * 添加子评论到顶部父评论第一条，用评论展开全部查询
     */
    private void checkAddChildComment(CommentItem item) {
        // Finds the reply's thread root by id and places the reply at root index + 2, just below
        // the type 2 top marker.
        int size = mCommentItemList.size();
        int addPosition = -1;
        CommentItem parentCommentItem = null;
        for (int i = 0; i < size; i++) {
            CommentItem commentItem = mCommentItemList.get(i);
            if (commentItem.id == item.rootParentId) {
                //找到对应的 谁的评论
                parentCommentItem = commentItem;
                // A root with no replies has no marker rows yet, so addChildExpand creates them at
                // i+1 and i+2 before the reply is inserted.
                if (commentItem.commentNum <= 0) {
                    //父评论没有子项数据   也没有查看更多评论标志 则先添加两条item
                    commentItem.commentNum = commentItem.commentNum + 1;
                    addChildExpand(i, commentItem, item);
                } else {
                    commentItem.commentNum = commentItem.commentNum + 1;//添加一条子评论
                }
                //重新权衡最顶部父评论  查看更多子评论
                recheckCommentMoreData(item, commentItem.commentNum);
                // Either way the root is followed by the top marker at i+1 and the flag at i+2, so
                // inserting at i+2 puts the reply between them.
                addPosition = i + 2;
                break;
            }

        }

        LogUtil.d("addPosition:" + addPosition);
        if (addPosition != -1 && parentCommentItem != null) {
            LogUtil.d("parentCommentItem.id :" + parentCommentItem.id);
            CommentData data = new CommentData();
            List<CommentItem> list = new ArrayList<>();
            list.add(item);
            data.data = list;
            // The wrapper has no imgUrl, so reSetData2 leaves the avatar as it came back.
            reSetData2(data, addPosition, parentCommentItem);
        }

    }

    /**
     * 查看更多    点击更多 之后 状态记录住
     *
     * @param item
     * @param commentNum
     */
    private void recheckCommentMoreData(CommentItem item, int commentNum) {

        int rootParentId = item.rootParentId;
        int size = mCommentItemList.size();
        CommentItem commentItem;
        for (int i = 0; i < size; i++) {
            commentItem = mCommentItemList.get(i);
            if (commentItem.getItemType() == 3 && commentItem.rootParentId == rootParentId) {
                // The flag's cursor is set only when it is still 0, so an earlier cursor is kept.
                if (commentItem.lastCommentId == 0) {
                    commentItem.lastCommentId = item.id;
                }
                commentItem.commentNum = commentNum;
                break;
            }
        }
    }

    /**
     * 父评论含有子评论信息
     *
     * @param position
     * @param parentCommentItem
     * @param item
     */
    private void addChildExpand(int position, CommentItem parentCommentItem, CommentItem item) {

        // Top marker, tied to the thread by parentId and rootParentId.
        CommentItem bean = new CommentItem();
        bean.itemType = 2;
        bean.isNewData = false;
        //记录父评论数据
        bean.parentId = parentCommentItem.id;
        bean.rootParentId = parentCommentItem.id;
        mCommentItemList.add(position + 1, bean);

        //父评论展开标志
        CommentItem childItemBottom = new CommentItem();
        childItemBottom.parentId = parentCommentItem.id;
        childItemBottom.rootParentId = parentCommentItem.id;
        childItemBottom.commentNum = parentCommentItem.commentNum;//仅仅记录最顶部父评论多少条子评论
        childItemBottom.lastCommentId = item.id;//第一条子评论id
        childItemBottom.isNewData = false;
        childItemBottom.itemType = 3;
        // Flag row whose lastCommentId starts at the first reply's id, so a later expand continues
        // after it.
        mCommentItemList.add(position + 2, childItemBottom);
    }

    /**
     * 把子评论插入到指定位置
     *
     * @param data
     * @param position
     * @param parentCommentItem
     */
    private void reSetData2(CommentData data, int position, CommentItem parentCommentItem) {

        if (data != null && data.data != null) {
            String headImg = data.imgUrl;
            List<CommentItem> list = data.data;
            if (list == null || list.size() <= 0) {
                return;
            }
            for (CommentItem item : list) {
                // The avatar is prefixed only when the response carries an imgUrl.
                if (!TextUtils.isEmpty(headImg)) {
                    //拼接头像完整地址
                    item.headImg = new StringBuffer().append(headImg).append(item.headImg).toString();
                }
                item.itemType = CommentAdapter.TYPE_COMMENT_PARENT_CHILD;
                item.isNewData = false;
            }
            //赋值最后一条ID  -- 同父评论都要重新赋值
            parentCommentItem.lastCommentId = list.get(list.size() - 1).id;

            // The whole batch goes in at one index and keeps its server order.
            mCommentItemList.addAll(position, list);

        }

    }

    /**
     * 点击 子评论展开事件
     *
     * @param position
     */
    public void loadChildMoreComment(int position, CommentItem parentCommentItem) {
        // parentCommentItem here is the type 3 flag row, which carries the parentId, lastCommentId
        // and commentNum2 that this method reads.
        Map<String, Object> map = new HashMap<>();

        StringBuffer sb = new StringBuffer();
        sb.append(HttpUrlManager.FORUM_COMMENT_LIST_BYPARENTID)
                .append(MyBaseUserInfo.getAccount())
                .append("/")
                .append(parentCommentItem.parentId);

        // A cursor of 0 is left out, so the first expand fetches replies from the start.
        if (parentCommentItem.lastCommentId > 0) {
            map.put("commentId", parentCommentItem.lastCommentId);
        }
        HttpManager.getInstance("").sendGet(sb.toString(), map, new MyRequestCallBack<CommentData>() {
            @Override
            public void onSuccess(CommentData data) {
                //重新计算加载更多
                parentCommentItem.commentNum2 -= 10;
                // commentNum2 counts replies not yet shown and drops by 10 per page whatever the
                // page size. Example: 23 goes to 13, then 3, then 0 after clamping. A failed
                // request changes nothing.
                if (parentCommentItem.commentNum2 < 0) {
                    parentCommentItem.commentNum2 = 0;
                }

                reSetData2(data, position, parentCommentItem);
                addCommentDataResult.setValue(true);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }

    /**
     * 关闭查看更多
     */
    public void closeMoreComment(CommentItem parentCommentItem) {
        //重写赋值flag  当展开查看时候需要这个标志
        parentCommentItem.commentNum2 = parentCommentItem.commentNum;
        // Walks backwards so each removal shifts only rows already visited. Thread rows with
        // rootParentId 0 or another root are skipped.
        int size = mCommentItemList.size();
        CommentItem commentItem;
        //倒序
        for (int i = size - 1; i >= 0; i--) {
            commentItem = mCommentItemList.get(i);
            if (commentItem == null || commentItem.rootParentId == 0 || parentCommentItem.rootParentId != commentItem.rootParentId) {
                continue;
            }
            if (commentItem.getItemType() == CommentAdapter.TYPE_COMMENT_PARENT) {
                continue;
            } else if (commentItem.getItemType() == 3) {
                // Resetting the flag's cursor makes the next expand start from the first reply
                // again. Top markers and dividers are kept.
                commentItem.lastCommentId = 0;
            } else if (commentItem.getItemType() == CommentAdapter.TYPE_COMMENT_PARENT_CHILD) {
                //删除子评论
                int index = i;
                mCommentItemList.remove(index);
            }
        }
    }

    /**
     * Returns the list index of the thread's top-level comment, or -1 when it is not in the list.
     */
    public int closeMoreCommentGetPosition(CommentItem parentCommentItem) {
        int position = -1;
        int size = mCommentItemList.size();
        CommentItem commentItem;
        //倒序
        for (int i = size - 1; i >= 0; i--) {
            commentItem = mCommentItemList.get(i);
            if (commentItem != null && commentItem.getItemType() == CommentAdapter.TYPE_COMMENT_PARENT && commentItem.id == parentCommentItem.rootParentId) {
                position = i;
                break;
            }
        }
        return position;
    }


    /**
     * 删除评论
     */
    public void deleteComment(CommentItem item, MediaHomeBean bean) {
        // Does nothing when not logged in or when item is null. bean must be non-null because its
        // id goes into the URL.
        if (!MyBaseUserInfo.isLogin()) {
            return;
        }
        if (item == null) {
            return;
        }
        String articleId = bean.id;
        int commentId = item.id;

        StringBuffer sb = new StringBuffer();
        sb.append(HttpUrlManager.FORUM_COMMENT_DEL)
                .append(articleId)
                .append("/")
                .append(commentId);

        HttpManager.getInstance("").sendDelete(sb.toString(), new HashMap<>(), new MyRequestCallBack<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean data) {
                // Only 200 or 201 updates the list; the request failure toast shows the server
                // message.
                if (data != null && (data.status == 200 || data.status == 201)) {
                    ToastUtil.showToast("删除成功");
                    checkDeleteComment(item, bean);
                } else {
                    ToastUtil.showToast("删除失败");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * 删除结果判断
     */
    private void checkDeleteComment(CommentItem item, MediaHomeBean bean) {
        // A top-level comment has both parentId and rootParentId 0. Its rows and divider all carry
        // its id as rootParentId, but the comment row itself does not, so it is removed
        // separately.
        if (item.parentId == 0 && item.rootParentId == 0) {
            //删除父评论
            removeComment(item.id, true);
            mCommentItemList.remove(item);
            //评论条数改变
            checkCommentCount(true, item, bean);

        } else {
            CommentItem parentItem = getParentComment(item.rootParentId);
            // When the root had at most one reply, every row of the thread goes except the
            // divider, and the root stays. Otherwise only the reply row is removed.
            if (parentItem != null && parentItem.commentNum <= 1) {
                removeComment(item.rootParentId, false);
            } else {
                mCommentItemList.remove(item);
            }
            // -2 means the root was not found; then the flag row is not updated.
            int count = parentItem != null ? checkRemoveComment(parentItem) : -2;
            //评论条数改变
            checkCommentCount(false, parentItem, bean);
            if (count != -2) {
                checkCommentOpenMore(item.rootParentId, count);
            }

        }


        delCommentResult.setValue(true);
    }

    /**
     * Example: the post shows 5, and a top-level comment with 3 replies is deleted. 5 − (1 + 3) =
     * 1. Deleting a reply subtracts 1, and the result is clamped at 0.
     */
    private void checkCommentCount(boolean isParent, CommentItem item, MediaHomeBean bean) {
        int num = 1;
        if (isParent) {
            num = num + item.commentNum;
        }

        bean.commentNum = bean.commentNum - num;
        if (bean.commentNum < 0) {
            bean.commentNum = 0;
        }

        // When the post's count reaches zero, the list falls back to the empty placeholder.
        if (bean.commentNum <= 0) {
            checkEmpty();
        }

        delCommentResultChangeCount.setValue(bean);
    }

    /**
     * 添加空评论
     */
    private void checkEmpty() {

        // Removes every "no more" footer, walking backwards so indices stay valid, then appends
        // the type 6 placeholder.
        int size = mCommentItemList.size();
        CommentItem item;
        for (int i = size - 1; i >= 0; i--) {
            item = mCommentItemList.get(i);
            if (item == null) {
                continue;
            }
            if (item.itemType == -1) {
                //删除只有 暂无更多的显示
                mCommentItemList.remove(i);
            }
        }

        CommentItem item2 = new CommentItem();
        item2.itemType = 6;
        mCommentItemList.add(item2);

        getCommentDataResult.setValue(true);
    }

    /**
     * 删除评论
     *
     * @param isRemoveLine - 是否移除分割线
     */
    private void removeComment(int rootId, boolean isRemoveLine) {
        // Removes every row whose rootParentId equals rootId. Dividers are removed only when
        // isRemoveLine is set.
        int size = mCommentItemList.size();
        CommentItem item;
        for (int i = size - 1; i >= 0; i--) {
            item = mCommentItemList.get(i);
            if (item == null) {
                continue;
            }
            if (item.rootParentId != rootId) {
                continue;
            }
            if (item.itemType == 4) {
                if (isRemoveLine) {
                    mCommentItemList.remove(i);
                }
            } else {
                mCommentItemList.remove(i);
            }
        }
    }

    /**
     * 判断删除后评论条数
     */
    private int checkRemoveComment(CommentItem item) {
        // Decrements the matching root's reply count, clamped at 0, and returns the new value, or
        // -2 when the root is absent.
        for (CommentItem commentItem : mCommentItemList) {
            if (commentItem == null) {
                continue;
            }
            if (commentItem.id == item.id) {
                int count = commentItem.commentNum - 1;
                if (count < 0) {
                    count = 0;
                }
                commentItem.commentNum = count;
                return count;
            }
        }

        return -2;
    }

    /**
     * 查看更多评论状态
     */
    private void checkCommentOpenMore(int rootId, int count) {
        // Syncs the first type 3 flag of the thread to the new reply count.
        for (CommentItem commentItem : mCommentItemList) {
            if (commentItem != null && commentItem.itemType == 3 && commentItem.rootParentId == rootId) {
                commentItem.commentNum = count;
                break;
            }
        }
    }

    /**
     * Returns the first top-level row with this id, or null, for example once the root has been
     * deleted or before it is loaded.
     */
    private CommentItem getParentComment(int rootId) {
        for (CommentItem commentItem : mCommentItemList) {
            if (commentItem == null) {
                continue;
            }
            if (commentItem.itemType == CommentAdapter.TYPE_COMMENT_PARENT && commentItem.id == rootId) {
                return commentItem;
            }
        }

        return null;
    }
}
