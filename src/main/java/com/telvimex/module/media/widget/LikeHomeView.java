/*
 * Shows a like control made of a static icon, a count label and a Lottie animation view, bound
 * once by the three-argument constructor. setCount clamps and formats the count, setIconIsSelect
 * switches the icon drawable, and the hide setters toggle visibility. starLikeAnimation loads and
 * plays the like animation. The view remembers the one listener it attached, so the next call
 * detaches only that listener and leaves others on the animation view alone.
 */
package com.telvimex.module.media.widget;

import android.animation.Animator;
import android.content.Context;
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

public class LikeHomeView extends ConstraintLayout {

    View mRootView;
    LottieAnimationView lavVideoLike;
    ConstraintLayout clLike;
    ImageView ivLike;
    TextView mTvCount;
    /**
     * Listener attached by the latest starLikeAnimation call; null until the first call.
     */
    private Animator.AnimatorListener mLikeListener;

    public LikeHomeView(@NonNull Context context) {
        this(context, null, 0);
    }

    public LikeHomeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeHomeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRootView =  LayoutInflater.from(context).inflate(R.layout.media_view_like_home,this);
        initView();
    }

    public void setCount(int count){
        // Negative counts are clamped to zero before formatting, so -2 is shown the same as 0.
        count = count<0?0:count;
        String showStr2 = ForumCountUtil.getCountShowStr2(count, "0");
        mTvCount.setText(showStr2);
    }
    
    private void initView(){
        clLike = mRootView.findViewById(R.id.cl_home_like);
        ivLike = mRootView.findViewById(R.id.iv_home_like);
        mTvCount = mRootView.findViewById(R.id.tv_like_count);
        lavVideoLike = mRootView.findViewById(R.id.animation_view_home_like);
        // Returning true consumes every touch on the animation view, so touches on it never reach
        // views underneath.
        lavVideoLike.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setIconIsSelect(boolean isSelect){
        if(isSelect){
            ivLike.setImageResource(R.drawable.media_ic_like_home_true);
        }else{
            ivLike.setImageResource(R.drawable.media_ic_like_home_normal);
        }
    }

    /**
     * INVISIBLE keeps the icon's layout space, so hiding it while the animation shows does not
     * move the count label's constraints.
     */
    public void setIconHide(boolean isHide){
        ivLike.setVisibility(isHide? View.INVISIBLE:View.VISIBLE);
    }

    public void setLotteHide(boolean isHide){
        lavVideoLike.setVisibility(isHide? View.INVISIBLE:View.VISIBLE);
    }

    /**
     * Sets the file, then adds the listener, then plays. The listener from the previous call is
     * removed first, so only the latest one is attached.
     */
    public void starLikeAnimation(Animator.AnimatorListener listener){
        lavVideoLike.setAnimation("like_home.json");
        if (mLikeListener != null) {
            lavVideoLike.removeAnimatorListener(mLikeListener);
        }
        mLikeListener = listener;
        lavVideoLike.addAnimatorListener(listener);
        lavVideoLike.playAnimation();
    }
}
