/*
 * Seek widget for playback. A touch layer turns the finger's horizontal position into a percentage
 * of the usable width and reports it through OnMySeekBarChangeListener as start, change and stop.
 * Two seek bars share the space: playSeekBar shows normal progress, and playSeekBar2 is shown
 * while dragging. setIsBolt toggles that same pair. setIsCanTouch gates reporting, setProgress
 * drives both bars from outside, and startLoad and stopLoad show and animate the
 * VideoBottomLoadView strip.
 */
package com.telvimex.module.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvimex.module.media.R;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.widget.MySeekBar;

public class MyTouchProgress extends ConstraintLayout {
    MySeekBar playSeekBar;
    MySeekBar playSeekBar2;
    VideoBottomLoadView videoBottomLoadView;
    OnMySeekBarChangeListener onMySeekBarChangeListener;

    /**
     * When false, touches are swallowed without reporting or moving the bars, though playSeekBar2
     * still receives them.
     */
    boolean isCanTouch = true;

    int windowWidth;
    /**
     * Last computed percentage, read on UP and reset to 0 afterwards.
     */
    int touchProgress;

    public MyTouchProgress(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MyTouchProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyTouchProgress(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Screen width minus 30dp is the width that maps to 100. It is computed once here, so
        // later width changes are not picked up.
        windowWidth = UIUtil.getWidowsWidth(context) - UIUtil.dipToPx(30.0F);
        View rootView = LayoutInflater.from(context).inflate(R.layout.media_view_touch_progress, this);
        View touch_view = rootView.findViewById(R.id.my_touch);
        playSeekBar = rootView.findViewById(R.id.my_progressBar);
        playSeekBar2 = rootView.findViewById(R.id.my_progressBar2);

        videoBottomLoadView = rootView.findViewById(R.id.v_video_load);

        touch_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Every event reaches playSeekBar2 first, before the isCanTouch check.
                playSeekBar2.onTouchEvent(motionEvent);
                LogUtil.d("setOnTouchListener isCanTouch:" + isCanTouch);
                if (!isCanTouch) {
                    return true;
                }
                LogUtil.d("setOnTouchListener: motionEvent.getAction()" + motionEvent.getAction());
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // With windowWidth 1000 and x 250, touchProgress is 25. The listener must
                    // already be set, because it is called with no null check.
                    touchProgress = (int) ((motionEvent.getX() * 100) / windowWidth);
                    onMySeekBarChangeListener.onStartTrackingTouch();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    LogUtil.d("setOnTouchListener motionEvent.getX():" + motionEvent.getX());
                    LogUtil.d("setOnTouchListener motionEvent.windowWidth():" + windowWidth);
                    touchProgress = (int) ((motionEvent.getX() * 100) / windowWidth);
                    onMySeekBarChangeListener.onProgressChanged(touchProgress);
                    LogUtil.d("setOnTouchListener touchProgress:" + touchProgress);
                    // During a drag both bars get the new value, but only playSeekBar2 is visible.
                    playSeekBar.setProgress(touchProgress);
                    playSeekBar2.setProgress(touchProgress);
                    playSeekBar2.setVisibility(VISIBLE);
                    playSeekBar.setVisibility(INVISIBLE);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    LogUtil.d("setOnTouchListener MotionEvent.ACTION_UP touchProgress:" + touchProgress);
                    // A tap with no MOVE reports the point where it went down.
                    onMySeekBarChangeListener.onStopTrackingTouch(touchProgress);
                    // Reset after reporting so the next gesture starts from 0. The drag bar is
                    // then hidden and the normal bar shown again.
                    touchProgress = 0;
                    playSeekBar2.setProgress(touchProgress);
                    playSeekBar2.setVisibility(INVISIBLE);
                    playSeekBar.setVisibility(VISIBLE);
                }
                // Always consumes the event, so this layer keeps receiving the rest of the
                // gesture.
                return true;
            }
        });
    }

    /**
     * Keeps both bars on the same value.
     */
    public void setProgress(int progress) {
        playSeekBar.setProgress(progress);
        playSeekBar2.setProgress(progress);
    }

    public void setIsCanTouch(boolean isCanTouch) {
        LogUtil.d("setOnTouchListener setIsCanTouch:" + isCanTouch);
        this.isCanTouch = isCanTouch;
    }

    public void setOnMySeekBarChangeListener(OnMySeekBarChangeListener onMySeekBarChangeListener) {
        this.onMySeekBarChangeListener = onMySeekBarChangeListener;
    }

    public interface OnMySeekBarChangeListener {
        public void onStartTrackingTouch();

        public void onProgressChanged(int progress);

        public void onStopTrackingTouch(int progress);
    }

    /**
     * Makes the strip visible and starts a fresh animation on it.
     */
    public void startLoad() {
        videoBottomLoadView.setVisibility(VISIBLE);
        videoBottomLoadView.startLoad();
    }

    public void stopLoad() {
        videoBottomLoadView.stopLoad();
        videoBottomLoadView.setVisibility(INVISIBLE);

    }

    //设置是否是拖拽状态
    public void setIsBolt(boolean isBolt) {
        // false shows playSeekBar and true shows playSeekBar2, matching the swap done on MOVE and
        // UP.
        if (!isBolt) {
            playSeekBar.setVisibility(VISIBLE);
            playSeekBar2.setVisibility(INVISIBLE);
        } else {
            playSeekBar.setVisibility(INVISIBLE);
            playSeekBar2.setVisibility(VISIBLE);

        }
    }
}
