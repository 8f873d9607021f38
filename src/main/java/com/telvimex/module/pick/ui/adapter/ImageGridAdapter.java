/*
 * Binds each GLImage to a square cell of the picker grid. It loads the thumbnail, sizes the cell,
 * shows a video's length and draws its selection state. Taps on the select icon and on the "can't
 * select" overlay go to an `OnGridAdapterListener`, which must be set before the grid is tapped.
 */
package com.telvimex.module.pick.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvimex.module.pick.R;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.pick.utils.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.UIUtil;

import java.util.List;

public class ImageGridAdapter extends BaseQuickAdapter<GLImage, BaseViewHolder> {

    /**
     * Side of each square thumbnail in pixels, given by the caller.
     */
    int itemWidth;
    /**
     * 7dp converted to pixels once; this is the gap to the right of the first two columns.
     */
    int padding7;


    public ImageGridAdapter(int itemWidth, @Nullable List<GLImage> data) {
        super(R.layout.pic_item_select_grid, data);
        this.itemWidth = itemWidth;
        padding7 = UIUtil.dipToPx(7);
    }

    @Override
    protected void convert(BaseViewHolder helper, GLImage item) {

        ImageView imageView = helper.getView(R.id.iv_pic);
        ImageView ivPicUnclickBg = helper.getView(R.id.iv_pic_unclick_bg);
        TextView tvVideoTime = helper.getView(R.id.tv_video_time);
        ImageView selectView = helper.getView(R.id.iv_select);
        if (item != null) {
            GlideUtil.loadImage(mContext, imageView, item.getPath());
        }

        // The layout params are rewritten on every bind because recycled views keep the margins
        // from their previous position.
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        params1.width = itemWidth;
        params1.height = itemWidth;
        // the last of the three columns gets no right margin
        if ((helper.getAdapterPosition() + 3) % 3 == 2) {
            // `(position + 3) % 3` equals `position % 3` for valid positions; position 5 gives 8 %
            // 3 = 2, so it is the third column. NO_POSITION (−1) gives 2 % 3 = 2 and is treated
            // the same way.
            params1.rightMargin = 0;

        } else {
            params1.rightMargin = padding7;
        }
        imageView.setLayoutParams(params1);


        if (item.isVideo()) {
            tvVideoTime.setVisibility(View.VISIBLE);
            // The duration is treated as milliseconds and cut to whole seconds; 65400 becomes 65
            // before `TimeUtil.secToTime`.
            tvVideoTime.setText(TimeUtil.secToTime((int) ((float) item.getDuration() / (float) 1000)));
        } else {
            tvVideoTime.setVisibility(View.GONE);
        }

        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGridAdapterListener.onSelect(item);
            }
        });

        // The grey overlay is shown only on unselected items whose `isCanSelect` is false. A
        // selected item never shows it, even if `isCanSelect` is false.
        if (item.isSelect) {
            selectView.setImageResource(R.drawable.pic_ic_select_item_true);
            ivPicUnclickBg.setVisibility(View.GONE);
        } else {
            selectView.setImageResource(R.drawable.pic_ic_select_item_normal);
            ivPicUnclickBg.setVisibility(item.isCanSelect ? View.GONE : View.VISIBLE);
        }

        // Taps on the visible overlay report `onUnClickSelect` instead of a selection.
        ivPicUnclickBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGridAdapterListener.onUnClickSelect();
            }
        });
    }

    OnGridAdapterListener onGridAdapterListener;


    public void setOnGridAdapterListener(OnGridAdapterListener onGridAdapterListener) {
        this.onGridAdapterListener = onGridAdapterListener;
    }

    /**
     * `onSelect` receives the item whose select icon was tapped; `onUnClickSelect` reports a tap
     * on an item that cannot be chosen.
     */
    public interface OnGridAdapterListener {

        void onSelect(GLImage item);

        void onUnClickSelect();
    }


}
