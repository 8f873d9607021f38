/*
 * Shows a file from an IM message inside the app with the TBS reader view, and falls back to an
 * open-with-another-app panel when the reader cannot handle the format. start puts the IMMessage
 * and an isCanSend flag into the Intent, and getData passes them to the presenter. The presenter's
 * onFileInfo callback then reads wpsFilePath, fileName, fileSize and iconResId from the presenter.
 * onFileInfo sets the title, enables the more button and calls openFile. The more menu offers
 * forwarding through the contact picker and opening in another app. The picker's answer returns
 * through onActivityResult to doForwardMessage, which sends or locally stores a file message and
 * posts it on the EventBus.
 */
package com.netease.nim.uikit.my.file.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.contact.ImSessionContactActivity;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.session.IsNoFriendAttachment;
import com.netease.nim.uikit.my.ui.vm.FileWPSDetailVM;
import com.netease.nim.uikit.my.ui.vm.view.FileWPSDetailView;
import com.netease.nim.uikit.my.utils.FileMessageUtil;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.TbsReaderView;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MyPermissionUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlertDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 文件详情：用TbsReaderView在应用内浏览文件，无法浏览时提供用其它应用打开
 */
public class FileWPSDetailActivity extends BaseMvpActivity<FileWPSDetailVM> implements TbsReaderView.ReaderCallback, FileWPSDetailView {

    /**
     * This overload defaults isCanSend to true, so the forward item can appear in the more menu.
     */
    public static void start(Context activity, IMMessage message) {
        start(activity, message, true);
    }

    /**
     * showMoreOpenFile adds the forward item only when mPresenter.isCanSend is true.
     */
    public static void start(Context activity, IMMessage message, boolean isCanSend) {
        Intent intent = new Intent(activity, FileWPSDetailActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("isCanSend", isCanSend);
        activity.startActivity(intent);
    }

    @NotNull
    @Override
    public Class<FileWPSDetailVM> getPresenterClazz() {
        return FileWPSDetailVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        // The view is registered here so the presenter's onFileInfo callback reaches this
        // activity.
        mPresenter.setFileWPSDetailView(this);

        new RxPermissions(this)
                .request(new MyPermissionUtil().STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {

                        }
                    }
                });

        // The reader gets this activity as its ReaderCallback and fills the tbsView container. It
        // must exist before onFileInfo calls openFile.
        mTbsReaderView = new TbsReaderView(this, this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mTbsReaderView.setLayoutParams(params);
        mRelativeLayout = findViewById(R.id.tbsView);
        mRelativeLayout.addView(mTbsReaderView);

        mClThirdOpen = findViewById(R.id.cl_third_open);
        mIvFileType = findViewById(R.id.iv_file_type);
        mTvFileName = findViewById(R.id.tv_file_name);
        mTvFileSize = findViewById(R.id.tv_file_size);
        mTvThirdOpen = findViewById(R.id.tv_third_open);
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        // The title-bar icon opens the menu. The third-open button launches an external viewer
        // only when the file exists on disk; otherwise the click does nothing.
        if (v.getId() == R.id.iv_title_right1) {
            showMoreOpenFile();
        } else if (v.getId() == R.id.tv_third_open) {
            if (AttachmentStore.isFileExist(mPresenter.wpsFilePath)) {
                openFileSystem(this, mPresenter.wpsFilePath);
            }
        }
    }

    private void showMoreOpenFile() {
        MyCustomAlertDialog dialog = new MyCustomAlertDialog(this);

        CustomDialogItem shareToFriend = new CustomDialogItem()
                .setTitle("转发")
                .setItemClick(new CustomDialogItem.ItemClick() {
                    @Override
                    public void onClick() {
                        ImSessionContactActivity.start(mContext, mPresenter.getForwardMessage());
                    }
                });
        CustomDialogItem thirdOpen = new CustomDialogItem()
                .setTitle("用其它应用打开")
                .setItemClick(new CustomDialogItem.ItemClick() {
                    @Override
                    public void onClick() {
                        if (AttachmentStore.isFileExist(mPresenter.wpsFilePath)) {
                            FileMessageUtil.openFileSystem(FileWPSDetailActivity.this, mPresenter.wpsFilePath, mPresenter.fileName);
                        }
                    }
                });

        // Each item is added conditionally: forwarding needs isCanSend, and the third-party item
        // needs isActionShare to be false. When neither holds, the dialog shows with no items.
        if (mPresenter.isCanSend)
            dialog.addItem(shareToFriend);
        if(!mPresenter.isActionShare)
            dialog.addItem(thirdOpen);

        dialog.show();
    }

