/*
 * Shows a small draggable window over other apps for a one-to-one or team call, holding a running
 * call timer, a waiting tip with an icon, or a small video surface. Starting or binding the
 * service copies call state from the intent extras and redraws through setVideoView2. A bound
 * client can later push new values through MyBinder.setData, which redraws the same way. The
 * isSetMe and isSetFriend flags record which stream is drawn into the shared smallRender, so
 * switching to audio detaches only what was attached. Dragging moves the window, and a tap reopens
 * the call screen.
 */
package com.netease.nim.avchatkit.homeket;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatActivity;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nrtc.video.render.IVideoRender;
import com.garrano.lib.base.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class FloatVideoWindowService extends Service implements View.OnTouchListener {

    // 设置窗口悬浮
    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;
    Context mContext;
    private View mFloatingLayout;
    private LayoutInflater inflater;
    private Chronometer avchatTime;
    TextView tvTips;
    private String currentBigUserId;
    /**
     * One renderer reused for whichever stream the window shows, local preview before the call is
     * accepted or the remote user after; it is created once in onCreate and moved between parents
     * as needed.
     */
    public AVChatSurfaceViewRenderer smallRender;
    private IVideoRender remoteRender;
    private SessionTypeEnum sessionTypeEnum;
    /**
     * True while smallRender is bound as the local preview; cleared when that binding is undone.
     */
    boolean isSetMe;
    /**
     * True while smallRender is bound to receiverId's remote stream; cleared when that binding is
     * undone.
     */
    boolean isSetFriend;
    String receiverId;
    /**
     * Start time that the chronometer counts from; only a value above 0, together with an accepted
     * call, turns the timer on.
     */
    long avChatStartTime;
    LinearLayout mLlVideoFriend;
    ImageView mIvCallType;

    boolean mIsVideo = false;
    boolean mIsAgreeCall = false;
    boolean mIsInComingCall = false;

    // 触摸事件处理
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;

    /**
     * Raw position at finger-down, kept untouched during the drag so ACTION_UP can measure the
     * total displacement.
     */
    private int mStartX;

    private int mStartY;

    private int mStopX;

    private int mStopY;

    private boolean isMove;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        smallRender = new AVChatSurfaceViewRenderer(mContext);
        // initWindow must run before initFloating, because it inflates mFloatingLayout, which
        // initFloating attaches listeners to.
        initWindow();
        initFloating();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent, after the system restarts the service, the previous field values are
        // kept and only the redraw runs.
        if (intent != null) getIntent(intent);
        setVideoView2();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        getIntent(intent);
        setVideoView2();
        return new MyBinder();
    }

    private void getIntent(Intent intent) {
        // Read from the "localUserId" extra, yet the window draws only receiverId's stream.
        currentBigUserId = intent.getStringExtra("localUserId");
        receiverId = intent.getStringExtra("receiverId");
        avChatStartTime = intent.getLongExtra("avChatStartTime", -1);
        mIsVideo = intent.getBooleanExtra("isVideo", false);
        mIsAgreeCall = intent.getBooleanExtra("isAgreeCall", false);
        sessionTypeEnum = (SessionTypeEnum) intent.getSerializableExtra("sessionTypeEnum");
        // This second read of the same extra, defaulting to 0, decides the final value, so a
        // missing extra leaves 0 and the timer stays hidden.
        avChatStartTime = intent.getLongExtra("avChatStartTime", 0);
        mIsInComingCall = intent.getBooleanExtra("mIsInComingCall", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the view from the window manager is what actually takes the overlay off screen;
        // nulling it guards against a second removal.
        if (mFloatingLayout != null) {
            //移除悬浮窗口
            mWindowManager.removeView(mFloatingLayout);
            mFloatingLayout = null;
        }
        if (avchatTime != null) avchatTime.stop();
        EventBus.getDefault().unregister(this);
    }

    private void initWindow() {
        // 获取LayoutParams对象，方便设置f悬浮窗属性
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = getWindowParams();
        // With RIGHT gravity, x is the distance from the right edge, so x = 10 places the window
        // 10 pixels in from the right and 120 pixels down from the top.
        wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
        //  设置起初位置
        wmParams.x = 10;
        wmParams.y = 120;
        wmParams.format = PixelFormat.TRANSLUCENT;

        inflater = LayoutInflater.from(getApplicationContext());
        mFloatingLayout = inflater.inflate(R.layout.im_msg_ac_video_widow, null);
        avchatTime = mFloatingLayout.findViewById(R.id.avchat_video_time);
        tvTips = mFloatingLayout.findViewById(R.id.avchat_video_tips);
        mLlVideoFriend = mFloatingLayout.findViewById(R.id.ll_video_friend);
        mIvCallType = mFloatingLayout.findViewById(R.id.iv_call_type);
        //添加mFloatingLayout
        mWindowManager.addView(mFloatingLayout, wmParams);
    }

    public void setVideoView() {
        LogUtil.d("receiverId" + receiverId);
        // Sets up the video or audio-only layout from mIsVideo and mIsAgreeCall. setVideo and the
        // audio branch of setVideoView2 repeat the same render switching.
        if (mIsVideo) {
            avchatTime.setTextColor(mContext.getResources().getColor(R.color.c_fff));
            if (mIsAgreeCall) {
                isSetMe = false;
                isSetFriend = true;
                AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
                AVChatManager.getInstance().setupRemoteVideoRender(receiverId, smallRender, false, 2);
                addIntoSmallSizePreviewLayout(smallRender, mLlVideoFriend);
            } else {
                isSetMe = true;
                AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
                AVChatManager.getInstance().setupLocalVideoRender(smallRender, false, 2);
                addIntoSmallSizePreviewLayout(smallRender, mLlVideoFriend);

            }
        } else {
            avchatTime.setTextColor(mContext.getResources().getColor(R.color.c_62898f));
            mLlVideoFriend.removeAllViews();
            mLlVideoFriend.setVisibility(View.GONE);
            if (isSetMe) {
                isSetMe = false;
                AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
            }
            if (isSetFriend) {
                isSetFriend = false;
                AVChatManager.getInstance().setupRemoteVideoRender(receiverId, null, false, 2);
            }
        }
    }

    /**
     * A view can have only one parent, so smallRender is detached from any earlier container
     * before being added. Z-order media overlay places its surface above other surfaces in the
     * window, so it is not hidden behind them.
     */
    private void addIntoSmallSizePreviewLayout(SurfaceView surfaceView, LinearLayout boardLayout) {
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        boardLayout.removeAllViews();
        boardLayout.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(true);
    }

    private WindowManager.LayoutParams getWindowParams() {
        wmParams = new WindowManager.LayoutParams();

        // On Android O and later, apps may add overlay windows only with TYPE_APPLICATION_OVERLAY;
        // older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Not focusable, so keys and back presses still reach the app underneath. Not touch-modal,
        // so touches outside the small window pass through to whatever lies below it.
        wmParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        //  设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return wmParams;
    }


    private void initFloating() {
        LogUtil.d("receiverId:++++++++ " + receiverId);
        //设置监听浮动窗口的触摸移动
        mFloatingLayout.setOnTouchListener(this);
        //浮动窗口按钮
        mFloatingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activeIntent;
                // The session type read from the intent picks the team call screen or the
                // one-to-one call screen.
                if (SessionTypeEnum.Team == sessionTypeEnum) {
                    activeIntent = new Intent(FloatVideoWindowService.this, TeamAVChatActivity.class);
                } else {
                    activeIntent = new Intent(FloatVideoWindowService.this, AVChatActivity.class);
                }
                // NEW_TASK is required because the activity is started from a Service context
                // rather than from an activity.
                activeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(mFloatingLayout.getContext(), 0, activeIntent, 0);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                mTouchStartX = (int) event.getRawX();
                mTouchStartY = (int) event.getRawY();
                // Screen coordinates are kept only to decide on ACTION_UP whether the
                // gesture was a drag.
                mStartX = (int) event.getRawX();
                mStartY = (int) event.getRawY();
                //开始移动
                break;
            case MotionEvent.ACTION_MOVE:
                mTouchCurrentX = (int) event.getRawX();
                mTouchCurrentY = (int) event.getRawY();
                // Reversed for x because x is measured from the right edge. Example: moving the
                // finger from 100 to 130 lowers x by 30, and the window follows 30 pixels to the
                // right. y grows with downward motion because gravity is TOP.
                wmParams.x += mTouchStartX - mTouchCurrentX;
                wmParams.y += mTouchCurrentY - mTouchStartY;
                mWindowManager.updateViewLayout(mFloatingLayout, wmParams);
                mTouchStartX = mTouchCurrentX;
                mTouchStartY = mTouchCurrentY;
                break;
            case MotionEvent.ACTION_UP:
                mStopX = (int) event.getRawX();
                mStopY = (int) event.getRawY();
                // Any net movement of at least one pixel counts as a drag. A drag that ends
                // exactly on its starting pixel still counts as a tap.
                if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
                    isMove = true;
                }
                break;
            default:
                break;
        }
        // 如果拖动，防止触发onclick
        return isMove;
    }

    /**
     * Sets the team label or the one-to-one colours and icon, and starts the chronometer when the
     * call is accepted with a positive start time.
     */
    private void startTime() {
        if (sessionTypeEnum == SessionTypeEnum.Team) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText("群聊中");
            mIvCallType.setImageResource(R.drawable.im_action_team_av_chat_video2);
        } else if (sessionTypeEnum == SessionTypeEnum.P2P) {
            if (mIsVideo) {
                mIvCallType.setVisibility(View.GONE);
                avchatTime.setTextColor(mContext.getResources().getColor(R.color.c_fff));
                tvTips.setTextColor(mContext.getResources().getColor(R.color.c_fff));
            } else {
                mIvCallType.setVisibility(View.VISIBLE);
                avchatTime.setTextColor(mContext.getResources().getColor(R.color.c_62898f));
                tvTips.setTextColor(mContext.getResources().getColor(R.color.c_d7ae6b));
            }
            if (mIsAgreeCall && avChatStartTime > 0) {
                mIvCallType.setImageResource(R.drawable.im_msg_mini_window);
                avchatTime.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.GONE);
                // Chronometer counts from a base on the SystemClock.elapsedRealtime timeline, so
                // avChatStartTime is taken on that clock.
                avchatTime.setBase(avChatStartTime);
                avchatTime.start();
            } else {
                mIvCallType.setImageResource(R.drawable.im_msg_mini_widow_normal);
                tvTips.setVisibility(View.VISIBLE);
                tvTips.setText("待接听");
            }
        }
    }

    public class MyBinder extends Binder {
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }

        /**
         * Updates only the video, accepted and start-time state; the session type and receiverId
         * stay as read from the intent. The window redraws at once.
         */
        public void setData(boolean mIsVideo, boolean mIsAgreeCall, long avChatStartTime) {
            FloatVideoWindowService.this.mIsAgreeCall = mIsAgreeCall;
            FloatVideoWindowService.this.mIsVideo = mIsVideo;
            FloatVideoWindowService.this.avChatStartTime = avChatStartTime;
            setVideoView2();
        }

    }

    public void setVideoView2() {
        LogUtil.d("receiverId" + receiverId);
        // Every element is hidden first, so each branch below only shows what its state needs and
        // nothing stays visible from an earlier state.
        mLlVideoFriend.setVisibility(View.GONE);
        avchatTime.setVisibility(View.GONE);//默认影藏计时器
        tvTips.setVisibility(View.GONE);
        mIvCallType.setVisibility(View.GONE);
        if (sessionTypeEnum == SessionTypeEnum.Team) {
            tvTips.setTextColor(mContext.getResources().getColor(R.color.c_62898f));
            tvTips.setVisibility(View.VISIBLE);
            mIvCallType.setVisibility(View.VISIBLE);
            tvTips.setText("群聊中");
            mIvCallType.setImageResource(R.drawable.im_action_team_av_chat_video2);
        } else {
            // The timer shows only when the call has been accepted and a start time above 0 was
            // given. For example, accepted with start time 0 still shows the waiting tip.
            boolean isTime = mIsAgreeCall && avChatStartTime > 0;
            if (!isTime) {
                tvTips.setVisibility(View.VISIBLE);
                tvTips.setText("待接听");
                // Only an outgoing, not yet answered video call shows a picture, which is the
                // local preview from setVideo. An incoming or voice call shows an icon instead.
                if (mIsVideo && !mIsInComingCall) {
                    tvTips.setTextColor(mContext.getResources().getColor(R.color.c_fff));
                    setVideo();
                } else {
                    mIvCallType.setVisibility(View.VISIBLE);
                    tvTips.setTextColor(mContext.getResources().getColor(R.color.c_d7ae6b));
                    int resIva = mIsVideo ? R.drawable.im_msg_mini_video_normal : R.drawable.im_msg_mini_widow_normal;
                    mIvCallType.setImageResource(resIva);
                }
                // Returning here skips the shared render setup below, which applies only to the
                // running-timer case.
                return;
            } else {
                avchatTime.setVisibility(View.VISIBLE);
                avchatTime.setBase(avChatStartTime);
                avchatTime.start();
                if (mIsVideo) {
                    mLlVideoFriend.setVisibility(View.VISIBLE);
                    avchatTime.setTextColor(mContext.getResources().getColor(R.color.c_fff));
                } else {
                    mIvCallType.setImageResource(R.drawable.im_msg_mini_window);
                    mIvCallType.setVisibility(View.VISIBLE);
                    avchatTime.setTextColor(mContext.getResources().getColor(R.color.c_62898f));
                    mLlVideoFriend.removeAllViews();
                    mLlVideoFriend.setVisibility(View.GONE);
                    // Each flag is cleared along with its binding, so a later switch back to video
                    // starts from a known state.
                    if (isSetMe) {
                        isSetMe = false;
                        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
                    }
                    if (isSetFriend) {
                        isSetFriend = false;
                        AVChatManager.getInstance().setupRemoteVideoRender(receiverId, null, false, 2);
                    }
                }
            }
            // Repeats the colour and render choice for the timer case; for video this calls
            // setVideo, which shows the container and attaches the remote or local stream.
            if (mIsVideo) {
                avchatTime.setTextColor(mContext.getResources().getColor(R.color.c_fff));
                setVideo();
            } else {
                avchatTime.setTextColor(mContext.getResources().getColor(R.color.c_62898f));
                mLlVideoFriend.removeAllViews();
                mLlVideoFriend.setVisibility(View.GONE);
                if (isSetMe) {
                    isSetMe = false;
                    AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
                }
                if (isSetFriend) {
                    isSetFriend = false;
                    AVChatManager.getInstance().setupRemoteVideoRender(receiverId, null, false, 2);
                }
            }
        }
    }

    private void setVideo() {
        mLlVideoFriend.setVisibility(View.VISIBLE);
        // After acceptance the small window shows the other party, so the local render is detached
        // first; before acceptance the local preview is first unbound from any earlier view and
        // then rebound to smallRender.
        if (mIsAgreeCall) {
            isSetMe = false;
            isSetFriend = true;
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
            AVChatManager.getInstance().setupRemoteVideoRender(receiverId, smallRender, false, 2);
            addIntoSmallSizePreviewLayout(smallRender, mLlVideoFriend);
        } else {
            isSetMe = true;
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
            AVChatManager.getInstance().setupLocalVideoRender(smallRender, false, 2);
            addIntoSmallSizePreviewLayout(smallRender, mLlVideoFriend);

        }
    }

}
