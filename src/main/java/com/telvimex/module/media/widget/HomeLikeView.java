/*
 * Shows a single formatted count. It inflates the same comment-area layout and binds the same
 * count label id as CommentTopicAreaView, and its setCount formats in the same way, with "0" as
 * the default string.
 */
package com.telvimex.module.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvimex.module.media.R;
import com.telvimex.module.util.ForumCountUtil;

public class HomeLikeView extends ConstraintLayout {

    View mRootView;
    TextView mTvCount;

    public HomeLikeView(@NonNull Context context) {
        this(context, null, 0);
    }

    public HomeLikeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeLikeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this view as root attaches the layout and returns this view, so the lookup in
        // initView finds the child label.
        mRootView =  LayoutInflater.from(context).inflate(R.layout.media_view_comment_topic_area,this);
        initView();
    }

    private void initView(){
        mTvCount = mRootView.findViewById(R.id.tv_topic_comment_count);
    }

    public void setCount(int commentCount){
        // ForumCountUtil.getCountShowStr2 turns the count into text, falling back on the fixed "0"
        // default as it decides.
        String show = ForumCountUtil.getCountShowStr2(commentCount, "0");
        mTvCount.setText(show);

    }

}
