package com.netease.nim.uikit.common.util.file;

import android.text.TextUtils;

import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.Map;

/**
 * 附件文件。A downloaded file is looked for where the file screens keep its path: under the
 * message's uuid in {@link FileUtil#filePathMap}, the "filePath" of its local extension, the saved
 * setting named by its uuid, then the attachment's own path.
 */
public class AttachmentStore {

    /**
     * 最大发送文件大小 (100MB)
     */
    private static final long MAX_SEND_SIZE = 100L * 1024 * 1024;

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Whether the message's file is on this device.
     */
    public static boolean isFileExist(IMMessage message) {
        return !TextUtils.isEmpty(isFileExist2(message));
    }

    /**
     * The path of the message's file on this device, or null when it isn't there.
     */
    public static String isFileExist2(IMMessage message) {
        if (message == null || !(message.getAttachment() instanceof FileAttachment)) {
            return null;
        }
        String uuid = message.getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            String path = FileUtil.filePathMap.get(uuid);
            if (isFileExist(path)) {
                return path;
            }
        }
        Map<String, Object> extension = message.getLocalExtension();
        if (extension != null && extension.get("filePath") instanceof String) {
            String path = (String) extension.get("filePath");
            if (isFileExist(path)) {
                return path;
            }
        }
        if (!TextUtils.isEmpty(uuid)) {
            String path = SharedPreferencesUtils.loadString(uuid);
            if (isFileExist(path)) {
                return path;
            }
        }
        String path = ((FileAttachment) message.getAttachment()).getPath();
        return isFileExist(path) ? path : null;
    }

    /**
     * Checks a size in bytes for sending: -1 when it is 0 or less, 1 when it is over 100MB, else
     * 0.
     */
    public static int isUpMaxSendSize(long size) {
        if (size <= 0) {
            return -1;
        }
        return size > MAX_SEND_SIZE ? 1 : 0;
    }

    /**
     * Like {@link #isUpMaxSendSize(long)} for the file at path; -1 also when it isn't there.
     */
    public static int isUpMaxSendSize(String path) {
        if (!isFileExist(path)) {
            return -1;
        }
        return isUpMaxSendSize(new File(path).length());
    }
}
