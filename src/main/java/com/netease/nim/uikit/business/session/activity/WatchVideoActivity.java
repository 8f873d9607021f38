/*
 * Plays one video message in a VideoView with a MediaController. onCreate uses the local file when
 * it exists, else the url, and starts playback. localPath is set only when playing from a file,
 * and the save menu relies on it, so a video streamed from its url cannot be saved. onPause stores
 * the playback position, onResume seeks back to it, and onDestroy stops playback.
 */
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.SaveFileUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlertDialog;

import java.io.File;

/**
 * 播放视频消息: plays the video of a video message with playback controls, from its file when it
 * is on this device, else from its url. With the menu on, a long press offers saving a video that
 * is on this device to the gallery.
 */
public class WatchVideoActivity extends AppCompatActivity {

    /**
     * start and onCreate share these extra keys; they must match on both sides.
     */
    private static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";
    private static final String INTENT_EXTRA_MENU = "INTENT_EXTRA_MENU";

    private VideoView videoView;
    private String localPath;
    /**
     * Milliseconds played when the screen last paused. It stays 0 until the first pause, so
     * onResume does nothing on the first start.
     */
    private int position;

    public static void start(Context context, IMMessage message, boolean isShowMenu) {
        Intent intent = new Intent(context, WatchVideoActivity.class);
        intent.putExtra(INTENT_EXTRA_DATA, message);
        intent.putExtra(INTENT_EXTRA_MENU, isShowMenu);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_watch_video_activity);
        videoView = findViewById(R.id.watch_video_view);
        videoView.setMediaController(new MediaController(this));

        IMMessage message = (IMMessage) getIntent().getSerializableExtra(INTENT_EXTRA_DATA);
        // A message that is not a video closes the screen at once; the return keeps the rest of
        // onCreate from reading a missing attachment.
        if (message == null || !(message.getAttachment() instanceof VideoAttachment)) {
            finish();
            return;
        }
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        // The local file comes first. For example, a sent video still on disk plays from its path
        // with no download, and only in this branch is localPath recorded.
        if (!TextUtils.isEmpty(attachment.getPath()) && new File(attachment.getPath()).isFile()) {
            localPath = attachment.getPath();
            videoView.setVideoPath(localPath);
        } else if (!TextUtils.isEmpty(attachment.getUrl())) {
            videoView.setVideoURI(Uri.parse(attachment.getUrl()));
        } else {
            // With neither source the screen stays open, and start below has nothing to play.
            ToastUtil.showToast("视频不存在");
        }

        // When the extra is missing, the default true keeps the save menu on.
        if (getIntent().getBooleanExtra(INTENT_EXTRA_MENU, true)) {
            videoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showWatchVideoAction();
                    return true;
                }
            });
        }
        // Playback is requested at once; VideoView prepares the source itself and begins playing
        // once it is ready.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved here because leaving the screen can release the video's surface;
        // onResume uses it to continue from the same spot.
        position = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A position of 0 means nothing had played yet, so the initial start from onCreate is not
        // repeated.
        if (position > 0) {
            videoView.seekTo(position);
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    private void showWatchVideoAction() {
        // localPath is null when the video came from its url, so there is no local file to copy.
        if (localPath == null) {
            ToastUtil.showToast("视频还未下载");
            return;
        }
        MyCustomAlertDialog dialog = new MyCustomAlertDialog(this);
        dialog.addItem(new CustomDialogItem().setTitle("保存到手机").setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                // Any exception while inserting the video into the gallery becomes a failure toast
                // instead of a crash.
                try {
                    SaveFileUtil.insertVideo(localPath, WatchVideoActivity.this);
                    ToastUtil.showToast("视频已保存到相册");
                } catch (Exception e) {
                    ToastUtil.showToast("保存失败");
                }
            }
        }));
        dialog.show();
    }
}
