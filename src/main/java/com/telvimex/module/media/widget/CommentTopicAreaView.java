/*
 * Inflates a comment-count layout into this ConstraintLayout and binds its one count label, which
 * setCount later fills. Every constructor funnels into the three-argument one, so the label is
 * bound before setCount can run.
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

public class CommentTopicAreaView  extends ConstraintLayout {

    View mRootView;
    TextView mTvCount;

    public CommentTopicAreaView(@NonNull Context context) {
        this(context, null, 0);
    }

    public CommentTopicAreaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentTopicAreaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRootView =  LayoutInflater.from(context).inflate(R.layout.media_view_comment_topic_area,this);
        initView();
    }

    private void initView(){
        mTvCount = mRootView.findViewById(R.id.tv_topic_comment_count);
    }

    /**
     * The default string is fixed to "0" and passed with the count to
     * ForumCountUtil.getCountShowStr2, which decides the displayed text.
     */
    public void setCount(int commentCount){
        String show = ForumCountUtil.getCountShowStr2(commentCount, "0");
        mTvCount.setText(show);

    }
}
