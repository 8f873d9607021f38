/*
 * Edits either the title or the description of a chat room, chosen by the ChatRoomUpdateOption
 * passed as an intent extra. initView gives the intent to the presenter first, then shows only the
 * matching field, filled with the current value and the cursor at its end. The title-bar "完成"
 * button hides the keyboard and sends the trimmed text of the visible field to updateInfo. The
 * screen closes on success, and the detail screen reloads on resume.
 */
package com.alnoria.im.chatroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.core.util.Consumer;

import com.garrano.lib.base.ui.BaseMvpActivity;
import com.alnoria.R;
import com.alnoria.im.chatroom.vm.ChatRoomUpdateInfoVm;
import com.alnoria.im.chatroom.vm.ChatRoomUpdateOption;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChatRoomUpdateInfoActivity extends BaseMvpActivity<ChatRoomUpdateInfoVm> {

    /**
     * The screen starts without a request code, so its caller learns of changes only by reloading.
     */
    public static void start(Activity context, ChatRoomUpdateOption updateOption) {
        Intent intent = new Intent(context, ChatRoomUpdateInfoActivity.class);
        intent.putExtra("updateOption", updateOption);
        context.startActivity(intent);
    }

    @NotNull
    @Override
    public Class<ChatRoomUpdateInfoVm> getPresenterClazz() {
        return ChatRoomUpdateInfoVm.class;
    }

    EditText mEdtUpdateTitle, mEdtUpdateDesc;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // setData must run first, because activityTitle and updateOption are read right after it.
        mPresenter.setData(getIntent());
        setTitle(mPresenter.activityTitle);
        mEdtUpdateTitle = findViewById(R.id.edt_room_update_title);
        mEdtUpdateDesc = findViewById(R.id.edt_room_update_desc);
        // Exactly one field is visible, decided by isUpTitle, and both fields are still filled
        // below.
        mEdtUpdateTitle .setVisibility(mPresenter.updateOption.isUpTitle ? View.VISIBLE : View.GONE);
        mEdtUpdateDesc .setVisibility(mPresenter.updateOption.isUpTitle ? View.GONE: View.VISIBLE);
        mEdtUpdateTitle.setText(mPresenter.updateOption.title);
        mEdtUpdateTitle.setSelection(mEdtUpdateTitle.length());
        mEdtUpdateDesc.setText(mPresenter.updateOption.desc);
        mEdtUpdateDesc.setSelection(mEdtUpdateDesc.length());
        // The button sits in the base class's title bar, and onMyViewClick matches it by
        // R.id.tv_title_right1.
        mTvRight1.setTextColor(getResources().getColor(R.color.c_fff));
        mTvRight1.setBackgroundResource(R.drawable.shape_r20_send);
        mTvRight1.setVisibility(View.VISIBLE);
        mTvRight1.setText("完成");
        addClickListener(mTvRight1);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void getData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_chat_room_update;
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        if (v.getId() == R.id.tv_title_right1) {
            showKeyboard2(false);
            // When the description is edited, this "title" variable holds the description. Text is
            // trimmed, and an empty result is still sent.
            String title=mPresenter.updateOption.isUpTitle?mEdtUpdateTitle.getText().toString().trim():mEdtUpdateDesc.getText().toString().trim();
            mPresenter.updateInfo(title, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean isSuc) {
                    // On failure the screen stays open with the entered text, so the user can try
                    // again.
                    if (isSuc)
                        finish();
                }
            });
        }
    }
}
