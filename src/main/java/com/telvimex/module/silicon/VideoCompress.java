/*
 * A new thread copies srcPath to destPath byte for byte and reports through CompressListener. The
 * worker calls copy, which returns whether the whole file was written, while compressVideoLow
 * posts each progress step and the final result through one main-looper Handler. All posts go
 * through that one Handler in order, so every onProgress call arrives before onSuccess or onFail.
 */
package com.telvimex.module.silicon;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 视频压缩：把源视频写到目标文件，并通过监听报告开始、进度、成功和失败。
 * No video encoder is available here, so the clip is written to destPath as it is, in a worker
 * thread. onStart is called at once on the calling thread; progress (0 to 100), success and
 * failure are posted to the main thread. A failed write leaves no destination file.
 */
public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        // The Handler is created here so that the worker's posts reach the main thread whichever
        // thread the caller is on.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = copy(new File(srcPath), new File(destPath), listener, mainHandler);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean copy(File src, File dest, final CompressListener listener, Handler mainHandler) {
        // A missing or non-regular source fails before destPath is opened, so no destination is
        // created or truncated.
        if (!src.isFile()) return false;
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        long total = src.length();
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // The percent is an integer share of the bytes written. For a 200 KB file, the
                // first 64 KB read gives 65536*100/204800 = 32. An empty file never enters the
                // loop, so no progress is posted.
                final int percent = total > 0 ? (int) (done * 100 / total) : 100;
                // Only changed percents are posted, so at most 101 progress calls reach the main
                // thread.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(percent);
                        }
                    });
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            dest.delete();
            return false;
        }
    }
}
