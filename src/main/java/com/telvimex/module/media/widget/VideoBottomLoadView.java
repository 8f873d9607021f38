/*
 * Animated loading strip in which one child view pulses, stretching sideways from its center while
 * fading, and repeats until stopped. The animation starts as soon as the view is constructed.
 * startLoad builds a fresh AnimationSet on each call and keeps it in set, so stopLoad can hide the
 * child and cancel that set.
 */
package com.telvimex.module.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvimex.module.media.R;

public class VideoBottomLoadView extends ConstraintLayout {
    View loadView;
    /**
     * Holds the most recent set from startLoad, and only that one is cancelled by stopLoad.
     */
    AnimationSet set;

    public VideoBottomLoadView(Context context) {
        this(context, null);
    }

    public VideoBottomLoadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoBottomLoadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = LayoutInflater.from(context).inflate(R.layout.media_view_video_bottom_load, this);
        loadView = rootView.findViewById(R.id.load_view);
        // Loading starts immediately, and callers hide it with stopLoad.
        startLoad();
    }

    public void startLoad() {
        loadView.setVisibility(VISIBLE);
        // X scales from 0.3 to 1 while Y stays at 1, pivoting on the view's center, so the bar
        // widens outward from the middle.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1f, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.2f);
        scaleAnimation.setRepeatCount(-1);//无限循环
        alphaAnimation.setRepeatCount(-1);//无限循环
        // true makes both child animations share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        // The set's 500 ms duration is applied to both child animations, and their repeat count of
        // -1 makes each one loop until cancelled.
        animationSet.setDuration(500);
        animationSet.setRepeatCount(-1);//无限循环
        set = animationSet;
        loadView.startAnimation(animationSet);
    }

    public void stopLoad() {
        // Hidden first, then cancelled. A later startLoad makes it visible again with a new set.
        loadView.setVisibility(GONE);
        if (set != null) {
            set.cancel();
        }
    }
}
