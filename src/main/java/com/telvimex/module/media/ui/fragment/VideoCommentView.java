/*
 * Runs the comment panel shown over a video. It binds views under a root view, shows the panel for
 * a MediaHomeBean, and asks the MediaVideoListVm to load, page, post, like and delete comments.
 * The vm owns the list that the CommentAdapter draws, and calls back through getCommentResult,
 * getCommentChildResult, addCommentResult and delCommentCount so the list and count header
 * refresh. init must run before any other method, because it assigns every view field and the
 * adapter. Typed text lives in a MediaCommentDialog and is copied into the inline input field. The
 * reply target is the vm's commentItemReply, and a nulled dialog field forces a new dialog whose
 * reply hint matches that target.
 */
package com.telvimex.module.media.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.CommentItem;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.ui.adapter.CommentAdapter;
import com.telvimex.module.media.vm.MediaVideoListVm;
import com.telvimex.module.media.widget.RnRecyclerView;
import com.telvimex.module.media.widget.dialog.MediaCommentDialog;
import com.telvimex.module.util.ForumCountUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.input.SoftKeyBoardListener;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomDialog;
import com.garrano.lib.base.widget.view.EmptyView;

public class VideoCommentView {

    Context mContext;
    MediaVideoListVm mPresenter;
    View vFlCommentView;
    /**
     * The video whose comments are shown. Null means nothing is shown or clearData ran, and the
     * send and open-input clicks then do nothing.
     */
    public MediaHomeBean mMediaHomeBean;
    View clInputBg;
    TextView mTvTotalCommentCount;
    RnRecyclerView mRecyclerView;
    TextView mTvInputContent;
    TextView mTvSendComment;
    MediaCommentDialog mMediaCommentDialog;
    CommentAdapter mCommentAdapter;
    EmptyView mEmptyView;

    /**
     * Called without a null check by the login-gated handlers, so it must be set before the user
     * can tap send, like, reply or a profile.
     */
    OnVideoCommentListener onVideoCommentListener;


    int mVideoPosition;


