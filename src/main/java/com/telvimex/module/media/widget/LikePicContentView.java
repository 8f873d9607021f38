/*
 * Shows a like control built from a count label, a static icon and a Lottie animation view, all
 * bound during the three-argument constructor that the others delegate to. setIconIsSelect picks
 * the selected or normal drawable, setCount shows a count formatted by
 * ForumCountUtil.getCountShowStr, and the hide setters toggle icon and animation visibility.
 * starLikeAnimation loads the like animation and plays it. setMinEms reserves label width through
 * the hint before a count is set.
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

public class LikePicContentView extends ConstraintLayout {

    View mRootView;
    TextView mTvLikeCount;
    ImageView ivLike;
    LottieAnimationView lavLike;

    public LikePicContentView(@NonNull Context context) {
        this(context, null, 0);
    }

    public LikePicContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikePicContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this view as root, inflate attaches the children and returns this view, so
        // initView's lookups search the inflated children.
        mRootView =  LayoutInflater.from(context).inflate(R.layout.media_view_like_pic_content,this);
        initView();
    }

    private void initView(){
        mTvLikeCount = mRootView.findViewById(R.id.tv_bottom_like_count);
        ivLike = mRootView.findViewById(R.id.iv_bottom_like);
        lavLike=mRootView.findViewById(R.id.lav_bottom_like);
        // Returning true consumes every event delivered to the animation view, so touches on it do
        // not pass through to the icon or other views beneath.
        lavLike.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setIconIsSelect(boolean isSelect){
        if(isSelect){
            ivLike.setImageResource(R.drawable.media_ic_detail_like_true);
        }else{
            ivLike.setImageResource(R.drawable.media_ic_detail_like_normal);
        }
    }

    /**
     * The caller's defStr goes straight to ForumCountUtil.getCountShowStr, which chooses between
     * it and a formatted number.
     */
    public void setCount(int likeCount,String defStr){
        mTvLikeCount.setText(ForumCountUtil.getCountShowStr(likeCount,defStr));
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
     * INVISIBLE rather than GONE, so the icon's space stays reserved and nearby views keep their
     * places.
     */
    public void setIconHide(boolean isHide){
        ivLike.setVisibility(isHide? View.INVISIBLE:View.VISIBLE);
    }

    public void setLotteHide(boolean isHide){
        lavLike.setVisibility(isHide? View.INVISIBLE:View.VISIBLE);
    }
    /**
     * The file is set before the listener is added and playback starts. Listeners from earlier
     * calls are removed first, so only the latest one is kept.
     */
    public void starLikeAnimation(Animator.AnimatorListener listener){
        lavLike.setAnimation("like_article.json");
        lavLike.removeAllAnimatorListeners();
        lavLike.addAnimatorListener(listener);
        lavLike.playAnimation();
    }

    /**
     * Two spaces per unit: size 4 yields an eight-space hint, and zero or less yields an empty
     * one. An empty TextView measures its hint, which keeps the label from collapsing before a
     * count arrives.
     */
    public  void  setMinEms(int size){
        StringBuilder sb=new StringBuilder();
        for (int i = 0; i <size; i++) {
            sb.append("  ");
        }
        String s = sb.toString();
        mTvLikeCount.setHint(s);

    }

}
