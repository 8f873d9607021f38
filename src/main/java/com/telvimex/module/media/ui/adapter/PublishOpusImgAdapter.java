/*
 * Binds the media chosen for a new post into square grid cells, where one item can act as an add
 * button instead of showing media. Each bind sets the video badge and duration, loads either the
 * add drawable or the media image, then forces the cell and its inner card to the square sizes
 * given at construction. The cell root is cast to GridLayoutManager.LayoutParams, so the
 * RecyclerView must be laid out by a GridLayoutManager.
 */
package com.telvimex.module.media.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaPublishItem;
import com.telvimex.module.pick.utils.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.UIUtil;

import java.util.List;

public class PublishOpusImgAdapter extends BaseQuickAdapter<MediaPublishItem, BaseViewHolder> {

    /**
     * Side length in pixels applied to the cell root on every bind; itemWidth is the side applied
     * to the card inside it.
     */
    int itemWidthParent;
    int itemWidth;
    int margin15;
    int margin8;
    public PublishOpusImgAdapter(@Nullable List<MediaPublishItem> data, int _itemWidthParent, int _itemWidth) {
        super(R.layout.media_item_publish_img,data);
        this.itemWidthParent = _itemWidthParent;
        this.itemWidth = _itemWidth;
        margin15 = UIUtil.dipToPx(16);
        margin8 = UIUtil.dipToPx(8);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaPublishItem item) {
        CardView cvItem = holder.getView(R.id.cv_item);
        ImageView ivItem = holder.getView(R.id.iv_item);
        ImageView ivVideoIcon = holder.getView(R.id.iv_video_icon);
        TextView tvVideoTime = holder.getView(R.id.tv_video_time);

        // The badge and duration show only when media is present and is a video; an add item with
        // no media takes the else branch and hides both.
        if(item.glImage!=null && item.glImage.isVideo()){
            ivVideoIcon.setVisibility(View.VISIBLE);
            tvVideoTime.setVisibility(View.VISIBLE);
            // The duration is divided by 1000 and truncated to whole seconds before formatting,
            // e.g. 65400 becomes 65.4 and then 65.
            tvVideoTime.setText(TimeUtil.secToTime((int)(item.glImage.getDuration()/1000f)));
        }else{
            ivVideoIcon.setVisibility(View.GONE);
            tvVideoTime.setVisibility(View.GONE);
        }
        // The add flag takes priority over any attached media; a non-add item without media leaves
        // the image view as the recycled holder had it.
        if(item.isAdd) {
            ivItem.setImageResource(R.drawable.media_ic_publish_add);
        }else if(item.glImage!=null){
            GlideUtil.loadImage(mContext,ivItem,item.glImage.getPath());
        }

        ConstraintLayout clParent = holder.getView(R.id.cl_parent);
        // Width and height are both set to the same value so the cell is square.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) clParent.getLayoutParams();
        layoutParams.height = layoutParams.width = itemWidthParent;

        clParent.setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) cvItem.getLayoutParams();
        layoutParams2.height = layoutParams2.width = itemWidth;
        cvItem.setLayoutParams(layoutParams2);

    }


}
