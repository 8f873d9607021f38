/*
 * Renders chosen topics as small #title# chips whose look follows each item's isSelect flag; no
 * click handler is set here, including on the delete icon.
 */
package com.telvimex.module.media.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TopicSelectMiniAdapter extends BaseQuickAdapter<MediaHomeBean,BaseViewHolder> {

    public TopicSelectMiniAdapter(@Nullable List<MediaHomeBean> data) {
        super(R.layout.media_item_topic_select_mini, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MediaHomeBean item) {
        View clTopicSelect = helper.getView(R.id.cl_topic_select);
        TextView tvSelectTopicTitle = helper.getView(R.id.tv_select_topic_title);
        ImageView ivSelectTopicDel= helper.getView(R.id.iv_select_topic_del);
        tvSelectTopicTitle.setText("#"+item.title+"#");
        // Selected chips show the delete icon with the selected text color and background, and
        // unselected chips hide the icon and use the other color and background; both branches set
        // all three, so a recycled row never keeps the previous state.
        if(item.isSelect){
            ivSelectTopicDel.setVisibility(View.VISIBLE);
            tvSelectTopicTitle.setTextColor(mContext.getResources().getColor(R.color.c_ba8a51));
            clTopicSelect.setBackground(mContext.getResources().getDrawable(R.drawable.media_shape_select_location_bg));
        }else{
            ivSelectTopicDel.setVisibility(View.GONE);
            tvSelectTopicTitle.setTextColor(mContext.getResources().getColor(R.color.c_999));
            clTopicSelect.setBackground(mContext.getResources().getDrawable(R.drawable.media_shape_r_30_bg_f7f7f7));

        }


    }
}
