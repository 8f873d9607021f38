/*
 * Plays a vertically paged feed of videos, one item per page, and handles likes, comments, sharing
 * and goods for the item on screen. When scrolling settles, or shortly after a data load,
 * checkPlayVideo stops the previous TXVodPlayer and its cache proxy and starts a new pair for the
 * first visible item. The view model mPresenter owns the list that the adapter displays, and
 * getDataResult turns its LiveData results into list refreshes, comment-panel updates and reward
 * dialogs. Taps, seeks, lifecycle callbacks and EventBus events coordinate through the shared
 * fields mPosition, mVodPlayer, status and isCanPlay. Navigation goes through the OnRnEvenListener
 * host, which must be set before any of it is used.
 */
package com.telvimex.module.media.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.CommentResultData;
import com.telvimex.module.media.bean.LikeResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.ui.activity.MediaVideoListActivity;
import com.telvimex.module.media.ui.adapter.VideoListAdapter;
import com.telvimex.module.media.vm.MediaVideoListVm;
import com.telvimex.module.media.widget.MyTouchProgress;
import com.telvimex.module.media.widget.RnRecyclerView;
import com.telvimex.module.media.widget.dialog.ForumRecommendGoodsDialog;
import com.telvimex.module.media.widget.dialog.ForumRewardToast;
import com.telvimex.module.media.widget.dialog.LikeRewardDialog;
import com.telvimex.module.rn_fragment.OnRnEvenListener;
import com.telvimex.module.util.ForumVideoCahUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.business.session.contact.ImSessionContactActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.ui.BaseMvpFragment;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.widget.MySimpleLoadMoreView;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

