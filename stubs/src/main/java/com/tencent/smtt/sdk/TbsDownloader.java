// Stand-in for X5's TbsDownloader (the TBS SDK downloads a native browser core from a remote service, which can't run here), written from the app's calls.
package com.tencent.smtt.sdk;

import android.content.Context;

/** The stand-ins use Android's own WebView, so there is no core to download. */
public class TbsDownloader {
    public static final int DOWNLOAD_OVERSEA_TBS = 1;

    public static boolean needDownload(Context context, int mode) {
        return false;
    }

    public static void startDownload(Context context) {
    }
}
