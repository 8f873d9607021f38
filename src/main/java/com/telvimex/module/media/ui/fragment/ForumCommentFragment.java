/*
 * Shows the comment list for a forum post and lets the user post new comments or reply to existing
 * ones. The list data lives in ForumCommentVm's mCommentItemList, which the CommentAdapter is
 * built on, and the LiveData observers only refresh the adapter after the view model reports a
 * change. Tapping the input bar opens a dialog for new comments. Replying to an item stores it in
 * the view model's commentItemReply and opens a separate reply dialog, and both dialogs send
 * through commentReply. The host learns of close requests through OnCommentListener, and hiding
 * the soft keyboard dismisses whichever dialogs exist.
 */
package com.telvimex.module.media.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.CommentItem;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.ui.adapter.CommentAdapter;
import com.telvimex.module.media.vm.ForumCommentVm;
import com.telvimex.module.media.widget.RnRecyclerView;
import com.telvimex.module.media.widget.dialog.MediaCommentDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrano.lib.base.input.SoftKeyBoardListener;
import com.garrano.lib.base.ui.BaseMvpFragment;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.widget.view.EmptyView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ForumCommentFragment extends BaseMvpFragment<ForumCommentVm> {

    TextView mTvTotalCommentCount;

    RnRecyclerView mRecyclerView;

    /**
     * Mirrors the text typed in the comment dialog; the field itself only opens that dialog when
     * tapped.
     */
    TextView mTvInput;

    /**
     * Shown only while the mirrored input text is non-empty.
     */
    TextView mTvSend;


    @Override
    @NotNull
    protected Object setLayout() {
        return R.layout.media_fragment_dialog_comment_list;
    }

    /**
     * Callbacks for the host; of the three, only onClose is called from this class.
     */
    public interface OnCommentListener {
        void onCommentCount(int total, String content);

        void onClose();

        void showInputComment();
    }

    @Override
    @NotNull
    public Class<ForumCommentVm> getPresenterClazz() {
        return ForumCommentVm.class;
    }

    /**
     * Must be set before the user taps the close targets, because onMyViewClick calls onClose on
     * it directly.
     */
    OnCommentListener onCommentListener;

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    String forumId;

    MediaHomeBean mediaHomeBean;

    CommentAdapter mAdapter;
    EmptyView mEmptyView;

    @Override
    protected void initView(@Nullable View view, @Nullable Bundle savedInstanceState) {
        // The view model is initialised from the fragment arguments first, because the adapter
        // created below is built on its mCommentItemList.
        mPresenter.init(getArguments());
        View v_padding = view.findViewById(R.id.v_padding);
        View iv_comment_close = view.findViewById(R.id.iv_comment_close);
        View iv_bg = view.findViewById(R.id.iv_bg);
        mTvTotalCommentCount = view.findViewById(R.id.tv_comment_count);
        mRecyclerView = view.findViewById(R.id.rv_comment_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mTvInput = view.findViewById(R.id.edt_input);
        mTvSend = view.findViewById(R.id.tv_send2);
        // The adapter gets the view model's list, and the observers in onDataResult only notify
        // it, so the view model is responsible for filling and changing that list.
        mAdapter = new CommentAdapter(mPresenter.mCommentItemList);
        mRecyclerView.setAdapter(mAdapter);
        mEmptyView = new EmptyView(getLifecycleActivity());
        mEmptyView.setEmptyIcon(R.drawable.media_ic_empty_comment);
        mEmptyView.setEmptyContent("赶紧来说点什么吧~");
        mAdapter.setOnCommentListener(new CommentAdapter.OnCommentListener() {
            @Override
            public void onOpenMoreComment(int mPosition, CommentItem commentItem) {
                mPresenter.loadChildMoreComment(mPosition, commentItem);
            }

            @Override
            public void onCloseMoreComment(int mPosition, CommentItem commentItem) {
                // Collapsing is applied locally with an immediate full refresh, whereas expanding
                // goes through loadChildMoreComment and its result.
                mPresenter.closeMoreComment(commentItem);
                mAdapter.notifyDataSetChanged();
            }


            @Override
            public void onCommentLike(CommentItem commentItem) {
                mPresenter.commentLike(commentItem);
            }

            @Override
            public void onCommentLongClick(CommentItem commentItem) {

            }

            @Override
            public void onCommentLikeReply(CommentItem commentItemReply) {
                // The reply dialog is cached and its reply tips are set only when it is created,
                // so it is dropped whenever the target changes. For example, replying to id 5 and
                // then id 5 again reuses the dialog, but replying to id 7 next builds a new one
                // that shows the new name.
                if (mPresenter.commentItemReply == null || mPresenter.commentItemReply.id != commentItemReply.id) {
                    mCommentReplyDialog = null;
                }
                // Clears the mirrored top-level input, because replies are typed in a separate
                // dialog.
                mTvInput.setText("");
                mTvSend.setVisibility(View.GONE);
                mPresenter.commentItemReply = commentItemReply;
                showCommentReplyDialog();
            }

            @Override
            public void onToPersonalMoment(String forumId) {

            }
        });
        // Observers are registered before the first load, which asks for a refresh with true.
        onDataResult();
        mPresenter.loadCommentData(true);
        SoftKeyBoardListener.setListener(getLifecycleActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Dismissal is delayed by 100 ms after the keyboard hides, then closes both cached
                // dialogs if they exist.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCommentReplyDialog != null)
                            mCommentReplyDialog.dismiss();
                        if (mMediaCommentDialog != null)
                            mMediaCommentDialog.dismiss();
                    }
                }, 100);

            }
        });
        addClickListener(v_padding);
        addClickListener(iv_comment_close);
        addClickListener(iv_bg);
        addClickListener(mTvInput);
    }

    @Override
    public void onMyViewClick(@NotNull View view) {
        // The padding area and the close icon both dismiss the reply dialog before asking the host
        // to close.
        if (view.getId() == R.id.v_padding || view.getId() == R.id.iv_comment_close) {
            if (mCommentReplyDialog != null)
                mCommentReplyDialog.dismiss();
            onCommentListener.onClose();
        } else if (view.getId() == R.id.edt_input) {
            // Clears any reply target left from an earlier reply before the plain comment dialog
            // opens.
            mPresenter.commentItemReply = null;
            showMediaCommentDialog();
        }

    }

    private void onDataResult() {
        // On each load result, the list is refreshed. If more pages remain, the load-more footer
        // is completed and the paging listener is attached once; otherwise paging ends. The
        // Boolean value itself is ignored, and exceptions are printed instead of propagating.
        mPresenter.getCommentDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                try {
                    LogUtil.d("mPresenter.mCommentItemList.size():  " + mPresenter.mCommentItemList.size());
                    mAdapter.notifyDataSetChanged();
                    if (mPresenter.isCanLoadMoreComment) {
                        mAdapter.loadMoreComplete();
                        addLoadMore();
                    } else {
                        // Passing true to loadMoreEnd hides the end footer instead of showing it.
                        mAdapter.loadMoreEnd(true);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        mPresenter.likeCommentDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mAdapter.notifyDataSetChanged();

            }
        });

        mPresenter.addCommentDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Ensures addLoadMore registers the load-more listener only once, even though every load
     * result calls it.
     */
    boolean isNeedAddLoadMore = true;

    private void addLoadMore() {
        if (!isNeedAddLoadMore) return;
        isNeedAddLoadMore = false;
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The flag is checked again here, because a later page result may have cleared it
                // since the listener was attached.
                if (mPresenter.isCanLoadMoreComment) {
                    mPresenter.loadCommentData(false);
                }
            }
        }, mRecyclerView);
    }

    /**
     * Created lazily and reused until the reply target changes.
     */
    MediaCommentDialog mCommentReplyDialog;

    /**
     * Created lazily on the first input tap and then reused for every later top-level comment.
     */
    MediaCommentDialog mMediaCommentDialog;


    // 回复评论弹窗
    private void showCommentReplyDialog() {
        // The reply tips text, made of a prefix plus the target's fullName, is applied only in
        // this creation branch.
        if (mCommentReplyDialog == null) {
            mCommentReplyDialog = new MediaCommentDialog(getLifecycleActivity(), true);
            mCommentReplyDialog.setOnCommentListener(new MediaCommentDialog.OnCommentListener() {
                @Override
                public void onInputChange(String content) {

                }

                @Override
                public void onSendComment(String content, IBinder windowToken) {
                    LogUtil.d("onSendComment: -- ");
                    // Blank or whitespace-only content shows a toast and returns, leaving the
                    // dialog open.
                    if (TextUtils.isEmpty(content.trim())) {
                        ToastUtil.showToast("内容不能为空");
                        return;
                    }
                    mPresenter.commentReply(content, mPresenter.mForumId);
                    mTvInput.setText("");
                    mTvSend.setVisibility(View.GONE);
                    // Hides the keyboard using the dialog's window token before dismissing the
                    // dialog.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(windowToken, 0);
                    mCommentReplyDialog.dismiss();
                }
            });
            if (mPresenter.commentItemReply != null) {
                String replyTips = "回复" + mPresenter.commentItemReply.fullName;
                mCommentReplyDialog.setReplyTips(replyTips);
            }
        }
        mCommentReplyDialog.show();
    }


    // 评论弹窗
    public void showMediaCommentDialog() {
        if (mMediaCommentDialog == null) {
            mMediaCommentDialog = new MediaCommentDialog(getLifecycleActivity(), true);
            mMediaCommentDialog.setOnCommentListener(new MediaCommentDialog.OnCommentListener() {
                @Override
                public void onInputChange(String content) {
                    // Null is treated as empty, so "" hides the send button and "a" shows it.
                    if (content == null) content = "";
                    mTvInput.setText(content);
                    if (TextUtils.isEmpty(content)) {
                        mTvSend.setVisibility(View.GONE);
                    } else {
                        mTvSend.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSendComment(String content, IBinder windowToken) {
                    LogUtil.d("onSendComment: -- ");
                    // The mirror is cleared before sending, so it stays cleared even if
                    // commentReply throws. The catch block then closes any loading dialog.
                    mTvInput.setText("");
                    mTvSend.setVisibility(View.GONE);
                    try {
                        mPresenter.commentReply(content, mPresenter.mForumId);
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(windowToken, 0);
                        mMediaCommentDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d("Exception: -- " + e);
                        LoadingDialogUtil.closeDialog();
                    }
                }
            });
        }
        mMediaCommentDialog.show();
    }


}
