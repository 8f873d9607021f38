/*
 * Plays a chat video message full screen with Tencent's TXVodPlayer. initView hands the activity
 * to VideoDetailVM, reads the intent, shows the cover and starts playback. Remote URLs are played
 * through a local HttpProxyCacheServer that caches the file under an MD5-of-URL name, and local
 * paths are played directly. Player events drive the spinner, cover, play icons, time labels and
 * seek bar, while cache progress drives the bar's secondary progress. The proxy lives on the view
 * model, is built only for remote videos, and is shut down in onDestroy.
 */
package com.netease.nim.uikit.my.ui.activity;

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
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.my.ui.vm.VideoDetailVM;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.liteav.demo.superplayer.model.utils.TimeUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.FileUtils2;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MD5;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VideoDetailActivity extends BaseMvpActivity<VideoDetailVM> implements ITXVodPlayListener, CacheListener {

    SeekBar progressBar;//进度条
    TXCloudVideoView txVideoView;
    TextView mTvProgress;
    TextView mTvTools;
    ImageView ivPlayVideo;
    ProgressBar pb_video;
    ImageView mIvVideoIcon;
    ImageView mIvBack;
    ImageView mIvCover;
    ImageView mIvMore;

    TXVodPlayer mVodPlayer;

    public static void start(Context context, IMMessage message) {
        Intent starter = new Intent(context, VideoDetailActivity.class);
        starter.putExtra("EXTRA_DATA", message);
        context.startActivity(starter);
    }

    @NotNull
    @Override
    public Class<VideoDetailVM> getPresenterClazz() {
        return VideoDetailVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mPresenter.activity = this;

        txVideoView = findViewById(R.id.video_view);
        progressBar = findViewById(R.id.progressBar);
        mTvProgress = findViewById(R.id.tv_time_progress);//当前时间
        mTvTools = findViewById(R.id.tv_time_total);//总时间
        ivPlayVideo = findViewById(R.id.iv_play_video);
        mIvVideoIcon = findViewById(R.id.videoIcon);
        mIvBack = findViewById(R.id.iv_back);
        mIvCover = findViewById(R.id.iv_cover);//封面
        pb_video = findViewById(R.id.pb_video);
        mIvMore = findViewById(R.id.iv_more);

        addClickListener(mIvMore);
        addClickListener(mIvBack);
        addClickListenerNormal(txVideoView);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the seek bar pauses playback, and the big play icon appears until the
                // next start event hides it.
                pauseVideo();//暂停
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is a 0–100 percentage, the same scale the progress event writes, and it
                // scales the player's duration. For example, progress 25 on a duration of 80 seeks
                // to 20. The pause and resume after seeking restarts playback that was paused when
                // tracking began.
                int progress = seekBar.getProgress();
                int lenght = (int) (mVodPlayer.getDuration() * progress / 100.0F);

                mVodPlayer.seek(lenght);

                mVodPlayer.pause();
                mVodPlayer.resume();
            }
        });

        // Must precede the cover load and player setup, since coverUrl, videoUrl and isLocalPath
        // are read from the view model right after.
        mPresenter.getIntentData(getIntent());

        Glide.with(this).load(mPresenter.coverUrl).into(mIvCover);
        mIvCover.setVisibility(View.VISIBLE);

        mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setRenderMode(1);

        // The player is stopped with its last frame cleared before it is configured and given its
        // view.
        mVodPlayer.stopPlay(true); // true代表清除最后一帧画面
        mVodPlayer.enableHardwareDecode(true); // 开启硬件解码

        mVodPlayer.setVodListener(this);
        mVodPlayer.setPlayerView(txVideoView);

        if (!mPresenter.isLocalPath) {
            // Remote videos go through a local proxy that downloads and stores the file. The proxy
            // URL is played in place of the original, so playback and caching share one download.
            mPresenter.videoProxy = new HttpProxyCacheServer.Builder(this)// 具体使用可参照HttpProxyCacheServer里面的构造方法
                    .fileNameGenerator(new MyFileNameGenerator())
                    .cacheDirectory(FileUtils2.getVideoPathFile())// 缓存到本地路径的路径地址
                    .build();
            // Registering the listener for this URL makes onCacheAvailable report its download
            // percentage.
            mPresenter.videoProxy.registerCacheListener(this, mPresenter.videoUrl);
            mPresenter.proxyUrl = mPresenter.videoProxy.getProxyUrl(mPresenter.videoUrl);

            mVodPlayer.startPlay(mPresenter.proxyUrl);
        } else {
            mVodPlayer.startPlay(mPresenter.videoUrl);
        }
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        if (v.getId() == R.id.iv_more) {
            mPresenter.showWatchPictureAction(this);
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.video_view) {
            checkPlayState();
        }
    }

    @Override
    public void getData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();//暂停
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after initView when the screen first appears, not only after a pause.
        mVodPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: stop the player, release its view, then unregister and shut down the
        // proxy. The proxy exists only for remote videos, hence the null check.
        mVodPlayer.stopPlay(true);

        txVideoView.onDestroy();
        if (mPresenter.videoProxy != null) {
            mPresenter.videoProxy.unregisterCacheListener(this);
            mPresenter.videoProxy.shutdown();
        }
    }

    /**
     * Tapping the video toggles between pausing and resuming, based on the player's own playing
     * state.
     */
    private void checkPlayState() {
        boolean isPlaying = mVodPlayer.isPlaying();
        if (isPlaying) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    private void pauseVideo() {
        mIvVideoIcon.setVisibility(View.VISIBLE);
        mVodPlayer.pause();
        ivPlayVideo.setImageResource(R.drawable.video_ic_mini_play);
    }

    private void playVideo() {
        mVodPlayer.resume();
    }

    private void getPlayPositionInfo(int progress) {
        // Stores the position in milliseconds, while the label shows whole seconds. For example,
        // 65400 ms passes 65 to secToTime.
        mPresenter.proxyProgress = progress;

        String time = TimeUtil.secToTime(progress / 1000);
        mTvProgress.setText(time);
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
        if (event == 2007) {//加载中
            pb_video.setVisibility(View.VISIBLE);
        } else if (event == 2004) {//开始播放时触发
            mIvVideoIcon.setVisibility(View.GONE);
            pb_video.setVisibility(View.GONE);
            mIvCover.setVisibility(View.GONE);//取消自定义的图片

            ivPlayVideo.setImageResource(R.drawable.video_ic_mini_stop);
        } else if (event == 2005) {// 进度时触发
            param.getInt("EVT_PLAYABLE_DURATION_MS");
            int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
            getPlayPositionInfo(progress);

            int currentDuration = param.getInt("EVT_PLAY_DURATION_MS");

            String totalTime = TimeUtil.secToTime(currentDuration / 1000);
            mTvTools.setText(totalTime);

            // The guard avoids dividing by zero before the duration is known. For example,
            // progress 30000 of 120000 sets the bar to 25.
            if (currentDuration > 0) {
                progressBar.setProgress(progress * 100 / currentDuration);
            }
        } else if (event == 2006) {
            param.getInt("EVT_PLAY_PROGRESS_MS");//已播放时间
            param.getInt("EVT_PLAY_DURATION_MS");//总时长

            // For event 2006, a proxied video resumes only if the proxy reports the whole file
            // cached; otherwise the play icon is shown. A local video always resumes.
            if (mPresenter.videoProxy != null) {
                boolean isCache = mPresenter.videoProxy.isCached(mPresenter.videoUrl);
                if (isCache) {
                    mVodPlayer.resume();
                } else {
                    mIvVideoIcon.setVisibility(View.VISIBLE);
                }
            } else {
                mVodPlayer.resume();
            }
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle param) {
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        // The cache percentage uses the same 0–100 scale as the primary progress, so the bar shows
        // how far the download runs ahead of playback.
        progressBar.setSecondaryProgress(percentsAvailable);
        mPresenter.setProxyProgress(percentsAvailable);
        LogUtil.d("percentsAvailable:" + percentsAvailable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and empty selections are ignored, and only the first selected id is
        // forwarded. Request code 1 forwards as a one-to-one chat, 2 as a team chat.
        if (resultCode != RESULT_OK) {
            return;
        }
        ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
        if (CommonUtil.isEmpty(selected)) {
            return;
        }
        switch (requestCode) {
            //单聊
            case 1:
                mPresenter.doForwardMessage(selected.get(0), SessionTypeEnum.P2P);
                break;
            //群聊
            case 2:
                mPresenter.doForwardMessage(selected.get(0), SessionTypeEnum.Team);
                break;
            default:
                break;
        }
    }

    /**
     * Names each cache file after the MD5 of its URL plus ".mp4", so the same URL maps to the same
     * file on later launches and its cached data is reused.
     */
    public class MyFileNameGenerator implements FileNameGenerator {
        @Override
        public String generate(String url) {
            return MD5.MD5_32(url) + ".mp4";
        }
    }
}
