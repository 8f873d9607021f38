package com.telvimex.module.base.image.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvimex.module.base.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.widget.view.imageview.MyMultiTouchZoomableImageView;

import java.util.List;

/**
 * Shows one page per image URL in a zoomable image view.
 */
public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImageAdapter(@Nullable List<String> data) {
        super(R.layout.m_b_item_vp_image,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        MyMultiTouchZoomableImageView bigImage = helper.getView(R.id.big_image);


        // Loads the image as a Bitmap into a custom target because the zoomable view is filled
        // through setImageBitmap, not through Glide's own ImageView target. The target is tied to
        // the view, so binding a recycled page cancels the load still pending for its old image.
        Glide.with(mContext)
                .asBitmap()
                .load(item)
                .into(new CustomViewTarget<MyMultiTouchZoomableImageView, Bitmap>(bigImage) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        bigImage.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                        bigImage.clear();
                    }
                });
    }
}
