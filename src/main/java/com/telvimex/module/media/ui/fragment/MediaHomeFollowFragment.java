/*
 * Shows a scrolling feed of post items, autoplays the video item closest to the screen centre, and
 * forwards taps, likes and follows to the presenter or to a host listener. Data lives in
 * mPresenter.mData and is indexed with the adapter's positions, so the two must line up. Loading
 * and like results come back through LiveData observers that refresh the adapter. Scroll callbacks
 * and lifecycle hooks decide when a single TXVodPlayer is created, moved or torn down. Each start
 * builds a fresh HttpProxyCacheServer whose proxied URL feeds the player. Every pause shuts that
 * proxy down.
 */
package com.telvimex.module.media.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.LikeResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.event.ForumBelOutEvent;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.event.ForumReadEvent;
import com.telvimex.module.media.ui.adapter.MediaHomeListAdapter;
import com.telvimex.module.media.vm.MediaHomeListFragmentVm;
import com.telvimex.module.media.widget.RnRecyclerView;
import com.telvimex.module.media.widget.dialog.ForumRewardToast;
import com.telvimex.module.media.widget.dialog.LikeRewardDialog;
import com.telvimex.module.util.ForumVideoCahUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.ui.BaseMvpFragment;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

import java.io.File;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MediaHomeFollowFragment extends BaseMvpFragment<MediaHomeListFragmentVm> {
    MediaHomeListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    RnRecyclerView mRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    TXCloudVideoView mVideoView;
    TXVodPlayer mVodPlayer;
    int topHeight;
    int bottomHeight;
    int windowHeight;
    boolean isPause;
    boolean isFirst = true;
    /**
     * Index of the item last chosen for playback, -1 before any. pausePlay and stopPlay leave it
     * unchanged, so it keeps pointing at the last played row.
     */
    int mPlayPosition = -1;
    OmHomeActionListener omHomeActionListener;
    /**
     * Cleared by the first loadData call, so loadDataByPage triggers a load only once per fragment
     * instance.
     */
    boolean isInitLoad = true;
    /**
     * Replaced on every starPlay through createVideoProxy. pausePlay and onDestroyView shut down
     * only the latest instance.
     */
    public HttpProxyCacheServer mVideoProxy;

    @NotNull
    @Override
    protected Object setLayout() {
        return R.layout.media_fragment_home_list;
    }

    @Override
    public void onMyViewClick(@NotNull View view) {

    }

    @Override
    protected void initView(@Nullable View view, @Nullable Bundle savedInstanceState) {

        // getArguments must be non-null and carry "category" and "categoryType", or the lines
        // below throw.
        Bundle bundle = getArguments();
        // Paired with unregister in onDestroyView, so each initView must be matched by one
        // onDestroyView.
        EventBus.getDefault().register(this);
        topHeight = UIUtil.dipToPx(80);
        bottomHeight = UIUtil.dipToPx(70);
        windowHeight = UIUtil.getWidowsHeight(getLifecycleActivity());
        mPresenter.category = bundle.getString("category");
        mPresenter.categoryType = bundle.getString("categoryType");

        mPresenter.setEmptyDataContent();

        mRecyclerView = view.findViewById(R.id.rv_media_home);
        swipeRefreshLayout = view.findViewById(R.id.swipe_view);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.c_f5f5f5));
        mLinearLayoutManager = new LinearLayoutManager(getLifecycleActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Item image width is screen width minus 60dp. For example, a 1080px screen at density 3
        // gives 1080 - 180 = 900px.
        int imgItemWidth = UIUtil.getWidowsWidth(getLifecycleActivity()) - UIUtil.dipToPx(60);

        mAdapter = new MediaHomeListAdapter(mPresenter.mData, mPresenter.mEmptyDataContent, imgItemWidth);
        mRecyclerView.setAdapter(mAdapter);
        // Playback is stopped before reloading so the player does not keep rendering into a row
        // that the refreshed data may replace.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                stopPlay();
                mPresenter.getData(true);
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onAdapterItemClick(position);
            }
        });

        // omHomeActionListener must already be set through setOmHomeActionListener before any of
        // these callbacks fire.
        mAdapter.setOnMediaHomeListener(new MediaHomeListAdapter.OnMediaHomeListener() {
            @Override
            public void playVideo(int mPlayPosition, TXCloudVideoView mVideoView, MediaHomeBean mediaHomeBean) {
            }


            @Override
            public void onLike(String id) {
                // Guests are redirected to the host's login flow instead of calling the presenter.
                if (!MyBaseUserInfo.isLogin()) {
                    omHomeActionListener.onLogin();
                    return;
                }
                mPresenter.onLikeData(id);
            }

            @Override
            public void onFollow(String id, String type) {
                if (!MyBaseUserInfo.isLogin()) {
                    omHomeActionListener.onLogin();
                    return;
                }
                mPresenter.onFollowData(id, type);
            }

            @Override
            public void onTopic(MediaHomeBean bean) {
                omHomeActionListener.onTopicDetail(bean);
            }

            @Override
            public void onTopicByParentId(String topicId, String topicGroupId, String topicName) {
                omHomeActionListener.onTopicDetailByParentId(topicId, topicGroupId, topicName);
            }

            @Override
            public void toLogin() {
                omHomeActionListener.onLogin();
            }

            @Override
            public void onAvatar(String userId) {
                omHomeActionListener.onToPersonalMoment(userId);
            }

        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay is chosen only once scrolling settles. Any exception from the position
                // scan is printed and swallowed so the scroll listener keeps working.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LogUtil.d("newState:" + newState);

                    try {
                        checkVideoPlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (mLinearLayoutManager != null) {
                    int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    // When mPlayPosition is -1 this test is always false, so pausePlay runs on
                    // each scroll callback until a video has been picked.
                    if (firstVisibleItemPosition <= mPlayPosition && mPlayPosition <= lastVisibleItemPosition) {

                    } else {
                        // the playing item has left the screen
                        pausePlay();
                    }

                }
            }
        });
        onDataResult();
    }

    // Plays the first visible video whose center lies within 80dp of the screen center.
    private void checkVideoPlay() {
        // With no data there is nothing to match. Positions past mData's end, such as footer rows,
        // are skipped below.
        if (mPresenter.mData.size() <= 0)
            return;
        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();

        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            if (mPresenter.mData.size() > i) {
                MediaHomeBean bean = mPresenter.mData.get(i);
                if (bean.getItemType() == 1) {

                    TXCloudVideoView video_view = (TXCloudVideoView) mAdapter.getViewByPosition(mRecyclerView, i, R.id.video_view);

                    int[] location = new int[2];
                    video_view.getLocationOnScreen(location);
                    int y = location[1];
                    LogUtil.d("position:" + i);
                    LogUtil.d("v_y:" + y);
                    int height0 = video_view.getMeasuredHeight();

                    LogUtil.d("height:" + height0);
                    LogUtil.d("windowHeight:" + windowHeight);
                    // Signed distance from the screen's vertical midpoint to the video view's
                    // centre. For example, with windowHeight 2000, y 700 and height 600, the
                    // result is 1000 - 1000 = 0, so the item plays. With y 1000 it is -300, which
                    // is outside -240 at density 3, so the item is skipped.
                    int windowHeight_0 = windowHeight / 2 - (y + height0 / 2);
                    int height1 = UIUtil.dipToPx(80);

                    LogUtil.d("windowHeight middle2 :" + windowHeight_0);
                    // Both branches together mean that the absolute distance is at most 80dp.
                    if ((windowHeight_0 >= 0 && windowHeight_0 <= height1) || (windowHeight_0 <= 0 && windowHeight_0 >= -height1)) {
                        myPlayVideo(i, video_view, bean);
                        LogUtil.d("\u51fa\u73b0\u5728\u5c4f\u5e55\u4e2d\u95f4\u4e86\u8981\u64ad\u653e:");
                        // Only the first qualifying item from the top is played.
                        break;
                    }

                }
            }
        }
    }


    private void myPlayVideo(int mPlayPosition, TXCloudVideoView mVideoView, MediaHomeBean mediaHomeBean) {
        // Re-selecting the row that is already playing is a no-op. Otherwise the old player is
        // torn down before switching.
        if (this.mPlayPosition == mPlayPosition) {
            if (mVodPlayer != null && mVodPlayer.isPlaying())
                return;
        }
        pausePlay();
        this.mPlayPosition = mPlayPosition;
        starPlay(mPlayPosition, mVideoView, mediaHomeBean);
    }

    private void setVideoIsPlayData(int mPlayPosition, boolean isPlay) {
        // Out-of-range indices, including -1, are ignored. The adapter is refreshed for any
        // in-range row, even one that is not a video.
        if (0 <= mPlayPosition && mPlayPosition < mPresenter.mData.size()) {
            try {
                MediaHomeBean bean = mPresenter.mData.get(mPlayPosition);
                if (bean.getItemType() == 1) {
                    bean.isPlaying = isPlay;
                }
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void pausePlay() {
        // Releases the player and the view's render resources, but keeps the mVideoView reference,
        // which starPlay later overwrites.
        if (mVodPlayer != null) {
            mVodPlayer.pause();
            mVodPlayer.stopPlay(true);
            mVideoView.onDestroy();
            mVodPlayer = null;
        }
        if (mVideoProxy != null)
            mVideoProxy.shutdown();
        // Clears the playing flag of the last chosen row so the adapter stops showing it as
        // playing.
        setVideoIsPlayData(mPlayPosition, false);
    }

    private void stopPlay() {
        // Acts only while the player reports playing. Unlike pausePlay, it leaves the proxy
        // running and does not clear the row's isPlaying flag.
        if (mVodPlayer != null && mVodPlayer.isPlaying()) {
            mVodPlayer.pause();
            mVodPlayer.stopPlay(true);
            mVideoView.onDestroy();
            mVodPlayer = null;
            mVideoView = null;
        }
    }


    private void starPlay(int mPlayPosition, TXCloudVideoView mVideoView, MediaHomeBean mediaHomeBean) {
        // Defensive release of any player still attached, so only one TXVodPlayer exists at a
        // time.
        if (mVodPlayer != null) {
            mVodPlayer.pause();
            mVodPlayer.stopPlay(true);
            this.mVideoView.onDestroy();
        }

        this.mVideoView = mVideoView;
        mVodPlayer = new TXVodPlayer(getLifecycleActivity());
        mVodPlayer.setRenderMode(0);
        mVodPlayer.stopPlay(true);
        mVodPlayer.enableHardwareDecode(true);
        // Feed playback is muted and does not request audio focus, so other audio is not
        // interrupted.
        mVodPlayer.setMute(true);
        mVodPlayer.setRequestAudioFocus(false);
        mVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                // These two event codes are ignored.
                if (event == 2007 || event == 2004) {
                    return;
                }

                // playback progress
                if (event == 2005) {
                    // Only the progress value is used. The other two reads discard their results.
                    bundle.getInt("EVT_PLAYABLE_DURATION_MS");
                    int progress = bundle.getInt("EVT_PLAY_PROGRESS_MS");
                    bundle.getInt("EVT_PLAY_DURATION_MS");

                    // The row is marked as playing on the first positive progress tick only. Later
                    // ticks see isPlaying set and skip the adapter refresh.
                    if (progress > 0 && !mediaHomeBean.isPlaying) {
                        LogUtil.d("mediaHomeBean.isPlaying --- ++ ++  :");
                        mediaHomeBean.isPlaying = true;
                        mAdapter.notifyDataSetChanged();
                    }

                    return;
                }

                if (event == 2006) {
                    // This event makes the player resume through the field, which refers to the
                    // current player.
                    mVodPlayer.resume();
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
            }
        });

        mVodPlayer.setPlayerView(mVideoView);
        // The stream source is the bean's cover field, routed through a fresh local caching proxy.
        String url = createVideoProxy(mediaHomeBean.cover);
        mVodPlayer.startPlay(url);
    }


    public void reGetData() {
        // Shows the refresh spinner manually because this path does not come from a swipe gesture.
        stopPlay();
        swipeRefreshLayout.setRefreshing(true);
        mPresenter.getData(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the pause so that onResume re-checks autoplay only after a real pause, not on the
        // first resume.
        isPause = true;
        pausePlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPause) {
            isPause = false;
            try {
                checkVideoPlay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The proxy is shut down here as well because the fragment's view may be destroyed without
        // onPause shutting it down.
        EventBus.getDefault().unregister(this);
        if (mVideoProxy != null)
            mVideoProxy.shutdown();
    }

    private void onAdapterItemClick(int position) {
        // Guards against an empty list and stale positions. A null bean, or an exception while
        // fetching it, ends the click silently.
        if (mPresenter.mData != null && mPresenter.mData.size() > 0
                && position < mPresenter.mData.size()) {
            MediaHomeBean listBean = null;
            try {
                listBean = mPresenter.mData.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (listBean == null)
                return;
            // Item type routes the tap: 1 opens a video with the category, 0 a picture, 2 a topic.
            // Other types are ignored.
            if (listBean.itemType == 1) {
                omHomeActionListener.onVideoDetail(listBean, mPresenter.category);
            } else if (listBean.itemType == 0) {
                omHomeActionListener.onPicDetail(listBean);
            } else if (listBean.itemType == 2) {
                omHomeActionListener.onTopicDetail(listBean);
            }
        }
    }

    @Override
    public Class<MediaHomeListFragmentVm> getPresenterClazz() {
        return MediaHomeListFragmentVm.class;
    }

    public void loadDataByPage() {
        // Lets a paging host call this on every page switch while loading only the first time.
        if (isInitLoad) {
            loadData();
        }
    }

    public void loadData() {
        // The null checks allow calling this before initView has run. In that case only the
        // presenter request is issued, if the presenter exists.
        isInitLoad = false;
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);
        if (mPresenter != null)
            mPresenter.getData(true);
    }

    private void onDataResult() {
        // Observers are bound to the fragment's lifecycle, so results arriving after destruction
        // are not delivered.
        mPresenter.loadDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                swipeRefreshLayout.setRefreshing(false);
                // A full adapter refresh is done only for the first page. Later pages rely on
                // loadMoreComplete to end the footer's loading state.
                if (mPresenter.pageNum == 1)
                    mAdapter.notifyDataSetChanged();
                if (mPresenter.isCanLoadMore) {
                    mAdapter.setEnableLoadMore(true);
                    if (mPresenter.pageNum != 1)
                        mAdapter.loadMoreComplete();
                    addLoadMore();
                } else {
                    mAdapter.setEnableLoadMore(false);
                    // Passing true to loadMoreEnd asks the adapter to hide the end-of-list footer.
                    mAdapter.loadMoreEnd(true);
                }

                // Only category "1" jumps back to the top after a first-page load.
                if ("1".equals(mPresenter.category) && mPresenter.pageNum == 1) {
                    mRecyclerView.scrollToPosition(0);
                }

            }
        });
        mPresenter.likeLiveResult.observe(this, new Observer<LikeResultData>() {
            @Override
            public void onChanged(LikeResultData likeResultData) {
                // The loading dialog is closed and the list refreshed even when the result is
                // null.
                if (likeResultData != null)
                    showLikeReward(likeResultData);
                LoadingDialogUtil.closeDialog();
                mAdapter.notifyDataSetChanged();

            }
        });
        mPresenter.readLiveResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mAdapter.notifyDataSetChanged();
            }
        });
        mPresenter.dataChangeResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDel) {
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    boolean isAddLoadMore = true;
    Handler mHandler = new Handler(Looper.myLooper());

    private void addLoadMore() {
        // While the flag stays true, each call registers the load-more listener again.
        if (!isAddLoadMore) {
            isAddLoadMore = false;
            return;
        }
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the next page with getData(false) when more pages are available.
                // Otherwise it only ends the footer's loading state.
                if (!mPresenter.isCanLoadMore)
                    mAdapter.loadMoreComplete();
                else
                    mPresenter.getData(false);
            }
        }, mRecyclerView);

    }

    /**
     * EventBus delivers on the main thread. Each handler ignores null events and delegates list
     * changes to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumLikeCollectEvent(ForumLikeCollectEvent event) {
        if (event == null)
            return;
        mPresenter.setForumLikeCollectEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumReadEvent(ForumReadEvent event) {
        if (event == null)
            return;
        // Only events with isRead set are forwarded. Others are dropped.
        if (event.isRead) {
            mPresenter.setForumReadEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumBelOutEvent(ForumBelOutEvent event) {
        if (event == null)
            return;
        mPresenter.checkForumData(event);
    }

    public void showLikeReward(LikeResultData data) {
        String isTips = data.isTips;
        if ("1".equals(isTips)) {
            // The stored "noTipsLikeRewardTime" is compared with today's date formatted as
            // yyyy-MM-dd. When they match, a short toast with splitAmount replaces the dialog for
            // the rest of that day.
            String year = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            String time = SharedPreferencesUtils.loadString("noTipsLikeRewardTime");
            if (!TextUtils.isEmpty(time) && time.equals(year)) {
                String txt = "\u70b9\u8d5e\u83b7\u5f97" + data.splitAmount + "\u5143";
                ForumRewardToast.showToastByView(getLifecycleActivity(), txt);
                return;
            }
            LikeRewardDialog likeRewardDialog = new LikeRewardDialog(getLifecycleActivity());
            likeRewardDialog.setData(data);

            likeRewardDialog.show();
        } else if ("2".equals(isTips)) {
            // The flag is saved before the dialog is shown, so this notice appears at most once
            // while the preference persists. Both buttons only dismiss it. isTips values other
            // than "1" and "2" show nothing.
            if (SharedPreferencesUtils.loadBoolean("isNotShowNotTopicReward"))
                return;
            SharedPreferencesUtils.saveBoolean("isNotShowNotTopicReward", true);
            final CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(getLifecycleActivity());
            commentConfirmDialog.setContent("\u5f53\u524d\u5956\u91d1\u6c60\u7684\u5956\u91d1\u5df2\u88ab\u74dc\u5206\u5b8c\uff0c\n\u53bb\u5176\u4ed6\u8bdd\u9898\u770b\u770b\u5427~");
            commentConfirmDialog.setAgree("\u6211\u77e5\u9053\u4e86");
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

    private String createVideoProxy(String url) {
        // A new server is built on every call, caching at most 10 files in the directory returned
        // by ForumVideoCahUtil.
        mVideoProxy = new HttpProxyCacheServer.Builder(getLifecycleActivity())
                .cacheDirectory(ForumVideoCahUtil.getIndividualCacheDirectory(getLifecycleActivity()))
                .maxCacheFilesCount(10)
                .build();
        // The registered cache listener does nothing, so cache progress is not reported anywhere.
        mVideoProxy.registerCacheListener(new CacheListener() {
            @Override
            public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            }
        }, url);

        // The player receives this proxied URL instead of the original URL, so reads go through
        // the local cache.
        String proxyUrl = mVideoProxy.getProxyUrl(url);
        return proxyUrl;
    }

    /**
     * Jumps without animation. mRecyclerView must already exist, so call this only after initView.
     */
    public void toTopPosition() {
        mRecyclerView.scrollToPosition(0);

    }

    public void setOmHomeActionListener(OmHomeActionListener omHomeActionListener) {
        this.omHomeActionListener = omHomeActionListener;
    }

    /**
     * Implemented by the host screen to handle navigation and login that this fragment cannot
     * perform itself.
     */
    public interface OmHomeActionListener {
        void onVideoDetail(MediaHomeBean mediaHomeBean, String category);

        void onPicDetail(MediaHomeBean mediaHomeBean);

        void onTopicDetail(MediaHomeBean mediaHomeBean);

        void onTopicDetailByParentId(String topicId,String topicGroupId,String topicName);

        void onLogin();

        void onToPersonalMoment(String userid);

    }

    /**
     * Safe to call before initView, since a null adapter makes this a no-op.
     */
    public void notifyDatas() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
}
