package com.netease.nim.uikit.common.util.file;

import android.text.TextUtils;

import com.garrano.lib.base.utils.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * Downloaded files under their own names, by message uuid (see {@link AttachmentStore}).
     */
    public static Map<String, String> filePathMap = new ConcurrentHashMap<>();

    /**
     * The part after the last dot, without it; "" when there is none.
     */
    public static String getExtensionName(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        if (dot < 0 || dot == filename.length() - 1) {
            return "";
        }
        return filename.substring(dot + 1);
    }

    /**
     * A size in bytes for display: "512B", "1.5KB", "2.35MB", "1.02GB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = String.format(Locale.US, "%.2f", value);
        // "1.50" is shown as "1.5" and "2.00" as "2".
        if (text.contains(".")) {
            text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return text + units[unit];
    }

    /**
     * A copy of the downloaded file at path under its display name, so that other apps open it by
     * its extension; kept in the download directory in a folder of the message's uuid. Returns
     * path itself when it already ends with that name, the copy's path, or "" when it can't be
     * made.
     */
    public static String FixFileName(String path, String uuid, String displayName) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return "";
        }
        if (TextUtils.isEmpty(displayName) || new File(path).getName().equals(displayName)) {
            return path;
        }
        File dir = new File(FileUtils2.getDownloadDir(), TextUtils.isEmpty(uuid) ? "file" : uuid);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File target = new File(dir, new File(displayName).getName());
        if (target.isFile() && target.length() == new File(path).length()) {
            return target.getPath();
        }
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            target.delete();
            return "";
        }
        return target.getPath();
    }
}
