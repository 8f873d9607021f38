/*
 * Lets the user browse local storage, tick files and hand them back to the calling screen as file
 * messages. The FileBrowserVM presenter holds the current listing, the selection and the session
 * data. This activity shows the presenter's fileListItems through the adapter and passes item
 * ticks and clicks to the presenter, which calls back onFileListResult and onFileSelect to refresh
 * the list and the send button. The send button opens a confirm dialog, and agreeing finishes the
 * screen with RESULT_OK, the message list and an isSystemFile flag.
 */
package com.netease.nim.uikit.my.file.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.dialog.CommentSendDialog;
import com.netease.nim.uikit.my.file.FileIcons;
import com.netease.nim.uikit.my.file.ui.adapter.FileBrowserAdapter2;
import com.netease.nim.uikit.my.file.vm.FileBrowserVM;
import com.netease.nim.uikit.my.file.vm.view.FileBrowserView;
import com.netease.nim.uikit.my.utils.FileMessageUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.ui.BaseMvpActivity;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileBrowserActivity extends BaseMvpActivity<FileBrowserVM> implements FileBrowserView {

    public static final String EXTRA_DATA_PATH = "EXTRA_DATA_PATH";
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
    RecyclerView mlvFile;
    FileBrowserAdapter2 adapter;
    private final int RQ_TO_SEE_SELECT = 2;

    /**
     * The caller gets the chosen files in onActivityResult under its own requestCode. The session
     * extras set here are read by the presenter when initView passes it this intent.
     */
    public static void start(Activity context, int requestCode, String sessionNick, String sessionAvatar, SessionTypeEnum sessionTypeEnum) {
        Intent intent = new Intent(context, FileBrowserActivity.class);
        intent.putExtra("sessionNick", sessionNick);
        intent.putExtra("sessionAvatar", sessionAvatar);
        intent.putExtra("sessionTypeEnum", sessionTypeEnum);
        context.startActivityForResult(intent, requestCode);
    }

    @NotNull
    @Override
    public Class<FileBrowserVM> getPresenterClazz() {
        return FileBrowserVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_browser;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("本机文件");
        // The view is registered and the intent parsed before the first showFileDir call, so the
        // presenter's callbacks and session fields are ready.
        mPresenter.setFileBrowserView(this);
        mPresenter.getIntent(getIntent());
        mlvFile = findViewById(R.id.lv_file_browser);
        mlvFile.setLayoutManager(new LinearLayoutManager(mContext));
        mTvRight1.setVisibility(View.VISIBLE);
        mTvRight1.setText("发送");
        mTvRight1.setTextColor(getResources().getColor(R.color.c_fff));
        mTvRight1.setBackgroundResource(R.drawable.shape_r20_send_normal);
        adapter = new FileBrowserAdapter2(mPresenter.fileListItems);
        mlvFile.setAdapter(adapter);
        adapter.setOnItemListener(new FileBrowserAdapter2.OnItemListener() {
            @Override
            public void onItemSelect(int position, boolean isCheck) {
                mPresenter.setOnItemSelect(position, isCheck);
            }

            @Override
            public void onItemClick(int position) {
                String path = mPresenter.fileListItems.get(position).getPath();
                File f = new File(path);
                // A path that is missing or unreadable only shows a no-permission toast. A
                // directory loads its listing into the same list, and a file opens a preview.
                if (!f.exists() || !f.canRead()) {
                    ToastHelper.showToast(FileBrowserActivity.this, R.string.no_permission);
                } else {
                    if (f.isDirectory()) {
                        // 进入文件夹
                        mPresenter.showFileDir(path);
                    } else {
                        // 打开文件
                        openFile(path);
                    }
                }
            }
        });
        // Browsing starts at the presenter's root path.
        mPresenter.showFileDir(FileBrowserVM.ROOT_PATH);
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        if (v.getId() == R.id.tv_title_right1) {
            showSendDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the selection review screen, including a null intent, is passed to
        // reSetSelect to rebuild the selection.
        if (requestCode == RQ_TO_SEE_SELECT) {
            mPresenter.reSetSelect(data);
        }
    }

    @Override
    public void getData() {

    }

    /**
     * Image files open in the image viewer. Other files are wrapped in a P2P file message that is
     * built but not sent, so the message-based detail screen can show them; the "t" session id is
     * used as it stands.
     */
    private void openFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (FileIcons.isImgFile(file.getName())) {
            FileImageDetailActivity.start(mContext, path);
        } else {

            IMMessage fileMessage = MessageBuilder.createFileMessage("t", SessionTypeEnum.P2P, file, file.getName());
            FileMessageUtil.toFileDetail(mContext, fileMessage, true);
        }
    }

    @Override
    public void onFileListResult(Map<String, String> selectMap) {
        adapter.notifyDataSetChanged();
        // A null map keeps the adapter's current ticks; otherwise the adapter's map is cleared and
        // refilled from the presenter's.
        if (selectMap!=null){
            adapter.selectMap.clear();
            adapter.selectMap.putAll(selectMap);
        }
    }

    @Override
    public void onFileSelect(boolean enabled, String text) {
        mTvRight1.setEnabled(enabled);
        mTvRight1.setBackgroundResource(enabled ? R.drawable.shape_r20_send : R.drawable.shape_r20_send_normal);
        mTvRight1.setText(text);
    }

    private void showSendDialog() {
        // The selected items become messages once, when the dialog opens, and onAgree returns that
        // same list.
        @NotNull
        List<IMMessage> messageList = mPresenter.checkSelectItem();
        CommentSendDialog dialog = new CommentSendDialog(mContext);
        dialog.setFileInfo(mPresenter.fileInfo);
        dialog.setSessionAvatar(mPresenter.sessionAvatar);
        dialog.setSessionNick(mPresenter.sessionNick);
        dialog.setSessionTypeEnum(mPresenter.sessionTypeEnum);
        dialog.setOnDialogListener(new CommentSendDialog.OnDialogListener() {
            @Override
            public void onAgree() {
                Intent intent = new Intent();
                // The cast to Serializable relies on the list type returned by checkSelectItem.
                intent.putExtra("messageList", (Serializable) messageList);
                intent.putExtra("isSystemFile", true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void seeFile() {
                // The review screen reports back under RQ_TO_SEE_SELECT, which onActivityResult
                // sends to reSetSelect.
                FileMsgSendSelectActivity.start(mContext, RQ_TO_SEE_SELECT, mPresenter.fileMsgSelectList);
            }
        });
        dialog.show();
    }
}
