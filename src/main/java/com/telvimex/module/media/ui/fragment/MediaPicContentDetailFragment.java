/*
 * Shows one picture post in detail: the author header with a follow button, like and collect
 * counters, a comment list with paging, and a bottom input bar that opens a comment dialog. The
 * post bean, the comment list and the current reply target all live on the view model
 * `mPresenter`. Clicks here call the view model, and the LiveData observers registered in
 * getDataResult redraw the views when results come back. initView must register those observers
 * and build the adapter over the view model's list before handing it the arguments. Login prompts,
 * going back and opening other pages all go through the `OnRnEvenListener` that the host sets.
 */
package com.telvimex.module.media.ui.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.CommentItem;
import com.telvimex.module.media.bean.CommentResultData;
import com.telvimex.module.media.bean.LikeResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.bean.PicContentItem;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.ui.adapter.PicContentAdapter;
import com.telvimex.module.media.vm.MediaPicContentDetailVm;
import com.telvimex.module.media.widget.CollectPicContentView;
import com.telvimex.module.media.widget.LikePicContentView;
import com.telvimex.module.media.widget.RnRecyclerView;
import com.telvimex.module.media.widget.dialog.ForumRecommendGoodsDialog;
import com.telvimex.module.media.widget.dialog.ForumRewardToast;
import com.telvimex.module.media.widget.dialog.LikeRewardDialog;
import com.telvimex.module.media.widget.dialog.MediaCommentDialog;
import com.telvimex.module.rn_fragment.OnRnEvenListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.business.session.contact.ImSessionContactActivity;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.input.SoftKeyBoardListener;
import com.garrano.lib.base.ui.BaseMvpFragment;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustom2Dialog;
import com.garrano.lib.base.widget.dialog.MyCustomDialog;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base fragment supplies `mPresenter` and `getLifecycleActivity`. onMyViewClick matches the
 * ids of the three views that initView passes to `addClickListener`.
 */
public class MediaPicContentDetailFragment extends BaseMvpFragment<MediaPicContentDetailVm> {
    RnRecyclerView mRecyclerView;
    ImageView ivAvatar;
    TextView mTvNick;
    TextView mTvFollow;
    TextView mTvInputContent;
    /**
     * Created on the looper of the thread that builds the fragment. Its only job is the delayed
     * dismissal of the comment dialog, and onDestroyView removes all its pending callbacks.
     */
    Handler mHandler = new Handler(Looper.myLooper());
    /**
     * Cached between openings of the input. Code that changes the reply target sets it to null, so
     * that showMediaCommentDialog builds a fresh dialog with the matching placeholder.
     */
    MediaCommentDialog mMediaCommentDialog;
    PicContentAdapter mAdapter;
    CollectPicContentView mCollectPicContentView;
    LikePicContentView mLikePicContentView;


    @NotNull
    @Override
    public Class<MediaPicContentDetailVm> getPresenterClazz() {
        return MediaPicContentDetailVm.class;
    }

    @NotNull
    @Override
    protected Object setLayout() {
        return R.layout.media_fragment_pic_content_detail;
    }

