package com.netease.nim.uikit.my.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.my.file.FileIcons;
import com.netease.nim.uikit.my.file.ui.activity.FileDownloadActivity;
import com.netease.nim.uikit.my.file.ui.activity.FileImageDetailActivity;
import com.netease.nim.uikit.my.file.ui.activity.FileMp3PlayActivity;
import com.netease.nim.uikit.my.file.ui.activity.FileWPSDetailActivity;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.ToastUtil;

import java.io.File;
import java.util.Locale;

/**
 * Opens the screen that fits a file message: the download screen while the file isn't on the
 * device, then by kind the picture viewer, the mp3 player, the in-app document reader, or the
 * download screen again (which offers other apps).
 */
public class FileMessageUtil {

    private static final String FILE_PROVIDER = "com.alnoria.fileprovider";

    public static void toFileDetail(Context context, IMMessage message) {
        toFileDetail(context, message, false);
    }

    /**
     * @param isLocal the file is known to be on the device (a picked file or a finished download),
     *                so the download screen is not needed first
     */
    public static void toFileDetail(Context context, IMMessage message, boolean isLocal) {
        toFileDetail(context, message, isLocal, true);
    }

    /**
     * @param isCanSend whether the screen opened may offer forwarding the file
     */
    public static void toFileDetail(Context context, IMMessage message, boolean isLocal, boolean isCanSend) {
        if (message == null || !(message.getAttachment() instanceof FileAttachment)) {
            return;
        }
        String name = ((FileAttachment) message.getAttachment()).getDisplayName();
        if (!isLocal && !AttachmentStore.isFileExist(message)) {
            FileDownloadActivity.start(context, message, isCanSend);
        } else if (FileIcons.isImgFile(name)) {
            FileImageDetailActivity.start(context, AttachmentStore.isFileExist2(message));
        } else if (FileIcons.isMp3File(name)) {
            FileMp3PlayActivity.start(context, message);
        } else if (FileIcons.isWPSFile(name)) {
            FileWPSDetailActivity.start(context, message, isCanSend);
        } else {
            FileDownloadActivity.start(context, message, isCanSend);
        }
    }

    /**
     * The detail of a file already on the device, such as one picked for sending.
     */
    public static void toFileDetail2(Context context, IMMessage message, boolean isCanSend) {
        toFileDetail(context, message, true, isCanSend);
    }

    /**
     * Offers the file to the other apps that view its type (told from displayName, or from the
     * path when there is no name).
     */
    public static void openFileSystem(Context context, String path, String displayName) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            ToastUtil.showToast("文件不存在");
            return;
        }
        File file = new File(path);
        String type = getMIMEType(TextUtils.isEmpty(displayName) ? file : new File(displayName));
        try {
            Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, type);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            ToastUtil.showToast("没有可以打开该文件的应用");
        }
    }

    /**
     * The MIME type of the file's extension; any type when it has none or an unknown one.
     */
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        return type == null ? "*/*" : type;
    }
}
