package com.netease.nim.avchatkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.homeket.FloatVideoWindowService;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * The one-to-one call screen, started by AVChatKit.outgoingCall. It shows whom it calls, audio or
 * video, and that it waits for an answer; a video call shows the local camera's render. The call
 * is on (AVChatProfile) while the screen is, and hanging up or closing the screen ends it. Left
 * while the call is on, the screen puts the call into the floating call window, which closes when
 * the screen shows again. Started again without a call (as the floating call window's tap does),
 * it shows the running call, or closes when there is none.
 */
public class AVChatActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    public static final String KEY_DISPLAY_NAME = "KEY_DISPLAY_NAME";
    public static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";
    public static final String KEY_SOURCE = "source";

    private static final String TAG = "AVChatActivity";

    /** The intent that started the running call; null when none is on. */
    private static Intent runningCall;

    private AVChatSurfaceViewRenderer localRender;
    private boolean isVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().hasExtra(KEY_ACCOUNT) && runningCall != null) {
            setIntent(runningCall);
        }
        String account = getIntent().getStringExtra(KEY_ACCOUNT);
        if (TextUtils.isEmpty(account)) {
            finish();
            return;
        }
        setContentView(R.layout.avchat_activity_avchat);
        String displayName = getIntent().getStringExtra(KEY_DISPLAY_NAME);
        isVideo = getIntent().getIntExtra(KEY_CALL_TYPE, AVChatType.AUDIO.getValue()) == AVChatType.VIDEO.getValue();

        ((TextView) findViewById(R.id.tv_avchat_name)).setText(TextUtils.isEmpty(displayName) ? account : displayName);
        ((TextView) findViewById(R.id.tv_avchat_type)).setText(isVideo ? R.string.avchat_video_call : R.string.avchat_audio_call);
        ((TextView) findViewById(R.id.tv_avchat_state)).setText(R.string.avchat_wait_receive);
        findViewById(R.id.tv_avchat_hang_up).setOnClickListener(this);

        if (isVideo) {
            localRender = new AVChatSurfaceViewRenderer(this);
            ((FrameLayout) findViewById(R.id.fl_avchat_video)).addView(localRender);
            AVChatManager.getInstance().setupLocalVideoRender(localRender, false, 2);
        }
        AVChatProfile.getInstance().setAVChatting(true);
        runningCall = getIntent();
        if (AVChatKit.getiLogUtil() != null) {
            AVChatKit.getiLogUtil().i(TAG, "outgoing call to " + account + (isVideo ? ", video" : ", audio"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_avchat_hang_up) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopService(new Intent(this, FloatVideoWindowService.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing()) {
            // An outgoing call still waiting for its answer: not accepted, no start time yet.
            startService(new Intent(this, FloatVideoWindowService.class)
                    .putExtra("localUserId", AVChatKit.getAccount())
                    .putExtra("receiverId", getIntent().getStringExtra(KEY_ACCOUNT))
                    .putExtra("isVideo", isVideo)
                    .putExtra("sessionTypeEnum", SessionTypeEnum.P2P));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localRender != null) {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
            localRender = null;
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_ACCOUNT))) {
            AVChatProfile.getInstance().setAVChatting(false);
            runningCall = null;
            stopService(new Intent(this, FloatVideoWindowService.class));
        }
    }
}
