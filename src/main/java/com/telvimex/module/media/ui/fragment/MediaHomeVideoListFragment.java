/*
 * Runs a full-screen vertical video feed in which each RecyclerView page holds one video and a
 * PagerSnapHelper snaps so that one page fills the screen. When scrolling settles, checkPlayVideo
 * picks the first visible position, tears down the previous TXVodPlayer and its local
 * HttpProxyCacheServer, and starts a new player bound to the snapped page's video view. The
 * presenter owns the item list (mData), which the adapter shares, and it publishes request results
 * through LiveData; the observers registered in getDataResult refresh the adapter, the comment
 * panel and the reward dialogs. Playback is gated by the shared fields status, isCanPlay,
 * mPosition and mVodPlayer, which lifecycle callbacks, EventBus events and taps all change. The
 * host must supply onRnEvenListener, which navigation and login callbacks call directly.
 */
package com.telvimex.module.media.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.CommentResultData;
import com.telvimex.module.media.bean.LikeResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.ui.adapter.VideoListAdapter;
import com.telvimex.module.media.vm.MediaHomeVideoListVm;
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

public class MediaHomeVideoListFragment extends BaseMvpFragment<MediaHomeVideoListVm> {

    /**
     * Built over the presenter's mData list itself, so presenter changes to that list appear here
     * once a notify call runs.
     */
    VideoListAdapter mAdapter;
    RnRecyclerView mRecyclerView;
    PagerSnapHelper mPagerSnapHelper;
    LinearLayoutManager mLayoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A new proxy server is built for each video started in createVideoProxy, and it is shut down
     * in stopOldPlay and onDestroyView.
     */
    public HttpProxyCacheServer mVideoProxy;
    public int proxyProgress;
    /**
     * At most one player exists at a time; stopOldPlay sets this to null, and most methods test
     * for null before touching it.
     */
    TXVodPlayer mVodPlayer;
    TXCloudVideoView mVideoView;
    VideoCommentView videoCommentView;

    /**
     * These views belong to the page that is currently snapped; playNewVideo rebinds them each
     * time a new video starts, so they never refer to an older page after a switch.
     */
    View videoCover,videoIcon;
    MyTouchProgress myTouchProgress;

    /**
     * While this is VIDEO_TOUCHING_STATUS, progress events from the player do not write to the
     * seek bar, so the thumb stays under the user's finger.
     */
    int videoTouchStatus = 0;
    int VIDEO_TOUCH_STOP_STATUS = 0;
    int VIDEO_TOUCHING_STATUS = 1;
    int VIDEO_TOUCH_CHANGE_STATUS = 2;

    /**
     * Host callbacks for navigation, login and detail screens, set through setOnRnEvenListener.
     */
    OnRnEvenListener onRnEvenListener;

    @NotNull
    @Override
    public Class<MediaHomeVideoListVm> getPresenterClazz() {
        return MediaHomeVideoListVm.class;
    }

    @NotNull
    @Override
    protected Object setLayout() {
        return R.layout.media_fragment_video_home_list;
    }

