/*
 * Shows a calendar for browsing chat history by date, mixing title rows (type 1) with day cells
 * (type 2). Day cells that hold a message are drawn black and clickable, and pass that message to
 * the listener set through setOnItemClickListener. Day cells without a message are grey and do
 * nothing. Title rows can add the year in brackets after the title.
 */
package com.netease.nim.uikit.business.session.search.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.search.bean.SearchMsgCalendarBean;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class SearchMsgCalendarAdapter extends BaseMultiItemQuickAdapter<SearchMsgCalendarBean, BaseViewHolder> {
    long oldTime = 0;

    public SearchMsgCalendarAdapter(List<SearchMsgCalendarBean> data) {
        super(data);
        // A bean's getItemType chooses between these two layouts: 1 for title rows and 2 for day
        // cells.
        addItemType(1, R.layout.im_msg_item_search_calendar_title);
        addItemType(2, R.layout.im_msg_item_search_calendar);


    }

    @Override
    protected void convert(BaseViewHolder holder, SearchMsgCalendarBean item) {
        TextView tvTitle = (TextView) holder.getView(R.id.tv_time_title);
        TextView tvYear = (TextView) holder.getView(R.id.tv_time_year);
        tvTitle.setText(item.title);
        // Only day cells with a non-empty title get a colour and a click handler. All other rows
        // have their listener cleared, so a recycled view keeps no earlier handler.
        if (!TextUtils.isEmpty(item.title) && item.type == 2){
            int colorRes = R.color.color_999999;
            if (item.message != null){
                colorRes = R.color.c_000;
            }
            tvTitle.setTextColor(mContext.getResources().getColor(colorRes));
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.message != null){
                        // Called without a null check, so setOnItemClickListener must be called
                        // before a day cell with a message is tapped.
                        onItemClickListener.onItemClick(item.message);
                    }
                }
            });
        } else {
            tvTitle.setOnClickListener(null);
        }
        if (item.getItemType() == 1) {
            if (item.isShowYear) {
                tvYear.setVisibility(View.VISIBLE);
                // Adds the year after the title, with a leading space and parentheses.
                tvYear.setText(new StringBuffer().append(" (").append(item.yearStr).append(")"));
            } else {
                tvYear.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Receives the message of the tapped day cell directly, not a position.
     */
    public static interface OnItemClickListener {
        public void onItemClick(IMMessage message);
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
