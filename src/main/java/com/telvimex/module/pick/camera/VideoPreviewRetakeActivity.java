/*
 * Plays a recorded video file, given by path, so the user can keep it or retake it. start launches
 * the screen for a result, initView reads the path and starts playback, and both buttons are
 * handled in onMyViewClick. Keeping the video passes the file to SaveFileUtil.insertVideo and
 * returns the same path under the "filePath" extra with RESULT_OK. Retaking asks for confirmation,
 * then deletes the file and closes the screen without setting a result. The player pauses and
 * resumes with the activity and is stopped on destroy.
 */
package com.telvimex.module.pick.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telvimex.module.pick.R;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.garrano.lib.base.ui.BaseActivity;
import com.garrano.lib.base.utils.FileUtils2;
import com.garrano.lib.base.utils.SaveFileUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VideoPreviewRetakeActivity extends BaseActivity {


    TXCloudVideoView videoView;
    String filePath;
    ImageView ivBack;
    ImageView ivOK;
    TXVodPlayer mVodPlayer;

    /**
     * The path goes under the "path" extra, which initView reads back, and the caller gets the
     * outcome in onActivityResult with request code 1008.
     */
    public static void start(Activity activity, String filePath, long flag) {
        Intent intent = new Intent(activity, VideoPreviewRetakeActivity.class);
        intent.putExtra("path", filePath);
        activity.startActivityForResult(intent, 1008);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pic_activity_video_preview_retake;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        videoView = findViewById(R.id.video_view);
        filePath = getIntent().getStringExtra("path");
        ivBack = findViewById(R.id.retake);
        ivOK = findViewById(R.id.btn_ok);


        mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setRenderMode(1);
        mVodPlayer.stopPlay(true);
        mVodPlayer.enableHardwareDecode(true);
        mVodPlayer.setPlayerView(videoView);
        mVodPlayer.startPlay(filePath);

        addClickListener(ivBack);
        addClickListener(ivOK);
    }

    @Override
    public void getData() {

    }

    @Override
    public void onMyViewClick(@NotNull View view) {
        // Retake does not delete anything directly; the file is removed only if the user agrees in
        // the dialog.
        if (view.getId() == R.id.retake) {

            showDelPicOrVideo(mContext, "确认删除此段视频吗");


        } else if (view.getId() == R.id.btn_ok) {
            // The path returned to the caller is the original filePath that was handed to
            // insertVideo.
            SaveFileUtil.insertVideo(filePath, mContext);
            Intent intent = new Intent();
            intent.putExtra("filePath", filePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVodPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVodPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped before the view is destroyed, so the player is not left drawing into
        // a released view.
        mVodPlayer.stopPlay(true);
        videoView.onDestroy();
    }

    private void showDelPicOrVideo(Context context, String content) {
        CommentConfirmDialog dialog = new CommentConfirmDialog(context);
        dialog.setContentPadding(40);
        dialog.setContent(content);
        dialog.setAgree("确认");
        dialog.setContentColor(getResources().getColor(R.color.c_000));
        dialog.setCancelColor(getResources().getColor(R.color.c_666));
        dialog.setCancel("取消");
        dialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onAgree() {
                // Because no result is set here, the caller sees RESULT_CANCELED and receives no
                // path, matching the deleted file.
                dialog.dismiss();
                FileUtils2.deleteFile(new File(filePath));
                finish();

            }
        });
        dialog.show();
    }

}