    @Override
    protected void initView(@Nullable View view, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroyView, so the events are only received while
        // the view exists.
        EventBus.getDefault().register(this);
        videoCommentView = new VideoCommentView();
        videoCommentView.init(view,getLifecycleActivity(),mPresenter);
        // The comment panel is given the presenter so it can request and post comments on its own.
        swipeRefreshLayout = view.findViewById(R.id.swipe_view);
        mRecyclerView = view.findViewById(R.id.vp2_video_list);
        View bottomCommentView = view.findViewById(R.id.cl_bottom_comment);

        mLayoutManager = new LinearLayoutManager(getLifecycleActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Snapping one item per screen makes the first visible position equal the page on screen
        // once scrolling is idle, which checkPlayVideo relies on.
        mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mRecyclerView);

        mAdapter = new VideoListAdapter(mPresenter.mData,true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnVideoListener(onVideoListener);
        mAdapter.setLoadMoreView(new MySimpleLoadMoreView());

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the first page; the loadDataResult observer then ends the spinner
                // and restarts playback.
                mPresenter.getData(true);
            }
        });

        videoCommentView.setOnVideoCommentListener(new VideoCommentView.OnVideoCommentListener() {
            @Override
            public void toLogin() {
                onRnEvenListener.onLogin();
            }

            @Override
            public void onToPersonalMoment(String userId) {
                onRnEvenListener.onToPersonalMoment(userId);
            }

            @Override
            public void onCommentContentChange(String content) {

            }
        });

        mAdapter.setOnVideoProgressTouchListener(new VideoListAdapter.OnVideoProgressTouchListener() {
            @Override
            public void onProgressChanged() {
                LogUtil.d("onProgressChanged videoTouchStatus --- :"+videoTouchStatus);
            }

            @Override
            public void onStartTrackingTouch() {
                // Marks the drag as in progress so that player progress events stop moving the
                // bar.
                videoTouchStatus = VIDEO_TOUCHING_STATUS;
                LogUtil.d("onStartTrackingTouch videoTouchStatus --- :"+videoTouchStatus);
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // Ending a drag re-enables playback, clears the pause icon, resumes a paused
                // player and then seeks to the position the bar reports.
                isCanPlay = true;
                videoTouchStatus = VIDEO_TOUCH_STOP_STATUS;
                LogUtil.d("onStopTrackingTouch videoTouchStatus --- :"+videoTouchStatus);
                if(videoIcon.getVisibility()==View.VISIBLE){
                    videoIcon.setVisibility(View.GONE);
                }
                if(mVodPlayer!=null){
                    if(!mVodPlayer.isPlaying()){
                        mVodPlayer.resume();
                    }
                    mVodPlayer.seek(progress);

                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Allows playback before toggling, so the next progress event does not pause the
                // player again straight away.
                isCanPlay = true;
                checkVideoStatus();
            }
        });


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    // Playback is chosen only when scrolling stops, so no player is created for
                    // pages passed over during a fling.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isCanPlay = true;
                        checkPlayVideo();
                        break;
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        addClickListener(bottomCommentView);

        // Observers use this fragment as their lifecycle owner, so LiveData stops delivering
        // results to them once the fragment is destroyed.
        getDataResult();

        // Opens the list at its first item.
        mLayoutManager.scrollToPosition(0);

    }

    /**
     * Entry point the host calls to start the first load through the presenter.
     */
    public void loadData() {
        mPresenter.init2();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumLikeCollectEvent(ForumLikeCollectEvent event) {
        // 处理事件
        if (event == null) {
            return;
        }
        // Null events are dropped; any other event is passed unchanged to the presenter, which
        // holds the list data.
        mPresenter.setForumLikeCollectEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseVideoPlayEvent(String event) {
        // 处理事件
        if ("pauseVideoPlay".equals(event)) {
            // Clearing isCanPlay means that a player which keeps sending progress events is paused
            // again by the 2005 branch.
            isCanPlay = false;
            pausePlay();
        }
    }

    /**
     * Starts the video for the page on screen and prefetches the next page near the end of the
     * list. For example, with 10 items and firstVisible 7, the check 7 >= 10-3 holds, so the next
     * page is requested if the presenter allows it. If the page is unchanged and its player is
     * still playing, the method returns early so the video is not restarted. Otherwise it stops
     * the old video, records the new position, starts playback and rebinds the following item;
     * with firstVisible 9 of 10 items, index 10 fails the bound check and no item is notified.
     */
    private void checkPlayVideo(){
        LogUtil.d("==== status:"+status);
        if(mPresenter.mData!=null&&mPresenter.mData.size()>0){
            int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
            mPagerSnapHelper.findSnapView(mLayoutManager);
            LogUtil.d("firstVisible:"+firstVisible);
            LogUtil.d("mPosition:"+mPosition);

            if(firstVisible>=mPresenter.mData.size()-3){
                if(mPresenter.isCanLoadMore){
                    mPresenter.getData(false);
                }
            }

            if(firstVisible==mPosition&&mVodPlayer!=null&&mVodPlayer.isPlaying()){
                return;
            }
            stopOldPlay();
            videoCommentView.clearData();

            mPosition = firstVisible;
            videoCommentView.setVideoPosition(firstVisible);
            playNewVideo(firstVisible);
            firstVisible++;
            if(firstVisible<mPresenter.mData.size()){
                mAdapter.notifyItemChanged(firstVisible);
            }
        }
    }

    /**
     * The range check covers mPosition of -1 before anything has played. Showing the cover again
     * hides the last frame while the next video loads.
     */
    public void stopOldPlay(){
        try {
            if(mPresenter.mData.size()>0&&mPosition>=0&&mPosition<mPresenter.mData.size()){
                mPresenter.mData.get(mPosition).isPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(videoCover!=null){
            videoCover.setVisibility(View.VISIBLE);
        }
        if (mVodPlayer != null) {
            // The player is set to null after stopping, so later null checks treat the page as
            // having no player until a new one is built.
            mVodPlayer.stopPlay(true);
            mVodPlayer = null;
        }
        if (mVideoView != null) {
            mVideoView.onDestroy();
        }
        if(mVideoProxy!=null){
            mVideoProxy.shutdown();
        }
    }

    /**
     * Routes clicks by view id. The report and comment actions send users who are not logged in to
     * login first. Each branch reads mData at mPosition inside try, so a click before any video
     * has played (mPosition -1) throws, the exception is caught, and nothing happens.
     */
    @Override
    public void onMyViewClick(@NotNull View view) {
        if(view.getId()==R.id.iv_back){
            onRnEvenListener.onBack();
        }else if(view.getId()==R.id.cl_report){
            if (!MyBaseUserInfo.isLogin()) {
                onRnEvenListener.onLogin();
                return;
            }
            try {
                MediaHomeBean bean = mPresenter.mData.get(mPosition);
                onRnEvenListener.onComplaint(bean.id,1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(view.getId()==R.id.tv_send){
            try {
                MediaHomeBean bean = mPresenter.mData.get(mPosition);
                videoCommentView.clearInput();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(view.getId()==R.id.cl_bottom_comment||view.getId()==R.id.cl_bottom_comment2){
            if(!MyBaseUserInfo.isLogin()){
                onRnEvenListener.onLogin();
                return;
            }
            try {
                MediaHomeBean bean = mPresenter.mData.get(mPosition);
                // Opens the comment dialog for the item that is currently playing, using its id.
                videoCommentView.showMediaCommentDialog(bean.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void getDataResult(){
        // The play check runs 1500 ms after the refresh, because checkPlayVideo reads positions
        // from the layout manager and the refreshed list needs time to lay out first.
        mPresenter.loadDataResult0.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                LogUtil.d("检查播放");
                mAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPlayVideo();
                    }
                },1500);
            }
        });

        mPresenter.getForumDetailResult.observe(this, new Observer<MediaHomeBean>() {
            @Override
            public void onChanged(MediaHomeBean bean) {
                mAdapter.notifyDataSetChanged();
                // The comment panel is updated only when it is showing the same item id as the
                // detail that arrived.
                if(videoCommentView.mMediaHomeBean!=null&&bean.id.equals(videoCommentView.mMediaHomeBean.id)){
                    videoCommentView.setNewData2(bean);
                }

            }
        });

        // For a first-page result (pageNum 1), the current video is paused and a new play check
        // runs 500 ms later on the reloaded list. For later pages only the load-more footer is
        // completed. When the presenter reports that no more pages exist, the footer is ended
        // whatever the page number.
        mPresenter.loadDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                swipeRefreshLayout.setRefreshing(false);
                // Installs the load-more listener once, on the first result; later calls return at
                // once.
                addLoadMore();
                mAdapter.notifyDataSetChanged();
                if(mPresenter.pageNum==1){
                    pausePlay();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkPlayVideo();
                        }
                    },500);
                }

                if(mPresenter.isCanLoadMore){
                    if(mPresenter.pageNum>1){
                        mAdapter.loadMoreComplete();
                    }
                }else {
                    mAdapter.loadMoreEnd();
                }


            }
        });
        mPresenter.likeLiveResult.observe(this, new Observer<LikeResultData>() {
            @Override
            public void onChanged(LikeResultData data) {
                // Closes the loading dialog before anything else, so it closes even when the
                // result data is null.
                LoadingDialogUtil.closeDialog();
                mAdapter.notifyDataSetChanged();
                if(data!=null){
                    showLikeReward(data);
                }

            }
        });
        mPresenter.likeResult2.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                mAdapter.notifyDataSetChanged();
            }
        });

        // A comment that earns a reward shows the reward dialog or a toast; a null result shows
        // nothing.
        mPresenter.commentDataResultByReward.observe(this, new Observer<CommentResultData>() {
            @Override
            public void onChanged(CommentResultData data) {
                if(data!=null){
                    showLikeReward2(data);
                }

            }
        });

        mPresenter.getCommentDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                videoCommentView.getCommentResult();
            }
        });

        mPresenter.addCommentDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                videoCommentView.getCommentChildResult();
            }
        });

        // Posting a child comment returns the item id. reSetVideoCommentCount finds the matching
        // item, and the comment panel is updated only if it returns one; false marks the comment
        // as a child rather than a parent.
        mPresenter.addChildCommentDataResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String id) {
                if(!TextUtils.isEmpty(id)){
                    MediaHomeBean bean2 = mPresenter.reSetVideoCommentCount(id);
                    if(bean2!=null){
                        videoCommentView.addCommentResult(bean2,false);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // Same flow as for a child comment, but true tells the comment panel that a top-level
        // comment was added.
        mPresenter.addParentCommentDataResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String id) {
                if(!TextUtils.isEmpty(id)){
                    MediaHomeBean bean2 = mPresenter.reSetVideoCommentCount(id);
                    if(bean2!=null){
                        videoCommentView.addCommentResult(bean2,true);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mPresenter.delCommentResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                videoCommentView.notifyDataSetChanged();
            }
        });
        // A deletion carries the new count, which is applied both to the open comment panel and to
        // the matching list item so the two stay in step.
        mPresenter.delCommentResultChangeCount.observe(this, new Observer<MediaHomeBean>() {
            @Override
            public void onChanged(MediaHomeBean bean) {
                videoCommentView.delCommentCount(bean.commentNum);
                mPresenter.reSetVideoCommentCount(bean.id, bean.commentNum);
                mAdapter.notifyDataSetChanged();
            }
        });
        mPresenter.likeCommentDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                videoCommentView.getCommentChildResult();
            }
        });
        mPresenter.addCommentResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                LogUtil.d("mPresenter.addCommentResult position "+integer);
                // Null or negative positions are ignored, so an item that was not found causes no
                // notify call.
                if(integer!=null&&integer>=0){
                    mAdapter.notifyItemChanged(integer);
                }
            }
        });

        mPresenter.forumXiaJia.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                // A true value means the work has been taken down; the dialog cannot be cancelled,
                // and agreeing leaves the screen through the host.
                if(b){
                    CommentConfirmDialog confirmDialog = new CommentConfirmDialog(getLifecycleActivity());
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
     * The isNeedAddMore flag makes this a one-time setup. The listener is bound to mRecyclerView
     * and asks for another page only while the presenter allows it; otherwise it turns loading off
     * and ends the footer.
     */
    private void addLoadMore(){
        if(!isNeedAddMore) return;
        isNeedAddMore = false;
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if(mPresenter.isCanLoadMore){
                    mPresenter.getData(false);
                }else {
                    mAdapter.setEnableLoadMore(false);
                    mAdapter.loadMoreEnd();
                }
            }
        },mRecyclerView);
    }


    /**
     * For isTips "1", the full dialog shows unless the value saved under noTipsLikeRewardTime
     * equals today's date in yyyy-MM-dd format. When the dates match, a toast is shown instead:
     * the amount earned, or a plain success text when splitAmount is empty. For isTips "2", the
     * flag is saved before the dialog shows, so this notice appears at most once per install. Any
     * other isTips value shows nothing.
     */
    private void showLikeReward2(CommentResultData data) {
        String isTips = data.isTips;
        if ("1".equals(isTips)) {
            String format = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            String s = SharedPreferencesUtils.loadString("noTipsLikeRewardTime");
            if (TextUtils.isEmpty(s) || !s.equals(format)) {
                LikeRewardDialog dialog = new LikeRewardDialog(getLifecycleActivity());
                dialog.setSplitAmount(data.splitAmount);
                dialog.setPraiseRewards(data.praiseRewards);
                dialog.setReleaseRewards(data.releaseRewards);
                dialog.setCommentRewards(data.commentRewards);
                dialog.setAssociatedRewards(data.associatedRewards);
                dialog.show();
            } else {
                if (TextUtils.isEmpty(data.splitAmount)) {
                    ToastUtil.showToast("评论成功");
                } else {
                    String string = "评论获得" + data.splitAmount + "元";
                    ForumRewardToast.showToastByView(getLifecycleActivity(), string);
                }
            }
        } else if ("2".equals(isTips)) {
            if (SharedPreferencesUtils.loadBoolean("isNotShowNotTopicReward")) return;
            SharedPreferencesUtils.saveBoolean("isNotShowNotTopicReward", true);
            CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(getLifecycleActivity());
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
     * Follows the same rules as showLikeReward2, except that the dialog receives the whole result
     * and the toast always includes splitAmount, even when it is empty.
     */
    public void showLikeReward(LikeResultData data){
        String isTips = data.isTips;
        if ("1".equals(isTips)) {
            String format = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            String s = SharedPreferencesUtils.loadString("noTipsLikeRewardTime");
            if (TextUtils.isEmpty(s) || !s.equals(format)) {
                LikeRewardDialog dialog = new LikeRewardDialog(getLifecycleActivity());
                dialog.setData(data);
                dialog.show();
            } else {
                String string = "点赞获得" + data.splitAmount + "元";
                ForumRewardToast.showToastByView(getLifecycleActivity(), string);
            }
        } else if ("2".equals(isTips)) {
            if (SharedPreferencesUtils.loadBoolean("isNotShowNotTopicReward")) return;
            SharedPreferencesUtils.saveBoolean("isNotShowNotTopicReward", true);
            CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(getLifecycleActivity());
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
     * Cached goods dialog, reused only for the same forum id while it still holds goods.
     */
    ForumRecommendGoodsDialog mGoodsDialog;

    /**
     * An empty id does nothing. A cached dialog is dropped when its forum id differs from the
     * request or its goods list is null or empty, so a dialog with no goods is rebuilt instead of
     * being shown again. For example, opening A, then A again with goods loaded, reuses the
     * dialog, but opening B creates a new one.
     */
    private void showGoodsDialog(String forumId){
        if(TextUtils.isEmpty(forumId)) return;
        if(mGoodsDialog!=null&&!forumId.equals(mGoodsDialog.mForumId)){
            mGoodsDialog = null;
        }
        if(mGoodsDialog!=null&&(mGoodsDialog.mGoods==null||mGoodsDialog.mGoods.size()<=0)){
            mGoodsDialog = null;
        }
        if(mGoodsDialog==null){
            mGoodsDialog = new ForumRecommendGoodsDialog(getLifecycleActivity(),forumId);
            mGoodsDialog.setOnGoodsListener(new ForumRecommendGoodsDialog.OnGoodsListener(){

                @Override
                public void onGoodsDetail(String goodsId, String goodsParam) {
                    mGoodsDialog.dismiss();
                    onRnEvenListener.onGoodsDetail(goodsId,goodsParam);
                }
            });
        }
        mGoodsDialog.show();
    }


    /**
     * Lets addLoadMore register its listener only once.
     */
    boolean isNeedAddMore = true;
    int mPlayPosition = -1;
    /**
     * Index in mData of the item whose video was last started; -1 until the first play.
     */
    int mPosition = -1;

    int video_status_pause = 0;
    int video_status_play = 1;
    int video_status_resume = 2;
    /**
     * Set to pause by pausePlay and by a tap that pauses, to play by a tap that resumes, and to
     * resume by onMyResume. onMyResume uses the pause value to decide whether to resume or rebuild
     * the player.
     */
    int status = video_status_resume;

    /**
     * Starts false. While it is false, the next progress event pauses the player, so a video that
     * keeps loading after the screen is left stays paused.
     */
    boolean isCanPlay;

    /**
     * An index outside mData is caught and ends the method, since bean stays null. The saved
     * progress of the item is cleared so the new video starts from zero. Item details are fetched
     * only when no shared forum id is set. The seek bar, cover and icon are then taken from the
     * snapped page and reset before the player starts.
     */
    private void playNewVideo(int firstVisible){
        View snapView = mPagerSnapHelper.findSnapView(mLayoutManager);
        MediaHomeBean bean = null;
        try {
            bean = mPresenter.mData.get(firstVisible);
            videoCommentView.mMediaHomeBean = bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(bean==null) return;
        mPresenter.clearVideoProgress(bean);
        if(TextUtils.isEmpty(mPresenter.shareForumId)){
            mPresenter.getDetail(bean.id);
        }

        TXCloudVideoView videoView = snapView.findViewById(R.id.video_view);
        videoCover = snapView.findViewById(R.id.iv_cover2);
        myTouchProgress = snapView.findViewById(R.id.my_touch_progress);
        videoIcon = snapView.findViewById(R.id.iv_video_icon);
        myTouchProgress.setProgress(0);
        myTouchProgress.setIsBolt(false);
        videoIcon.setVisibility(View.GONE);

        try {
            starPlayNewVideo(videoView,bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new player is built for every video. In shared-forum mode, an item whose status is not "0"
     * returns before the listener, view and URL are set, so no playback starts even though
     * mVodPlayer is assigned.
     */
    private void starPlayNewVideo(TXCloudVideoView mVideoView, MediaHomeBean mediaHomeBean){
        this.mVideoView = mVideoView;
        mVodPlayer = new TXVodPlayer(getLifecycleActivity());
        mVodPlayer.setRenderMode(1);//开发者可通过 setRenderMode 接口调整渲染画面宽高比
        mVodPlayer.stopPlay(true);
        mVodPlayer.enableHardwareDecode(true);
        if(!TextUtils.isEmpty(mPresenter.shareForumId)&&!mediaHomeBean.status.equals("0")){
            return;
        }
        mVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                // Any event that arrives while the video is playing hides the paused icon.
                if(txVodPlayer.isPlaying()){
                    if(videoIcon!=null&&videoIcon.getVisibility()==View.VISIBLE){
                        videoIcon.setVisibility(View.GONE);
                    }
                }

                // 2007: loading, 2005: progress, 2006: play end
                if(event==2007){
                    myTouchProgress.startLoad();
                }else if(event==2005){

                    // Playback is not allowed, so the player is paused instead of the progress
                    // being recorded.
                    if(!isCanPlay&&mVodPlayer!=null){
                        pausePlay();
                        return;
                    }
                    int duration = bundle.getInt("EVT_PLAYABLE_DURATION_MS");
                    int progress = bundle.getInt("EVT_PLAY_PROGRESS_MS");
                    // Progress in milliseconds is stored on the item through the presenter. The
                    // first positive value marks the item as playing, stops the loading animation
                    // and hides the cover.
                    mPresenter.setVideoProgress(mediaHomeBean,progress);
                    if (progress > 0) {
                        mediaHomeBean.isPlaying = true;
                        myTouchProgress.stopLoad();
                        if(videoCover.getVisibility()==View.VISIBLE){
                            videoCover.setVisibility(View.GONE);
                        }
                    }
                    int duration2 = bundle.getInt("EVT_PLAY_DURATION_MS");
                    if(myTouchProgress!=null&&videoTouchStatus==VIDEO_TOUCH_STOP_STATUS&&duration2>0){
                        // The bar holds a percentage. For example, progress 15000 ms with duration
                        // 60000 ms gives 1500000 / 60000 = 25.
                        int per = (progress * 100) / (duration2);
                        myTouchProgress.setProgress(per);
                    }
                    // Worked out once per item, on the first progress event with isCanTouch still
                    // null. Whole seconds decide it: 9500 ms gives 9, so seeking is off, while
                    // 10000 ms gives 10, so seeking is on.
                    if(mediaHomeBean.isCanTouch==null){
                        mediaHomeBean.videoDuration = duration2/1000;
                        if(duration2/1000>=10){
                            mediaHomeBean.isCanTouch = true;
                            myTouchProgress.setIsCanTouch(true);
                        }else {
                            mediaHomeBean.isCanTouch = false;
                            myTouchProgress.setIsCanTouch(false);
                        }
                        LogUtil.d("mediaHomeBean.isCanTouch: --"+mediaHomeBean.isCanTouch);
                        LogUtil.d("mediaHomeBean.isCanTouch: notifyItemChanged mPosition :"+mPosition);
                    }
                    // Rechecked on every progress event, so the bar is hidden for videos shorter
                    // than 10 whole seconds.
                    if(duration2/1000>=10){
                        myTouchProgress.setVisibility(View.VISIBLE);
                    }else {
                        myTouchProgress.setVisibility(View.INVISIBLE);
                    }

                }else if(event==2006){
                    // The end event goes straight into resume rather than leaving the player
                    // stopped.
                    mVodPlayer.resume();
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });
        // The view is bound before playback starts, and the URL played is the local proxy address
        // rather than the bean's own value.
        mVodPlayer.setPlayerView(mVideoView);
        String proxyUrl = createVideoProxy(mediaHomeBean.cover);
        mVodPlayer.startPlay(proxyUrl);
    }


    /**
     * Toggles playback on a tap. A player that is not playing resumes only if it was paused
     * through status, so a tap while the video is still loading changes nothing.
     */
    private void checkVideoStatus(){
        if(mVodPlayer!=null){
            if(mVodPlayer.isPlaying()){
                status = video_status_pause;
                videoIcon.setVisibility(View.VISIBLE);
                mVodPlayer.pause();
                myTouchProgress.setIsBolt(true);
            }else {
                if(status==video_status_pause){
                    status = video_status_play;
                    videoIcon.setVisibility(View.GONE);
                    mVodPlayer.resume();
                    myTouchProgress.setIsBolt(false);
                }
            }
        }
    }

    /**
     * Each view and the player is null-checked, since this can run before any video has started or
     * after stopOldPlay.
     */
    private void pausePlay(){
        status = video_status_pause;
        if(videoIcon!=null){
            videoIcon.setVisibility(View.VISIBLE);
        }
        if(myTouchProgress!=null){
            myTouchProgress.setIsBolt(true);
        }
        if(mVodPlayer!=null){
            mVodPlayer.pause();
        }
    }


    /**
     * Builds a new cache server for each video, storing at most 10 files in the forum cache
     * folder. getProxyUrl returns a local address that streams the source through that cache. The
     * cache listener is registered for this URL but does nothing.
     */
    private String createVideoProxy(String videoUrl){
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


    /**
     * Adapter callbacks. Like, collect, follow and share send users who are not logged in to login
     * instead of running the action.
     */
    VideoListAdapter.OnVideoListener onVideoListener = new VideoListAdapter.OnVideoListener()
    {
        @Override
        public void onLike( int userId,String fromIid ) {
            if(!MyBaseUserInfo.isLogin()){
                onRnEvenListener.onLogin();
                return;
            }
            mPresenter.onLikeData(fromIid);
        }

        @Override
        public void onCollect(int collectCount,String fromIid ) {
            if(!MyBaseUserInfo.isLogin()){
                onRnEvenListener.onLogin();
                return;
            }
            mPresenter.onCollectData(fromIid);
        }

        @Override
        public void onComment(int userId,MediaHomeBean bean ) {
            videoCommentView.showCommend(bean);
        }

        @Override
        public void onFollow(int position, String userId,String fromIid) {
            if(!MyBaseUserInfo.isLogin()){
                onRnEvenListener.onLogin();
                return;
            }
            mPresenter.onFollowData(userId,fromIid);
        }

        @Override
        public void onGoods(String fromIid) {
            showGoodsDialog(fromIid);
        }

        @Override
        public void toLogin() {
            onRnEvenListener.onLogin();
        }

        @Override
        public void onTopic(MediaHomeBean bean) {
            onRnEvenListener.onToTopicById(bean.parentId,bean.title,bean.parentContent);
        }

        @Override
        public void onToPersonalMoment(String userId) {
            onRnEvenListener.onToPersonalMoment(userId);
        }

        @Override
        public void onShareVideo(MediaHomeBean bean) {
            if(!MyBaseUserInfo.isLogin()){
                onRnEvenListener.onLogin();
                return;
            }
            // A null message from the presenter means the item cannot be shared, and a toast says
            // so.
            IMMessage message = mPresenter.getForumMessage(bean);
            if (message != null) {
                ImSessionContactActivity.start(getLifecycleActivity(), message);
            } else {
                ToastUtil.showToast("无法分享");
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isCanPlay and then pausing keeps progress events arriving in the background
        // from restarting playback.
        isCanPlay = false;
        pausePlay();
    }

    /**
     * Empties the list that the adapter shares with the presenter, then redraws it as empty.
     */
    public void onDestroyClearData(){
        mPresenter.mData.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * After a pause, an existing player that is not playing is resumed in place. With no player,
     * or one that is still playing, the player is torn down and the visible page is rebuilt
     * through checkPlayVideo; this does not return early, because stopOldPlay has set mVodPlayer
     * to null. Without a prior pause, status only returns to resume.
     */
    public void onMyResume() {
        isCanPlay = true;
        if(status==video_status_pause){
            if(mVodPlayer!=null&&!mVodPlayer.isPlaying()){
                videoIcon.setVisibility(View.GONE);
                mVodPlayer.resume();
            }else {
                status = video_status_resume;
                stopOldPlay();
                if(myTouchProgress!=null){
                    myTouchProgress.setIsBolt(false);
                }
                checkPlayVideo();
            }

        }else {
            status = video_status_resume;
        }
    }

    /**
     * Releases the proxy and player together with the view. mVideoView is set in the same method
     * as the player, so it is present whenever mVodPlayer is.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d("onDestroyView");
        EventBus.getDefault().unregister(this);
        if(mVideoProxy!=null){
            mVideoProxy.shutdown();
        }
        if (mVodPlayer != null) {
            mVodPlayer.stopPlay(true);
            mVideoView.onDestroy();
            LogUtil.d("onUnmount3");
        }
        mVideoProxy = null;
        mVodPlayer = null;
        mVideoView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setOnRnEvenListener(OnRnEvenListener onRnEvenListener) {
        this.onRnEvenListener = onRnEvenListener;
    }

    /**
     * Does nothing when the list is empty or already at the top. After 10 ms it pauses and jumps
     * to the first item; after 500 ms, once the jump has laid out, it stops the old player and
     * starts the video on the first page.
     */
    public void toTopPosition() {
        if(mAdapter==null) return;
        if(mAdapter.getData().size()<=0) return;
        if(mLayoutManager.findFirstVisibleItemPosition()==0){
            LogUtil.d("不切换");
            return;
        }
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pausePlay();
                    mRecyclerView.scrollToPosition(0);
                }
            },10);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopOldPlay();
                    checkPlayVideo();
                }
            },500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the current video before the first-page reload, and shows the spinner, which the
     * loadDataResult observer later hides.
     */
    public void reGetData() {
        stopOldPlay();
        swipeRefreshLayout.setRefreshing(true);
        mPresenter.getData(true);
    }

    /**
     * Safe to call before initView, because a null adapter is skipped.
     */
    public void notifyDatas() {
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }
}
