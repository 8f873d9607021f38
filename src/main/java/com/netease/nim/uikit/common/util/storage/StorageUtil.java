package com.netease.nim.uikit.common.util.storage;

import android.content.Context;

import java.io.File;

/**
 * Where the kit's files go: the app's own external files folder (its internal one when there is no
 * external storage), one sub-folder per {@link StorageType}.
 */
public class StorageUtil {

    /**
     * The path to write fileName to, in the folder of its type, which is made if missing.
     */
    public static String getWritePath(Context context, String fileName, StorageType type) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, type.getFolder());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
