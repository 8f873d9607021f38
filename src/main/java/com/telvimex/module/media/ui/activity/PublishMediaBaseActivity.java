/*
 * Hosts one PublishMediaBaseFragment in the fl_publish_opus container and asks for confirmation
 * before leaving. initView either reuses a fragment the fragment manager already holds or creates
 * one with the intent's extras. The publishMediaBaseFragment field keeps that reference so
 * onActivityResult can forward results to it. A back click hides the keyboard and opens a confirm
 * dialog, and only its agree button finishes the activity.
 */
package com.telvimex.module.media.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.telvimex.module.media.R;
import com.telvimex.module.media.ui.fragment.PublishMediaBaseFragment;
import com.garrano.lib.base.ui.BaseActivity;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PublishMediaBaseActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, PublishMediaBaseActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.media_activity_pubulish_opus;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // If the container already holds the fragment, as it does when the fragment manager
        // restores it after the activity is recreated, reuse that instance instead of adding a
        // second copy on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_publish_opus) instanceof PublishMediaBaseFragment) {
            publishMediaBaseFragment = (PublishMediaBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_publish_opus);
            return;
        }
        publishMediaBaseFragment = new PublishMediaBaseFragment();
        // Intent extras pass straight through as fragment arguments; start() adds none, so they
        // can be null when launched that way.
        publishMediaBaseFragment.setArguments(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_publish_opus, publishMediaBaseFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void getData() {
    }

    @Override
    public void onMyViewClick(@NotNull View view) {

    }

    /**
     * Set in initView on both branches, so it is null only for results that arrive before initView
     * has run.
     */
    PublishMediaBaseFragment publishMediaBaseFragment;

    @Override
    public void backClick(@NotNull View v) {
        showKeyboard2(false);
        showFinishTipsDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The hosted fragment gets every result delivered to this activity, with the same request
        // code, result code and data.
        if (publishMediaBaseFragment != null) {
            publishMediaBaseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showFinishTipsDialog() {
        CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(mContext);
        commentConfirmDialog.setTitle("")
                .setContent("\n是否退出编辑?\n")
                .setContentColor(getResources().getColor(R.color.c_000))
                .setContentTextSize(UIUtil.dipToPx(17f))
                .setAgree("确定")
                .setCancel("取消")
                .setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                    @Override
                    public void onCancel() {
                        // Cancel only closes the dialog, so the user stays in the editor with
                        // nothing lost.
                        commentConfirmDialog.dismiss();
                    }

                    @Override
                    public void onAgree() {

                        // Agree ends the activity and then dismisses the dialog so it does not
                        // outlive the window it was shown in.
                        finish();
                        commentConfirmDialog.dismiss();
                    }

                });
        commentConfirmDialog.show();
    }
}
