/*
 * Shows one local image file full screen in a zoomable view. `start` passes the file path in the
 * "path" extra, `initView` reads it back, and `setThumbnail` decodes and displays the image.
 */
package com.netease.nim.uikit.my.file.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.BaseZoomableImageView;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.garrano.lib.base.ui.BaseActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 图片全屏显示
 */
public class FileImageDetailActivity extends BaseActivity {
    private BaseZoomableImageView image;

    public static void start(Context context, String file) {
        Intent intent = new Intent(context, FileImageDetailActivity.class);
        intent.putExtra("path", file);
        context.startActivity(intent);
    }

    @Override
    public void getData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_image;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        String file = getIntent().getStringExtra("path");

        image = (BaseZoomableImageView) findViewById(R.id.watch_image_view);
        setThumbnail(file);
    }


    @Override
    public void onMyViewClick(@NotNull View view) {

    }

    /**
     * Decodes a bitmap sampled down to display size, then rotates it if the file needs that. If
     * the path is empty or decoding gives null, the view is left blank.
     */
    private void setThumbnail(String path) {
        Bitmap thumbnail = null;


        if (!TextUtils.isEmpty(path)) {
            thumbnail = ImageUtil.rotateBitmapInNeeded(path, BitmapDecoder.decodeSampledForDisplay(path));
        }
        if (thumbnail != null) {
            image.setImageBitmap(thumbnail);
        }

    }
}