    @Override
    public void getData() {
        mPresenter.getIntent(getIntent(), this);
    }

    TbsReaderView mTbsReaderView;
    private String tbsReaderTemp = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";
    FrameLayout mRelativeLayout;
    ConstraintLayout mClThirdOpen;
    ImageView mIvFileType;
    TextView mTvFileName;
    TextView mTvFileSize;
    TextView mTvThirdOpen;

    /**
     * These request codes tell onActivityResult whether the picker returned a person or a team.
     */
    public final static int REQUEST_CODE_FORWARD_PERSON = 1;
    public final static int REQUEST_CODE_FORWARD_TEAM = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks stop here, as do picks that return an empty RESULT_DATA list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
        if (CommonUtil.isEmpty(selected)) {
            return;
        }

        // Only the first selected id is used. A result of [a, b] forwards to a only, and any other
        // request code is ignored.
        switch (requestCode) {
            case REQUEST_CODE_FORWARD_PERSON:
                doForwardMessage(selected.get(0), SessionTypeEnum.P2P);
                break;
            case REQUEST_CODE_FORWARD_TEAM:
                doForwardMessage(selected.get(0), SessionTypeEnum.Team);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader is stopped when the activity is destroyed, which releases the document it
        // opened.
        mTbsReaderView.onStop();
    }

    /**
     * The path comes from the presenter. fileName is replaced with the on-disk name before
     * preOpen, so the extension check uses the real file.
     */
    private void openFile() {
        //创建本地文件的file对象
        File file = new File(mPresenter.wpsFilePath);

        //文件不存在，提示
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }
        mPresenter.fileName = file.getName();

