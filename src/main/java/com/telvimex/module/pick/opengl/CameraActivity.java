/*
 * Runs a camera screen in one of three modes read from the launch intent: captureType 1 takes a
 * picture on tap, 2 starts or stops video on tap, and 3 takes a picture on a short press or
 * records while the button is held past 500 ms. Pictures are saved as JPEG files and handed to
 * ImagePreviewRetakeActivity. Videos are measured with MediaMetadataRetriever, dropped if shorter
 * than RECORD_MIN_TIME, and handed to VideoPreviewRetakeActivity. Results that come back with
 * request code 1008 (video) or 1009 (picture) are wrapped under "captureResult" and returned to
 * the caller. While recording, progressRunnable ticks every 100 ms to drive the progress ring and
 * time label; stopping posts DELAY_DETAL to MyHandler, whose clearRecord stops the video and
 * restores the idle controls.
 */
package com.telvimex.module.pick.opengl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvimex.module.pick.R;
import com.telvimex.module.pick.camera.ImagePreviewRetakeActivity;
import com.telvimex.module.pick.camera.MyCircleProgressView;
import com.telvimex.module.pick.camera.VideoPreviewRetakeActivity;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.pick.utils.TimeUtil;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.garrano.lib.base.ui.BaseActivity;
import com.garrano.lib.base.utils.FileUtils2;
import com.garrano.lib.base.utils.ImageUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @Description: 自定义相机页面
 */

public class CameraActivity extends BaseActivity {
    /**
     * Message code that MyHandler answers by calling clearRecord.
     */
    public static final int DELAY_DETAL = 1;
    /**
     * 限制最大录制时间
     */
    public static int RECORD_MAX_TIME = 30;/*s*/
    /**
     * Both limits are static, so initView overwrites them for every instance, and a value set from
     * one launch's extras stays for later launches that pass no extra. getVideoInfo compares this
     * one against milliseconds as RECORD_MIN_TIME * 1000.
     */
    public static int RECORD_MIN_TIME = 2;//最短录制时间（秒）
    /**
     * Read from the "captureType" extra, defaulting to 3. checkVideoOrCapture treats any value
     * other than 1 as video, and initView treats any value other than 3 as click-driven.
     */
    int captureType = 3;    //图片功能类型 1 图片模式  2视屏模式 3组合模式

    CameraView mRecordCameraView;
    ImageView ivFinish;
    ImageView iv_switch;
    View rl_button_capture;
    ImageView captureButtonBg1;//录制背景
    private View captureButtonRecording; //录制背景
    View ll_balance_time;

    /**
     * mMyHandler carries only the delayed DELAY_DETAL message. mMyHandler2 carries only the
     * long-press start runnable, so clearing mMyHandler2 on release cancels a pending start
     * without dropping a pending clearRecord.
     */
    private MyHandler mMyHandler = new MyHandler(this);
    private Handler mMyHandler2 = new MyHandler(this);
    private TextView tvBalanceTime;//录制时长显示
    TextView mTvRecordTips; //录制说明
    MyCircleProgressView myCircleProgressView;//进度条
    long clickVideoTime;//点击录制 按钮的点击时间
    private boolean isRecording = false;
    /**
     * Filled by getVideoInfo when a clip is kept, reset to empty or zero when it is rejected, and
     * read in onActivityResult to build the video GLImage.
     */
    String videoPath;
    long videoDuration;
    public int videoDataWidth = 0;
    public int videoDataHeight = 0;

    /**
     * True from ACTION_DOWN until the matching UP or CANCEL. A second DOWN therefore schedules no
     * second start, and an UP without a prior DOWN is ignored.
     */
    boolean isTouchAction;

