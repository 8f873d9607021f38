/*
 * Shows a video like control with a static icon, a count label and a Lottie animation view, bound
 * by the three-argument constructor that the other constructors call. setIconIsSelect swaps the
 * icon drawable, and setCount shows a count formatted by ForumCountUtil.getCountShowStr2. The hide
 * setters switch the icon or animation between visible and invisible. starLikeAnimation loads the
 * animation, attaches one listener and plays it. The icon and animation are separate views, so
 * callers decide which is shown while the animation runs.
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

public class LikeVideoView extends ConstraintLayout {

    View mRootView;
    LottieAnimationView lavVideoLike;
    ConstraintLayout clLike;
    ImageView ivLike;
    TextView tvLikeCount;

    public LikeVideoView(@NonNull Context context) {
        this(context, null, 0);
    }

    public LikeVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this view as root attaches the layout's children and returns this view, so the
        // lookups in initView search them.
        mRootView =  LayoutInflater.from(context).inflate(R.layout.media_view_like_video,this);
        initView();
    }

    private void initView(){
        clLike = mRootView.findViewById(R.id.cl_video_like);
        ivLike = mRootView.findViewById(R.id.iv_video_like);
        tvLikeCount = mRootView.findViewById(R.id.tv_video_like_count);
        lavVideoLike = mRootView.findViewById(R.id.animation_view_like);
        // Every touch on the animation view is consumed by returning true, so it never falls
        // through to the icon or container beneath.
        lavVideoLike.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setIconIsSelect(boolean isSelect){
        if(isSelect){
            ivLike.setImageResource(R.drawable.media_ic_home_like_true);
        }else{
            ivLike.setImageResource(R.drawable.media_ic_home_like_normal);
        }
    }

    /**
     * The caller's defStr and the count go to ForumCountUtil.getCountShowStr2, which produces the
     * displayed text.
     */
    public void setCount(int likeCount,String defStr){
        tvLikeCount.setText(ForumCountUtil.getCountShowStr2(likeCount,defStr));
    }

    private static int optPixelSize(TypedArray a, int index, int defSize) {
        if (a == null) {
            return defSize;
        }
        return a.getDimensionPixelOffset(index, defSize);
    }
    private static int optColor(TypedArray a, int index, int defSize) {
        if (a == null) {
            return defSize;
        }
        return a.getColor(index, defSize);
    }

    /**
     * INVISIBLE keeps the icon's space, so swapping between icon and animation does not shift the
     * count label.
     */
    public void setIconHide(boolean isHide){
        ivLike.setVisibility(isHide? View.INVISIBLE:View.VISIBLE);
    }

    public void setLotteHide(boolean isHide){
        lavVideoLike.setVisibility(isHide? View.INVISIBLE:View.VISIBLE);
    }
    /**
     * Sets the file, replaces any earlier listeners with the given one, then plays, so repeated
     * calls notify only the latest listener.
     */
    public void starLikeAnimation(Animator.AnimatorListener listener){
        // The same asset name as LikeHomeView; Lottie's setAnimation with a string loads the file
        // from the app's assets.
        lavVideoLike.setAnimation("like_home.json");
        lavVideoLike.removeAllAnimatorListeners();
        lavVideoLike.addAnimatorListener(listener);
        lavVideoLike.playAnimation();
    }
}
