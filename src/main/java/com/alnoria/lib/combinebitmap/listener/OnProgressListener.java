package com.alnoria.lib.combinebitmap.listener;

import android.graphics.Bitmap;

/**
 * Told on the main thread when the combining starts and with the combined bitmap.
 */
public interface OnProgressListener {
    void onStart();

    void onComplete(Bitmap bitmap);
}
