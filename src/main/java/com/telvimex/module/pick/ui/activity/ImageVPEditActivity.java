/*
 * Shows a list of images and videos as a horizontal pager with one item per screen, returning
 * either the edited list or the current selection as the activity result. The view model owns the
 * list, the start position and the isDelete mode flag, filled from the intent extras or a sticky
 * ToEditVpEvent; the activity only tracks the index of the snapped page. Each time a page settles,
 * the title "n/total" and the select icon are refreshed and the item is checked: a video gets a
 * new player bound to that page's views, anything else pauses playback. Tapping a page toggles
 * pause and resume, and the page's seek bar pauses while dragged, then seeks and resumes.
 */
package com.telvimex.module.pick.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.telvimex.module.pick.R;
import com.telvimex.module.pick.ToEditVpEvent;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.pick.ui.adapter.VpEditImageAdapter;
import com.telvimex.module.pick.vm.ImageVPEditVm;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.liteav.demo.superplayer.model.utils.TimeUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImageVPEditActivity extends BaseMvpActivity<ImageVPEditVm> {
    /**
     * Values for playState, which pauseVideo, playVideo, the player's end event and the seek bar
     * update.
     */
    private final static int PLAY_STATE_PLAYING = 1;
    private final static  int PLAY_STATE_STOP = 2;
    private final static int PLAY_STATE_PAUSE = 3;
    ViewPager2 imageVp;
    RecyclerView mRecyclerView;
    /**
     * Index of the page currently snapped into view; setTitle2 clamps it to size - 1 after a
     * removal.
     */
    int mPosition;
    VpEditImageAdapter mAdapter;
    /**
     * At most one player exists; initVideoView replaces it for each video page, and stopVideo
     * releases it on destroy.
     */
    TXVodPlayer mVodPlayer;
    PagerSnapHelper mPagerSnapHelper;
    LinearLayoutManager mLayoutManager;
    TextView mTvTitle;
    ImageView ivDelete;
    /**
     * These four views belong to the page most recently bound by initVideoView and stay pointed at
     * it after scrolling away.
     */
    TXCloudVideoView mVideoView;
    TextView mTvProgress;
    SeekBar playSeekBar;
    View videoIcon;

    /**
     * Opens in edit mode with the list and start index as extras, which the view model's init
     * reads; the edited list comes back under resCode.
     */
    public static void start(Activity activity, int resCode, ArrayList<GLImage> mImageList, int mPos) {
        Intent intent = new Intent(activity, ImageVPEditActivity.class);
        intent.putExtra("imageList", mImageList);
        intent.putExtra("position", mPos);
        intent.putExtra("type","edit");
        activity.startActivityForResult(intent, resCode);
    }

    /**
     * Opens in select mode with no list in the intent, so the data comes from the sticky
     * ToEditVpEvent delivered in onEvent.
     */
    public static void start2(Activity activity, int resCode) {
        Intent intent = new Intent(activity, ImageVPEditActivity.class);
        intent.putExtra("type","select");
        activity.startActivityForResult(intent, resCode);
    }

    @NotNull
    @Override
    public Class<ImageVPEditVm> getPresenterClazz() {
        return ImageVPEditVm.class;
    }


    @Override
    public int getLayoutId() {
        return R.layout.pic_activity_vp_image_edit;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Registering before init means a pending sticky event is delivered during this call,
        // since both run on the main thread, so getDataByEvent runs before mPresenter.init.
        EventBus.getDefault().register(this);
        mPresenter.init(getIntent().getExtras());
        mRecyclerView= findViewById(R.id.rv_image);
        View backView = findViewById(R.id.iv_back);
        ivDelete = findViewById(R.id.iv_del);
        mTvTitle = findViewById(R.id.tv_title_titletext);
        mTvTitle.setVisibility(View.VISIBLE);
        //初始化数据
        mAdapter = new VpEditImageAdapter(mPresenter.mImageList,false);
        mLayoutManager = new LinearLayoutManager(this);
        //设置为水平
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // With the snap helper one fling moves exactly one page, and findSnapView gives the page
        // that ended centred.
        mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.d("onScrollStateChanged: == " + newState);
                // Acting only when scrolling settles means the title and player update once per
                // swipe, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With zero or one item the position cannot change, so nothing needs
                    // refreshing.
                    if (mPresenter.mImageList.size()<=1){
                        return;
                    }
                    //获取当前的
                    int snapPosition = recyclerView.getChildAdapterPosition(mPagerSnapHelper.findSnapView(mLayoutManager));
                    mPosition = snapPosition;
                    LogUtil.d("newState:" + newState);
                    LogUtil.d("pastVisiblesItems:" + mPosition);
                    setTitle2();
                    checkIsVideo(mPosition);
                }
            }
        });
        // The callback ignores its arguments and rebinds the player for the current mPosition.
        mAdapter.setOnVpEditImageListener(new VpEditImageAdapter.OnVpEditImageListener() {
            @Override
            public void playVideo(TXCloudVideoView videoView, GLImage glImage) {
                checkIsVideo(mPosition);
            }

            @Override
            public void onSelect(GLImage glImage) {
            }
        });
        // A tap on any page toggles the one active player.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                checkPlayVideo();
            }
        });
        mPosition = mPresenter.position;
        mRecyclerView.scrollToPosition(mPresenter.position);
        // scrollToPosition only takes effect on the next layout, so the page view is not there
        // yet; waiting 500 ms lets findViewByPosition in initVideoView find it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkIsVideo(mPosition);
            }
        },500);
        setTitle2();
        addClickListener(backView);
        addClickListenerNormal(ivDelete);
    }

    /**
     * Returns early on an empty list. Example: with 3 items and mPosition 3 after the last item
     * was removed, mPosition becomes 2 and the title reads "3/3".
     */
    private void setTitle2(){
        int size = mPresenter.mImageList.size();
        if (size<=0){
            return;
        }
        if (mPosition>=size){
            mPosition = size-1;
        }
        // Only in select mode does the icon show the current item's isSelect state; in delete mode
        // it keeps its delete image.
        if (!mPresenter.isDelete) {
            if (size > 0) {
                if (mPresenter.mImageList.get(mPosition).isSelect) {
                    ivDelete.setImageResource(R.drawable.pic_ic_select_item_true);
                }else {
                    ivDelete.setImageResource(R.drawable.pic_ic_select_item_normal);
                }
            }
        }
        mTvTitle.setText(mPosition + 1 + "/" + size);
    }

    @Override
    public void getData() {

    }

    @Override
    public void onMyViewClick(@NotNull View view) {
        int id = view.getId();
        if (id== R.id.iv_back){
            finish();
        }
        if (id==R.id.iv_del){
            deleteImage();
        }
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEvent(ToEditVpEvent toEditVpEvent) {
        if (toEditVpEvent==null){
            return;
        }
        mPresenter.getDataByEvent(toEditVpEvent);
        if (toEditVpEvent!=null){
            EventBus.getDefault().removeStickyEvent(toEditVpEvent);
        }
    }

    private boolean isChanging = false;
    /**
     * Starts as STOP because nothing plays until a video page is bound.
     */
    private int playState = PLAY_STATE_STOP;

    /**
     * 删除图片用于选择
     */
    private void deleteImage() {
        // In select mode the current item's isSelect is toggled, unless isCanSelect is false,
        // which shows a toast instead. The result is reset after every toggle, so it holds the
        // current selection whenever the activity finishes.
        if (!mPresenter.isDelete) {
            GLImage glImage = mPresenter.mImageList.get(mPosition);
            if (glImage.isCanSelect) {
            }else {
                ToastUtil.showToast("无法选择");
                return;
            }
            glImage.isSelect = !glImage.isSelect;
            if (glImage.isSelect) {
                ivDelete.setImageResource(R.drawable.pic_ic_select_item_true);
            } else {
                ivDelete.setImageResource(R.drawable.pic_ic_select_item_normal);
            }
            Intent intent = new Intent();
            intent.putExtra("imageList",mPresenter.getSelectList());
            setResult(Activity.RESULT_OK,intent);
            return;
        }
        // In delete mode the player is paused first because the removed page may be the one
        // showing the video. Example: 3 items with position 2 removed leaves 2, setTitle2 clamps
        // mPosition to 1 and the title reads "2/2".
        pauseVideo();
        if (mPresenter.mImageList.size() > 1) {
            mPresenter.mImageList.remove(mPosition);
            Intent intent = new Intent();
            intent.putExtra("imageList", mPresenter.mImageList);
            setResult(Activity.RESULT_OK, intent);
            mAdapter.notifyItemRemoved(mPosition);
            setTitle2();
        } else {
            // Removing the last item returns an empty list and closes the screen after 100 ms.
            mPresenter.mImageList.clear();
            Intent intent = new Intent();
            intent.putExtra("imageList", mPresenter.mImageList);
            setResult(Activity.RESULT_OK, intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },100);
        }

    }

    /**
     * position must be a valid index into the list; items that are null or not videos pause any
     * playback.
     */
    private void checkIsVideo(int position) {
        if (mPresenter.mImageList ==null ||  mPresenter.mImageList.size()<=0){
            return;
        }
        GLImage glImage = mPresenter.mImageList.get(position);
        if (glImage == null || !glImage.isVideo()){
            //暂停
            pauseVideo();
            return;
        }
        initVideoView(position,glImage);
    }

    /**
     * Returns without playing if the item type is not 1 or the page view is not laid out, because
     * the controls are looked up inside that page's view.
     */
    private void initVideoView(int position, GLImage glImage) {
        // 1 为视频类型
        if(glImage.getItemType() != 1) {
            return;
        }
        View findView  = mLayoutManager.findViewByPosition(position);
        if (findView==null){
            return;
        }
        mVideoView = findView.findViewById(R.id.video_view);
        mTvProgress = findView.findViewById(R.id.tv_time_progress);
        videoIcon = findView.findViewById(R.id.iv_video_icon);
        playSeekBar = findView .findViewById(R.id.progressBar);
        playSeekBar.setOnSeekBarChangeListener(new MySeekbar());
        // The bar works in whole seconds, e.g. a duration of 65,400 ms gives a max of 65.
        playSeekBar.setMax((int) (glImage.getDuration()/1000));

        videoIcon.setVisibility(View.GONE);
        // Only one player is kept. The previous one is stopped and dropped before a new one is
        // bound to this page's view.
        if (mVodPlayer != null) {
            mVodPlayer.stopPlay(true);
            mVodPlayer = null;
        }
        mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mVodPlayer.stopPlay(true);
        mVodPlayer.enableHardwareDecode(true);
        mVodPlayer.setPlayerView(mVideoView);
        // Progress events move the bar and time label, e.g. 12,750 ms shows 12 seconds; the end
        // event sets STOP and shows the play icon again.
        mVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
                if (i==TXLiveConstants.PLAY_EVT_PLAY_PROGRESS){
                    int visibility =videoIcon.getVisibility();
                    int playableDuration = bundle.getInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS); // 可播放时长，单位毫秒
                    int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS); // 播放进度，单位毫秒
                    int totalDuration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS); // 总时长，单位毫秒
                    //设置进度，进度条以秒为单位
                    if (playSeekBar!=null){
                        playSeekBar.setProgress(progress / 1000);
                    }
                    if (mTvProgress!=null){
                        mTvProgress.setText(TimeUtil.secToTime(progress / 1000));
                    }
                }else  if (i== TXLiveConstants.PLAY_EVT_PLAY_END) {
                    playState = PLAY_STATE_STOP;
                    videoIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });
        mVodPlayer.startPlay(glImage.getPath());
    }

    /**
     *  播放视频
     */
    private void playVideo2(TXCloudVideoView videoView, GLImage glImage) {
        mVideoView = videoView;
        if (mVodPlayer != null) {
            mVodPlayer.pause();
            mVodPlayer = null;
        }
        mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mVodPlayer.stopPlay(true);
        mVodPlayer.enableHardwareDecode(true);
        mVodPlayer.setPlayerView(mVideoView);
        mVodPlayer.startPlay(glImage.getPath());
    }

    /**
     * Sets PAUSE even when no player exists; the icon is shown as a play hint when there is a
     * player.
     */
    private void pauseVideo() {
        playState = PLAY_STATE_PAUSE;
        if (mVodPlayer!=null){
            if (videoIcon != null) {
                videoIcon.setVisibility(View.VISIBLE);
            }
            mVodPlayer.pause();
        }
    }

    /**
     * Hides the play icon and resumes the current player from where it paused.
     */
    private void playVideo(){
        playState = PLAY_STATE_PLAYING;
        //继续播放
        if (mVodPlayer != null) {
            if (videoIcon != null) {
                videoIcon.setVisibility(View.GONE);
            }
            mVodPlayer.resume();
        }
    }

    /**
     * Stops the player and releases the last bound video view; it is called only from onDestroy.
     */
    private void stopVideo(){
        if (mVodPlayer !=null){
            mVodPlayer.pause();
            mVodPlayer.stopPlay(true);
        }
        if (mVideoView != null) {
            //释放视频
            mVideoView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }


    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and releases the player together with the video view.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopVideo();
    }
    /**
     * Needs videoIcon to be set, which holds once initVideoView has bound a page; it resumes only
     * a player that is not already playing.
     */
    protected void  resumeVideo(){
        videoIcon.setVisibility(View.GONE);
        if (mVodPlayer != null && !mVodPlayer.isPlaying()) {
            mVodPlayer.resume();
            playState = PLAY_STATE_PLAYING;
        }
    }

    /**
     * Decides from the player's own isPlaying, not from playState, whether to pause or resume.
     */
    protected void checkPlayVideo(){
        if (mVodPlayer ==null){
            return;
        }
        if (mVodPlayer.isPlaying()){
            pauseVideo();
        }else {
            playVideo();
        }
    }


    /**
     * Progress here is in seconds, the same unit as the bar's max and the progress events.
     */
    private class MySeekbar implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires for user drags and for setProgress from the progress events, so the label
            // follows both.
            mTvProgress.setText(TimeUtil.secToTime(progress));
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            pauseVideo();
            isChanging = true;
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mVodPlayer != null) {
                isChanging = false;
            }
            mVodPlayer.seek(playSeekBar.getProgress());
            if (playState== PLAY_STATE_PAUSE){
                resumeVideo();
            }else if (playState == PLAY_STATE_STOP){
                playVideo();
            }
        }
    }

}
