/*
 * Lists topic headers, one row per item, showing the title wrapped in # marks with the description
 * below it; the adapter adds no click handling or state beyond the list it is given.
 */
package com.telvimex.module.media.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.TopicContentTitleItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TopicContentTitleAdapter extends BaseQuickAdapter<TopicContentTitleItem,BaseViewHolder> {
    public TopicContentTitleAdapter(@Nullable List<TopicContentTitleItem> data){
        super(R.layout.media_item_topic_content_title,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TopicContentTitleItem item) {
        TextView tvTopicTitle = helper.getView(R.id.tv_topic_title);
        TextView tvTopicContent = helper.getView(R.id.tv_topic_content);
        // The title is shown in full, with no length cut.
        tvTopicTitle.setText("#"+item.title+"#");
        tvTopicContent.setText(item.content);

    }
}
