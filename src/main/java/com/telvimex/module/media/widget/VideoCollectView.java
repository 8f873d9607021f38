/*
 * A collect button built on ConstraintLayout: it inflates its own layout and exposes setters for
 * the selected icon, the formatted count, and the visibility of the static icon and of a Lottie
 * animation, plus a method that plays that animation. Every constructor chains to the
 * three-argument one, which inflates and then runs initView, so the setters can rely on their
 * child references being bound.
 */
package com.telvimex.module.media.widget;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.telvimex.module.media.R;
import com.telvimex.module.util.ForumCountUtil;

public class VideoCollectView extends ConstraintLayout {

    View mRootView;

    ConstraintLayout clCollect;
    ImageView ivCollect;
    TextView tvCollectCount;
    LottieAnimationView lavVideoCollect;

    public VideoCollectView(@NonNull Context context) {
        this(context, null);
    }

    public VideoCollectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCollectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this view passed as root, inflate attaches the layout's children to it and returns
        // this view itself, so mRootView is the widget and the findViewById lookups in initView
        // search those children.
        mRootView = LayoutInflater.from(context).inflate(R.layout.media_view_video_collect, this);
        initView();
    }

    private void initView() {
        clCollect = mRootView.findViewById(R.id.cl_video_collect);
        ivCollect = mRootView.findViewById(R.id.iv_video_collect);
        tvCollectCount = mRootView.findViewById(R.id.tv_video_collect_count);
        lavVideoCollect = mRootView.findViewById(R.id.animation_view_collect);
        // 拦截动画视图上的触摸事件
        lavVideoCollect.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event on the animation view, so taps on the
                // overlay are not passed on to the views beneath it.
                return true;
            }
        });
    }

    /**
     * Only the drawable changes; the count text and the animation are left as they are.
     */
    public void setIconIsSelect(boolean isSelect) {
        if (isSelect) {
            ivCollect.setImageResource(R.drawable.media_ic_video_collect_true);
        } else {
            ivCollect.setImageResource(R.drawable.media_ic_video_collect_normal);
        }
    }

    public void setCount(int count, String tempStr) {
        // The shown text comes entirely from ForumCountUtil.getCountShowStr2, and tempStr is
        // passed to it unchanged.
        String str = ForumCountUtil.getCountShowStr2(count, tempStr);
        tvCollectCount.setText(str);
    }

    /**
     * 像素尺寸，例如图标尺寸.
     */
    private static int optPixelSize(TypedArray a, int index, int defaultValue) {
        if (a == null) {
            return defaultValue;
        }
        return a.getDimensionPixelOffset(index, defaultValue);
    }

    /**
     * 颜色值.
     */
    private static int optColor(TypedArray a, int index, int defaultValue) {
        if (a == null) {
            return defaultValue;
        }
        return a.getColor(index, defaultValue);
    }


    public void setIconHide(boolean hide) {
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout, so siblings constrained to
        // it do not move when it hides.
        ivCollect.setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    public void setLotteHide(boolean hide) {
        lavVideoCollect.setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    /**
     * Each call removes the listeners added before and adds the given one, so only the latest
     * listener fires on a play.
     */
    public void starAnimation(Animator.AnimatorListener animator) {
        // The composition is loaded again from the assets file on each call before it plays.
        lavVideoCollect.setAnimation("colection_video.json");
        lavVideoCollect.removeAllAnimatorListeners();
        lavVideoCollect.addAnimatorListener(animator);
        lavVideoCollect.playAnimation();
    }


}
