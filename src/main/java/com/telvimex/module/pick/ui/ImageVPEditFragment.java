/*
 * Shows picked images and videos as a horizontally paged list, tracks the current page, keeps the
 * "n/total" title up to date and runs one Tencent VOD player for video pages. Data enters through
 * setData, which fills the presenter's list, scrolls to the start page and, after a short delay,
 * checks whether that page is a video. When a scroll settles, when the adapter asks to play and
 * when an item is tapped, control goes to checkIsVideo or checkPlayVideo. These share the player,
 * its bound views and playState. Selection, close and confirm go out through OnCallBackListener,
 * which has to be set before those events fire.
 */
package com.telvimex.module.pick.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telvimex.module.pick.R;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.pick.ui.adapter.VpEditImageAdapter;
import com.telvimex.module.pick.utils.TimeUtil;
import com.telvimex.module.pick.vm.ImageVPEditVm;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.garrano.lib.base.ui.BaseMvpFragment;
import com.garrano.lib.base.utils.LogUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * At most one player reference is held at a time; a new video page stops the previous player
 * before another is created.
 */
public class ImageVPEditFragment extends BaseMvpFragment<ImageVPEditVm> {


    LinearLayoutManager mLayoutManager;
    PagerSnapHelper mPagerSnapHelper;
    VpEditImageAdapter mVpAdapter;
    RecyclerView mRecyclerView;
    TextView mTvTitle;
    TextView mTvConfirm;
    /**
     * Adapter index of the page on screen. It is set by setData and by the snapped view once
     * scrolling stops, and setTitle2 clamps it to the last index.
     */
    int mPosition;
    /**
     * Dereferenced without a null check, so it must be set through setOnCallBackListener before
     * the user can select, go back or confirm.
     */
    OnCallBackListener onCallBackListener;

    @NotNull
    @Override
    public Class<ImageVPEditVm> getPresenterClazz() {
        return ImageVPEditVm.class;
    }

    @NotNull
    @Override
    protected Object setLayout() {
        return R.layout.pic_fragment_vp_image_edit;
    }

    @Override
    protected void initView(@Nullable View view, @Nullable Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.rv_image);
        View ivBack = view.findViewById(R.id.iv_back);
        mTvConfirm = view.findViewById(R.id.tv_confirm);
        mTvTitle = view.findViewById(R.id.tv_image_position);
        // The adapter shares the presenter's list instance, so setData changes that list in place
        // and only has to notify the adapter.
        mVpAdapter = new VpEditImageAdapter(mPresenter.mImageList, true);
        mLayoutManager = new LinearLayoutManager(getLifecycleActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mPagerSnapHelper = new PagerSnapHelper();
        // The snap helper makes each swipe settle on exactly one item, so findSnapView can later
        // identify the current page.
        mPagerSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mVpAdapter);
        addClickListener(ivBack);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.d("onScrollStateChanged: == " + newState);

                // 0 is RecyclerView.SCROLL_STATE_IDLE, so the page is resolved only after the snap
                // has finished, not during dragging or settling.
                if (newState != 0) {
                    return;
                }

                // With zero or one item there is no other page, so the title and video stay as
                // setData left them.
                if (mPresenter.mImageList.size() <= 1) return;

                // The snapped child is mapped back to its adapter index, which becomes the current
                // page before the title and video are refreshed.
                int pastVisiblesItems = recyclerView.getChildAdapterPosition(mPagerSnapHelper.findSnapView(mLayoutManager));
                mPosition = pastVisiblesItems;
                LogUtil.d("newState:" + newState);
                LogUtil.d("pastVisiblesItems:" + pastVisiblesItems);

