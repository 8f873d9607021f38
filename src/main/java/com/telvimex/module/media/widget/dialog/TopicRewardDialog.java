/*
 * Shows a centred, full-screen summary of a user's topic reward. It lists the percentage
 * memberTotalBonus forms of topicTotalBonus, the counts of works, comments and likes with the
 * bonus for each, the total bonus, and an end or finish badge. setData must be called before the
 * dialog is first shown, because onCreate reads data without a null check. A rule icon opens
 * TopicRewardRuleDialog with the topic's award rules, and a close icon dismisses the dialog.
 */
package com.telvimex.module.media.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.TopicRewardData;
import com.telvimex.module.util.ForumCountUtil;
import com.garrano.lib.base.utils.GlideUtil;

import java.math.BigDecimal;

public class TopicRewardDialog extends Dialog {


    boolean isSelectNoTips;
    String mSplitAmount;
    /**
     * Set by setData; it must be non-null before onCreate runs.
     */
    TopicRewardData.TopicRewardDetailData data;

    public TopicRewardDialog(@NonNull Context context) {
        super(context, R.style.dialog_default_style);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_dialog_topic_reward);
        setWindowsStyle();

        ProgressBar mPb = (ProgressBar) findViewById(R.id.progressbar_topic_reward);
        TextView mTvReward = (TextView) findViewById(R.id.tv_topic_reward_progress);
        ImageView ivAvatar = findViewById(R.id.iv_avatar);
        TextView tvMyReward = findViewById(R.id.tv_my_reward);

        // Runs only when both totals are positive, which also keeps the divisor above zero;
        // otherwise the text and progress keep their layout values.
        if (data.memberTotalBonus.floatValue() > 0
                && data.topicTotalBonus.floatValue() > 0) {
            // Computes the percentage to one decimal; rounding mode 1 is BigDecimal.ROUND_DOWN,
            // which cuts further digits. Example: 37.56 of 200 gives 3756 / 200 = 18.78, shown as
            // 18.7%.
            BigDecimal b = new BigDecimal(100);
            float d = data.memberTotalBonus
                    .multiply(b).divide(data.topicTotalBonus,1, 1).floatValue();

            mTvReward.setText("已被瓜分: " + d + "%");
            // Multiplying by 10 keeps that decimal in the integer progress: 18.7 becomes 187.
            mPb.setProgress((int) (d*10));
        }

        // The avatar URL is ossUrl and image joined with no separator.
        String headImg = new StringBuffer().append(data.ossUrl).append(data.image).toString();
        GlideUtil.loadAvatar2(getContext(),ivAvatar,headImg);

        TextView tvMyReward1 = findViewById(R.id.my_forum_count);
        TextView tvMyReward2 = findViewById(R.id.my_forum_reward);

        TextView tvMyComment1 = findViewById(R.id.my_get_comment_count);
        TextView tvMyComment2 = findViewById(R.id.my_get_comment_reward);

        TextView tvMyLike1 = findViewById(R.id.my_get_like_count);
        TextView tvMyLike2 = findViewById(R.id.my_get_like_reward);

        ImageView ivStatusFinish = (ImageView) findViewById(R.id.iv_topic_reward_status_finish);
        ImageView ivStatusEnd = (ImageView) findViewById(R.id.iv_topic_reward_status_end);

        // Status 2 shows the end badge and status 3 the finish badge; any other value shows
        // neither.
        if (2 == data.activeStatus){
            ivStatusEnd.setVisibility(View.VISIBLE);
        }else if (3 == data.activeStatus){
            ivStatusFinish.setVisibility(View.VISIBLE);
        }


        String myWorks = ForumCountUtil.getCountShowStr2(data.topicWorksNum, "0");
        String myComment = ForumCountUtil.getCountShowStr2(data.topicCommentNum, "0");
        String myLike = ForumCountUtil.getCountShowStr2(data.topicThumbsupNum, "0");

        tvMyReward1.setText("我发布作品："+myWorks+ "篇");
        tvMyComment1.setText("我获得评论："+myComment + "个");
        tvMyLike1.setText("我获得点赞："+myLike + "个");
        tvMyReward.setText("我的总奖金: " + data.memberBonus+ "元");
        tvMyReward2.setText("+"+data.topicWorksAward + "元");
        tvMyComment2.setText("+"+data.topicCommentAward + "元");
        tvMyLike2.setText("+"+data.topicThumbsupAward + "元");
        findViewById(R.id.iv_topic_reward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.iv_reward_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new rule dialog is built on every tap from the topic's forumAwardRules.
                TopicRewardRuleDialog dialog = new TopicRewardRuleDialog(getContext(), data.forumAwardRules);
                dialog.show();
            }
        });

        // Lets the back key close the dialog as well.
        setCancelable(true);
    }



    /**
     * Zero decor padding plus match-parent width and height and centre gravity from the hooks
     * below make the dialog fill the screen.
     */
    protected void setWindowsStyle() {

        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getWidthStyle();
        lp.height = getHeightStyle();
        lp.gravity = getGravity();
        window.setAttributes(lp);

    }
    protected int getAnimations() {
        return com.garrano.lib.base.R.style.DataSheetAnimation;
    }

    public void setData(TopicRewardData.TopicRewardDetailData data){
        this.data = data;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getHeightStyle() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected int getWidthStyle() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }
}
