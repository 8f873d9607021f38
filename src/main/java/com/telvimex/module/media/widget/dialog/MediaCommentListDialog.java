/*
 * Shows a bottom sheet listing the comments of one forum post, and lets the user page through
 * them, expand and collapse replies, like comments and post new comments or replies.
 * loadCommentData fetches pages and reSetData appends each page to mCommentItemList.
 * reCheckLoadData then queues synthetic rows (types 2, 3 and 4) with precomputed indices, and
 * addMoreItem inserts them. After that, an end footer (-1), an empty placeholder (-3) or a
 * load-more listener is set. Replies expand through loadChildMoreComment and reSetData2, and
 * collapse through closeMoreComment. Sending goes commentReply → publishCommend → addNewComment,
 * which reuses the same row-building pass.
 */
package com.telvimex.module.media.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.CommentData;
import com.telvimex.module.media.bean.CommentItem;
import com.telvimex.module.media.bean.CommentLikeResultData;
import com.telvimex.module.media.bean.CommentRequestBean;
import com.telvimex.module.media.bean.CommentResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.ui.adapter.CommentAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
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

/**
 * 评论列表弹窗
 */
public class MediaCommentListDialog extends Dialog {


    CommentAdapter mAdapter;
    /**
     * Rows handed to CommentAdapter mix server comments with synthetic rows told apart by
     * itemType: -3 empty, -1 end footer, 1 reply, 2 and 3 reply-expansion rows, 4 separator. This
     * class edits the list in place and then calls notifyDataSetChanged.
     */
    public List<CommentItem> mCommentItemList = new ArrayList<>();

    RecyclerView mRecyclerView;

    Window mWindow;

    /**
     * Login account read in the constructor; it is placed in both list URLs.
     */
    String mMemberNo = "";
    TextView mTvSend;
    /**
     * Page counter: 0 until the first load sets it to 1, raised for each further page and stepped
     * back when that page's request fails.
     */
    int pageNum = 0;
    int pageSize = 10;
    /**
     * True only when the last page came back full, that is with size equal to pageSize.
     */
    boolean isCanLoadMore = false;
    /**
     * Scratch queue of synthetic rows built by reCheckLoadData, each holding its target index in
     * addPosition; addMoreItem drains it into the list.
     */
    List<CommentItem> addCommentDataMapList = new ArrayList<>();

    String forumId;
    /**
     * Bound to the looper of the constructing thread; it carries only the delayed dismiss, which
     * onStop removes.
     */
    Handler mHandler = new Handler(Looper.myLooper());
    MediaHomeBean mediaHomeBean;

    /**
     * Comment chosen for a reply; null means the next send posts a top-level comment.
     */
    CommentItem commentItemReply;
    OnCommentListener onCommentListener;

    public TextView mEdtInput;

