package com.alnoria.lib.combinebitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.alnoria.lib.combinebitmap.helper.Utils;
import com.alnoria.lib.combinebitmap.layout.WechatLayoutManager;
import com.alnoria.lib.combinebitmap.listener.OnProgressListener;

/**
 * Combines the pictures at some URLs into one square bitmap, as a team's avatar:
 * init(context), the settings, then build(), which loads the pictures off the main thread and
 * hands the result to the listener on the main thread. A URL that is empty or fails to load gives a
 * plain grey tile.
 */
public class CombineBitmap {

    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private WechatLayoutManager layoutManager = new WechatLayoutManager();
        private int size;
        private int gap;
        private int gapColor = Color.WHITE;
        private String[] urls = new String[0];
        private OnProgressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setLayoutManager(WechatLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        /**
         * The side of the combined bitmap, in dp.
         */
        public Builder setSize(int sizeDp) {
            this.size = Utils.dp2px(context, sizeDp);
            return this;
        }

        /**
         * The space around and between the tiles, in dp.
         */
        public Builder setGap(int gapDp) {
            this.gap = Utils.dp2px(context, gapDp);
            return this;
        }

        public Builder setGapColor(int gapColor) {
            this.gapColor = gapColor;
            return this;
        }

        public Builder setUrls(String... urls) {
            this.urls = urls == null ? new String[0] : urls;
            return this;
        }

        public Builder setOnProgressListener(OnProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void build() {
            final Handler handler = new Handler(Looper.getMainLooper());
            if (listener != null) {
                listener.onStart();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int count = Math.min(urls.length, WechatLayoutManager.MAX_COUNT);
                    int tileSize = Math.max(size / 2, 1);
                    Bitmap[] bitmaps = new Bitmap[count];
                    for (int i = 0; i < count; i++) {
                        bitmaps[i] = load(urls[i], tileSize);
                    }
                    final Bitmap result = layoutManager.combineBitmap(size, gap, gapColor, bitmaps);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onComplete(result);
                            }
                        }
                    });
                }
            }).start();
        }

        private Bitmap load(String url, int tileSize) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            try {
                return Glide.with(context).asBitmap().load(url).submit(tileSize, tileSize).get();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
