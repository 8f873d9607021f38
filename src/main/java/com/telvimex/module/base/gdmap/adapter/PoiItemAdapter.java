/*
 * Binds MyPoiItem rows into a list layout with a name, a distance-and-address line and a selection
 * marker, and colours the first case-insensitive match of the current search key in each name.
 * Calling notifiDdata stores a new key and redraws every row, so convert and setTextView read that
 * key on the next bind.
 */
package com.telvimex.module.base.gdmap.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.Nullable;

import com.telvimex.module.base.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.gdmap.MyPoiItem;

import java.util.List;

public class PoiItemAdapter extends BaseQuickAdapter<MyPoiItem, BaseViewHolder> {
    /**
     * Current search key; when null or empty, titles are shown without colour.
     */
    String mSearchKey;

    public PoiItemAdapter(@Nullable List<MyPoiItem> data) {
        super(R.layout.m_b_item_loction_map_poi, data);
    }

    public void notifiDdata(String key) {
        mSearchKey=key;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPoiItem item) {
        helper.setText(R.id.tv_poi_name, setTextView(item.getTitle(), mContext));
        View view = helper.getView(R.id.iv_select);
        StringBuffer stringBuffer = new StringBuffer();
        // The subtitle is the preformatted distance text, a full-width bar separator, then the
        // address.
        stringBuffer.append(item.distanceStr).append("｜ ").append(item.address);
        helper.setText(R.id.tv_poi_address, stringBuffer);
        view.setVisibility(item.isSelect ? View.VISIBLE : View.GONE);
    }

    /**
     * 高亮标题中与搜索关键词匹配的部分
     */
    public SpannableString setTextView(String str, Context context) {
        SpannableString spannableString = new SpannableString(str);
        if (TextUtils.isEmpty(str)) {
            return spannableString;
        }
        if (!TextUtils.isEmpty(mSearchKey)) {
            if (str.toLowerCase().contains(mSearchKey.toLowerCase())) {
                // Only the first match is coloured: for title "City Park" and key "park", start is
                // 5 and end is 9, so INCLUSIVE_EXCLUSIVE colours characters 5 to 8, "Park".
                int start = str.toLowerCase().indexOf(mSearchKey.toLowerCase());
                int end = start + mSearchKey.length();
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_d7ae6b)), start < 0 ? 0 : start, end < 0 ? 0 : end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
