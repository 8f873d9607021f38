package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸 (pixels), read from the system's display metrics when the class loads.
 */
public class ScreenUtil {

    /**
     * The shorter side of the screen.
     */
    public static int screenMin;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenMin = Math.min(dm.widthPixels, dm.heightPixels);
    }
}