    @Override
    protected void initView(@Nullable View rootView, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroyView. EventBus throws if the same subscriber
        // is registered twice, so a view recreated without that unregister would fail here.
        EventBus.getDefault().register(this);
        View iv_back = rootView.findViewById(R.id.iv_back);
        //内容区域
        mRecyclerView = rootView.findViewById(R.id.rv_pic_content);
        ivAvatar = rootView.findViewById(R.id.iv_avatar);
        mTvNick = rootView.findViewById(R.id.tv_author_nick);
        mTvFollow = rootView.findViewById(R.id.tv_follow);
        mTvInputContent = rootView.findViewById(R.id.tv_input);
        initCollect(rootView);
        initLike(rootView);

        //初始化recyclerView
        mAdapter = new PicContentAdapter(mPresenter.mDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnCommentListener(onCommentListener);


        // Observers are attached first, then the view model is given the fragment arguments, so
        // every result it posts has a listener.
        getDataResult();
        mPresenter.init(getArguments());

        // Returns early when the post bean is not there yet. The getDataResult observer calls
        // setPicData again once data arrives.
        setPicData();

        //关注
        mTvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow taps do nothing until the post bean exists, and logged-out users are sent
                // to login instead.
                if (mPresenter.mMediaHomeBean == null) {
                    return;
                }
                if (MyBaseUserInfo.isLogin()) {
                    mPresenter.onFollowData();
                } else {
                    onRnEvenListener.onLogin();
                }

            }
        });

        //输入区域
        addClickListener(mTvInputContent);
        //返回
        addClickListener(iv_back);
        //头像
        addClickListener(ivAvatar);
        //监听软键盘隐藏
        SoftKeyBoardListener.setListener(getLifecycleActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Hiding the keyboard dismisses the comment dialog 100 ms later. The null check
                // covers the case where no dialog has been built yet.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaCommentDialog != null) {
                            mMediaCommentDialog.dismiss();
                        }
                    }
                }, 100);

            }
        });

        //分享功能
        rootView.findViewById(R.id.iv_share_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a login. The view model builds an IM message for this post and the
                // contact picker is opened with it; a null message only shows a toast.
                if (!MyBaseUserInfo.isLogin()) {
                    onRnEvenListener.onLogin();
                    return;
                }
                IMMessage iMMessage = mPresenter.getForumMessage();
                if (iMMessage != null) {
                    ImSessionContactActivity.start(getLifecycleActivity(), iMMessage);
                } else {
                    ToastUtil.showToast("无法分享");
                }
            }
        });
    }


    /**
     * Redraws the collect widget from the bean: static icon shown, animation hidden, selected when
     * `collectId` is non-empty, count from `collectNum`. It reads the bean without a null check,
     * so callers must only run it after the bean is loaded.
     */
    private void setCollect() {
        mCollectPicContentView.setIconHide(false);
        mCollectPicContentView.setLotteHide(true);
        mCollectPicContentView.setIconIsSelect(!TextUtils.isEmpty(mPresenter.mMediaHomeBean.collectId));
        mCollectPicContentView.setCount(mPresenter.mMediaHomeBean.collectNum, "0");
    }
    /**
     * Time of the last accepted collect click, used for the 600 ms debounce below.
     */
    long collectClickTime;

    /**
     * 收藏更新
     */
    private void initCollect(View rootView) {
        mCollectPicContentView = rootView.findViewById(R.id.collect_view_pic_content);
        // Until setCollect runs, the widget shows its animation view and hides the static icon.
        mCollectPicContentView.setMinEms(6);
        mCollectPicContentView.setIconHide(true);
        mCollectPicContentView.setLotteHide(false);
        mCollectPicContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!MyBaseUserInfo.isLogin()) {
                    onRnEvenListener.onLogin();
                    return;
                }
                if (mPresenter.mMediaHomeBean == null) {
                    return;
                }
                // Debounce example: a click accepted at t=1000 makes a click at t=1400 a no-op
                // (400 < 600), while one at t=1700 is accepted and becomes the new reference time.
                if (System.currentTimeMillis() - collectClickTime < 600) {
                    return;
                }
                collectClickTime = System.currentTimeMillis();

                /**
                 * 当前item是不是已收藏
                 */
                if (!TextUtils.isEmpty(mPresenter.mMediaHomeBean.collectId)) {
                    mCollectPicContentView.setIconHide(false);
                    mCollectPicContentView.setLotteHide(true);
                    mCollectPicContentView.setIconIsSelect(false);
                    mCollectPicContentView.setCount(mPresenter.mMediaHomeBean.collectNum - 1, "0");
                    mPresenter.onCollectData();

                } else {
                    // Not collected yet: the count shows one more, e.g. 5 becomes 6, and the
                    // animation view replaces the icon and plays while the request goes out.
                    mCollectPicContentView.setCount(mPresenter.mMediaHomeBean.collectNum + 1, "0");
                    mCollectPicContentView.setIconHide(true);
                    mCollectPicContentView.setLotteHide(false);
                    mPresenter.onCollectData();
                    mCollectPicContentView.starLikeAnimation(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            LogUtil.d("onAnimationEnd item.id: ");
                            if (System.currentTimeMillis() - collectLottieEndTime >= 200) {
                                LogUtil.d("onAnimationEnd item.id: 提交 ");
                                collectLottieEndTime = System.currentTimeMillis();
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
        });
    }


    /**
     * Like-widget counterpart of setCollect: selected when `thumbsUpId` is non-empty, count from
     * `thumbsUpNum`. It has the same requirement that the bean is loaded.
     */
    private void setLike() {
        mLikePicContentView.setIconHide(false);
        mLikePicContentView.setLotteHide(true);
        mLikePicContentView.setIconIsSelect(!TextUtils.isEmpty(mPresenter.mMediaHomeBean.thumbsUpId));
        mLikePicContentView.setCount(mPresenter.mMediaHomeBean.thumbsUpNum, "0");
    }

    /**
     * Time of the last accepted like click, for the same 600 ms debounce as collect.
     */
    long likeClickTime;

    /**
     * 点赞更新
     */
    private void initLike(View rootView) {
        mLikePicContentView = rootView.findViewById(R.id.like_view_pic_content);
        mLikePicContentView.setMinEms(6);
        mLikePicContentView.setIconHide(true);
        mLikePicContentView.setLotteHide(false);
        mLikePicContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!MyBaseUserInfo.isLogin()) {
                    onRnEvenListener.onLogin();
                    return;
                }
                if (mPresenter.mMediaHomeBean == null) {
                    return;
                }
                if (System.currentTimeMillis() - likeClickTime < 600) {
                    return;
                }
                likeClickTime = System.currentTimeMillis();

                /**
                 * 当前item是不是已点赞
                 */
                if (!TextUtils.isEmpty(mPresenter.mMediaHomeBean.thumbsUpId)) {
                    mLikePicContentView.setIconHide(false);
                    mLikePicContentView.setLotteHide(true);
                    mLikePicContentView.setIconIsSelect(false);
                    mLikePicContentView.setCount((mPresenter.mMediaHomeBean.thumbsUpNum) - 1, "0");
                    mPresenter.requestLike();

                } else {
                    // Not liked: the count shows one more and the like animation plays while
                    // requestLike runs.
                    mLikePicContentView.setCount((mPresenter.mMediaHomeBean.thumbsUpNum) + 1, "0");
                    mLikePicContentView.setIconHide(true);
                    mLikePicContentView.setLotteHide(false);
                    mPresenter.requestLike();
                    mLikePicContentView.starLikeAnimation(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            LogUtil.d("onAnimationEnd item.id: ");
                            if (System.currentTimeMillis() - likeLottieEndTime >= 200) {
                                LogUtil.d("onAnimationEnd item.id: 提交 ");
                                likeLottieEndTime = System.currentTimeMillis();
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
        });
    }

    long likeLottieEndTime;
    long collectLottieEndTime;

    /**
     * Fills the header from the bean and redraws the follow, like and collect widgets. The follow
     * button is hidden when the author is the logged-in account, and nothing in this class makes
     * it visible again.
     */
    private void setPicData() {
        if (mPresenter.mMediaHomeBean == null) {
            return;
        }
        mTvNick.setText(mPresenter.mMediaHomeBean.fullName);
        GlideUtil.loadImageCircle(getLifecycleActivity(), ivAvatar, mPresenter.mMediaHomeBean.getHeadImg());
        setFollow();
        setLike();
        setCollect();
        if (mPresenter.mMediaHomeBean.memberNo.equals(MyBaseUserInfo.getAccount())) {
            mTvFollow.setVisibility(View.GONE);//不显示关注
        }
    }

    /**
     * Host callbacks for login, back, complaint and navigation. Clicks use it without a null
     * check, so setOnRnEvenListener must be called before the user can interact.
     */
    OnRnEvenListener onRnEvenListener;

    @Override
    public void onMyViewClick(@NotNull View view) {
        if (view.getId() == R.id.iv_back) {
            onRnEvenListener.onBack();
        } else if (view.getId() == R.id.iv_avatar) {
            if (mPresenter.mMediaHomeBean != null) {
                if ("PersonalMoment".equals(mPresenter.upPageName) && mPresenter.mMediaHomeBean.memberNo.equals(mPresenter.upPageMemberNo)) {
                    onRnEvenListener.onBack();
                } else {
                    onRnEvenListener.onToPersonalMoment(mPresenter.mMediaHomeBean.memberNo);
                }

            }
        }
        // A separate `if`; the ids differ, so at most one branch above or here runs.
        if (view.getId() == R.id.tv_input) {
            if (!MyBaseUserInfo.isLogin()) {
                onRnEvenListener.onLogin();
                return;
            }
            // Tapping the input bar always starts a top-level comment. A pending reply target is
            // cleared and its dialog discarded, so the rebuilt dialog has no reply placeholder.
            if (mPresenter.mPicContentItemReply != null) {
                mPresenter.mPicContentItemReply = null;
                mMediaCommentDialog = null;
            }
            showMediaCommentDialog();
        }
    }

    MyCustom2Dialog myCustom2Dialog;

    /**
     * Long-press menu for a comment. Copy is always offered, plus Delete for the user's own
     * comment or Reply for anyone else's. Reply goes through onCommentReply, so it gets the same
     * reply-target handling as a tap. Logged-out users and items without a comment get no menu.
     */
    private void showOnLongTouchCommentMenu(final PicContentItem picContentItem) {

        if (!MyBaseUserInfo.isLogin()) {
            return;
        }
        if (picContentItem == null || picContentItem.commentItem == null) {
            return;
        }
        final CommentItem commentItem = picContentItem.commentItem;
        final MyCustomDialog customDialog = new MyCustomDialog(getLifecycleActivity());
        CustomDialogItem item1 = new CustomDialogItem();
        item1.setTitle("复制");
        item1.setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                //复制
                ClipboardUtil.clipboardCopyText(getLifecycleActivity(), picContentItem.commentItem.content);
                customDialog.dismiss();
            }
        });
        customDialog.addItem(item1);

        if (commentItem.memberNo.equals(MyBaseUserInfo.getAccount())) {
            //删除
            CustomDialogItem item4 = new CustomDialogItem();
            item4.setTitle("删除");
            item4.setItemClick(new CustomDialogItem.ItemClick() {
                @Override
                public void onClick() {
                    customDialog.dismiss();
                    mPresenter.deleteComment(picContentItem);
                }
            });
            customDialog.addItem(item4);
        } else {
            //回复
            CustomDialogItem item4 = new CustomDialogItem();
            item4.setTitle("回复");
            item4.setItemClick(new CustomDialogItem.ItemClick() {
                @Override
                public void onClick() {
                    customDialog.dismiss();
                    onCommentListener.onCommentReply(picContentItem);
                }
            });
            customDialog.addItem(item4);
        }

        customDialog.show();

    }


    /**
     * Empty `followId` means not followed and shows the filled "关注" style; otherwise the outlined
     * "已关注" style is shown.
     */
    private void setFollow() {
        if (TextUtils.isEmpty(mPresenter.mMediaHomeBean.followId)) {
            mTvFollow.setText("关注");
            mTvFollow.setTextColor(getResources().getColor(R.color.c_fff));
            mTvFollow.setBackgroundResource(R.drawable.media_shape_r30_bg_d8a872);
        } else {
            mTvFollow.setText("已关注");
            mTvFollow.setTextColor(getResources().getColor(R.color.c_d8a872));
            mTvFollow.setBackgroundResource(R.drawable.media_shape_r30_bg_fff_boder_d8a872);
        }
    }

    /**
     * 评论交互
     */
    PicContentAdapter.OnCommentListener onCommentListener = new PicContentAdapter.OnCommentListener() {
        @Override
        public void onCommentLike(int position, PicContentItem item) {   //评论点赞
            if (!MyBaseUserInfo.isLogin()) {
                onRnEvenListener.onLogin();
                return;
            }
            // Requires login. The view model reports the changed row through commentLikeResult,
            // which refreshes only that row.
            mPresenter.commentListLike(position, item);
        }

        @Override
        public void onCommentReply(PicContentItem mPicContentItemReply) {//评论回复
            if (!MyBaseUserInfo.isLogin()) {
                onRnEvenListener.onLogin();
                return;
            }
            /**
             * 当前操作的评论记录不相同
             */
            if (mPresenter.mPicContentItemReply != null && mPresenter.mPicContentItemReply.commentItem != null && mPresenter.mPicContentItemReply.commentItem.id != mPicContentItemReply.commentItem.id) {
                mPresenter.mPicContentItemReply = null;
                mMediaCommentDialog = null;
                mTvInputContent.setText("");
            } else if (mPresenter.mPicContentItemReply == null && mMediaCommentDialog != null) {
                mMediaCommentDialog = null;
                mTvInputContent.setText("");
            }
            mPresenter.mPicContentItemReply = mPicContentItemReply;
            showMediaCommentDialog();
        }

        @Override
        public void onOpenMoreComment(int position, CommentItem commentItem) {//展开更多
            mPresenter.loadChildMoreComment(position, commentItem);
        }

        @Override
        public void onCloseMoreComment(int position, PicContentItem item) {//关闭更多
            // The view model collapses the child comments, the whole list is redrawn, and the list
            // scrolls to the position the view model computes for the item. Any exception from
            // that lookup is logged and the scroll is skipped.
            mPresenter.closeMoreComment(position, item);
            mAdapter.notifyDataSetChanged();
            try {
                int position1 = mPresenter.closeMoreCommentGetPosition(item);
                mRecyclerView.scrollToPosition(position1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGoods(int position, PicContentItem item) {
            if (item == null || item.mGoods == null) {
                return;
            }
            // Opens the recommended goods for the item. Choosing one closes the dialog and passes
            // its skuId and isPlatform to the host.
            ForumRecommendGoodsDialog goodsDialog = new ForumRecommendGoodsDialog(getLifecycleActivity(), item.mGoods);
            goodsDialog.setOnGoodsListener(new ForumRecommendGoodsDialog.OnGoodsListener() {
                @Override
                public void onGoodsDetail(String skuId, String isPlatform) {
                    goodsDialog.dismiss();
                    onRnEvenListener.onGoodsDetail(skuId, isPlatform);
                }
            });
            goodsDialog.show();
        }

        @Override
        public void onReport() {
            if (!MyBaseUserInfo.isLogin()) {
                onRnEvenListener.onLogin();
            } else {
                try {
                    // Requires login. An exception, for example from a missing bean, is logged and
                    // the complaint is not sent.
                    onRnEvenListener.onComplaint(mPresenter.mMediaHomeBean.id, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTopic(MediaHomeBean mediaHomeBean) {
            // Mirrors the avatar rule: when this page was opened from the detail page of this same
            // topic, it goes back instead of opening the topic again.
            if ("TopicDetail".equals(mPresenter.upPageName) && mediaHomeBean.parentId.equals(mPresenter.upPageTopicId)) {
                onRnEvenListener.onBack();
            } else {
                onRnEvenListener.onToTopicById(mediaHomeBean.parentId, mediaHomeBean.title, mediaHomeBean.parentContent);
            }
        }

        @Override
        public void onToPersonalMoment(String memberNo) {
            if ("PersonalMoment".equals(mPresenter.upPageName) && memberNo.equals(mPresenter.upPageMemberNo)) {
                onRnEvenListener.onBack();
            } else {
                onRnEvenListener.onToPersonalMoment(memberNo);
            }

        }

        @Override
        public void onLongTouchComment(PicContentItem item) {
            showOnLongTouchCommentMenu(item);
        }
    };

    /**
     * Ensures the adapter's load-more listener is installed only once, on the first comment page
     * that reports more data.
     */
    boolean isNeedAddLoadMore = true;

    /**
     * When the list scrolls to its end, it either asks the view model for the next comment page or
     * marks the list as fully loaded. Load-more is disabled while a page is in flight and turned
     * back on by the loadCommentResult observer.
     */
    private void addLoadMore() {
        if (!isNeedAddLoadMore) {
            return;
        }
        isNeedAddLoadMore = false;
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() { //添加
            @Override
            public void onLoadMoreRequested() {
                LogUtil.d("测试：onLoadMoreRequested");
                if (mPresenter.isCanLoadMore) {
                    mAdapter.setMyLoadMore(true);
                    mAdapter.setEnableLoadMore(false);
                    mPresenter.loadCommentData(false); //加载数据
                } else {
                    mAdapter.setMyLoadMore(false);
                    mAdapter.setEnableLoadMore(false);
                    mAdapter.loadMoreEnd(true);  //加载全部
                }
            }
        }, mRecyclerView);

    }

    /**
     * Delivered on the main thread. A null event is ignored, and any other event goes to the view
     * model, which owns the post state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumLikeCollectEvent(ForumLikeCollectEvent event) {
        if (event == null) {
            return;
        }
        mPresenter.setForumLikeCollectEvent(event);
    }


    /**
     * Registers all LiveData observers with this fragment as lifecycle owner, so updates stop when
     * it is destroyed. Most observers close the loading dialog, then redraw from the view model
     * state.
     */
    public void getDataResult() {


        mPresenter.getDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Post data loaded: the list is redrawn and the header is refilled, now that
                // setPicData finds a bean.
                LoadingDialogUtil.closeDialog();
                mAdapter.notifyDataSetChanged();
                setPicData();
            }
        });
        mPresenter.loadCommentResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mAdapter.notifyDataSetChanged();

                // More pages available: load-more is re-enabled. loadMoreComplete is called only
                // after pages beyond the first (pageNum 1 has no pending load-more), and the
                // listener is installed once.
                if (mPresenter.isCanLoadMore) {
                    mAdapter.setEnableLoadMore(true);
                    mAdapter.setMyLoadMore(false);
                    if (mPresenter.pageNum != 1) {
                        mAdapter.loadMoreComplete();
                    }
                    addLoadMore();
                } else {
                    LogUtil.d("测试 loadCommentResult");
                    mAdapter.setMyLoadMore(false);
                    mAdapter.loadMoreEnd(true);
                }


            }
        });

        //关注结果
        mPresenter.followResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LoadingDialogUtil.closeDialog();
                // The follow button is redrawn only on a successful result; on failure it keeps
                // its earlier state.
                if (aBoolean) {
                    setFollow();
                }
            }
        });

        //点赞结果
        mPresenter.likeResult.observe(this, new Observer<LikeResultData>() {
            @Override
            public void onChanged(LikeResultData data) {
                // The like widget is always redrawn from the bean, which undoes the temporary
                // count if the request failed. A reward prompt follows only when the result
                // carries data.
                LoadingDialogUtil.closeDialog();
                setLike();
                if (data != null) {
                    showLikeReward(data);
                }
            }
        });
        //点赞刷新
        mPresenter.likeResult2.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean data) {
                // Redraws the like widget without any reward prompt.
                setLike();
            }
        });

        //评论奖励结果
        mPresenter.commentDataResultByReward.observe(this, new Observer<CommentResultData>() {
            @Override
            public void onChanged(CommentResultData data) {
                if (data != null) {
                    showLikeReward2(data);
                }
            }
        });
        //收藏结果
        mPresenter.collectResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean data) {
                LoadingDialogUtil.closeDialog();
                setCollect();
            }
        });


        //评论结果
        mPresenter.commentResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LoadingDialogUtil.closeDialog();
                if (aBoolean) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        //新增父评论结果
        mPresenter.addParentCommentResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                // A new top-level comment: the whole list is redrawn and scrolled to adapter
                // position 1.
                if (position != null) {
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(1);
                }
            }
        });
        //评论点赞
        mPresenter.commentLikeResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                if (position != null) {
                    // Only the row at the reported position is rebound, so the rest of the list
                    // keeps its scroll and state.
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
        //删除结果
        mPresenter.delCommentResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        //作品下架
        mPresenter.forumXiaJia.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Post taken down: a dialog that cannot be cancelled is shown. Its agree button
                // closes the page through the host; its cancel path only dismisses it.
                if (aBoolean) {
                    final CommentConfirmDialog confirmDialog = new CommentConfirmDialog(getLifecycleActivity());
                    confirmDialog.setTitle("下架提示");
                    confirmDialog.setContent("作品已被下架，可以再去浏览其他作品看看哦～");
                    confirmDialog.setAgree("我知道了");
                    confirmDialog.setCancelable(false);
                    confirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onAgree() {
                            onRnEvenListener.onBack();
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
    }

    /**
     * Builds the dialog lazily with a "回复" plus commenter-name placeholder when a reply target is
     * set, or an empty one otherwise. An existing dialog is reused, with only its reply tip
     * refreshed. Both paths read the target's `commentItem`, so a reply target must carry one.
     */
    private void showMediaCommentDialog() {
        if (mMediaCommentDialog == null) {
            String placeholder = "";
            if (mPresenter.mPicContentItemReply != null) {
                placeholder = "回复" + mPresenter.mPicContentItemReply.commentItem.fullName;
            }
            mMediaCommentDialog = new MediaCommentDialog(getLifecycleActivity(), placeholder);

            mMediaCommentDialog.setOnCommentListener(new MediaCommentDialog.OnCommentListener() {
                @Override
                public void onInputChange(String content) {
                    if (content == null) {
                        content = "";
                    }
                    // Typed text is mirrored into the input bar only for top-level comments, so
                    // reply drafts never show in the bar.
                    if (mPresenter.mPicContentItemReply == null) {
                        mTvInputContent.setText(content);
                    }
                }

                @Override
                public void onSendComment(String content, IBinder windowToken) {
                    LogUtil.d("onSendComment: -- ");
                    // On send the bar is cleared and the dialog is dismissed before the view model
                    // sends the text. The dialog object stays cached for the next opening.
                    mTvInputContent.setText("");
                    mMediaCommentDialog.dismiss();
                    mPresenter.sendComment(content);
                }
            });
        } else {
            if (mPresenter.mPicContentItemReply != null) {
                String placeholder = "回复" + mPresenter.mPicContentItemReply.commentItem.fullName;
                mMediaCommentDialog.setReplyTips(placeholder);
            }

        }
        mMediaCommentDialog.show();
    }

    /**
     * 评论后奖励提示
     */
    private void showLikeReward2(CommentResultData data) {
        String isTips = data.isTips;
        if ("1".equals(isTips)) {
            // Today's date in the device default time zone, in the same yyyy-MM-dd form as the
            // stored value, so plain string equality decides whether today is marked.
            String currentData = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            String noLikeRewardTime = SharedPreferencesUtils.loadString("noTipsLikeRewardTime");

            if (!TextUtils.isEmpty(noLikeRewardTime) && noLikeRewardTime.equals(currentData)) {
                //弹气泡提示
                if (!TextUtils.isEmpty(data.splitAmount)) {
                    String msg = "评论获得" + data.splitAmount + "元";
                    ForumRewardToast.showToastByView(getLifecycleActivity(), msg);
                } else {
                    ToastUtil.showToast("评论成功");
                }

            } else {
                //弹框
                LikeRewardDialog dialog = new LikeRewardDialog(getLifecycleActivity());
                dialog.setSplitAmount(data.splitAmount);
                dialog.setPraiseRewards(data.praiseRewards);
                dialog.setReleaseRewards(data.releaseRewards);
                dialog.setCommentRewards(data.commentRewards);
                dialog.setAssociatedRewards(data.associatedRewards);
                dialog.show();
            }
        } else if ("2".equals(isTips)) {
            // The flag is saved before the dialog is shown, so the notice appears only once for as
            // long as the stored preferences last, whether or not the user taps through.
            if (SharedPreferencesUtils.loadBoolean("isNotShowNotTopicReward")) {
                return;
            }
            SharedPreferencesUtils.saveBoolean("isNotShowNotTopicReward", true);
            //弹框提示
            final CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(getLifecycleActivity());
            commentConfirmDialog.setContent("当前奖金池的奖金已被瓜分完，\n去其他话题看看吧~");
            commentConfirmDialog.setAgree("我知道了");
            commentConfirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                @Override
                public void onCancel() {
                    commentConfirmDialog.dismiss();
                }

                @Override
                public void onAgree() {
                    commentConfirmDialog.dismiss();
                }
            });
            commentConfirmDialog.show();
        }


    }

    /**
     * Like-reward counterpart of showLikeReward2, with the same `isTips` rules and the same shared
     * once-only flag for "2". It differs in two ways: the bubble always includes splitAmount, and
     * the full dialog receives the whole result object.
     */
    public void showLikeReward(LikeResultData data) {
        String isTips = data.isTips;
        if ("1".equals(isTips)) {
            String currentData = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            String noLikeRewardTime = SharedPreferencesUtils.loadString("noTipsLikeRewardTime");
            if (!TextUtils.isEmpty(noLikeRewardTime) && noLikeRewardTime.equals(currentData)) {
                //弹气泡提示
                String msg = "点赞获得" + data.splitAmount + "元";
                ForumRewardToast.showToastByView(getLifecycleActivity(), msg);
            } else {
                //弹框
                LikeRewardDialog dialog = new LikeRewardDialog(getLifecycleActivity());
                dialog.setData(data);
                dialog.show();
            }


        } else if ("2".equals(isTips)) {
            if (SharedPreferencesUtils.loadBoolean("isNotShowNotTopicReward")) {
                return;
            }
            SharedPreferencesUtils.saveBoolean("isNotShowNotTopicReward", true);
            //弹框提示
            final CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(getLifecycleActivity());
            commentConfirmDialog.setContent("当前奖金池的奖金已被瓜分完，\n去其他话题看看吧~");
            commentConfirmDialog.setAgree("我知道了");
            commentConfirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                @Override
                public void onCancel() {
                    commentConfirmDialog.dismiss();
                }

                @Override
                public void onAgree() {
                    commentConfirmDialog.dismiss();
                }
            });
            commentConfirmDialog.show();
        }
    }


    private void showReport() {
        myCustom2Dialog = new MyCustom2Dialog(getLifecycleActivity());
        myCustom2Dialog.setOnDialogListener(new MyCustom2Dialog.OnDialogListener() {
            @Override
            public void onReport() {
            }
        });
        myCustom2Dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending dialog dismissal and unregisters from EventBus, matching the setup in
        // initView.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Must be called by the host before the fragment's views can be clicked, since every
     * navigation and login path uses this listener.
     */
    public void setOnRnEvenListener(OnRnEvenListener onRnEvenListener) {
        this.onRnEvenListener = onRnEvenListener;
    }
}