    /**
     * Passes no duration extras, so the static time limits keep whatever values they already hold.
     */
    public static void start(Activity activity, int captureType, int requestCode) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("captureType", captureType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The minimum is fixed at 5 s. A maxDuration of zero or less leaves RECORD_MAX_TIME unchanged,
     * because initView only applies positive values.
     */
    public static void startVideo(Activity activity, int captureType, int requestCode, int maxDuration) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("captureType", captureType);
        intent.putExtra("maxDuration", maxDuration);
        intent.putExtra("minDuration", 5);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pic_activity_open_gl_camera;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        captureType = getIntent().getIntExtra("captureType", 3);
        if (getIntent().getIntExtra("maxDuration", 0) > 0) {
            RECORD_MAX_TIME = getIntent().getIntExtra("maxDuration", 0);
        }
        if (getIntent().getIntExtra("minDuration", 0) > 0) {
            RECORD_MIN_TIME = getIntent().getIntExtra("minDuration", 0);
        }
        mRecordCameraView = findViewById(R.id.camera_view);
        ivFinish = findViewById(R.id.iv_close);
        iv_switch = findViewById(R.id.iv_switchCamera);
        rl_button_capture = findViewById(R.id.rl_button_capture);
        captureButtonBg1 = findViewById(R.id.button_capture_bg1);
        captureButtonRecording = findViewById(R.id.button_capture_recording);
        myCircleProgressView = findViewById(R.id.my_progressView);
        ll_balance_time = findViewById(R.id.ll_balance_time);
        tvBalanceTime = findViewById(R.id.tv_balanceTime);
        mTvRecordTips = findViewById(R.id.camera_tip);

        // Mode 2 gets the second button background; every other mode gets the first.
        if (2 == captureType) {
            captureButtonBg1.setBackground(getResources().getDrawable(R.drawable.pic_shape_capture_btn2));
        } else {
            captureButtonBg1.setBackground(getResources().getDrawable(R.drawable.pic_shape_capture_btn1));
        }

        // Mode 3 takes raw touch events so that press length can decide between picture and video.
        // Other modes register the button through addClickListener, and onMyViewClick handles its
        // id.
        if (captureType == 3) { //组合模式提示可拍照可录制
            mTvRecordTips.setVisibility(View.VISIBLE);
            rl_button_capture.setOnTouchListener(captureVideoTouchListener);
        } else {
            mTvRecordTips.setVisibility(View.GONE);
            addClickListener(rl_button_capture);
        }
        addClickListener(iv_switch);
        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addCameraListener();
    }


