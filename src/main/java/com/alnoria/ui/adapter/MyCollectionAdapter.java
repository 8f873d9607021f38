/*
 * Binds collection items into rows with name, years, price, cover image and a selector icon. The
 * last text line depends on mType, which is read on every bind: types 0 and 1 show createTime as a
 * yyyy.MM.dd date, type 2 shows owner, and any other value leaves the line empty. getCreateTime
 * turns any parse or format failure into a single space, so the row still binds.
 */
package com.alnoria.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.garrano.lib.base.utils.GlideUtil;
import com.alnoria.R;
import com.alnoria.bean.CollectionBean;

import java.util.List;

public class MyCollectionAdapter extends BaseQuickAdapter<CollectionBean, BaseViewHolder> {

    public int mType = 0;

    public MyCollectionAdapter(int layoutResId, @Nullable List<CollectionBean> data, int type) {
        super(layoutResId, data);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionBean item) {

        //收藏时间 回购时间 归属人
        String desc = "";
        // desc starts as an empty string, so an mType outside 0–2 clears the line instead of
        // leaving a recycled row's old text.
        if (mType == 0) {
            //收藏时间
            desc=getCreateTime(item.createTime);
        } else if (mType == 1) {
            //回购时间
            desc=getCreateTime(item.createTime);
        } else if (mType == 2) {
            //归属人
            desc=item.owner;
        }

        helper.setText(R.id.tv_collection_name, item.goodsName)
                .setText(R.id.tv_collection_type, item.goodsYears)
                .setText(R.id.tv_collection_price, item.getPrice())
                .setText(R.id.tv_collection_desc, desc);


        ImageView ivCover = helper.getView(R.id.iv_collection_cover);
        GlideUtil.loadImage(mContext, ivCover, item.getImage());


        ImageView cb = helper.getView(R.id.cb_collection_selector);
        // The icon follows isSelect, but it is only shown while isMore is true; otherwise it is
        // GONE and takes no space.
        cb.setImageResource(item.isSelect ? R.drawable.ic_cb_select : R.drawable.ic_cb_normal);
        cb.setVisibility(item.isMore ? View.VISIBLE : View.GONE);

    }

    private String getCreateTime(String createTime) {
        try {
            // createTime is parsed as a long; for example, null or "abc" throws
            // NumberFormatException, which lands in the catch below and yields " ".
            return TimeUtil.getDateTimeString(Long.parseLong(createTime), "yyyy.MM.dd");
        } catch (Exception e) {
            e.printStackTrace();
            return " ";
        }

    }
}