import java.io.File;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MediaVideoListFragment extends BaseMvpFragment<MediaVideoListVm> {
    /**
     * Opens MediaVideoListActivity with an Intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MediaVideoListActivity.class));
    }

    @Override
    @NotNull
    public Class<MediaVideoListVm> getPresenterClazz() {
        return MediaVideoListVm.class;
    }

    @NotNull
    @Override
    protected Object setLayout() {
        return R.layout.media_fragment_video_list;
    }

    RnRecyclerView mRecyclerView;

    TextView mTvInputContent;
    TextView mTvSendComment;
    View clInputBg;
    /**
     * Kept between goods requests so that showGoodsDialog can reuse it for the same forum id; that
     * method decides when it is rebuilt.
     */
    ForumRecommendGoodsDialog mGoodsDialog;

    @Override
    protected void initView(@Nullable View view, @Nullable Bundle bundle) {
        // Unregistered in onDestroyView and onMyDestroyView; the subscribers are
        // onForumLikeCollectEvent and onMyKeyBack.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).init();

        // The comment panel gets the same mPresenter, and the comment results observed in
        // getDataResult are passed back to it.
        videoCommentView = new VideoCommentView();
        videoCommentView.init(view, getLifecycleActivity(), mPresenter);


        View ivBack = view.findViewById(R.id.iv_back);
        View clReport = view.findViewById(R.id.cl_report);

        mRecyclerView = (RnRecyclerView) view.findViewById(R.id.vp2_video_list);
        View clBottomComment = view.findViewById(R.id.cl_bottom_comment);
        mTvInputContent = view.findViewById(R.id.tv_comment_content);
        mTvSendComment = view.findViewById(R.id.tv_send);
        clInputBg = view.findViewById(R.id.cl_bottom_comment2);


        // A vertical linear layout combined with PagerSnapHelper makes scrolling settle on one
        // item at a time; checkPlayVideo and playNewVideo depend on this when they read the first
        // visible position and the snap view.
        mLayoutManager = new LinearLayoutManager(getLifecycleActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mRecyclerView);

        // The adapter is built over mPresenter.mData, so the observers only call notify methods
        // after the view model has changed that list.
        mAdapter = new VideoListAdapter(mPresenter.mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnVideoListener(onVideoListener);
        mAdapter.setLoadMoreView(new MySimpleLoadMoreView());


        videoCommentView.setOnVideoCommentListener(new VideoCommentView.OnVideoCommentListener() {
            @Override
            public void onCommentContentChange(String content) {
                mTvInputContent.setText(content);
                if (!TextUtils.isEmpty(content)) {
                    clInputBg.setVisibility(View.GONE);
                } else {
                    clInputBg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void toLogin() {
                onRnEvenListener.onLogin();
            }

            @Override
            public void onToPersonalMoment(String memberNo) {
                // When upPageName is PersonalMoment and the member matches upPageMemberNo, it
                // calls onBack instead of opening the same member's page again.
                if ("PersonalMoment".equals(mPresenter.upPageName) &&
                        memberNo.equals(mPresenter.upPageMemberNo)) {
                    onRnEvenListener.onBack();
                } else {
                    onRnEvenListener.onToPersonalMoment(memberNo);
                }
            }
        });


        mAdapter.setOnVideoProgressTouchListener(new VideoListAdapter.OnVideoProgressTouchListener() {
            @Override
            public void onProgressChanged() {
                LogUtil.d("onProgressChanged videoTouchStatus --- :" + videoTouchStatus);
            }

            @Override
            public void onStartTrackingTouch() {
                // While the thumb is dragged, progress events stop writing to the bar (see the
                // check on videoTouchStatus in the player listener), so the drag position is not
                // overwritten.
                videoTouchStatus = VIDEO_TOUCHING_STATUS;
                LogUtil.d("onStartTrackingTouch videoTouchStatus --- :" + videoTouchStatus);
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // Releasing the thumb counts as a request to play. isCanPlay is set so that
                // progress events do not pause again, the pause icon is hidden, and a paused
                // player is resumed before seeking to the chosen progress.
                isCanPlay = true;
                videoTouchStatus = VIDEO_TOUCH_STOP_STATUS;
                LogUtil.d("onStopTrackingTouch videoTouchStatus --- :" + videoTouchStatus);

                if (videoIcon.getVisibility() == View.VISIBLE) {
                    videoIcon.setVisibility(View.GONE);
                }
                if (mVodPlayer != null) {
                    if (!mVodPlayer.isPlaying()) {
                        mVodPlayer.resume(); //恢复播放
                    }
                    mVodPlayer.seek(progress);
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on an item toggles between play and pause through checkVideoStatus;
                // isCanPlay is set first so the next progress event does not pause again.
                isCanPlay = true;
                checkVideoStatus();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state starts playback, so items passing by during a fling get no
                // player. checkPlayVideo returns early if the settled item is already playing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isCanPlay = true;
                    checkPlayVideo();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        addClickListener(clBottomComment);
        // The observers are attached before initData is called with the fragment arguments, and
        // scrollToPosition(0) starts the list at the top.
        getDataResult();
        mLayoutManager.scrollToPosition(0);
        mPresenter.initData(getArguments());


        addClickListener(ivBack);
        addClickListener(clReport);
        addClickListener(mTvSendComment);
        addClickListener(clInputBg);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumLikeCollectEvent(ForumLikeCollectEvent event) {
        // Runs on the main thread; a null event is ignored and any other is handed to the view
        // model.
        if (event == null) {
            return;
        }
        mPresenter.setForumLikeCollectEvent(event);
    }


    VideoCommentView videoCommentView;
    VideoListAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    PagerSnapHelper mPagerSnapHelper;
    OnRnEvenListener onRnEvenListener;
    /**
     * False after onPause. A progress event that arrives while it is false pauses the player; user
     * taps, scroll idle, seek release and onMyResume set it back to true.
     */
    boolean isCanPlay;
    /**
     * Makes onResume call onMyResume only the first time; later onResume calls skip it, and
     * onMyResume is public so it can also be called directly.
     */
    boolean isMyOnResume;

    VideoListAdapter.OnVideoListener onVideoListener = new VideoListAdapter.OnVideoListener() {
        @Override
        public void onLike(int position, String videoId) {
            // Like, collect, follow and share check login first and send the user to the host's
            // login flow instead of calling the view model.
            if (!MyBaseUserInfo.isLogin()) {
                onRnEvenListener.onLogin();
                return;
            }
            mPresenter.onLikeData(videoId);
        }

        @Override
        public void onCollect(int position, String videoId) {
            if (!MyBaseUserInfo.isLogin()) {
                onRnEvenListener.onLogin();
                return;
            }
            mPresenter.onCollectData(videoId);
        }

        @Override
        public void onComment(final int position, MediaHomeBean bean) {
            // Opening comments needs no login check here; the panel receives the whole bean.
            videoCommentView.showCommend(bean);
        }

        @Override
        public void onFollow(int position, String videoId, String memberNo) {
            if (!MyBaseUserInfo.isLogin()) {
                onRnEvenListener.onLogin();
                return;
            }
            mPresenter.onFollowData(videoId, memberNo);
        }

        @Override
        public void onGoods(String forumId) {
            showGoodsDialog(forumId);
        }

        @Override
        public void toLogin() {
            onRnEvenListener.onLogin();
        }

        @Override
        public void onTopic(MediaHomeBean bean) {
            // When upPageName is TopicDetail and the bean's parentId matches upPageTopicId, it
            // calls onBack instead of opening that topic again; otherwise it passes the parent id,
            // title and parentContent to the host.
            if ("TopicDetail".equals(mPresenter.upPageName) &&
                    bean.parentId.equals(mPresenter.upPageTopicId)) {
                onRnEvenListener.onBack();
            } else {
                onRnEvenListener.onToTopicById(bean.parentId, bean.title, bean.parentContent);
            }
        }

        @Override
        public void onToPersonalMoment(String memberNo) {
            if ("PersonalMoment".equals(mPresenter.upPageName) &&
                    memberNo.equals(mPresenter.upPageMemberNo)) {
                onRnEvenListener.onBack();
            } else {
                onRnEvenListener.onToPersonalMoment(memberNo);
            }
        }

        @Override
        public void onShareVideo(MediaHomeBean bean) {
            if (!MyBaseUserInfo.isLogin()) {
                onRnEvenListener.onLogin();
                return;
            }
            // A null message from getForumMessage shows a toast instead of starting
            // ImSessionContactActivity.
            IMMessage forumMessage = mPresenter.getForumMessage(bean);
            if (forumMessage != null) {
                ImSessionContactActivity.start(getLifecycleActivity(), forumMessage);
            } else {
                ToastUtil.showToast("无法分享");
            }
        }
    };

    /**
     * Bound to the looper of the thread that constructs the fragment. It only carries the delayed
     * checkPlayVideo posted by the loadDataResult0 observer, and onDestroyView empties it.
     */
    Handler mPlayHandle = new Handler(Looper.myLooper());

    @Override
    public void onMyViewClick(@NotNull View view) {
        // Back pauses playback before handing navigation to the host.
        if (view.getId() == R.id.iv_back) {
            pausePlay();
            onRnEvenListener.onBack();
        } else if (view.getId() == R.id.cl_report) {
            if (!MyBaseUserInfo.isLogin()) {
                onRnEvenListener.onLogin();
                return;
            }
            // mPosition stays -1 until checkPlayVideo has picked an item, so get throws before
            // that and the catch makes the click do nothing.
            try {
                MediaHomeBean bean = mPresenter.mData.get(mPosition);
                onRnEvenListener.onComplaint(bean.id, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.tv_send) {
            try {
                MediaHomeBean bean = mPresenter.mData.get(mPosition);
                // Sends the trimmed bar text as a comment on the current video, then clears the
                // bar, shows the placeholder again and clears the panel's input so both stay in
                // step.
                mPresenter.commentReply(mTvInputContent.getText().toString().trim(), bean.id);
                mTvInputContent.setText("");
                clInputBg.setVisibility(View.VISIBLE);
                videoCommentView.clearInput();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.cl_bottom_comment ||
                view.getId() == R.id.cl_bottom_comment2) {
            if (!MyBaseUserInfo.isLogin()) {
                onRnEvenListener.onLogin();
                return;
            }
            try {
                MediaHomeBean bean = mPresenter.mData.get(mPosition);
                videoCommentView.showMediaCommentDialog(bean.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Stays true until addLoadMore installs the load-more listener on the first loadDataResult
     * emission.
     */
    boolean isNeedAddMore = true;

    public void getDataResult() {
        // Each emission cancels any pending check and schedules a new one after 1500 ms, so
        // several quick loads lead to a single checkPlayVideo call after the last one.
        mPresenter.loadDataResult0.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mAdapter.notifyDataSetChanged();
                mPlayHandle.removeCallbacksAndMessages(null);
                mPlayHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPlayVideo();
                    }
                }, 1500);
            }
        });
        // Always refreshes the list, and refreshes the comment panel only when the detail is for
        // the bean the panel currently holds.
        mPresenter.getForumDetailResult.observe(this, new Observer<MediaHomeBean>() {
            @Override
            public void onChanged(MediaHomeBean bean) {
                mAdapter.notifyDataSetChanged();
                if (videoCommentView.mMediaHomeBean != null &&
                        bean.id.equals(videoCommentView.mMediaHomeBean.id)) {
                    videoCommentView.setNewData2(bean);
                }
            }
        });
        // The first emission installs load-more. When more pages remain, loadMoreComplete is
        // called only when pageNum is above 1, so it is not called for the first page. With no
        // more pages, the footer moves to its end state.
        mPresenter.loadDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                addLoadMore();
                mAdapter.notifyDataSetChanged();
                if (mPresenter.isCanLoadMore) {
                    if (mPresenter.pageNum > 1) {
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    mAdapter.loadMoreEnd();
                }
            }
        });
        mPresenter.likeLiveResult.observe(this, new Observer<LikeResultData>() {
            @Override
            public void onChanged(LikeResultData data) {
                // Closes the loading dialog and refreshes the list; reward feedback is shown only
                // for non-null data.
                LoadingDialogUtil.closeDialog();
                mAdapter.notifyDataSetChanged();
                if (data != null) {
                    showLikeReward(data);
                }
            }
        });
        mPresenter.likeResult2.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mAdapter.notifyDataSetChanged();
            }
        });
        mPresenter.commentDataResultByReward.observe(this, new Observer<CommentResultData>() {
            @Override
            public void onChanged(CommentResultData data) {
                if (data != null) {
                    showLikeReward2(data);
                }
            }
        });


        mPresenter.getCommentDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                videoCommentView.getCommentResult();
            }
        });

        mPresenter.addCommentDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                videoCommentView.getCommentChildResult();
            }
        });

        // Both added-comment observers receive a video id. reSetVideoCommentCount returns that
        // video's bean, a null bean is skipped, and addCommentResult gets false for this child
        // result and true for the parent result below.
        mPresenter.addChildCommentDataResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String id) {
                if (!TextUtils.isEmpty(id)) {
                    MediaHomeBean bean = mPresenter.reSetVideoCommentCount(id);
                    if (bean != null) {
                        videoCommentView.addCommentResult(bean, false);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mPresenter.addParentCommentDataResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String id) {
                if (!TextUtils.isEmpty(id)) {
                    MediaHomeBean bean = mPresenter.reSetVideoCommentCount(id);
                    if (bean != null) {
                        videoCommentView.addCommentResult(bean, true);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        //删除
        mPresenter.delCommentResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                videoCommentView.notifyDataSetChanged();
            }
        });
        //删除
        mPresenter.delCommentResultChangeCount.observe(this, new Observer<MediaHomeBean>() {
            @Override
            public void onChanged(MediaHomeBean bean) {
                // Applies the new count to both the comment panel and the video's bean in the list
                // before refreshing.
                videoCommentView.delCommentCount(bean.commentNum);
                mPresenter.reSetVideoCommentCount(bean.id, bean.commentNum);
                mAdapter.notifyDataSetChanged();
            }
        });

        mPresenter.likeCommentDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                videoCommentView.getCommentChildResult();
            }
        });
        mPresenter.addCommentResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                LogUtil.d("mPresenter.addCommentResult position " + position);
                // Null and negative positions are ignored, so a -1 result refreshes nothing.
                if (position != null && position >= 0) {
                    mAdapter.notifyItemChanged(position);
                }
            }
        });

        // On true, shows a notice that cannot be cancelled, whose agree button leaves the page
        // through onBack; false does nothing.
        mPresenter.forumXiaJia.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    CommentConfirmDialog confirmDialog = new CommentConfirmDialog(getLifecycleActivity());
                    confirmDialog.setTitle("下架提示");
                    confirmDialog.setContent("作品已被下架，可以再去浏览其他作品看看哦～");
                    confirmDialog.setAgree("我知道了");
                    confirmDialog.setCancelable(false);
                    confirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss(); //取消
                        }

                        @Override
                        public void onAgree() {
                            onRnEvenListener.onBack();
                            confirmDialog.dismiss(); //确定
                        }
                    });
                    confirmDialog.show();
                }
            }
        });

    }

    /**
     * Installs the listener at most once. On each request it asks for the next page while
     * isCanLoadMore holds; otherwise it disables load-more and marks the end.
     */
    private void addLoadMore() {
        if (!isNeedAddMore) {
            return;
        }
        isNeedAddMore = false;
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mPresenter.isCanLoadMore) {
                    mPresenter.getData(false);
                } else {
                    mAdapter.setEnableLoadMore(false);
                    mAdapter.loadMoreEnd();
                }
            }
        }, mRecyclerView);
    }

    /**
     * For isTips "1", it checks whether the saved noTipsLikeRewardTime equals today's date
     * formatted as yyyy-MM-dd. If it does, only a toast is shown, with the amount when splitAmount
     * is non-empty; if not, the full reward dialog is shown. For isTips "2", the notice appears
     * once, because the flag is checked first and saved before showing. Any other value shows
     * nothing.
     */
    private void showLikeReward2(CommentResultData data) {
        String isTips = data.isTips;
        if ("1".equals(isTips)) {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = simpleDateFormat.format(System.currentTimeMillis());
            String timeStr = SharedPreferencesUtils.loadString("noTipsLikeRewardTime");
            if (!TextUtils.isEmpty(timeStr) && timeStr.equals(today)) {
                if (!TextUtils.isEmpty(data.splitAmount)) {
                    String content = (String) ("评论" + "获得" + data.splitAmount + "元");
                    ForumRewardToast.showToastByView(getLifecycleActivity(), content);
                } else {
                    ToastUtil.showToast("评论成功");
                }
            } else {
                LikeRewardDialog dialog = new LikeRewardDialog(getLifecycleActivity());
                dialog.setSplitAmount(data.splitAmount);
                dialog.setPraiseRewards(data.praiseRewards);
                dialog.setReleaseRewards(data.releaseRewards);
                dialog.setCommentRewards(data.commentRewards);
                dialog.setAssociatedRewards(data.associatedRewards);
                dialog.show();
            }
        } else if ("2".equals(isTips)) {
            if (SharedPreferencesUtils.loadBoolean("isNotShowNotTopicReward")) {
                return;
            }
            SharedPreferencesUtils.saveBoolean("isNotShowNotTopicReward", true);
            CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(getLifecycleActivity());
            commentConfirmDialog.setContent("当前奖金池的奖金已被瓜分完，\n去其他话题看看吧~");
            commentConfirmDialog.setAgree("我知道了");
            commentConfirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                @Override
                public void onCancel() {
                    commentConfirmDialog.dismiss(); //取消
                }

                @Override
                public void onAgree() {
                    commentConfirmDialog.dismiss(); //确定
                }
            });
            commentConfirmDialog.show();
        }

    }

    /**
     * Branches the same way as showLikeReward2 but for a like result. Here the toast always
     * includes splitAmount, and the dialog takes the whole LikeResultData.
     */
    public void showLikeReward(LikeResultData data) {
        String isTips = data.isTips;
        if ("1".equals(isTips)) {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = simpleDateFormat.format(System.currentTimeMillis());
            String timeStr = SharedPreferencesUtils.loadString("noTipsLikeRewardTime");
            if (!TextUtils.isEmpty(timeStr) && timeStr.equals(today)) {
                String content = (String) ("点赞" + "获得" + data.splitAmount + "元");
                ForumRewardToast.showToastByView(getLifecycleActivity(), content);
            } else {
                LikeRewardDialog dialog = new LikeRewardDialog(getLifecycleActivity());
                dialog.setData(data);
                dialog.show();
            }
        } else if ("2".equals(isTips)) {
            if (SharedPreferencesUtils.loadBoolean("isNotShowNotTopicReward")) {
                return;
            }
            SharedPreferencesUtils.saveBoolean("isNotShowNotTopicReward", true);
            CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(getLifecycleActivity());
            commentConfirmDialog.setContent("当前奖金池的奖金已被瓜分完，\n去其他话题看看吧~");
            commentConfirmDialog.setAgree("我知道了");
            commentConfirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                @Override
                public void onCancel() {
                    commentConfirmDialog.dismiss(); //取消
                }

                @Override
                public void onAgree() {
                    commentConfirmDialog.dismiss(); //确定
                }
            });
            commentConfirmDialog.show();
        }
    }


    /**
     * Empty ids are ignored. An existing dialog is reused only when it was built for the same
     * forumId and its mGoods list is non-empty; a different id, or a null or empty list, dismisses
     * it and builds a new one. For example, opening forum A twice reuses A's dialog once its goods
     * have loaded, and opening forum B then replaces it.
     */
    private void showGoodsDialog(String forumId) {
        if (TextUtils.isEmpty(forumId)) {
            return;
        }
        if (mGoodsDialog != null && !forumId.equals(mGoodsDialog.mForumId)) {
            mGoodsDialog.dismiss();
            mGoodsDialog = null;
        }
        if (mGoodsDialog != null &&
                (mGoodsDialog.mGoods == null ||
                        mGoodsDialog.mGoods.size() <= 0)) {
            mGoodsDialog.dismiss();
            mGoodsDialog = null;
        }
        if (mGoodsDialog == null) {
            mGoodsDialog = new ForumRecommendGoodsDialog(getLifecycleActivity(), forumId);
            mGoodsDialog.setOnGoodsListener(new ForumRecommendGoodsDialog.OnGoodsListener() {
                @Override
                public void onGoodsDetail(String goodsId, String goodsType) {
                    onRnEvenListener.onGoodsDetail(goodsId, goodsType);
                }
            });
        }
        mGoodsDialog.show();
    }

    int mPlayPosition = -1;
    /**
     * Index of the item whose player was last started, or -1 before any.
     */
    int mPosition = -1;

    private void checkPlayVideo() {
        LogUtil.d("==== status:" + status);
        // With an empty list there is nothing to play or prefetch.
        if (mPresenter.mData == null || mPresenter.mData.size() <= 0) {
            return;
        }
        int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
        View view = mPagerSnapHelper.findSnapView(mLayoutManager);
        LogUtil.d("firstVisible:" + firstVisible);
        LogUtil.d("mPosition:" + mPosition);

        // Prefetch: with 10 items, settling on index 7 or later requests the next page while more
        // are available.
        if (firstVisible >= (mPresenter.mData.size() - 3)) {
            if (mPresenter.isCanLoadMore) {
                mPresenter.getData(false);
            }
        }

        // Settling again on the item that is already playing leaves it alone; a paused player at
        // the same position falls through and is torn down and restarted.
        if (firstVisible == mPosition && mVodPlayer != null) {
            if (mVodPlayer.isPlaying()) {
                return;
            }
        }

        stopOldPlay();

        // The panel is cleared before it is pointed at the new position, so comments from the
        // previous video do not carry over.
        videoCommentView.clearData();

        mPosition = firstVisible;
        videoCommentView.setVideoPosition(mPosition);

        playNewVideo(mPosition);

        // Asks the adapter to rebind the following item, if there is one.
        int next = firstVisible + 1;
        if (next < mPresenter.mData.size()) {
            mAdapter.notifyItemChanged(next);
        }
    }

    TXCloudVideoView mVideoView;
    View videoCover;
    TXVodPlayer mVodPlayer;

    /**
     * Teardown order: the bean's isPlaying flag, then the cover, then the player, which is nulled
     * so later checks see no player, then the render view and the proxy server. The bean flag is
     * skipped for out-of-range positions, and any exception there is swallowed.
     */
    public void stopOldPlay() {
        try {
            if (mPresenter.mData.size() > 0 &&
                    mPosition >= 0 &&
                    mPosition < mPresenter.mData.size()) {
                mPresenter.mData.get(mPosition).isPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (videoCover != null) {
            videoCover.setVisibility(View.VISIBLE);
        }

        if (mVodPlayer != null) {
            mVodPlayer.stopPlay(true);
            mVodPlayer = null;
        }
        if (mVideoView != null) {
            mVideoView.onDestroy();
        }

        // createVideoProxy builds a new server for every video, so each teardown shuts down the
        // current one.
        if (mVideoProxy != null) {
            mVideoProxy.shutdown();
        }
    }

    /**
     * Touch states: only the stop value lets progress events update the bar.
     */
    int VIDEO_TOUCH_STOP_STATUS = 0;
    int VIDEO_TOUCHING_STATUS = 1;
    int VIDEO_TOUCH_CHANGE_STATUS = 2;

    int videoTouchStatus = 0;
    /**
     * Play states: status starts at resume; checkVideoStatus and pausePlay set pause, and only a
     * pause status lets a tap resume.
     */
    int video_status_pause = 0;
    int video_status_play = 1;
    int video_status_resume = 2;
    int status = video_status_resume;
    View videoIcon;
    MyTouchProgress myTouchProgress;

    /**
     * The render view, cover, progress bar and pause icon are found inside the snapped child view,
     * and these fields are then shared with the player listener, the tap handlers and stopOldPlay.
     * An out-of-range position leaves bean null, and the method returns before touching any view.
     */
    private void playNewVideo(int position) {
        View view = mPagerSnapHelper.findSnapView(mLayoutManager);
        MediaHomeBean bean = null;
        try {
            bean = mPresenter.mData.get(position);
            videoCommentView.mMediaHomeBean = bean;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bean == null) {
            return;
        }
        if (TextUtils.isEmpty(mPresenter.shareForumId)) { //分享页面不需要查询
            mPresenter.getDetail(bean.id);
        }
        TXCloudVideoView videoView = (TXCloudVideoView) view.findViewById(R.id.video_view);
        videoCover = (View) view.findViewById(R.id.iv_cover2);
        myTouchProgress = (MyTouchProgress) view.findViewById(R.id.my_touch_progress);
        videoIcon = (View) view.findViewById(R.id.iv_video_icon);

        // Resets the progress bar and hides the pause icon for the new item before playback
        // starts.
        myTouchProgress.setProgress(0);
        myTouchProgress.setIsBolt(false);
        videoIcon.setVisibility(View.GONE);

        // Failures while creating or starting the player are caught and printed.
        try {
            starPlayNewVideo(videoView, bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public HttpProxyCacheServer mVideoProxy;

    /**
     * Creates a new TXVodPlayer for each video and stores the render view in the field that
     * stopOldPlay and the destroy methods use. When shareForumId is set and the bean's status is
     * not "0", it returns after creating the player, so nothing is started for that item.
     */
    private void starPlayNewVideo(TXCloudVideoView mVideoView, MediaHomeBean mediaHomeBean) {
        this.mVideoView = mVideoView;

        mVodPlayer = new TXVodPlayer(getLifecycleActivity());
        mVodPlayer.setRenderMode(1);
        mVodPlayer.stopPlay(true); // true 是清除最后一帧画面
        mVodPlayer.enableHardwareDecode(true);

        if (!TextUtils.isEmpty(mPresenter.shareForumId)) {
            if (!mediaHomeBean.status.equals("0")) {
                return;
            }
        }

        mVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {

                // Once onDestroyView has set isFinish, every event from the player pauses it.
                if (isFinish) {
                    LogUtil.d("暂停了播放了");
                    txVodPlayer.pause();
                }

                // Event 2007 starts the loading animation on the bar, 2006 resumes the player, and
                // 2005 carries the millisecond values read below.
                if (event == 2007) {
                    myTouchProgress.startLoad();
                } else if (event == 2005) {
                    // Progress that arrives while isCanPlay is false pauses playback and skips the
                    // updates below.
                    if (!isCanPlay && mVodPlayer != null) {
                        pausePlay();
                        return;
                    }
                    int playable = bundle.getInt("EVT_PLAYABLE_DURATION_MS");
                    int position = bundle.getInt("EVT_PLAY_PROGRESS_MS");
                    // The cover stays over the view, and the bean stays unmarked, until the
                    // reported position has moved past zero.
                    if (position > 0) {  //已经播放了但是防白屏
                        mediaHomeBean.isPlaying = true;
                        myTouchProgress.stopLoad();
                        if (videoCover.getVisibility() == View.VISIBLE) {
                            videoCover.setVisibility(View.GONE);
                        }
                    }
                    int duration = bundle.getInt("EVT_PLAY_DURATION_MS");


                    if (myTouchProgress != null && videoTouchStatus == VIDEO_TOUCH_STOP_STATUS && duration > 0) {
                        // Percent of duration: 30000 ms played of 60000 ms gives 50. The duration
                        // > 0 check avoids division by zero.
                        int dutationHeight = position * 100 / duration;
                        myTouchProgress.setProgress(dutationHeight);
                    }
                    // Decided once per bean, since isCanTouch is cached. The duration is truncated
                    // to whole seconds, so 9999 ms gives 9 and disables seeking, while 10000 ms
                    // gives 10 and enables it.
                    if (mediaHomeBean.isCanTouch == null) {
                        mediaHomeBean.videoDuration = duration / 1000;
                        if ((duration / 1000) >= 10) {
                            mediaHomeBean.isCanTouch = true;
                            myTouchProgress.setIsCanTouch(true);
                        } else {
                            mediaHomeBean.isCanTouch = false;
                            myTouchProgress.setIsCanTouch(false);
                        }
                        LogUtil.d("mediaHomeBean.isCanTouch: --" + mediaHomeBean.isCanTouch);
                        LogUtil.d("mediaHomeBean.isCanTouch: notifyItemChanged mPosition :" + mPosition);
                    }

                    // Visibility is recomputed on every progress event with the same 10-second
                    // rule; INVISIBLE keeps the bar's space in the layout.
                    if ((duration / 1000) >= 10) {
                        myTouchProgress.setVisibility(View.VISIBLE);
                    } else {
                        myTouchProgress.setVisibility(View.INVISIBLE);
                    }
                } else if (event == 2006) {
                    mVodPlayer.resume(); //恢复播放
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });


        // The bean's cover field goes through the new cache proxy, and the URL it returns is what
        // the player loads.
        mVodPlayer.setPlayerView(this.mVideoView);
        String url = createVideoProxy(mediaHomeBean.cover);
        mVodPlayer.startPlay(url);

    }

    /**
     * A playing video is paused and shown with the icon and bolt state. A player that is not
     * playing resumes only if status is pause, so a tap does nothing when status is anything else.
     */
    private void checkVideoStatus() {
        if (mVodPlayer != null) {
            if (mVodPlayer.isPlaying()) {
                status = video_status_pause;
                videoIcon.setVisibility(View.VISIBLE); //显示
                mVodPlayer.pause();
                myTouchProgress.setIsBolt(true);
            } else {
                if (status == video_status_pause) {
                    status = video_status_play;
                    videoIcon.setVisibility(View.GONE); //隐藏
                    mVodPlayer.resume();
                    myTouchProgress.setIsBolt(false);
                }
            }
        }
    }

    /**
     * Sets status to pause and shows the icon even when nothing is playing; onMyResume later
     * checks that status.
     */
    private void pausePlay() {
        status = video_status_pause;
        if (videoIcon != null) {
            videoIcon.setVisibility(View.VISIBLE);
        }
        if (myTouchProgress != null) {
            myTouchProgress.setIsBolt(true);
        }
        if (mVodPlayer != null && mVodPlayer.isPlaying()) {
            LogUtil.d("执行 setOnPause 2");
            mVodPlayer.pause(); //暂停播放
        }
    }

    public int proxyProgress;

    /**
     * Builds a new proxy server for each video, keeping at most 10 cached files in the directory
     * from ForumVideoCahUtil; the registered cache listener does nothing.
     */
    private String createVideoProxy(String videoUrl) {
        mVideoProxy = new HttpProxyCacheServer.Builder(getLifecycleActivity())
                .cacheDirectory(ForumVideoCahUtil.getIndividualCacheDirectory(getLifecycleActivity()))
                .maxCacheFilesCount(10)
                .build();
        mVideoProxy.registerCacheListener(new CacheListener() {
            @Override
            public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            }
        }, videoUrl);
        String proxyUrl = mVideoProxy.getProxyUrl(videoUrl);
        return proxyUrl;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With isCanPlay cleared, any progress event that arrives after the pause pauses the
        // player again.
        isCanPlay = false;
        pausePlay();
    }

    /**
     * Clears the list shared with the adapter and refreshes it.
     */
    public void onDestroyClearData() {
        mPresenter.mData.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isMyOnResume) {
            isMyOnResume = true;
            onMyResume();
        }
    }

    /**
     * If paused with a stopped player, it hides the icon and resumes. If paused with no player, or
     * with one still playing, it resets status, tears down and rebuilds through checkPlayVideo;
     * because stopOldPlay nulls mVodPlayer, checkPlayVideo skips its same-position early return.
     * Any other status is just set to resume.
     */
    public void onMyResume() {
        isCanPlay = true;
        if (status == video_status_pause) {
            if (mVodPlayer != null && !mVodPlayer.isPlaying()) {
                videoIcon.setVisibility(View.GONE); //隐藏
                mVodPlayer.resume();
            } else {
                status = video_status_resume;
                stopOldPlay();
                if (myTouchProgress != null) {
                    myTouchProgress.setIsBolt(false);
                }
                checkPlayVideo();
            }
        } else {
            status = video_status_resume;
        }
    }

    /**
     * Set in onDestroyView and read by the player listener.
     */
    boolean isFinish = false;

    /**
     * Releases EventBus, the proxy and the player without the steps in onDestroyView that set
     * isFinish and clear mPlayHandle. starPlayNewVideo assigns mVideoView before creating the
     * player.
     */
    public void onMyDestroyView() {
        EventBus.getDefault().unregister(this);
        if (mVideoProxy != null) {
            mVideoProxy.shutdown();
        }
        if (mVodPlayer != null) {
            mVodPlayer.stopPlay(true); // true 是清除最后一帧画面
            mVideoView.onDestroy();

            LogUtil.d("onUnmount3");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isFinish is set first so that late player events pause, and the pending delayed play
        // check is removed so it cannot start a player after the view is gone.
        isFinish = true;
        LogUtil.d("onDestroyView");
        EventBus.getDefault().unregister(this);
        mPlayHandle.removeCallbacksAndMessages(null);
        if (mVideoProxy != null) {
            mVideoProxy.shutdown();
        }
        if (mVodPlayer != null) {
            mVodPlayer.stopPlay(true); // true 是清除最后一帧画面
            mVideoView.onDestroy();

            LogUtil.d("onUnmount3");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The host listener is used without null checks throughout, so it must be set before any
     * navigation path runs.
     */
    public void setOnRnEvenListener(OnRnEvenListener onRnEvenListener) {
        this.onRnEvenListener = onRnEvenListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyKeyBack(String keyCodeBack) {
        if ("KeyEvent_KEYCODE_BACK".equals(keyCodeBack)) {
            pausePlay();
        }
    }

}
