/*
 * Shows topics a user can pick, each row with a cover, a checked or unchecked icon from isSelect,
 * a shortened #title#, the description and a participant count. Tapping the icon only reports the
 * item through OnTopicSelectListener; this adapter never changes isSelect, so the icon changes
 * only when the row is bound again.
 */
package com.telvimex.module.media.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.util.ForumCountUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class TopicSelectAdapter extends BaseQuickAdapter<MediaHomeBean, BaseViewHolder> {


    public TopicSelectAdapter(@Nullable List<MediaHomeBean> data) {
        super(R.layout.media_item_topic_select, data);

    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaHomeBean item) {

        ImageView ivCover = holder.getView(R.id.iv_cover);
        ImageView ivTopicSelect = holder.getView(R.id.iv_topic_select);
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvContent = holder.getView(R.id.tv_content);
        TextView tvWorkCount = holder.getView(R.id.tv_work_count);
        GlideUtil.loadImage(mContext, ivCover, item.getCoverImage());

        if(item.isSelect){
            ivTopicSelect.setImageResource(R.drawable.media_ic_goods_select_true);
        }else{
            ivTopicSelect.setImageResource(R.drawable.media_ic_goods_select_normal);
        }

        // item.title must be non-null; titles over 10 characters keep the first 10 plus an
        // ellipsis inside the # marks, e.g. ABCDEFGHIJKL shows as #ABCDEFGHIJ…#.
        String title = item.title;
        if(title.length()>10){
            title = "#"+title.substring(0,10)+"…#";
        }else{
            title = "#"+title+"#";
        }
        tvTitle.setText(title);
        tvContent.setText(item.content);

        tvWorkCount.setText(ForumCountUtil.getCountShowStr2(item.worksNum,"0")+"人参与");
        // The listener is called without a null check, so it must be set before rows can be
        // tapped.
        ivTopicSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopicSelectListener.onSelect(item);
            }
        });

    }

    OnTopicSelectListener onTopicSelectListener;
    public void setOnTopicSelectListener(OnTopicSelectListener listener){
        this.onTopicSelectListener=listener;
    }

    public interface OnTopicSelectListener{
        void onSelect(MediaHomeBean item );
    }

}
