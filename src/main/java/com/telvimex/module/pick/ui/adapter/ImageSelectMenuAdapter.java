/*
 * Fills each row of the folder menu with the folder's cover thumbnail, name and image count. Taps
 * on a row are handled by the activity through the base adapter's click listener.
 */
package com.telvimex.module.pick.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvimex.module.pick.R;
import com.telvimex.module.pick.imagepicker.data.ImageFolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class ImageSelectMenuAdapter extends BaseQuickAdapter<ImageFolder, BaseViewHolder> {

    public ImageSelectMenuAdapter(@Nullable List<ImageFolder> data) {
        super(R.layout.pic_item_folder_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageFolder item) {
        ImageView ivItem = helper.getView(R.id.iv_item);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvCount = helper.getView(R.id.tv_count);

        // A folder without a cover keeps the recycled view's previous image.
        if (item.cover != null) {
            GlideUtil.loadImage(mContext, ivItem, item.cover.getPath());
        }

        tvName.setText(item.name);

        // The count is written only when the image list is not null; otherwise the label keeps its
        // previous text.
        if (item.images != null) {
            tvCount.setText(item.images.size() + "");
        }
    }
}
