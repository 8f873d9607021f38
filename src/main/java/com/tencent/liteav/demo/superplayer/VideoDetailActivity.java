/*
 * Plays one video full-screen, taking the video and cover URLs from the launching intent. Playback
 * runs through a Tencent TXVodPlayer whose source is routed through a local HttpProxyCacheServer,
 * so downloaded bytes are cached to files while the player reads them. Player events drive the
 * loading spinner, play icon, cover image, the elapsed and total time labels and the seek bar,
 * while cache progress fills the seek bar's secondary progress. Tapping the video toggles pause
 * and play, and dragging the seek bar pauses and then seeks. The lifecycle callbacks pause, resume
 * and finally stop the player and shut the proxy down.
 */
package com.tencent.liteav.demo.superplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.tencent.liteav.demo.superplayer.model.utils.TimeUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.garrano.lib.base.utils.MD5;

import java.io.File;

public class VideoDetailActivity extends Activity implements ITXVodPlayListener, CacheListener {
    public static final String INTENT_EXTRA_DATA = "EXTRA_DATA";

    /**
     * Null when the launching intent has no "videoUrl" extra; the cache proxy and playback are
     * then never started.
     */
    String videoUrl;

    String coverUrl = "";
    TXCloudVideoView txVideoView;
    SeekBar progressBar;
    TXVodPlayer mVodPlayer;
    TextView mTvProgress;
    TextView mTvTools;
    ImageView ivPlayVideo;
    ImageView mIvVideoIcon;
    ImageView mIvBack;
    ImageView mIvCover;
    ProgressBar pb_video;
    boolean isSetRotation;

    long mCurrentPosition;
    long mBufferProgress;
    /**
     * Created only in onCreate when videoUrl is present, which is why onDestroy checks it for
     * null.
     */
    HttpProxyCacheServer proxy;

    public static void start2(Context context) {
        Intent starter = new Intent(context, VideoDetailActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_detail);
        txVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
        progressBar = (SeekBar) findViewById(R.id.progressBar);
        mTvProgress = (TextView) findViewById(R.id.tv_time_progress);
        mTvTools = (TextView) findViewById(R.id.tv_time_total);
        ivPlayVideo = (ImageView) findViewById(R.id.iv_play_video);
        mIvVideoIcon = (ImageView) findViewById(R.id.videoIcon);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvCover = (ImageView) findViewById(R.id.iv_cover);
        pb_video = (ProgressBar) findViewById(R.id.pb_video);



        /**
         * 腾讯视频播放器
         */
        mVodPlayer=new TXVodPlayer(this);
        mVodPlayer.setRenderMode(1);
        mVodPlayer.stopPlay(true); // true代表清除最后一帧画面
        mVodPlayer.enableHardwareDecode(true);
        mVodPlayer.setVodListener(this);
        //云点播视频View
        mVodPlayer.setPlayerView(txVideoView);
        // Must run before the cover load and the proxy setup below, because both read the fields
        // it fills.
        getIntentData();
        Glide.with(this).load(coverUrl).into(mIvCover);
        //开启缓存
        if (videoUrl != null) {
            proxy = new HttpProxyCacheServer.Builder(this)
                    .fileNameGenerator(new MyFileNameGenerator())
                    .build();
            // Registering for this URL routes its cache progress to onCacheAvailable, which
            // updates the seek bar's secondary progress.
            proxy.registerCacheListener(this,videoUrl);
            // The player gets the proxy's local URL instead of the remote one, so the proxy
            // downloads and caches the file while serving it.
            String proxyUrl = proxy.getProxyUrl(videoUrl);
            mVodPlayer.startPlay(proxyUrl);
        }

        txVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPlayState();
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                pauseVideo();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Treats the bar as 0 to 100, matching the percentages written in onPlayEvent; for
                // example, a duration of 200 with the bar at 25 gives 200 * 25 / 100 = 50,
                // truncated to int.
                int position = (int) (mVodPlayer.getDuration() * seekBar.getProgress() / 100f);
                mVodPlayer.seek(position);
                // Dragging paused playback in onStartTrackingTouch, so pause then resume restarts
                // it from the new position.
                mVodPlayer.pause();
                mVodPlayer.resume();
            }
        });
    }

    private void getIntentData() {

        videoUrl = getIntent().getStringExtra("videoUrl");

        // A missing extra replaces the empty default with null.
        coverUrl=getIntent().getStringExtra("coverUrl");

    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground and undoes the pause taken in onPause.
        mVodPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVodPlayer.stopPlay(true);
        txVideoView.onDestroy();
        if (proxy != null) {
            proxy.unregisterCacheListener(this);
            proxy.shutdown();
        }
    }

    private void checkPlayState() {
        if (mVodPlayer.isPlaying()) {
            pauseVideo();
        }else {
            playVideo();
        }
    }

    private void pauseVideo(){
        // playVideo does not hide this icon; it is hidden when the player reports event 2004.
        mIvVideoIcon.setVisibility(View.VISIBLE);
        mVodPlayer.pause();
    }

    private void playVideo(){
        mVodPlayer.resume();
    }

    private void getPlayPositionInfo(int playPosition) {
        // Positions arrive in milliseconds; dividing by 1000 turns 65432 into 65 seconds for
        // TimeUtil.secToTime.
        mTvProgress.setText(TimeUtil.secToTime(playPosition / 1000));
    }

    /**
     * 腾讯视频播放器事件监听
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // Only these four event codes change the UI; every other event is ignored.
        if(event == 2007){ // 加载中
            pb_video.setVisibility(View.VISIBLE);
        } else if (event == 2004) { // 开始播放
            mIvVideoIcon.setVisibility(View.GONE);
            pb_video.setVisibility(View.GONE);
            mIvCover.setVisibility(View.GONE);
        } else if (event == 2005) { // 播放进度
            param.getInt("EVT_PLAYABLE_DURATION_MS");  //获取可播放时长
            int progress2 = param.getInt("EVT_PLAY_PROGRESS_MS");  //获取当前播放进度
            getPlayPositionInfo(progress2);
            int totalProgress = param.getInt("EVT_PLAY_DURATION_MS");  //获取视频总长度
            mTvTools.setText(TimeUtil.secToTime(totalProgress / 1000));
            // Skips the percentage while the total is still zero, which avoids dividing by zero.
            if (totalProgress > 0) {
                // For example, 30000 ms of 120000 ms gives 30000 * 100 / 120000 = 25.
                int curPosition = progress2 * 100 / totalProgress;
                progressBar.setProgress(curPosition);
            }
        }else if(event == 2006){ // 播放结束
            mIvVideoIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 腾讯视频播放器网络状态监听
     */
    @Override
    public void onNetStatus(TXVodPlayer player, Bundle param) {

    }
    /**
     * 视频缓存进度监听
     */
    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        // percentsAvailable is the cached share of the file, shown on the same 0 to 100 scale as
        // the playback progress.
        progressBar.setSecondaryProgress(percentsAvailable);
    }

    /**
     * 自定义缓存文件名称
     */
    public class MyFileNameGenerator implements FileNameGenerator {

        public MyFileNameGenerator() {
        }

        @Override
        public String generate(String url) {
            // The name depends only on the URL through MD5_32, so reopening the same URL looks for
            // the same cached .mp4 file.
            return MD5.MD5_32(url)+".mp4";
        }
    }

}
