package com.garrano.lib.base.utils;

import android.graphics.BitmapFactory;

/**
 * 位图工具
 */
public class BitmapUtil {

    /**
     * The image file's {width, height}, read without decoding its pixels; {-1, -1} when it can't
     * be read.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.outWidth = -1;
        options.outHeight = -1;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
