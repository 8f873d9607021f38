/*
 * Shows items already chosen as thumbnails, each with a close button and, for videos, a duration
 * label. Taps on the image and on the close button are forwarded to an `OnItemListener` with the
 * bound item. The listener must be set before either is tapped.
 */
package com.telvimex.module.pick.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvimex.module.pick.R;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.pick.utils.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class ImageSelectAdapter extends BaseQuickAdapter<GLImage, BaseViewHolder> {

    public ImageSelectAdapter(@Nullable List<GLImage> data) {
        super(R.layout.pic_item_grid_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GLImage item) {

        ImageView ivImage = helper.getView(R.id.iv_image);
        ImageView ivClose = helper.getView(R.id.iv_close);
        TextView tvTime = helper.getView(R.id.tv_video_duration);

        // The duration is divided by 1000 and truncated to whole seconds, so 1999 shows as 1
        // second.
        if (item.isVideo()) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(TimeUtil.secToTime((int) ((float) item.getDuration() / (float) 1000)));
        } else {
            tvTime.setVisibility(View.GONE);
        }

        if (item != null) {
            GlideUtil.loadImage(mContext, ivImage, item.getPath());
        }

        // The listener is read at tap time, so it can be set after binding but must not be null
        // when a tap happens.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.showImage(item);
            }
        });

        // Removal is left to the listener; the adapter does not change its own list here.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.onCloseImage(item);
            }
        });
    }

    OnItemListener onItemListener;


    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * `showImage` asks to preview the item; `onCloseImage` asks to remove it from the selection.
     */
    public interface OnItemListener {

        public void showImage(GLImage glImage);

        public void onCloseImage(GLImage glImage);

    }
}
