package com.garrano.lib.base.utils;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用的文件目录。
 * Every directory is under the app's external files directory (its files directory when there
 * is no external storage) and is created when asked for. The context is the one given to init,
 * else the Application that LibBaseManager gave to UIUtil.
 */
public class FileUtils2 {
    private static Application mContext;

    public static void init(Application application) {
        mContext = application;
    }

    /**
     * 下载目录
     */
    public static String getDownloadDir() {
        return dir("download").getPath();
    }

    /**
     * 视频目录 (cache of played videos, recorded and compressed videos)
     */
    public static File getVideoPathFile() {
        return dir("video");
    }

    /**
     * 视频目录, ending with "/" so a file name can follow.
     */
    public static String getVideoPath() {
        return dir("video").getPath() + File.separator;
    }

    /**
     * 拍照目录
     */
    public static String getCameraPic() {
        return dir("camera").getPath();
    }

    /**
     * 录像目录
     */
    public static String getCameraVideo() {
        return dir("cameraVideo").getPath();
    }

    /**
     * Copies src to dest, replacing an existing dest only when overwrite is true. Returns whether
     * dest now holds the copy.
     */
    public static boolean copyFile(File src, File dest, boolean overwrite) {
        if (src == null || !src.isFile() || dest == null) return false;
        if (dest.exists() && !overwrite) return false;
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            dest.delete();
            return false;
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    /**
     * The named directory, created if missing.
     */
    static File dir(String name) {
        Context context = mContext != null ? mContext : UIUtil.mContext;
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