    /**
     * mediaHomeBean must be non-null because its id is read here and again when replying.
     */
    public MediaCommentListDialog(@NonNull Context context, MediaHomeBean mediaHomeBean) {
        super(context, R.style.dialog_default_style);
        this.mediaHomeBean = mediaHomeBean;
        forumId = mediaHomeBean.id;
        mMemberNo = SharedPreferencesUtils.loadString("loginAccount");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWindow = getWindow();
        mWindow.setDimAmount(0.0f);
        setContentView(R.layout.media_dialog_comment_list);
        setWindowsStyle();

        mCommentItemList.clear();
        commentItemReply = null;

        mEdtInput = findViewById(R.id.edt_input);
        mTvSend = findViewById(R.id.tv_send);
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty and is
                // rejected with a toast.
                String editStr = mEdtInput.getText().toString().trim();
                if (TextUtils.isEmpty(editStr)) {
                    ToastUtil.showToast("评论内容不能为空");
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtInput.getWindowToken(), 0);
                mEdtInput.clearFocus();

                commentReply(editStr);

                // Clearing the field fires the TextWatcher below with length 0, which hides the
                // send button again.
                mEdtInput.setText("");
            }
        });

        mEdtInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setOnCommentListener must be called before the
                // user can tap the input.
                onCommentListener.onComment();
            }
        });

        mRecyclerView = findViewById(R.id.rv_comment_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CommentAdapter(mCommentItemList);
        mRecyclerView.setAdapter(mAdapter);

        // Row actions from the adapter are routed to the request methods below; the long-click and
        // personal-page callbacks do nothing here.
        mAdapter.setOnCommentListener(new CommentAdapter.OnCommentListener() {
            @Override
            public void onOpenMoreComment(int position, CommentItem commentItem) {
                loadChildMoreComment(position, commentItem);
            }

            @Override
            public void onCloseMoreComment(int position, CommentItem commentItem) {
                closeMoreComment(position, commentItem);
            }

            @Override
            public void onCommentLike(CommentItem commentItem) {
                commentLike(commentItem);
            }

            @Override
            public void onCommentLongClick(CommentItem commentItem) {
            }

            @Override
            public void onCommentLikeReply(CommentItem commentItem) {

                // Kept until the next send, where commentReply reads it and clears it.
                commentItemReply = commentItem;

                mEdtInput.setHint("回复" + commentItem.fullName);
                // Makes the input focusable and focused so that the soft keyboard can open on it.
                mEdtInput.setFocusableInTouchMode(true);
                mEdtInput.setFocusable(true);
                mEdtInput.requestFocus();

                InputMethodManager imm = (InputMethodManager) mEdtInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEdtInput, InputMethodManager.SHOW_IMPLICIT);

            }

            @Override
            public void onToPersonalMoment(String memberNo) {
            }


        });

        mEdtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mTvSend.setVisibility(View.VISIBLE);
                } else {
                    mTvSend.setVisibility(View.GONE);
                }
            }
        });

        // First load: true resets the list and sets the page number to 1.
        loadCommentData(true);
    }

    /**
     * When isShowDialog is false, the next page is requested. Example: after page 2 has loaded, a
     * load-more call asks for page 3; if it fails, pageNum drops back to 2, so the next attempt
     * repeats page 3.
     */
    private void loadCommentData(boolean isShowDialog) {

        if (isShowDialog) {
            mCommentItemList.clear();
            pageNum = 1;
        } else {
            pageNum++;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        // The URL is the list endpoint followed by memberNo, a slash and the post id; the paging
        // values go in the request map.
        String requsetUrl = new StringBuffer()
                .append(HttpUrlManager.FORUM_COMMENTLISTBYFORUMID)
                .append(mMemberNo).append("/").append(forumId).toString();

        HttpManager.getInstance("").sendGet(requsetUrl,
                map, new MyRequestCallBack<CommentData>() {

                    @Override
                    public void onSuccess(CommentData data) {
                        reSetData(data);
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                        if (!isShowDialog) {
                            pageNum--;
                        }
                        // Ends the adapter's loading state, so it can request more again.
                        mAdapter.loadMoreComplete();
                    }
                });
    }

    private void reSetData(CommentData data) {
        // Load-more is switched back on here because loadChildMoreComment turns it off while its
        // request runs.
        mAdapter.setEnableLoadMore(true);

        // The queue is cleared first, so that rows queued in an earlier pass are not inserted
        // twice.
        addCommentDataMapList.clear();
        int size = addNewData(data);

        //检查数据
        if (size > 0) {
            reCheckLoadData();
            addMoreItem();
        }


        // A short page marks the end. With pageSize 10, a reply of 7 items sets isCanLoadMore to
        // false, while 10 items keep it true even if the next page turns out empty.
        if (size < pageSize) {
            //没有更多的数据了
            isCanLoadMore = false;
        } else {
            isCanLoadMore = true;
        }

        if (!isCanLoadMore) {
            // With no rows at all, the empty placeholder (-3) is added; otherwise an end footer
            // row (-1) is appended.
            if (mCommentItemList.size() <= 0) {
                addEmpty();
            } else {
                CommentItem item = new CommentItem();
                item.itemType = -1;
                item.isNewData = false;
                mCommentItemList.add(item);
            }
            mAdapter.loadMoreEnd(true);
        } else {
            // The load-more listener is registered again after every full page.
            addLoadMore();
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the -3 placeholder only to an empty list.
     */
    private void addEmpty() {
        if (mCommentItemList.size() <= 0) {
            CommentItem item = new CommentItem();
            item.itemType = -3;
            mCommentItemList.add(item);
        }
    }

    private void removeEmpty() {
        if (mCommentItemList.size() <= 0)
            return;
        // Walks backwards so that removing an index does not shift rows not yet visited; every -3
        // row is removed.
        for (int i = mCommentItemList.size() - 1; i >= 0; i--) {
            CommentItem item = mCommentItemList.get(i);
            if (item == null)
                continue;
            if (item.getItemType() == -3) {
                mCommentItemList.remove(i);
            }
        }
    }


    /**
     * Returns the number of comments received, or 0 for a null body or list. It prefixes each
     * headImg with the response's imgUrl and appends all comments at the end of the list.
     */
    private int addNewData(CommentData data) {
        if (data == null || data.data == null) {
            return 0;
        }
        String imgUrl = data.imgUrl;
        List<CommentItem> commentList = data.data;
        int size = commentList.size();

        for (int i = 0; i < size; i++) {
            CommentItem item = commentList.get(i);

            String tempImgUrl = new StringBuffer().append(imgUrl).append(item.headImg).toString();
            item.headImg = tempImgUrl;
        }

        mCommentItemList.addAll(commentList);
        return size;
    }


    /**
     * For each row still flagged isNewData, clears the flag. If the row has replies, it queues a
     * type-2 and a type-3 row after it, then always a type-4 separator. The target index is rows
     * already queued plus i, because each queued row will be inserted before this one. Example:
     * new row A (commentNum 3) at 0 and new row B (commentNum 0) at 1 queue types 2, 3 and 4 at
     * indices 1, 2 and 3, then B's separator at 5. The result is A, 2, 3, 4, B, 4.
     */
    private void reCheckLoadData() {
        int size = mCommentItemList.size();

        for (int i = 0; i < size; i++) {
            CommentItem item = mCommentItemList.get(i);
            if (item.isNewData) {
                item.isNewData = false;
                //新增item的插入位置
                int addPosition = addCommentDataMapList.size() + i;

                //父评论下的子评论数量加载更多评论item
                if (item.commentNum > 0) {

                    CommentItem moreCommentItem = new CommentItem();
                    moreCommentItem.itemType = 2;
                    addPosition++;
                    moreCommentItem.addPosition = addPosition;
                    addCommentDataMapList.add(moreCommentItem);

                    CommentItem moreChildCommentItem = new CommentItem();

                    // The type-3 row carries the parent's id and reply count. Its parentId goes
                    // into the loadChildMoreComment URL, and its commentNum2 is counted down
                    // there.
                    moreChildCommentItem.parentId = item.id;
                    moreChildCommentItem.rootParentId = item.id;
                    moreChildCommentItem.commentNum = item.commentNum;
                    moreChildCommentItem.commentNum2 = item.commentNum;

                    moreChildCommentItem.itemType = 3;
                    addPosition++;
                    moreChildCommentItem.addPosition = addPosition;
                    addCommentDataMapList.add(moreChildCommentItem);
                }

                //当前父评论间隔item
                CommentItem commentDivItem = new CommentItem();
                commentDivItem.itemType = 4;
                addPosition++;
                commentDivItem.addPosition = addPosition;
                addCommentDataMapList.add(commentDivItem);
            }
        }
    }

    /**
     * Registers the adapter's load-more callback, which asks for the next page only while
     * isCanLoadMore is true and otherwise just ends the loading state.
     */
    private void addLoadMore() {

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!isCanLoadMore) {
                    mAdapter.loadMoreComplete();
                } else {
                    loadCommentData(false);
                }
            }
        }, mRecyclerView);

    }

    /**
     * Inserts queued rows in queue order, which is ascending addPosition. Each index assumes all
     * earlier queued rows are already in place, so that order must be kept.
     */
    private void addMoreItem() {
        if (addCommentDataMapList == null || addCommentDataMapList.size() <= 0) {
            return;
        }
        int size = addCommentDataMapList.size();
        for (int i = 0; i < size; i++) {
            CommentItem item = addCommentDataMapList.get(i);
            item.isNewData = false;
            mCommentItemList.add(item.addPosition, item);
        }
    }

    /**
     * 对评论进行点赞
     *
     * @param commentItem
     */
    private void commentLike(CommentItem commentItem) {


        // Sends a PATCH to the thumbs-up endpoint plus the comment id, with an empty map. The
        // response decides whether the count goes up or down.
        String requsetUrl = new StringBuffer()
                .append(HttpUrlManager.FORUM_COMMENTTHUMBSUP).append(commentItem.id).toString();


        Map<String, Object> map = new HashMap<>();
        HttpManager.getInstance("").sendPatch(requsetUrl, map,
                new MyRequestCallBack<CommentLikeResultData>() {
                    @Override
                    public void onSuccess(CommentLikeResultData data) {
                        checkCommentResult(data, commentItem);
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                    }
                });
    }

    /**
     * Status 200 or 201 is success. A non-empty memberNo in the response is read as now liked: the
     * like count goes up and thumbsUpId stores it. An empty one is read as unliked and reverses
     * both.
     */
    private void checkCommentResult(CommentLikeResultData data, CommentItem commentItem) {

        if (data != null && (data.status == 200 || data.status == 201)) {

            if (commentItem == null)
                return;
            //加减点赞数
            if (!TextUtils.isEmpty(data.memberNo)) {
                commentItem.thumbsUpNum++;
                commentItem.thumbsUpId = data.memberNo;
            } else {
                commentItem.thumbsUpNum--;
                commentItem.thumbsUpId = "";
            }

            mAdapter.notifyDataSetChanged();

        } else {
            ToastUtil.showToast("提交失败");
        }
    }

    /**
     * Reply to a top-level comment (rootParentId 0): its id is both parent and root. Reply to a
     * reply: the root is kept. Example: replying to comment 42, whose root is 7, sends parentId 42
     * and rootParentId 7. With no target, only forumId, content and an empty toMemberNo are set.
     */
    private void commentReply(String content) {
        CommentRequestBean commentRequestBean = new CommentRequestBean();
        commentRequestBean.forumId = mediaHomeBean.id;
        if (commentItemReply != null) {
            if (commentItemReply.rootParentId == 0) {
                commentRequestBean.parentId = commentItemReply.id;
                commentRequestBean.rootParentId = commentItemReply.id;
            } else {
                commentRequestBean.parentId = commentItemReply.id;
                commentRequestBean.rootParentId = commentItemReply.rootParentId;
            }
            commentRequestBean.toMemberNo = commentItemReply.memberNo;

        } else {
            commentRequestBean.toMemberNo = "";
        }
        commentRequestBean.content = content;

        // Cleared before sending, so the next send is top-level unless a reply target is picked
        // again.
        commentItemReply = null;

        publishCommend(commentRequestBean);
    }

    /**
     * 提交评论
     *
     * @param bean
     */
    public void publishCommend(CommentRequestBean bean) {
        String jsonStr = bean.getJsonStr();

        HttpManager.getInstance("").sendPostJson(HttpUrlManager.FORUM_COMMENT,
                jsonStr, new MyRequestCallBack<CommentResultData>() {
                    @Override
                    public void onSuccess(CommentResultData data) {
                        if (data != null && (data.status == 200 || data.status == 201)) {
                            LogUtil.d("onSuccess: -- ");
                            // rootParentId 0 in the response marks a top-level comment, which goes
                            // to the top of the list; any other value merges the reply under its
                            // root.
                            if (data.rootParentId == 0) {
                                addNewComment(data.copeCommentItem(), true);
                            } else {
                                addNewComment(data.copeCommentItem(), false);
                            }

                        } else {
                            ToastUtil.showToast("提交失败");
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                    }
                });

    }

    /**
     * Fetches replies for the given row's parentId, with mMemberNo also in the URL, and inserts
     * them at position through reSetData2.
     */
    private void loadChildMoreComment(int position, CommentItem parentComment) {
        Map<String, Object> map = new HashMap<>();

        String requsetUrl = new StringBuffer().append(HttpUrlManager.FORUM_COMMENT_LIST_BYPARENTID)
                .append(mMemberNo).append("/").append(parentComment.parentId).toString();

        //正在请求数据时 暂停加载下拉加载更多
        mAdapter.setEnableLoadMore(false);
        // Page load-more stays off during this request; reSetData2 or onFailure switch it back on.
        HttpManager.getInstance("").sendGet(requsetUrl, map, new MyRequestCallBack<CommentData>() {
            @Override
            public void onSuccess(CommentData data) {

                // commentNum2 counts the replies not yet shown. It drops by 10 per fetch and is
                // floored at 0: 23 becomes 13, then 3, then 0 rather than -7.
                parentComment.commentNum2 -= 10;
                if (parentComment.commentNum2 < 0) {
                    parentComment.commentNum2 = 0;
                }
                reSetData2(data, position, parentComment);
            }

            @Override
            public void onFailure(int id, String msg) {
                mAdapter.setEnableLoadMore(true);
            }
        });
    }

    /**
     * Restores commentNum2 to the full count. Walking backwards, it removes every row whose
     * non-zero rootParentId matches the given row's, except type-2 and type-3 rows. So the
     * expanded replies go while the expansion rows stay, and rows with rootParentId 0 are never
     * removed here.
     */
    private void closeMoreComment(int position, CommentItem comment) {
        comment.commentNum2 = comment.commentNum;

        for (int i = mCommentItemList.size() - 1; i >= 0; i--) {
            CommentItem item = mCommentItemList.get(i);
            if (item == null)
                continue;
            if (item.rootParentId == 0) {
                continue;
            }
            if (item.getItemType() == 2
                    || item.getItemType() == 3) {
                continue;
            }
            if (comment.rootParentId != item.rootParentId) {
                continue;
            }
            mCommentItemList.remove(i);
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Inserts the given replies as type-1 rows at position, as one block in server order. headImg
     * is prefixed only when imgUrl is non-empty. Load-more is re-enabled even when data is null.
     */
    private void reSetData2(CommentData data, int position, CommentItem parentComment) {
        mAdapter.setEnableLoadMore(true);

        if (data != null && data.data != null) {
            String imgUrl = data.imgUrl;
            List<CommentItem> addDataList = data.data;
            CommentItem item;
            for (int i = 0; i < addDataList.size(); i++) {
                item = addDataList.get(i);
                item.isNewData = false;
                if (!TextUtils.isEmpty(imgUrl)) {
                    String tempImgUrl = new StringBuffer().append(imgUrl).append(item.headImg).toString();
                    item.headImg = tempImgUrl;
                }
                item.itemType = 1;
            }
            mCommentItemList.addAll(position, addDataList);
        }

        mAdapter.notifyDataSetChanged();

    }

    /**
     * 添加新评论
     * <p>
     * 如果是父评论则添加到列表首位
     * 如果非父评论则将添加合并到父评论列表中
     * </p>
     */
    public void addNewComment(CommentItem newCommentItem, boolean isParentComment) {

        if (newCommentItem == null) {
            return;
        }
        //如果是第一次发表评论则也清除掉相应的空白评论
        if (isParentComment) {
            removeEmpty();
        }

        LogUtil.d("isParentComment:" + isParentComment);
        LogUtil.d("newCommentItem.id :" + newCommentItem.id);


        if (mCommentItemList == null)
            return;

        //如果添加的是父评论则直接添加到第一个位置
        if (isParentComment) {
            // A new top-level comment goes to index 0 and gets its separator and expansion rows
            // from the same queue pass that pages use.
            mCommentItemList.add(0, newCommentItem);
            addCommentDataMapList.clear();
            reCheckLoadData();
            addMoreItem();
            mAdapter.notifyDataSetChanged();
            return;
        }
        int addPosition = -1;

        CommentItem parentCommentItem = null;
        //获得父评论的位置 +2 新评论实际添加位置
        int commentListSize = mCommentItemList.size();
        // Looks for the row whose id equals the reply's rootParentId. The reply goes two rows
        // below it, which in the layout built by reCheckLoadData is just after that parent's
        // type-2 row. The parent's commentNum is raised by one.
        for (int i = 0; i < commentListSize; i++) {

            parentCommentItem = mCommentItemList.get(i);

            //如果列表中父评论id == 新评论的root id 那么  这个位置就是父评论的位置  新评论实际添加位置为此+2
            if (parentCommentItem != null && parentCommentItem.id == newCommentItem.rootParentId) {
                addPosition = i + 2;
                parentCommentItem.commentNum++;
                reCheckLoadData();
                break;
            }

        }

        LogUtil.d("addPosition:" + addPosition);

        // If no matching root is among the loaded rows, the reply is not inserted and the list is
        // only refreshed.
        if (addPosition == -1 || parentCommentItem == null) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        LogUtil.d("parentCommentItem.id :" + parentCommentItem.id);

        // Wraps the single reply in a CommentData so that reSetData2 turns it into a type-1 row.
        CommentData addCommentData = new CommentData();
        List<CommentItem> dataList = new ArrayList<>();
        dataList.add(newCommentItem);
        addCommentData.data = dataList;
        reSetData2(addCommentData, addPosition, parentCommentItem);
        mAdapter.notifyDataSetChanged();

    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    /**
     * Lets the host react when the input field is tapped.
     */
    public interface OnCommentListener {
        void onComment();
    }

    /**
     * Runs after setContentView: zero decor padding plus the width, height, gravity and animation
     * from the hooks below give a full-width sheet at the bottom.
     */
    protected void setWindowsStyle() {

        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getWidthStyle();
        lp.height = getHeightStyle();
        lp.gravity = getGravity();
        window.setAttributes(lp);
        window.setWindowAnimations(getAnimations());

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStop() {
        // Removes a pending delayed dismiss, so it cannot run after the dialog has stopped.
        super.onStop();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A touch reaching the dialog with negative y lies above its window. It hides the keyboard,
     * clears focus and dismisses after 200 ms. Every touch is consumed by returning true.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        LogUtil.d("x:" + x + "  y:" + y);
        if (y < 0) {
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEdtInput.getWindowToken(), 0);

            mEdtInput.clearFocus();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 200);
        }
        return true;
    }

    /**
     * Overridable hooks read by setWindowsStyle.
     */
    protected int getAnimations() {
        return com.garrano.lib.base.R.style.DataSheetAnimation;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected int getHeightStyle() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getWidthStyle() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }
}