        // -----------mTbsReaderView.preOpen---这个方法就是用于判断该文件能否打开的函数--------------
        Bundle bundle = new Bundle();
        bundle.putString("filePath", mPresenter.wpsFilePath);
        // The root of external storage is handed to the reader as its temp path.
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
        //该文件能够在tbs中显示时返回true，否则用其它应用打开
        if (mTbsReaderView.preOpen(parseFormat(mPresenter.fileName), false)) {
            mTbsReaderView.openFile(bundle);
        } else {
            showThirdOpen();
        }
    }

    /**
     * 用TbsReaderView显示文件
     */
    private void displayFile(String filePath, String name) {
        String fileSavePath = tbsReaderTemp;
        {
            //创建临时文件夹
            File mFile = new File(fileSavePath);
            if (!mFile.exists()) {//若不存在，新建文件夹
                LogUtil.d("print 准备创建/TbsReaderTemp！！");
                if (!mFile.mkdir()) {
                    LogUtil.d("print 创建/TbsReaderTemp失败！！！！！");
                }
            }
        }

        //加载文件
        Bundle localBundle = new Bundle();
        localBundle.putString("filePath", filePath);
        localBundle.putString("tempPath", tbsReaderTemp);
        boolean bool = mTbsReaderView.preOpen(parseFormat(name), true);

        LogUtil.d("print 查看文档---" + bool);
        if (bool) {
            mTbsReaderView.openFile(localBundle);
        }
    }

    /**
     * Returns the text after the last dot. For "a.b.docx" that is "docx". A name with no dot gives
     * lastIndexOf -1, so the substring starts at 0 and "README" stays "README".
     */
    private String parseFormat(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    @Override
    public void onCallBackAction(Integer actionType, Object arg1, Object arg2) {

    }

    /**
     * 通过文件路径来获取文件类型
     *
     * @param paramString 文件路径字符串
     * @return 文件类型
     */
    private String getFileType(String paramString) {
        String str = "";

        if (TextUtils.isEmpty(paramString)) {
            LogUtil.d("print paramString---->null");
            return str;
        }
        LogUtil.d("print paramString:" + paramString);
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            LogUtil.d("print i <= -1");
            return str;
        }
        str = paramString.substring(i + 1);
        LogUtil.d("print paramString.substring(i + 1)------>" + str);
        return str;
    }

    /**
     * 用Wps打开文件
     *
     * @param filePath 文件地址
     */
    public static void openFileByWps(Context context, String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
        Uri uri = FileProvider.getUriForFile(context, "com.alnoria.fileprovider", file);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Builds an ACTION_VIEW intent with a content Uri from the app's FileProvider authority and a
     * MIME type from FileMessageUtil. FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity
     * Context. The call throws if no installed app handles the type.
     */
    public static void openFileSystem(Context context, String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = FileMessageUtil.getMIMEType(file);
        Uri uri = FileProvider.getUriForFile(context, "com.alnoria.fileprovider", file);
        intent.setDataAndType(uri, type);
        context.startActivity(intent);
    }

    /**
     * Builds a file message from the local copy and sets its content to a fixed placeholder text.
     * It then chooses between a real send and local-only storage.
     */
    private void doForwardMessage(final String sessionId, final SessionTypeEnum sessionType) {
        List<IMMessage> messageList = new ArrayList<>();

        SendMessgeToListEvent event = new SendMessgeToListEvent();

        File file = new File(mPresenter.wpsFilePath);
        IMMessage message = MessageBuilder.createFileMessage(sessionId, sessionType, file, file.getName());
        message.setContent("[文件]");

        // When SessionUtil reports that sending is not allowed, nothing goes to the server. The
        // file message is stored locally with a fail status so it appears as unsent.
        if (!SessionUtil.getIsCanSendMsg(sessionId, sessionType)) {
            messageList.add(message);
            message.setStatus(MsgStatusEnum.fail);
            NIMClient.getService(MsgService.class).saveMessageToLocal(message, false);

            // Only one-to-one chats get the extra non-friend notice, a custom message stored
            // locally as success.
            if (sessionType == SessionTypeEnum.P2P) {
                IsNoFriendAttachment attachment = new IsNoFriendAttachment();
                IMMessage customMessage = MessageBuilder.createCustomMessage(sessionId, sessionType, attachment);
                customMessage.setContent(" ");
                customMessage.setStatus(MsgStatusEnum.success);
                CustomMessageConfig config = new CustomMessageConfig();
                // Unread counting is switched off, so the stored notice does not raise the unread
                // badge.
                config.enableUnreadCount = false;
                customMessage.setConfig(config);
                NIMClient.getService(MsgService.class).saveMessageToLocal(customMessage, false);

                messageList.add(customMessage);
            }
        } else {
            messageList.add(message);
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }

        // Subscribers receive the messages to show in the session. A blocked P2P send gives [file,
        // notice], a blocked team send gives [file], and an allowed send gives [file]. The toast
        // appears in every case.
        event.messageList = messageList;
        EventBus.getDefault().post(event);
        ToastUtil.showToast("已发送");
    }

    private void showThirdOpen() {
        // The fallback panel shows the presenter's name, size and type icon, so those fields must
        // be set before openFile rejects the format.
        mClThirdOpen.setVisibility(View.VISIBLE);
        mTvFileName.setText(mPresenter.fileName);
        mTvFileSize.setText(mPresenter.fileSize);
        mIvFileType.setImageResource(mPresenter.iconResId);
    }

    @Override
    public void onFileInfo() {
        setTitle(mPresenter.fileName);
        mIvRight1.setVisibility(View.VISIBLE);
        mIvRight1.setImageResource(R.drawable.im_msg_session_more);
        // openFile runs before the click listeners are added. If it returns early for a missing
        // file, the listeners below are still attached.
        openFile();

        addClickListener(mIvRight1);
        addClickListener(mTvThirdOpen);
    }
}
