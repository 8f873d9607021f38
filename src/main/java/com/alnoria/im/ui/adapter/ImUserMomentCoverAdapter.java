/*
 * Shows a list of image URL strings, one per row, by loading each string straight into the row's
 * cover ImageView.
 */
package com.alnoria.im.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.utils.GlideUtil;
import com.alnoria.R;

import java.util.List;

public class ImUserMomentCoverAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImUserMomentCoverAdapter(@Nullable List<String> data) {
        super(R.layout.im_item_name_card_moment_cover, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView view = helper.getView(R.id.iv_cover);
        // The string goes to the loader unchanged, so an empty or malformed URL is not filtered
        // out here.
        GlideUtil.loadImage(mContext, view, item);
    }
}
