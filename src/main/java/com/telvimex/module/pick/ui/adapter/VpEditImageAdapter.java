/*
 * Builds full-screen pages for a list of GLImages. Images go in a pinch-zoom view decoded from the
 * file path, and videos get a duration label and a play button. Both page types get a selection
 * marker whose taps, like play taps, go to an `OnVpEditImageListener`. Image pages clear their
 * zoom view when recycled.
 */
package com.telvimex.module.pick.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvimex.module.pick.R;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.pick.utils.TimeUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.widget.view.imageview.MyMultiTouchZoomableImageView;

import java.util.List;

public class VpEditImageAdapter extends BaseMultiItemQuickAdapter<GLImage, BaseViewHolder> {

    /**
     * Hides or shows the selection marker only; its click listener is attached in both cases.
     */
    boolean isShowSelect;

    OnVpEditImageListener onVpEditImageListener;

    public VpEditImageAdapter(List<GLImage> data, boolean isShowSelect) {
        super(data);
        this.isShowSelect = isShowSelect;
        // Type codes 0 and 1 must match what `GLImage.getItemType` returns, because
        // `getItemViewType` passes that value straight through.
        this.addItemType(0, R.layout.pic_item_vp_edit_image);
        this.addItemType(1, R.layout.pic_item_vp_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, GLImage item) {
        // A null item binds nothing, so the page keeps whatever the recycled view last showed.
        if (item != null) {
            if (item.isVideo()) {
                setVideo(helper, item);
            } else {
                setImage(helper, item);
            }
            setSelect(helper, item);
        }
    }

    private void setSelect(BaseViewHolder helper, GLImage item) {
        ImageView ivSelect = helper.getView(R.id.iv_vp_select);
        if (isShowSelect) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);
        }
        if (item.isSelect) {
            ivSelect.setImageResource(R.drawable.pic_ic_vp_select_true);
        } else {
            ivSelect.setImageResource(R.drawable.pic_ic_vp_select_normal);
        }
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVpEditImageListener.onSelect(item);
            }
        });


    }

    private void setVideo(BaseViewHolder helper, GLImage item) {
        TXCloudVideoView videoView = helper.getView(R.id.video_view);
        TextView tvTotalTime = helper.getView(R.id.tv_time_total);
        // Milliseconds are truncated to whole seconds before formatting, as in the grid.
        tvTotalTime.setText(TimeUtil.secToTime((int) ((float) item.getDuration() / (float) 1000)));
        helper.getView(R.id.iv_video_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video view is looked up again on tap so the listener plays into this page's
                // own view.
                TXCloudVideoView videoView = helper.getView(R.id.video_view);
                onVpEditImageListener.playVideo(videoView, item);
            }
        });
    }

    private void setImage(BaseViewHolder helper, GLImage item) {
        MyMultiTouchZoomableImageView touchImageView = (MyMultiTouchZoomableImageView) helper.getView(R.id.big_image);
        // `decodeFile` returns null for a missing or undecodable file, and that null is passed to
        // the image view as is.
        Bitmap bitmap = BitmapFactory.decodeFile(item.getPath());
        touchImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        LogUtil.d("onViewRecycled");
        // Only image pages have `big_image`; video holders return null here and are skipped, while
        // image pages have `clear` called before reuse.
        if (holder.getView(R.id.big_image) != null) {
            LogUtil.d("onViewRecycled 33  ");
            MyMultiTouchZoomableImageView touchImageView = (MyMultiTouchZoomableImageView) holder.getView(R.id.big_image);
            touchImageView.clear();
        }
    }

    @Override
    public int getItemViewType(int i) {
        // The type comes straight from the item at position `i`, picking one of the two layouts
        // registered in the constructor.
        return getData().get(i).getItemType();
    }

    public void setOnVpEditImageListener(OnVpEditImageListener onVpEditImageListener) {
        this.onVpEditImageListener = onVpEditImageListener;
    }

    /**
     * `onSelect` reports a tap on the marker, and `playVideo` supplies the page's video view
     * together with the item to play.
     */
    public interface OnVpEditImageListener {
        void onSelect(GLImage item);

        void playVideo(TXCloudVideoView videoView, GLImage item);
    }
}
