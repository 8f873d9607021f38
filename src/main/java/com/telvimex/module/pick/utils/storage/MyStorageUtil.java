package com.telvimex.module.pick.utils.storage;

import android.content.Context;

import java.io.File;

/**
 * 应用文件的存放路径：每个类别一个目录，在应用的外部文件目录下（没有外部存储时在内部文件目录下）。
 */
public class MyStorageUtil {

    /**
     * The path of fileName in the directory of type, creating the directory if missing. The
     * file itself is not created.
     */
    public static String getWritePath(Context context, String fileName, MyStorageType type) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, type.dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
