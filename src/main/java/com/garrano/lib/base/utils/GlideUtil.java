/*
 * Loads images into ImageViews through Glide, each static method building one request from a
 * Context, a target view and a source. The avatar and circle methods fall back to a bundled
 * default circle drawable. An empty or null url loads that drawable directly, while a non-empty
 * url shows it while loading and when loading fails. The circle variants add a circular crop,
 * loadImage can add rounded corners and a fixed decode size, and the video methods take a single
 * still frame from a video source. No state is kept between calls.
 */
package com.garrano.lib.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garrano.lib.base.R;

public class GlideUtil {
    //加载圆形图片
    public static void loadImageCircle(Context context, ImageView imageView, String url) {
        // The circle crop is carried in this options object, so it applies to both branches below;
        // in the url branch the default drawable is also set directly on the request builder.
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        //占位图
        requestOptions.placeholder(context.getResources().getDrawable(R.drawable.base_avatar_default_circle))
                //异常占位图
                .error(context.getResources().getDrawable(R.drawable.base_avatar_default_circle));
        // With an empty or null url, the default circle drawable itself is loaded instead of a
        // remote image, still cropped to a circle.
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).load(R.drawable.base_avatar_default_circle)
                    .apply(requestOptions)
                    .skipMemoryCache(false)
                    .into(imageView);
        } else {
            // For a url, the default drawable shows while loading and replaces the image if
            // loading fails; skipMemoryCache(false) keeps Glide's usual memory caching.
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.base_avatar_default_circle)
                    .error(R.drawable.base_avatar_default_circle)
                    .apply(requestOptions)
                    .skipMemoryCache(false)
                    .into(imageView);
        }

    }

    /**
     * Gives the same result as loadImageCircle(context, imageView, url), but the default drawable
     * is set only on the url request and not inside the shared options.
     */
    public static void loadAvatar2(Context context, ImageView imageView, String url) {
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        if (TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(R.drawable.base_avatar_default_circle)
                    .apply(requestOptions)
                    .skipMemoryCache(false)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.base_avatar_default_circle)
                    .error(R.drawable.base_avatar_default_circle)
                    .apply(requestOptions)
                    .skipMemoryCache(false)
                    .into(imageView);
        }
    }

    /**
     * Like loadAvatar2 but without the circle crop, so no transformation is added by this method.
     */
    public static void loadAvatar(Context context, ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(R.drawable.base_avatar_default_circle)
                    .skipMemoryCache(false)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.base_avatar_default_circle)
                    .error(R.drawable.base_avatar_default_circle)
                    .skipMemoryCache(false)
                    .into(imageView);
        }
    }


    //    加载圆形图片
    public static void loadImageCircle(Context context, ImageView imageView, int drawableId, String url) {
        // Here the caller picks the fallback drawable, and assigning the result keeps the
        // placeholder and error inside the options used by both branches.
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        //占位图
        requestOptions = requestOptions.placeholder(drawableId)
                //异常占位图
                .error(drawableId);
        // With no url, drawableId itself is loaded and circle-cropped, so a square default icon
        // appears as a circle.
        if (TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(drawableId)
                    .apply(requestOptions).into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }

    //平常用的加载网络图片
    public static void loadImage(Context context, ImageView imageView, String url, int radius, int width, int height) {
        // The radius and the override size are in pixels: radius 8 with 200 and 100 decodes near
        // 200x100 pixels instead of the view's size and rounds the corners by 8 pixels.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius)).override(width, height);
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * A plain load with no placeholder, error image or transformation added here.
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context)
                .load(url)
                .skipMemoryCache(false)
                .into(imageView);
    }

    /**
     * 获取视频的缩略图
     */
    public static void loadVideoScreenshot(final Context context, ImageView imageView, final String uri) {
        // frame(0) picks the video frame at time 0, in microseconds. These options apply to this
        // request only, so later loads through the same manager do not inherit them.
        RequestOptions requestOptions = new RequestOptions();
        // DiskCacheStrategy.ALL stores both the source and the transformed frame, so a repeat
        // request for the same uri can be served from disk.
        requestOptions
                .skipMemoryCache(true)//跳过内存缓存
                //缓存所有版本的图像
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .frame(0)//第0微秒的帧
                .centerCrop();
        // The later skipMemoryCache(false) overrides the true in these options, so the memory
        // cache is still used.
        Glide.with(context)
                .load(uri)
                .apply(requestOptions)
                .skipMemoryCache(false)
                .into(imageView);
    }

    /**
     * 获取视频的缩略图
     */
    public static void loadVideoScreenshot2(final Context context, ImageView imageView, final String uri) {
        // Builds the same request as loadVideoScreenshot without centerCrop, so these options do
        // not crop the frame to fill the view.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions
                .skipMemoryCache(true)//跳过内存缓存
                //缓存所有版本的图像
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .frame(0);//第0微秒的帧
        Glide.with(context)
                .load(uri)
                .apply(requestOptions)
                .skipMemoryCache(false)
                .into(imageView);
    }
}