                setTitle2();
                checkIsVideo(mPosition);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mVpAdapter.setOnVpEditImageListener(new VpEditImageAdapter.OnVpEditImageListener() {
            @Override
            public void playVideo(TXCloudVideoView videoView, GLImage glImage) {

                // Playback always follows mPosition rather than the item that raised the request.
                checkIsVideo(mPosition);

            }

            @Override
            public void onSelect(GLImage glImage) {

                onCallBackListener.onItemSelect(glImage);

            }
        });
        mVpAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // A tap on any item toggles the loaded player between play and pause; with no
                // player it does nothing.
                checkPlayVideo();

            }
        });
        addClickListener(ivBack);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onCallBackListener.onConfirm();

            }
        });

    }


    /**
     * @param mImageList
     * @param position   viewpager当前位置
     */
    public void setData(List<GLImage> mImageList, int position) {
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same list.
        mPresenter.mImageList.clear();
        mPresenter.mImageList.addAll(mImageList);
        mPresenter.position = position;
        mPosition = position;
        mVpAdapter.notifyDataSetChanged();
        mPosition = mPresenter.position;
        mRecyclerView.scrollToPosition(mPresenter.position);
        // 延迟检查当前位置是否为视频，等待列表完成布局
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkIsVideo(mPosition);
            }
        }, 100);
        // The title needs no layout, so it is set at once; for example, position 2 of 5 items
        // shows 3/5.
        setTitle2();
        mVpAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        // Playback is paused before the host is told to close.
        if (v.getId() == R.id.iv_back) {
            pauseVideo();
            onCallBackListener.onClose();
        }
    }

    public void getData() {

    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    public void setSelectCount(int count) {
        // The null check lets this overload run before initView has bound the confirm view.
        if (mTvConfirm != null)
            mTvConfirm.setText("确认(" + count + ")");
    }


    public void setSelectCount(boolean refresh, int count) {
        if (refresh) {
            mVpAdapter.notifyDataSetChanged();
            mTvConfirm.setText("确认(" + count + ")");
        }
        // The text is redrawn only when refresh is true, but the button's enabled state always
        // follows the count and is disabled at zero.
        mTvConfirm.setEnabled(count > 0);
    }

    /**
     * 设置标题：当前位置/总数
     */
    private void setTitle2() {
        int size = mPresenter.mImageList.size();
        if (size <= 0) return;
        // An out-of-range index is clamped to the last item: mPosition 7 with 5 items becomes 4
        // and shows 5/5. This also changes the shared current page.
        if (mPosition >= size) mPosition = size - 1;

        // While the presenter's isDelete flag is set, the title is left unchanged.
        if (!mPresenter.isDelete && size > 0) {
            GLImage glImage = mPresenter.mImageList.get(mPosition);
            mTvTitle.setText(((mPosition + 1) + "/" + size));
        }
    }


    /**
     * 停止当前播放，若该位置是视频则开始播放
     */
    private void checkIsVideo(int position) {

        if (mPresenter.mImageList != null && mPresenter.mImageList.size() > 0) {
            // The previous player is torn down first, so moving from a video page to an image page
            // stops playback.
            stopVideo();
            GLImage glImage = mPresenter.mImageList.get(position);
            if (glImage != null && glImage.isVideo()) {
                initVideoView(position, glImage);
            }
        }


    }


    /**
     * Values stored in playState; the seek bar listener reads them to choose between resume and
     * play after a drag.
     */
    private final static int PLAY_STATE_PLAYING = 1;
    private final static int PLAY_STATE_STOP = 2;
    private final static int PLAY_STATE_PAUSE = 3;
    private int playState = PLAY_STATE_STOP;//1 播放中 2 停止 3 暂停


    private void initVideoView(int position, GLImage glImage) {

        // Only items of type 1 get a player; any other type returns before any view lookup.
        if (glImage.getItemType() != 1) {
            return;
        }

        View viewByPosition = mLayoutManager.findViewByPosition(position);
        // A page view exists only after layout, so no player is created for a page not yet
        // attached; setData delays its check for this reason.
        if (viewByPosition == null) {
            return;
        }
        // The target views are looked up again from the given page each time, so progress and icon
        // updates go to that item.
        mVideoView = viewByPosition.findViewById(R.id.video_view);
        mTvProgress = viewByPosition.findViewById(R.id.tv_time_progress);
        videoIcon = viewByPosition.findViewById(R.id.iv_video_icon);
        playSeekBar = (SeekBar) viewByPosition.findViewById(R.id.progressBar);
        playSeekBar.setOnSeekBarChangeListener(new MySeekbar());
        playSeekBar.setProgress(0);
        videoIcon.setVisibility(View.GONE);

        if (mVodPlayer != null) {
            mVodPlayer.pause();
            mVodPlayer = null;
        }
        mVodPlayer = new TXVodPlayer(getLifecycleActivity());
        mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mVodPlayer.stopPlay(true);
        mVodPlayer.enableHardwareDecode(true);
        mVodPlayer.setPlayerView(mVideoView);
        mVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {

                // Loading and begin events are ignored; only progress and end events change the
                // UI.
                if (event != TXLiveConstants.PLAY_EVT_PLAY_LOADING && event != TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {

                        int iconVisibility = videoIcon.getVisibility();
                        int i = bundle.getInt("EVT_PLAYABLE_DURATION_MS"); // 缓存时长
                        int progress = bundle.getInt("EVT_PLAY_PROGRESS_MS"); // 当前播放时间
                        int duration = bundle.getInt("EVT_PLAY_DURATION_MS"); // 当前视频总时间
                        // The bar uses a 0-100 scale: 30000 ms of 120000 ms gives 30000*100/120000
                        // = 25. The duration check avoids division by zero before a duration is
                        // reported.
                        if (playSeekBar != null && duration > 0)
                            playSeekBar.setProgress(progress * 100 / duration);
                        if (mTvProgress != null)
                            mTvProgress.setText(TimeUtil.secToTime(progress / 1000));


                    } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                        // At the end of playback the state becomes STOP and the play icon comes
                        // back.
                        playState = PLAY_STATE_STOP;
                        videoIcon.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });


        mVodPlayer.startPlay(glImage.getPath()); // 播放地址
    }


    public void pauseVideo() {

        // PAUSE is recorded even when there is no player.
        playState = PLAY_STATE_PAUSE;
        if (mVodPlayer != null) {
            if (videoIcon != null)
                videoIcon.setVisibility(View.VISIBLE);
            mVodPlayer.pause();
        }

    }

    private void playVideo() {
        playState = PLAY_STATE_PLAYING;
        if (mVodPlayer != null) {
            if (videoIcon != null)
                videoIcon.setVisibility(View.GONE);
            mVodPlayer.resume();
        }
    }


    TXCloudVideoView mVideoView;

    TXVodPlayer mVodPlayer;
    View videoIcon;
    SeekBar playSeekBar;

    TextView mTvProgress;


    public void stopVideo() {
        if (mVodPlayer != null) {
            mVodPlayer.pause();
            mVodPlayer.stopPlay(true);
            // Clearing the reference makes checkPlayVideo and the seek bar handlers skip the
            // stopped player.
            mVodPlayer = null;
        }
        if (mVideoView != null) {
            mVideoView.onDestroy();

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Going to the background only pauses and keeps the player; full teardown happens in
        // onDestroyView.
        pauseVideo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopVideo();
    }

    /**
     * 由暂停进入播放
     */
    protected void resumeVideo() {

        videoIcon.setVisibility(View.GONE);
        // resume is skipped while already playing, and playState becomes PLAYING only when
        // playback is actually resumed.
        if (mVodPlayer != null && !mVodPlayer.isPlaying()) {
            mVodPlayer.resume();
            playState = PLAY_STATE_PLAYING;
        }
    }

    protected void checkPlayVideo() {
        if (mVodPlayer == null) return;
        if (mVodPlayer.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }


    /**
     * onItemSelect forwards the adapter's selection, onClose follows the back button after a
     * pause, and onConfirm follows a click on the confirm text.
     */
    public interface OnCallBackListener {
        void onItemSelect(GLImage glImage);

        void onClose();

        void onConfirm();
    }


    /**
     * Set to true while the user drags the seek bar and back to false on release.
     */
    private boolean isChanging = false; //滑块是否在滑动

    private class MySeekbar implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Maps the 0-100 bar back to a time: progress 25 with a duration of 120 gives 30,
            // which is formatted by TimeUtil.secToTime; with no player the duration is 0.
            float duration = mVodPlayer != null ? mVodPlayer.getDuration() : 0;
            mTvProgress.setText(TimeUtil.secToTime((int) (progress * duration / 100)));

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            // Dragging pauses playback so the position does not move under the user's finger.
            pauseVideo();
            isChanging = true;
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mVodPlayer != null) {
                isChanging = false;
                // Seeks to the same fraction of the duration: bar 50 with a duration of 120 seeks
                // to 60.
                mVodPlayer.seek((int) (playSeekBar.getProgress() * mVodPlayer.getDuration() / 100));
            }

            // onStartTrackingTouch sets PAUSE, so a completed drag normally resumes playback from
            // the new position.
            if (playState == PLAY_STATE_PAUSE) {
                resumeVideo();
            } else if (playState == PLAY_STATE_STOP) {
                playVideo();
            }
        }
    }
}
