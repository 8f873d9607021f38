/*
 * Plays one fixed video URL in the layout's video_view using the Tencent TXVodPlayer. The player
 * is created, attached to the view and started in initView. In onDestroy the player is stopped and
 * dropped before the view is destroyed and before the base class tears down.
 */
package com.telvimex.module.media.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvimex.module.media.R;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.garrano.lib.base.ui.BaseActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VideoPlayerActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, VideoPlayerActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.media_activity_video_player;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        txCloudVideoView = findViewById(R.id.video_view);
        mTXVodPlayer = new TXVodPlayer(this);
        // The view is attached before startPlay, so playback has its render target as soon as it
        // starts.
        mTXVodPlayer.setPlayerView(txCloudVideoView);
        mTXVodPlayer.startPlay(
                "https://media.example/video/sample.mp4");
    }

    @Override
    public void getData() {

    }

    @Override
    public void onMyViewClick(@NotNull View v) {

    }

    @Override
    protected void onDestroy() {
        if (mTXVodPlayer != null) {
            // Passing true to stopPlay also clears the last frame shown on the view; nulling the
            // field keeps a second onDestroy from stopping it again.
            mTXVodPlayer.stopPlay(true);
            mTXVodPlayer = null;
        }
        if (txCloudVideoView != null) {
            // The view is destroyed only after the player that renders into it has stopped.
            txCloudVideoView.onDestroy();
        }
        super.onDestroy();
    }

    TXCloudVideoView txCloudVideoView;
    TXVodPlayer mTXVodPlayer;
}
