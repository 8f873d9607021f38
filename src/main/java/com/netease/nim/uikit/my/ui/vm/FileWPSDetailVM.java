/*
 * Builds the file details for a detail view from one of two sources and can rebuild a message for
 * forwarding. An ACTION_VIEW intent from another app has its file copied into app storage and
 * wrapped in a new file message. Otherwise the message comes from the intent extras. Both paths
 * end in getFileAttachment, which fills the name, size text, icon and local path, then calls the
 * view. setFileWPSDetailView must therefore run before getIntent.
 */
package com.netease.nim.uikit.my.ui.vm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.my.file.FileIcons;
import com.netease.nim.uikit.my.ui.vm.view.FileWPSDetailView;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.FileUtils2;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.io.File;

public class FileWPSDetailVM extends BasePresenter {

    /**
     * Filled from AttachmentStore.isFileExist2; while it is empty, the name, size and icon fields
     * are not filled and the view is not notified.
     */
    public String wpsFilePath = "";//如果是wps文件打开，则文件路径为此
    public String fileName = "";
    public String fileSize = "";
    public int iconResId;
    public IMMessage imMessage;
    FileWPSDetailView fileWPSDetailView;
    public boolean isCanSend;
    FileAttachment fileAttachment;
    Activity activity;
    /**
     * Set only on the ACTION_VIEW path, where the file came from outside the app.
     */
    public boolean isActionShare = false;

    public void setFileWPSDetailView(FileWPSDetailView fileWPSDetailView) {
        this.fileWPSDetailView = fileWPSDetailView;
    }

    //第三方应用打开一个wps文件，或查看消息中的文件
    public void getIntent(Intent intent, Activity activity) {
        // Stored before the null check because saveFileToApp later needs this activity's
        // Application.
        this.activity = activity;
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        // For a file opened from another app, sending is always allowed; for a message passed in
        // extras, isCanSend defaults to false.
        if (Intent.ACTION_VIEW.equals(action)) {
            isActionShare = true;
            Uri uri = intent.getData();
            isCanSend = true;
            saveFileToApp(uri);
        } else {
            // Expects a serializable IMMessage stored under the "message" key.
            imMessage = (IMMessage) intent.getSerializableExtra("message");
            isCanSend = intent.getBooleanExtra("isCanSend", false);
            getFileAttachment();
        }
    }

    private void getFileAttachment() {
        // The cast requires the message to carry a file attachment.
        fileAttachment = (FileAttachment) imMessage.getAttachment();
        wpsFilePath = AttachmentStore.isFileExist2(imMessage);
        if (!TextUtils.isEmpty(wpsFilePath)) {
            fileName = fileAttachment.getDisplayName();
            fileSize = FileUtil.formatFileSize(fileAttachment.getSize());
            // The formatted size is prefixed with the size label, so the view receives
            // display-ready text.
            fileSize = "文件大小: " + fileSize;
            iconResId = FileIcons.smallIcon(fileAttachment.getDisplayName());
            // Runs only when a local file path was found, so the view never reads half-filled
            // fields.
            fileWPSDetailView.onFileInfo();
        }
    }

    private void saveFileToApp(Uri uri) {
        // FileUtils2 is initialised with the Application before the content behind the uri is
        // copied into app storage.
        FileUtils2.init(activity.getApplication());
        String filePath = com.garrano.lib.base.utils.FileUtil.saveFileToApp(uri, activity);
        createFileMsg(filePath);
    }

    private void createFileMsg(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.showToast("无法获取的文件路径");
            return;
        }
        File file = new File(filePath);

        // Only an existing file that FileIcons classes as a WPS file goes on; otherwise imMessage
        // stays unset and the view gets no callback.
        if (file.exists() && FileIcons.isWPSFile(file.getName())) {
            // The session id is empty and the session type null; the message serves as a holder
            // for the file so getFileAttachment can read it like a received one.
            imMessage = MessageBuilder.createFileMessage("", null, file, file.getName()); // 创建文件消息
            getFileAttachment();
        }
    }


    private String getFilePath(Uri mUri) {
        String result = "";

        if (ContentResolver.SCHEME_CONTENT.equals(mUri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(mUri, proj, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (column_index > -1) {
                        result = cursor.getString(column_index);
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    public IMMessage getForwardMessage() {
        // Builds a new message on each call from the stored local path, not from imMessage, and
        // sets its text content to the file placeholder.
        File file = new File(wpsFilePath);
        IMMessage msg = MessageBuilder.createFileMessage("", null, file, file.getName()); // 创建文件消息
        msg.setContent("[文件]");
        return msg;
    }
}
