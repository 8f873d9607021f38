/*
 * Shows a topic like control: a count label and an icon bound right after inflation, with no
 * animation view. setIconIsSelect picks between the selected and normal drawables. setCount shows
 * the count as formatted by ForumCountUtil.getCountShowStr2 with the caller's default string.
 */
package com.telvimex.module.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvimex.module.media.R;
import com.telvimex.module.util.ForumCountUtil;

public class LikeTopicAreaView extends ConstraintLayout {

    View mRootView;
    TextView mTvCount;
    ImageView ivLike;

    public LikeTopicAreaView(@NonNull Context context) {
        this(context, null, 0);
    }

    public LikeTopicAreaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeTopicAreaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate with this view as root attaches the layout and returns this view, so initView
        // finds the label and icon among its children.
        mRootView =  LayoutInflater.from(context).inflate(R.layout.media_view_like_topic_area,this);
        initView();
    }

    private void initView(){
        mTvCount = mRootView.findViewById(R.id.tv_topic_like_count);
        ivLike = mRootView.findViewById(R.id.iv_topic_like);
    }

    public void setIconIsSelect(boolean isSelect){
        if(isSelect){
            ivLike.setImageResource(R.drawable.media_ic_topic_like_true);
        }else{
            ivLike.setImageResource(R.drawable.media_ic_topic_like_normal);
        }
    }

    /**
     * Formats with getCountShowStr2, not the getCountShowStr used by the picture-content views,
     * and passes the caller's default string through unchanged.
     */
    public void setCount(int likeCount,String defStr){
        mTvCount.setText(ForumCountUtil.getCountShowStr2(likeCount,defStr));
    }

}
