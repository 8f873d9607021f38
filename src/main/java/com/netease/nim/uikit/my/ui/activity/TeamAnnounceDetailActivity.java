/*
 * Displays a team announcement and, when the view model allows editing, lets the user rewrite it
 * and then publish or save it. initView hands the launching intent to
 * TeamAnnounceDetailVm.getData, which fills isCanEdt and mAnnounceContent. Editable mode shows an
 * EditText with a character counter and a title-bar "完成" button; read-only mode shows plain text.
 * Tapping the button opens a confirmation dialog, and both of its buttons call saveAnnounce,
 * differing only in the final flag.
 */
package com.netease.nim.uikit.my.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.ui.vm.TeamAnnounceDetailVm;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TeamAnnounceDetailActivity extends BaseMvpActivity<TeamAnnounceDetailVm> {

    @NotNull
    @Override
    public Class<TeamAnnounceDetailVm> getPresenterClazz() {
        return TeamAnnounceDetailVm.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.nim_activity_team_announce_detail;
    }

    @Override
    public void onMyViewClick(@NotNull View view) {
        // mTvRight1 is the only view registered through addClickListener, so this is the one click
        // path.
        if (view.getId() == R.id.tv_title_right1) {
            showSaveAnnounceDialog();
        }
    }


    ConstraintLayout mClDetail;
    EditText mEtContent;
    TextView mTvMaxTips, mTvContent;
    /**
     * Used only in the "n/300" counter text; this class sets no input filter on the EditText.
     */
    int maxLength = 300;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("群公告");
        mClDetail = findViewById(R.id.cl_team_notify);
        mEtContent = findViewById(R.id.et_team_announce_content);
        mTvMaxTips = findViewById(R.id.tv_team_announce_max);
        mTvContent = findViewById(R.id.tv_team_notify_content);
        // Must run before the branch below, because it fills isCanEdt and mAnnounceContent from
        // the intent.
        mPresenter.getData(getIntent());
        if (mPresenter.isCanEdt) {
            mClDetail.setVisibility(View.VISIBLE);
            mTvContent.setVisibility(View.GONE);
            mEtContent.setText(mPresenter.mAnnounceContent);
            // Needs mAnnounceContent to be non-null. For example, a 12-character announcement
            // shows "12/300".
            mTvMaxTips.setText(mPresenter.mAnnounceContent.length() + "/" + maxLength);
            mTvRight1.setVisibility(View.VISIBLE);
            mTvRight1.setText("完成");
            mTvRight1.setTextColor(getResources().getColor(R.color.c_fff));
            mTvRight1.setBackgroundResource(R.drawable.shape_r20_send_normal_c2c2c2);
            // Starts disabled even when existing text is loaded. The watcher added below is what
            // enables it.
            mTvRight1.setEnabled(false);
        } else {
            mClDetail.setVisibility(View.GONE);
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(mPresenter.mAnnounceContent);
        }
        // Attached after the setText above, so loading the existing announcement does not trigger
        // it. Only user edits update the counter and the button. It is also attached in read-only
        // mode, where the EditText's container is hidden.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                StringBuffer sb = new StringBuffer();
                sb.append(editable.length()).append("/").append(maxLength);
                mTvMaxTips.setText(sb);
                // Counts untrimmed characters, while the text sent on save is trimmed. A text of
                // only spaces therefore enables the button.
                if (editable.length() > 0) {
                    mTvRight1.setEnabled(true);
                    mTvRight1.setBackgroundResource(R.drawable.shape_r20_send);
                } else {
                    mTvRight1.setEnabled(false);
                    mTvRight1.setBackgroundResource(R.drawable.shape_r20_send_normal_c2c2c2);
                }

            }
        });
        addClickListener(mTvRight1);
    }

    @Override
    public void getData() {

    }

    private void showSaveAnnounceDialog() {
        // Captured once, before the dialog shows, so both callbacks send the same trimmed text.
        final String content = mEtContent.getText().toString().trim();
        CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(mContext);
        commentConfirmDialog.setContent("该公告会通知全部群成员，\n是否发布？").setContentGravity(Gravity.CENTER).
                setContentColor(getResources().getColor(R.color.c_000)).
                setAgree("发布").setCancel("保存").setShowIvClose(true);
        commentConfirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
            // The "保存" button passes false and the "发布" button passes true to saveAnnounce.
            @Override
            public void onCancel() {
                mPresenter.saveAnnounce(mContext, content, false);
            }

            @Override
            public void onAgree() {
                mPresenter.saveAnnounce(mContext, content, true);
            }
        });
        commentConfirmDialog.show();

    }

    /**
     * Use this variant when the caller needs a result back; the other start method fires and
     * forgets.
     */
    public static void start(Activity context, String tid, int requestCode) {
        Intent intent = new Intent(context, TeamAnnounceDetailActivity.class);
        intent.putExtra("teamId", tid);
        context.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity context, String tid) {
        Intent intent = new Intent(context, TeamAnnounceDetailActivity.class);
        intent.putExtra("teamId", tid);
        context.startActivity(intent);
    }
}
