/*
 * Binds a mixed notification-detail list into a RecyclerView, giving each integer item type its
 * own layout: message rows (0), goods rows (1), and types -1 to -4. convert dispatches on the
 * type. Message rows get a cover, the shared text fields and a link hint. Goods rows get the
 * shared fields plus a goods card whose taps reach the listener. The empty-state row (-4) gets an
 * icon and text. Null items, or positions whose type lookup throws, are treated as type -2.
 */
package com.alnoria.msg_notify.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.utils.GlideUtil;
import com.alnoria.R;
import com.alnoria.msg_notify.bean.MsgNotifyDetailGoods;
import com.alnoria.msg_notify.bean.MsgNotifyDetailItem;

import java.util.List;

public class MsgNotifyDetailAdapter extends BaseMultiItemQuickAdapter<MsgNotifyDetailItem, BaseViewHolder> {
    /**
     * Null until setOnItemClickListener is called; until then goods taps do nothing.
     */
    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener{
        /**
         * shopNumber receives the goods' serialNumber, and shopIds its shopIds.
         */
        void onGoodsClick(String shopNumber, String shopIds);
        void onNewComerGoodsClick(String shopNumber);
    }
    public MsgNotifyDetailAdapter(List<MsgNotifyDetailItem> data) {
        super(data);
        // Each addItemType pairs a view type with a layout, so every value getItemViewType returns
        // must be registered here.
        addItemType(0, R.layout.app_item_msg_notify_detail);
        addItemType(1, R.layout.app_item_msg_notify_detail_goods);
        addItemType(-1, R.layout.app_item_msg_notify_line_top2);
        addItemType(-2, R.layout.quick_view_load_more);
        addItemType(-3, R.layout.layout_load_more_end);
        addItemType(-4, R.layout.layout_empty_text);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MsgNotifyDetailItem item) {
        // A null item is treated as the load-more footer
        int type = item != null ? item.getItemType() : -2;
        // Types -1 and -3 have layouts but no binding, so they show their static layout as
        // inflated; type -2 is matched only so that nothing is bound.
        if (type == 0 ) {
            // 封面图
            setCover(helper, item);
            // 数据相关
            setData(helper, item);
            // 跳转链接
            setLink(helper, item);
        } else if (type == 1) {
            // 数据相关
            setData(helper, item);
            // 商品相关
            setGoods(helper, item);
        } else if (type == -2) {
        } else if (type == -4) {
            setEmpty(helper);
        }
    }

    /**
     * Shows the arrow and link text only for routeType 7, or for routeType 3 with a non-empty url.
     * For example, routeType 3 with an empty url hides both. Both views are set in every branch
     * because recycled rows keep their old visibility.
     */
    private void setLink(BaseViewHolder helper, MsgNotifyDetailItem item) {
        ImageView iv_next = helper.getView(R.id.iv_next);
        TextView tv_msg_notify_link = helper.getView(R.id.tv_msg_notify_link);
        if (item.routeType == 7 || (item.routeType == 3 && !TextUtils.isEmpty(item.url))) {
            iv_next.setVisibility(View.VISIBLE);
            tv_msg_notify_link.setVisibility(View.VISIBLE);
        } else {
            iv_next.setVisibility(View.GONE);
            tv_msg_notify_link.setVisibility(View.GONE);
        }
    }

    /**
     * Used by both type 0 and type 1, so both layouts must contain these view ids. A year title
     * replaces the top line. Empty content hides the description and clears its text. Ended items
     * show the end marker and grey the description (c_afafaf instead of c_666).
     */
    public void setData(BaseViewHolder helper, MsgNotifyDetailItem item) {
        helper.setText(R.id.tv_time, item.time);
        TextView tv_year_title = helper.getView(R.id.tv_year_title);
        View top_line = helper.getView(R.id.top_line);
        View iv_end_time = helper.getView(R.id.iv_end_time);
        TextView tv_msg_notify_title = helper.getView(R.id.tv_msg_notify_title);
        if (!TextUtils.isEmpty(item.yearTitle)) {
            top_line.setVisibility(View.GONE);
            tv_year_title.setVisibility(View.VISIBLE);
            tv_year_title.setText(item.yearTitle);

        } else {
            tv_year_title.setVisibility(View.GONE);
            top_line.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tv_msg_notify_title, item.title);

        TextView tv_msg_notify_desc = helper.getView(R.id.tv_msg_notify_desc);
        if (TextUtils.isEmpty(item.content)) {
            tv_msg_notify_desc.setVisibility(View.GONE);
            tv_msg_notify_desc.setText("");
        } else {
            tv_msg_notify_desc.setVisibility(View.VISIBLE);
            tv_msg_notify_desc.setText(item.content);
        }
        if (item.isEnd()) {
            iv_end_time.setVisibility(View.VISIBLE);
            tv_msg_notify_desc.setTextColor(mContext.getResources().getColor(R.color.c_afafaf));
        } else {
            iv_end_time.setVisibility(View.GONE);
            tv_msg_notify_desc.setTextColor(mContext.getResources().getColor(R.color.c_666));
        }
    }

    private void setCover(BaseViewHolder helper, MsgNotifyDetailItem item) {
        ImageView iv_cover = helper.getView(R.id.iv_cover);
        View cv_cover = helper.getView(R.id.cv_cover);
        // Returns early for layouts without iv_cover; cv_cover is only touched after this check.
        if (iv_cover == null) return;
        if (!TextUtils.isEmpty(item.cover)) {
            cv_cover.setVisibility(View.VISIBLE);
            GlideUtil.loadImage(mContext, iv_cover, item.cover);
        } else {
            cv_cover.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes item.goods is non-null for type-1 items.
     */
    private void setGoods(BaseViewHolder helper, final MsgNotifyDetailItem item) {
        ImageView iv_goods_cover = helper.getView(R.id.iv_goods_cover);
        GlideUtil.loadImage(mContext, iv_goods_cover, item.goods.image);
        TextView tv_msg_notify_price = helper.getView(R.id.tv_msg_notify_price);
        tv_msg_notify_price.setText(item.goods.price);
        helper.setText(R.id.tv_msg_notify_goods_name, item.goods.name);
        // Rebinding a recycled row replaces the previous listener, so the click always uses the
        // item bound last.
        helper.getView(R.id.clGoods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on ended items are ignored.
                if (item.isEnd()) {
                    return;
                }
                if (onItemClickListener != null) {
                    MsgNotifyDetailGoods goods = item.goods;
                    // Only goods types 2 and 6 are forwarded; any other type does nothing.
                    if (item.goods.type == 2) {
                        onItemClickListener.onGoodsClick(goods.serialNumber, goods.shopIds);
                    } else if (item.goods.type == 6) {
                        onItemClickListener.onNewComerGoodsClick(goods.serialNumber);
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Any exception, for example from a position past the end of the data or from a null
        // entry, maps to -2, matching convert's handling of null items.
        try {
            return getData().get(position).getItemType();
        } catch (Exception e) {
            return -2;
        }
    }

    /**
     * Fills the shared empty-state layout with the empty-data icon and its fixed message.
     */
    private void setEmpty(BaseViewHolder helper) {
        ImageView iv_empty_icon = helper.getView(R.id.iv_empty_icon);
        helper.setImageResource(R.id.iv_empty_icon, R.drawable.base_ic_empty_data);
        iv_empty_icon.setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_empty_content, "外面热热闹闹，这里安安静静～");
    }
}
