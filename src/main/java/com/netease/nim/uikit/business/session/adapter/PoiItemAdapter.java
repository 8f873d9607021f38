/*
 * Adapter for a list of map points of interest. Each row shows the title with emoticons rendered
 * and the current search keyword coloured, a distance-and-address line, and a selection marker.
 * Callers change the keyword through notifiDdata, which stores it and redraws every row so the
 * highlight follows the new keyword.
 */
package com.netease.nim.uikit.business.session.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.garrano.lib.base.gdmap.MyPoiItem;

import java.util.List;

public class PoiItemAdapter extends BaseQuickAdapter<MyPoiItem, BaseViewHolder> {

    /**
     * Keyword to colour in titles; when it is null or empty, titles are shown without
     * highlighting.
     */
    String mSearchKey;

    public PoiItemAdapter(@Nullable List<MyPoiItem> data) {
        super(R.layout.im_item_loction_map_poi, data);
    }

    public void notifiDdata(String searchKey) {
        mSearchKey = searchKey;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder helper, MyPoiItem item) {
        helper.setText(R.id.tv_poi_name, setTextView(item.getTitle(), mContext));

        View viewSelect = helper.getView(R.id.iv_select);

        //设置地址样式
        StringBuffer infoText = new StringBuffer().append(item.distanceStr).append("｜ ").append(item.address);
        // Distance and address are joined by a full-width bar and a space into one info line.
        helper.setText(R.id.tv_poi_address, infoText);


        // Visibility is set in both branches because recycled view holders keep the previous row's
        // marker state.
        if (item.isSelect) {
            viewSelect.setVisibility(View.VISIBLE);
        } else {
            viewSelect.setVisibility(View.GONE);
        }

    }


    public SpannableString setTextView(String text, Context context) {
        // Emoticons are replaced first, and the keyword colour is then laid onto that same
        // SpannableString.
        SpannableString spannableString = MoonUtil.replaceEmoticons(context, text, 0.6f, 0);
        // An empty title returns right away, so toLowerCase below is never called on a null title.
        if(TextUtils.isEmpty(text)){
            return spannableString;
        }
        if(!TextUtils.isEmpty(mSearchKey)){
            // Matching ignores case and colours only the first occurrence. For example, the title
            // "Coffee Shop" with the key "shop" gives indexOf 7 and end 7+4=11, so the characters
            // "Shop" are coloured.
            if(text.toLowerCase().contains(mSearchKey.toLowerCase())){
                int searchKeyStart = text.toLowerCase().indexOf(mSearchKey.toLowerCase());
                int searchKeyEnd = searchKeyStart + mSearchKey.length();
                if (searchKeyStart < 0) searchKeyStart = 0;
                if (searchKeyEnd < 0) searchKeyEnd = 0;
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_d7ae6b));
                spannableString.setSpan(foregroundColorSpan, searchKeyStart, searchKeyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
