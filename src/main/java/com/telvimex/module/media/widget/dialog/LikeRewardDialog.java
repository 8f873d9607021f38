/*
 * A full-screen, centred dialog that shows the amounts from a like reward, including the
 * associated reward that the other reward dialog leaves out. The total and the associated,
 * release, praise and comment amounts are held in fields set by setData or by the single setters.
 * onCreate turns each field into "+", the value and "元" once, on the first show, so later setter
 * calls do not change what is displayed. A "don't show again" row toggles a check, and the
 * acknowledge button records the current day under noTipsLikeRewardTime while the check is on,
 * then closes the dialog.
 */
package com.telvimex.module.media.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.LikeResultData;
import com.garrano.lib.base.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;

/**
 * 点赞奖励弹出框
 */
public class LikeRewardDialog extends Dialog {

    String mSplitAmount;//最终获得的币 splitAmount
    public String associatedRewards;
    public String releaseRewards;
    public String praiseRewards;
    public String commentRewards;
    boolean isSelectNoTips = false;//是否不再提示
    boolean isHasTopic = false;//主题是否存在

    public LikeRewardDialog(@NonNull Context context) {
        super(context, R.style.dialog_default_style);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout holds the associated-reward view, tv_associated_Rewards, that the layout
        // without the "2" suffix lacks.
        setContentView(R.layout.media_dialog_like_reward2);
        setWindowsStyle();
        TextView tvRewardCount = findViewById(R.id.tv_reward_count);
        TextView tvAssociated = findViewById(R.id.tv_associated_Rewards);
        TextView tvPublish = findViewById(R.id.tv_release_rewards);
        TextView tvLike = findViewById(R.id.tv_praise_rewards);
        TextView tvComment = findViewById(R.id.tv_comment_rewards);
        ImageView ivCheckTips = findViewById(R.id.iv_check_is_tips);

        // An unset amount is concatenated as the text "null", giving "+null元".
        tvRewardCount.setText("+"+mSplitAmount+"元");

        findViewById(R.id.ll_like_reward_no_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag and swapping the drawable together keeps the icon in step with
                // what the acknowledge button will read.
                isSelectNoTips = isSelectNoTips ? false : true;
                ivCheckTips.setImageResource(isSelectNoTips ? R.drawable.media_ic_like_reward_check_true : R.drawable.media_ic_like_reward_check_normal);

            }
        });
        findViewById(R.id.tv_like_reward_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectNoTips) {
                    // The date format keeps only the day, so several dismissals on the same day
                    // write the same value.
                    SharedPreferencesUtils.saveString("noTipsLikeRewardTime", new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));
                }
                dismiss();
            }
        });

        // All four category amounts are shown here, so each of them needs a value before the first
        // show to avoid a "null" in the text.
        tvAssociated.setText("+" + associatedRewards+"元");
        tvPublish.setText("+" + releaseRewards+"元");
        tvLike.setText("+" + praiseRewards+"元");
        tvComment.setText("+" + commentRewards+"元");
    }

    public void setSplitAmount(String splitAmount) {
        this.mSplitAmount = splitAmount;
    }

    /**
     * 布局属性
     */
    protected void setWindowsStyle() {
        // With both dimensions at MATCH_PARENT and no decor padding, the window fills the screen
        // and centres its content through getGravity.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getWidthStyle();
        lp.height = getHeightStyle();
        lp.gravity = getGravity();
        window.setAttributes(lp);
    }

    /**
     * 设置动画
     */
    protected int getAnimations() {
        return com.garrano.lib.base.R.style.DataSheetAnimation;
    }

    public void setData(LikeResultData data,boolean isHasTopic) {
    }
    /**
     * Copies the five reward strings from data and clears isHasTopic; a null data throws before
     * any field is set.
     */
    public void setData(LikeResultData data) {
        this.isHasTopic=false;
        this.mSplitAmount=data.splitAmount;
        this.associatedRewards=data.associatedRewards;
        this.releaseRewards=data.releaseRewards;
        this.praiseRewards=data.praiseRewards;
        this.commentRewards=data.commentRewards;
    }
    /**
     * These setters change single fields with the same effect as setData and only matter if they
     * are called before the first show.
     */
    public void setAssociatedRewards(String associatedRewards) {
        this.associatedRewards = associatedRewards;
    }

    public void setReleaseRewards(String releaseRewards) {
        this.releaseRewards = releaseRewards;
    }

    public void setPraiseRewards(String praiseRewards) {
        this.praiseRewards = praiseRewards;
    }

    public void setCommentRewards(String commentRewards) {
        this.commentRewards = commentRewards;
    }
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * 弹出框的高度
     */
    protected int getHeightStyle() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    /**
     * 弹出框的宽度
     */
    protected int getWidthStyle() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