    /**
     * Picture results are turned into a Bitmap asynchronously and then passed, together with the
     * result, to takePictureResult. Video results open the preview screen only if getVideoInfo
     * keeps the clip.
     */
    private void addCameraListener() {
        mRecordCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull final PictureResult result) {
                super.onPictureTaken(result);
                result.toBitmap(new BitmapCallback() {
                    @Override
                    public void onBitmapReady(@Nullable Bitmap bitmap) {
                        takePictureResult(bitmap, result);
                    }
                });
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
                // When a clip is too short, getVideoInfo has already deleted the file, so no
                // preview is opened.
                if (!getVideoInfo(result.getFile())) {
                    return;
                }
                videoPath = result.getFile().getAbsolutePath();
                LogUtil.d("onVideoTaken : " + videoPath);
                VideoPreviewRetakeActivity.start(CameraActivity.this, videoPath, videoDuration);
            }
        });
    }

    /**
     * Reads duration in milliseconds, height and width as strings, releases the retriever before
     * parsing them, and stores the values in the fields. The caller uses the boolean result to
     * decide whether to open the preview.
     */
    private boolean getVideoInfo(File file) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(file.getAbsolutePath());
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        try {
            mmr.release();
        } catch (Exception e) {
            LogUtil.d("onVideoTaken release: " + e.getMessage());
        }
        videoDuration = Long.valueOf(duration);
        videoDataHeight = Integer.valueOf(height);
        videoDataWidth = Integer.valueOf(width);
        LogUtil.d("onVideoTaken videoDuration: " + videoDuration);
        LogUtil.d("onVideoTaken videoDataHeight: " + videoDataHeight);
        LogUtil.d("onVideoTaken videoDataWidth: " + videoDataWidth);
        LogUtil.d(" activity.videoDuration: RECORD_MIN_TIME  " + RECORD_MIN_TIME);
        // Example: with RECORD_MIN_TIME 2 the cutoff is 2000 ms, so a 1850 ms clip is deleted and
        // reported as too short, while a 2000 ms clip is kept.
        if (videoDuration < RECORD_MIN_TIME * 1000) {
            FileUtils2.deleteFile(file);
            ToastUtil.showToast("录制时间过短");
            videoPath = "";
            videoDuration = 0;
            videoDataHeight = 0;
            videoDataWidth = 0;
            return false;
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on every resume and closed on every pause, so it is released while
        // the screen is in the background.
        mRecordCameraView.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the progress ticks so that the label and ring do not advance while the activity is
        // paused.
        mainHandlerVideo.removeCallbacksAndMessages(null);
        mRecordCameraView.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecordCameraView.destroy();
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        if (v.getId() == R.id.iv_switchCamera) {
            switchCamera();
        } else if (v.getId() == R.id.rl_button_capture) {
            checkVideoOrCapture();
        }
    }

    /**
     * Reached only for modes that register through addClickListener, that is any mode except 3.
     * Mode 1 takes a picture; any other mode toggles recording on each tap.
     */
    private void checkVideoOrCapture() {
        if (captureType == 1) {//拍照
            takePicture();
        } else { //视频 组合
            if (isRecording) {
                onStopRecording();
            } else {
                onStartRecording();
            }
        }
    }


    //视频 拍照 按钮：长按录制，短按拍照
    View.OnTouchListener captureVideoTouchListener = new View.OnTouchListener() {
        // Example: a finger lifted after 300 ms cancels the pending start and takes a picture. A
        // finger lifted after 2 s stops a recording about 1.5 s long, which the default 2 s
        // minimum then rejects in getVideoInfo.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {//按下  0
                    if (!isTouchAction) {
                        isTouchAction = true;
                        // Cleared here so that a release before the 500 ms start fires takes the
                        // picture branch.
                        isRecording = false;
                        mMyHandler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTvRecordTips.setVisibility(View.GONE);
                                onStartRecording();
                            }
                        }, 500);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP://抬起发生的变化  1
                case MotionEvent.ACTION_CANCEL://滑动到屏幕意外的事件  3
                    if (isTouchAction) {
                        isTouchAction = false;
                        // Removes the delayed start if it has not run yet, which turns a short
                        // press into a picture.
                        mMyHandler2.removeCallbacksAndMessages(null);
                        if (isRecording) {
                            onStopRecording();
                        } else {
                            takePicture();
                        }
                    }
                    break;
            }
            // Consumes every event, so no click listener fires for this button.
            return true;
        }
    };

    /**
     * Non-OK results leave the camera open for another attempt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1008) {
            if (resultCode == RESULT_OK) {
                // Built from the fields that getVideoInfo stored. The file size is read from disk
                // at this point, and the MIME type is fixed to video/mp4. The video is returned as
                // a list of one, while a picture is returned as a single object.
                GLImage item = GLImage.Builder.newBuilder().setAddTime(System.currentTimeMillis()).setDuration(videoDuration)
                        .setSize(new File(videoPath).length()).setHeight(videoDataHeight).setWidth(videoDataWidth)
                        .setMimeType("video/mp4").setPath(videoPath).build();
                ArrayList<GLImage> selectGLImages = new ArrayList<>(1);
                selectGLImages.add(item);
                Intent itemIntent = new Intent();
                itemIntent.putExtra("captureResult", selectGLImages);
                itemIntent.putExtra("type", "video");
                setResult(RESULT_OK, itemIntent);
                finish();
            }
        } else if (requestCode == 1009) {
            if (resultCode == RESULT_OK) {
                // The picture preview returns its confirmed GLImage under this key, and it is
                // forwarded unchanged.
                GLImage item = (GLImage) data.getSerializableExtra("RESULT_EXTRA_CONFIRM_IMAGES");
                Intent itemIntent = new Intent();
                itemIntent.putExtra("captureResult", item);
                itemIntent.putExtra("type", "picture");
                setResult(RESULT_OK, itemIntent);
                finish();
            }
        }

    }

    /**
     * CameraView takes this from the preview stream rather than as a full capture. The result
     * arrives in onPictureTaken.
     */
    private void takePicture() {
        mRecordCameraView.takePictureSnapshot();
    }

    /**
     * Saves the bitmap into FileUtils2.getCameraPic() under a name of "C_" plus a timestamp down
     * to the second plus ".jpg". It then describes the saved file as a GLImage and opens the
     * retake preview.
     */
    private void takePictureResult(Bitmap result, PictureResult pictureResult) {
        String cameraPic = FileUtils2.getCameraPic();
        String name = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        name = name + ".jpg";
        File file = new File(cameraPic, "C_" + name);
        ImageUtil.saveBitmapPath2(file, result);
        String imagePath = file.getAbsolutePath();

        // Width, height and MIME type are read back from the saved file, not from the in-memory
        // bitmap.
        BitmapFactory.Options options = getOptions(imagePath);
        GLImage item = GLImage.Builder.newBuilder().setWidth(options.outWidth).setHeight(options.outHeight).
                setMimeType(options.outMimeType).setPath(imagePath).setName(name).
                setSize(file.length()).setAddTime(System.currentTimeMillis()).build();
        ImagePreviewRetakeActivity.start(mContext, item);
    }

    /**
     * With inJustDecodeBounds set, decodeFile reads only the image header and allocates no pixels,
     * filling outWidth, outHeight and outMimeType. For a file it cannot decode, outWidth and
     * outHeight are -1.
     */
    public static BitmapFactory.Options getOptions(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return options;
    }

    private void switchCamera() {
        // Switches between the front and back cameras.
        mRecordCameraView.toggleFacing();
    }

    /**
     * 开始录制
     */
    private void onStartRecording() {
        // The counter starts from zero, so the first tick shows 0.1 s. The switch and close
        // buttons are hidden until clearRecord shows them again.
        currentTimeVideo = 0;
        captureButtonBg1.setVisibility(View.GONE);
        captureButtonRecording.setVisibility(View.VISIBLE);
        iv_switch.setVisibility(View.GONE);
        ivFinish.setVisibility(View.GONE);
        isRecording = true;
        clickVideoTime = System.currentTimeMillis();
        String cameraPic = FileUtils2.getVideoPath();
        String name = TimeUtil.getNowDatetimeStr();
        name = "V_" + name + ".mp4";
        File videoFile = new File(cameraPic, name);
        // Recording goes to "V_" plus TimeUtil's current datetime string plus ".mp4" under
        // FileUtils2.getVideoPath(). The finished file arrives later in onVideoTaken.
        mRecordCameraView.takeVideoSnapshot(videoFile);
        // The first tick is posted with no delay; progressRunnable reposts itself every 100 ms
        // after that.
        mainHandlerVideo.postDelayed(progressRunnable, 0);
    }

    /**
     * 结束录制
     */
    private void onStopRecording() {
        // This method does not call stopVideo itself. The camera keeps recording until clearRecord
        // runs from the DELAY_DETAL message 250 ms later.
        mainHandlerVideo.removeCallbacksAndMessages(null);
        if (captureType == 3) {//组合
            mTvRecordTips.setVisibility(View.VISIBLE);
        }
        isRecording = false;
        mMyHandler.sendEmptyMessageDelayed(DELAY_DETAL, 250);//录制晚一点调用
    }

    //      录制完成执行结束方法
    private void onStopRecording2() {
        isRecording = false;
        mRecordCameraView.stopVideo();
        mMyHandler.sendEmptyMessageDelayed(DELAY_DETAL, 0);
    }

    /**
     * stopVideo ends the recording and triggers onVideoTaken. The rest restores the idle controls
     * and clears the ring and label.
     */
    private void clearRecord() {
        mRecordCameraView.stopVideo();
        ll_balance_time.setVisibility(View.GONE);
        iv_switch.setVisibility(View.VISIBLE);
        ivFinish.setVisibility(View.VISIBLE);
        captureButtonBg1.setVisibility(View.VISIBLE);
        captureButtonRecording.setVisibility(View.GONE);
        myCircleProgressView.reset();
        tvBalanceTime.setText("");

    }

    //循环执行的线程  计算视频时间
    float currentTimeVideo;
    /**
     * Runs on the thread that creates the activity. progressRunnable is its only task, and onPause
     * and onStopRecording clear it.
     */
    private Handler mainHandlerVideo = new Handler();
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Adds 0.1 and then rounds to one decimal so that float error does not pile up in the
            // label; after three ticks it reads 0.3, not a long tail of digits.
            currentTimeVideo += 0.1;
            currentTimeVideo = new BigDecimal(currentTimeVideo).setScale(1, BigDecimal.ROUND_HALF_DOWN).floatValue();
            if (currentTimeVideo > 0) {
                // Example: 15.0 s of a 30 s limit gives 0.5. The value is clamped to the range 0
                // to 1 for the ring.
                float progress = currentTimeVideo / RECORD_MAX_TIME;
                if (progress > 1) {
                    progress = 1;
                }
                if (progress < 0) {
                    progress = 0;
                }
                myCircleProgressView.setProgress(progress);
            }
            ll_balance_time.setVisibility(View.VISIBLE);
            // At or beyond the limit, the label is pinned to "max s/max s", for example "30s/30s".
            if (currentTimeVideo >= RECORD_MAX_TIME) {
                tvBalanceTime.setText(RECORD_MAX_TIME + "s/" + RECORD_MAX_TIME + "s");
            } else {
                tvBalanceTime.setText(currentTimeVideo + "s/" + RECORD_MAX_TIME + "s");
            }
            // A strict comparison, so with a 30 s limit recording stops on the tick that reaches
            // 30.1 s, about 301 ticks in. Until then the runnable reposts itself.
            if (currentTimeVideo > RECORD_MAX_TIME) {
                isRecording = false;
                onStopRecording();
            } else {
                mainHandlerVideo.postDelayed(this, 100);
            }
        }
    };


    @Override
    public void getData() {

    }

    /**
     * Holds the activity through a WeakReference so that a queued message does not keep a finished
     * activity alive. Runnables posted to it, such as the long-press start, run without passing
     * through handleMessage.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CameraActivity> mVideoRecordActivity;

        public MyHandler(CameraActivity activity) {
            mVideoRecordActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected; the message is then dropped.
            CameraActivity activity = mVideoRecordActivity.get();

            if (activity != null) {
                if (msg.what == DELAY_DETAL) {
                    activity.clearRecord();
                }
            }
        }
    }
}
