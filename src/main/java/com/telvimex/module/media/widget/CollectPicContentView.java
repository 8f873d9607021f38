/*
 * Shows a collect control made of a count label, a static icon and a Lottie animation view, all
 * bound once inside the three-argument constructor that the other two constructors call. Callers
 * then drive it through setters. setIconIsSelect picks the icon drawable, setCount writes a
 * formatted count, and the hide setters switch the icon or the animation between visible and
 * invisible. starLikeAnimation loads the collect animation and plays it with a listener. Because
 * binding happens during construction, every setter can rely on the child views already being
 * found.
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

public class CollectPicContentView extends ConstraintLayout {

    View mRootView;
    TextView mTvLikeCount;
    ImageView ivLike;
    LottieAnimationView lavLike;

    public CollectPicContentView(@NonNull Context context) {
        this(context, null, 0);
    }

    public CollectPicContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectPicContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's children to it and returns the
        // root itself, so mRootView is this view and the lookups in initView search its new
        // children.
        mRootView =  LayoutInflater.from(context).inflate(R.layout.media_view_collect_pic_content,this);
        initView();
    }

    private void initView(){
        mTvLikeCount = mRootView.findViewById(R.id.tv_collect_count);
        ivLike = mRootView.findViewById(R.id.iv_collect);
        lavLike=mRootView.findViewById(R.id.lav_collect);
        // Returning true for every event makes the animation view consume all touches it receives,
        // so while it is visible the views beneath it never get them.
        lavLike.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setIconIsSelect(boolean isSelect){
        if(isSelect){
            ivLike.setImageResource(R.drawable.media_ic_video_collect_true);
        }else{
            ivLike.setImageResource(R.drawable.media_ic_detail_collect_normal);
        }
    }

    /**
     * How the number becomes text, and when defStr is used instead, is decided by
     * ForumCountUtil.getCountShowStr; this view only displays the returned string.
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
     * INVISIBLE, not GONE, keeps the icon's space in the layout, so constraints anchored to it
     * hold their positions while it is hidden.
     */
    public void setIconHide(boolean isHide){
        ivLike.setVisibility(isHide? View.INVISIBLE:View.VISIBLE);
    }

    public void setLotteHide(boolean isHide){
        lavLike.setVisibility(isHide? View.INVISIBLE:View.VISIBLE);
    }
    /**
     * The animation file is set before the listener is added and playback starts. Each call
     * replaces the listeners added by earlier calls, so only the latest listener is notified.
     */
    public void starLikeAnimation(Animator.AnimatorListener listener){
        lavLike.setAnimation("colection_article.json");
        lavLike.removeAllAnimatorListeners();
        lavLike.addAnimatorListener(listener);
        lavLike.playAnimation();
    }

    /**
     * Builds a hint of two spaces per unit of size, so size 3 gives six spaces and zero or a
     * negative size gives an empty hint. A TextView with empty text measures its hint, so this
     * reserves width for the count before one is set.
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
