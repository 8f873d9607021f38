/*
 * Editor for a friend's alias, opened for result by ImUserSetActivity with the session id and
 * current name. initView prefills the field with the trimmed name and shows a "完成" button in the
 * title bar, and tapping it sends the new alias to the NIM friend service. Only a successful
 * update sets RESULT_OK and finishes, which tells the caller to reload; a failure leaves the
 * screen open with a toast.
 */
package com.alnoria.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.garrano.lib.base.ui.BaseActivity;
import com.garrano.lib.base.utils.ToastUtil;
import com.alnoria.R;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Description: 设置好友备注名称
 */
public class ImUserSetNickActivity extends BaseActivity {

    EditText mEtNick;
    String mSessionId;
    String mNick;

    /**
     * The extras "sessionId" and "nick" are read back in initView, and requestCode comes back to
     * the caller's onActivityResult.
     */
    public static void start(Activity mContext, String mSessionId, String nick, int requestCode) {
        Intent intent = new Intent(mContext, ImUserSetNickActivity.class);
        intent.putExtra("sessionId", mSessionId);
        intent.putExtra("nick", nick);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_user_set_nick;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mEtNick = findViewById(R.id.et_nick);
        setTitle("备注名称");
        mTvRight1.setText("完成");
        mTvRight1.setTextColor(getResources().getColor(R.color.c_fff));
        mTvRight1.setBackgroundResource(R.drawable.shape_r20_send);
        mTvRight1.setVisibility(View.VISIBLE);
        mSessionId = getIntent().getStringExtra("sessionId");
        mNick = getIntent().getStringExtra("nick");
        // Only the prefill is trimmed, and the cursor is placed at the end of it.
        if (!TextUtils.isEmpty(mNick)) {
            mEtNick.setText(mNick.trim());
            mEtNick.setSelection(mEtNick.length());
        }
        addClickListener(mTvRight1);
    }

    @Override
    public void getData() {
    }

    @Override
    public void onMyViewClick(@NotNull View view) {
        switch (view.getId()) {
            case R.id.tv_title_right1:
                setUserAlias();
                break;
        }
    }

    private void setUserAlias() {
        // The typed text is sent untrimmed; an empty field is rejected, but whitespace-only text
        // passes the TextUtils.isEmpty check.
        String alias = mEtNick.getText().toString();
        if (TextUtils.isEmpty(alias)) {
            ToastUtil.showToast("备注名不能为空");
            return;
        }

        // The map holds only the ALIAS entry, so that is the single friend field sent for this
        // account.
        Map<FriendFieldEnum, Object> map = new HashMap<>();
        map.put(FriendFieldEnum.ALIAS, alias);
        NIMClient.getService(FriendService.class).updateFriendFields(mSessionId, map).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                ToastUtil.showToast("保存成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int code) {
                ToastUtil.showToast("保存失败");
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtil.showToast("保存失败");
            }
        });
    }
}