    /**
     * Must get a root view that holds every id looked up below, and a Context that is an Activity
     * because of the cast in the keyboard listener.
     */
    public void init(View view, Context context, MediaVideoListVm vm) {
        mContext = context;

        mPresenter = vm;
        vFlCommentView = view.findViewById(R.id.fl_comment_list);
        View clCommentParent = view.findViewById(R.id.cl_comment_parent);
        View vPadding = view.findViewById(R.id.v_padding);
        View ivCommentClose = view.findViewById(R.id.iv_comment_close);
        view.findViewById(R.id.iv_bg);

        mTvTotalCommentCount = view.findViewById(R.id.tv_comment_count);
        mRecyclerView = view.findViewById(R.id.rv_comment_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mTvInputContent = view.findViewById(R.id.edt_input);
        mTvSendComment = view.findViewById(R.id.tv_send2);
        clInputBg = view.findViewById(R.id.cl_bottom_comment3);


        // The adapter is built on the vm's own list, so changes the vm makes show up on the next
        // notifyDataSetChanged.
        mCommentAdapter = new CommentAdapter(vm.mCommentItemList);
        mRecyclerView.setAdapter(mCommentAdapter);

        mEmptyView = new EmptyView(context);
        mEmptyView.setEmptyIcon(R.drawable.media_ic_empty_comment);
        mEmptyView.setEmptyContent("赶紧来说点什么吧~");


        // When the soft keyboard hides, the input dialog is dismissed 100 ms later. The task
        // re-reads the field when it runs, so a dialog nulled in the meantime is skipped.
        SoftKeyBoardListener.setListener(((Activity) mContext), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardHide(int height) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaCommentDialog != null) {
                            mMediaCommentDialog.dismiss();
                        }
                    }
                }, 100);

            }

            @Override
            public void keyBoardShow(int height) {
            }
        });


        mCommentAdapter.setOnCommentListener(onCommentListener);
        // An empty listener still makes the panel clickable, so taps inside it are used up there
        // and do not reach the views behind it.
        clCommentParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ivCommentClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vFlCommentView.setVisibility(View.GONE);
            }
        });
        vPadding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vFlCommentView.setVisibility(View.GONE);
            }
        });
        // Sends the trimmed inline text as a new comment on the current video. It then resets the
        // input, which also drops the dialog, and reports empty content to the host.
        mTvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaHomeBean == null) {
                    return;
                }
                if (!MyBaseUserInfo.isLogin()) {
                    onVideoCommentListener.toLogin();
                    return;
                }
                mPresenter.commentReply(mTvInputContent.getText().toString().trim(), mMediaHomeBean.id);
                clearInput();
                onVideoCommentListener.onCommentContentChange("");
            }
        });
        mTvInputContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
        clInputBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
    }


    /**
     * Handles row events from the adapter. Liking and replying need a login, and without one the
     * host's toLogin is called instead.
     */
    CommentAdapter.OnCommentListener onCommentListener = new CommentAdapter.OnCommentListener() {

        @Override
        public void onCommentLike(CommentItem commentItem) {
            if (!MyBaseUserInfo.isLogin()) {
                onVideoCommentListener.toLogin();
                return;
            }
            mPresenter.commentLike(commentItem);
        }

        // Starts a reply to the given comment. The dialog is dropped only when the target changes,
        // so replying to the same comment twice reuses the dialog. Replying to comment 5 and then
        // to comment 7 builds a new dialog with a hint for 7.
        @Override
        public void onCommentLikeReply(CommentItem commentItemReply) {
            if (!MyBaseUserInfo.isLogin()) {
                onVideoCommentListener.toLogin();
                return;
            }
            if (mPresenter.commentItemReply != null) {
                if (mPresenter.commentItemReply.id != commentItemReply.id) {
                    mMediaCommentDialog = null;
                }
            } else {
                mMediaCommentDialog = null;
            }
            mTvInputContent.setText("");
            clInputBg.setVisibility(View.VISIBLE);
            mPresenter.commentItemReply = commentItemReply;
            showMediaCommentDialog(mMediaHomeBean.id);
        }

        @Override
        public void onOpenMoreComment(int position, CommentItem commentItem) {
            mPresenter.loadChildMoreComment(position, commentItem);
        }

        // Tells the vm to collapse the child replies, then scrolls to the position the vm reports
        // for the comment. Any failure in that lookup or the scroll is caught and logged so
        // collapsing still finishes.
        @Override
        public void onCloseMoreComment(int position, CommentItem commentItem) {
            //清空子评论
            mPresenter.closeMoreComment(commentItem);
            mCommentAdapter.notifyDataSetChanged();

            try {
                int y = mPresenter.closeMoreCommentGetPosition(commentItem);
                mRecyclerView.scrollToPosition(y);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onToPersonalMoment(String id) {
            onVideoCommentListener.onToPersonalMoment(id);
        }

        @Override
        public void onCommentLongClick(CommentItem commentItem) {
            showOnLongTouchCommentMenu(commentItem);

        }
    };

    /**
     * Builds the long-press menu. Copy is always offered. The user's own comment, where memberNo
     * matches the account, gets delete, and any other comment gets reply, which goes through
     * onCommentLikeReply. When not logged in, no menu appears.
     */
    private void showOnLongTouchCommentMenu(CommentItem commentItemReply) {
        if (!MyBaseUserInfo.isLogin()) {
            return;
        }
        if(commentItemReply==null){
            return;
        }
        MyCustomDialog customDialog = new MyCustomDialog(mContext);

        CustomDialogItem add = new CustomDialogItem();
        add.setTitle("复制");
        add.setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                ClipboardUtil.clipboardCopyText(mContext, commentItemReply.content);
                customDialog.dismiss();
            }
        });
        customDialog.addItem(add);
        if (commentItemReply.memberNo.equals(MyBaseUserInfo.getAccount())) {
            CustomDialogItem delete = new CustomDialogItem();
            delete.setTitle("删除");
            delete.setItemClick(new CustomDialogItem.ItemClick() {
                @Override
                public void onClick() {
                    customDialog.dismiss();
                    mPresenter.deleteComment(commentItemReply, mMediaHomeBean);
                }
            });
            customDialog.addItem(delete);
        } else {
            CustomDialogItem report = new CustomDialogItem();
            report.setTitle("回复");
            report.setItemClick(new CustomDialogItem.ItemClick() {
                @Override
                public void onClick() {
                    customDialog.dismiss();
                    onCommentListener.onCommentLikeReply(commentItemReply);
                }
            });

            customDialog.addItem(report);
        }
        customDialog.show();


    }

    /**
     * Opening input from the inline field starts a top-level comment. A leftover reply target is
     * cleared along with its text and dialog, so the new dialog shows no reply hint.
     */
    private void showCommentDialog() {
        if (mMediaHomeBean == null) {
            return;
        }
        if (!MyBaseUserInfo.isLogin()) {
            onVideoCommentListener.toLogin();
            return;
        }
        if (mPresenter.commentItemReply != null) {
            mTvInputContent.setText("");
            mMediaCommentDialog = null;
            mPresenter.commentItemReply = null;
        }
        showMediaCommentDialog(mMediaHomeBean.id);
    }

    public void setVideoPosition(int videoPosition) {
        mVideoPosition = videoPosition;
    }


    /**
     * Ignores results for any video other than the one shown, for example after the user has
     * switched videos while a request was running. Only the comment count is copied from the
     * result.
     */
    public void addCommentResult(MediaHomeBean mediaHomeBean, boolean isGotoTop) {
        if (mMediaHomeBean == null) {
            return;
        }
        if (!mediaHomeBean.id.equals(mMediaHomeBean.id)) {
            return;
        }
        mMediaHomeBean.commentNum = mediaHomeBean.commentNum;
        if (isGotoTop) {
            mRecyclerView.scrollToPosition(0);
        }
        try {
            LogUtil.d("setCommentCount 0 ");
            setCommentCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCommentAdapter.notifyDataSetChanged();

    }

    /**
     * Formats the count with ForumCountUtil and a suffix. When no video is set it only logs and
     * leaves the header text as it is.
     */
    private void setCommentCount() {
        if (mMediaHomeBean != null) {
            String commentNum = ForumCountUtil.getCountShowStr2(mMediaHomeBean.commentNum, "0");
            mTvTotalCommentCount.setText(commentNum + "条评论");
        } else {
            LogUtil.d("空空数据");
        }
    }

    /**
     * Does not use its argument. It refreshes the header from mMediaHomeBean.
     */
    public void setNewData2(MediaHomeBean videoData) {
        LogUtil.d("setCommentCount 2 ");
        setCommentCount();
    }


    /**
     * Always shows the panel. The loaded list is kept when the same video id is shown again and
     * clearData has not run since. Otherwise the vm state is reset and the first page is loaded.
     * Example: open A, close it, reopen A, and nothing reloads. Call clearData, reopen A, and it
     * reloads.
     */
    public void showCommend(MediaHomeBean mediaHomeBean) {

        if (mediaHomeBean == null) {
            return;
        }


        vFlCommentView.setVisibility(View.VISIBLE);
        LogUtil.d("setCommentCount 3 ");
        if (!isClearData) {
            if (mMediaHomeBean != null) {
                if (TextUtils.equals(mMediaHomeBean.id, mediaHomeBean.id)) {
                    return;
                }
            }
        }

        isClearData = false;
        mMediaHomeBean = mediaHomeBean;
        setCommentCount();
        // Resets the reply target, list, forum id and paging cursor before loadCommentData(true),
        // so the new video's first page does not mix with the old one.
        mPresenter.commentItemReply = null;
        mPresenter.mCommentItemList.clear();
        mCommentAdapter.notifyDataSetChanged();
        mPresenter.mForumId = mediaHomeBean.id;
        mPresenter.mLastCommentId = 0;
        mPresenter.loadCommentData(true);
    }


    /**
     * Called by the vm after a page arrives. When more pages exist it finishes the load-more state
     * and registers the listener. When none exist it marks the end so paging stops.
     */
    public void getCommentResult() {
        mCommentAdapter.notifyDataSetChanged();
        if (mPresenter.isCanLoadMoreComment) {
            mCommentAdapter.setEnableLoadMore(true);
            mCommentAdapter.loadMoreComplete();
            addLoadMore();
        } else {
            mCommentAdapter.setEnableLoadMore(false);
            mCommentAdapter.loadMoreEnd(true);
        }
    }

    /**
     * Makes sure the load-more listener is registered once, on the first page that reports more
     * data.
     */
    boolean isNeedAddLoadMore = true;

    private void addLoadMore() {
        if (!isNeedAddLoadMore) {
            return;
        }
        isNeedAddLoadMore = false;
        // On scroll to the end, the next page is requested only while the vm still says more
        // exist. If not, the adapter is set to its end state.
        mCommentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mPresenter.isCanLoadMoreComment) {
                    mPresenter.loadCommentData(false);
                } else {
                    mCommentAdapter.setEnableLoadMore(false);
                    mCommentAdapter.loadMoreEnd(true);
                }
            }
        }, mRecyclerView);
    }

    public void getCommentChildResult() {
        mCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the dialog lazily and reuses it afterwards. The reply hint and the target id are
     * fixed when it is created, which is why callers null the field whenever the reply target or
     * video changes.
     */
    public void showMediaCommentDialog(String id) {
        if (mMediaCommentDialog == null) {
            mMediaCommentDialog = new MediaCommentDialog(mContext);
            mMediaCommentDialog.setOnCommentListener(new MediaCommentDialog.OnCommentListener() {
                @Override
                public void onInputChange(String content) {
                    if (content == null) {
                        content = "";
                    }
                    onVideoCommentListener.onCommentContentChange(content);
                    mTvInputContent.setText(content);
                    if (!TextUtils.isEmpty(content)) {
                        clInputBg.setVisibility(View.GONE);
                    } else {
                        clInputBg.setVisibility(View.VISIBLE);
                    }

                }

                // After sending, the dialog is dismissed and dropped, and the vm posts the text
                // under the id captured at creation. If this throws, the loading dialog is closed
                // so it does not stay on screen.
                @Override
                public void onSendComment(String content, IBinder token) {
                    LogUtil.d("onSendComment: -- ");
                    mTvInputContent.setText("");
                    mTvSendComment.setVisibility(View.GONE);
                    try {
                        mMediaCommentDialog.dismiss();
                        mMediaCommentDialog = null;
                        mPresenter.commentReply(content, id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d("Exception: -- " + e);
                        LoadingDialogUtil.closeDialog();
                    }
                }
            });
            if (mPresenter.commentItemReply != null) {
                String reply = "回复" + mPresenter.commentItemReply.fullName;
                mMediaCommentDialog.setReplyTips(reply);
            }
        }
        mMediaCommentDialog.show();
    }

    /**
     * Bound to the constructing thread's Looper. That thread must have one, since
     * Looper.myLooper() is null otherwise.
     */
    Handler mHandler = new Handler(Looper.myLooper());

    /**
     * Detaches the panel from its video without clearing the vm list. isClearData makes the next
     * showCommend reload even when the id is the same.
     */
    public void clearData() {

        LogUtil.d("清空久的评论数据");
        isClearData = true;

        mMediaHomeBean = null;
        mPresenter.commentItemReply = null;
        mPresenter.mForumId = "";
        clearInput();
        mTvSendComment.setVisibility(View.GONE);
        mMediaCommentDialog = null;
    }

    /**
     * Starts true, so the first showCommend always loads comments.
     */
    boolean isClearData = true;


    public interface OnVideoCommentListener {

        void toLogin();

        void onCommentContentChange(String mInputContent);

        void onToPersonalMoment(String account);
    }

    public void setOnVideoCommentListener(OnVideoCommentListener listener) {
        onVideoCommentListener = listener;
    }

    /**
     * Resets the inline field and shows its input area again. It also drops the dialog so its old
     * text and hint are not reused.
     */
    public void clearInput() {
        mTvInputContent.setText("");
        clInputBg.setVisibility(View.VISIBLE);
        mMediaCommentDialog = null;
    }

    public void notifyDataSetChanged() {
        mCommentAdapter.notifyDataSetChanged();
    }

    /**
     * @param totalCount 显示条数
     */
    public void delCommentCount(int totalCount) {
        // Sets the shown total directly and raises negatives to 0. A total of -1 displays as 0.
        if (mMediaHomeBean != null) {
            mMediaHomeBean.commentNum = totalCount;
            if (mMediaHomeBean.commentNum < 0) {
                mMediaHomeBean.commentNum = 0;
            }
            setCommentCount();
        }

    }
}
