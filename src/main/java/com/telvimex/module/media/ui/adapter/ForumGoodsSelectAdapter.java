/*
 * Binds goods rows for a selection list: cover image, name, stock, price, a type badge and a
 * select toggle icon. Tapping the toggle only reports the position and item to OnGoodsListener.
 * The icon changes only when a later rebind sees a different item.isSelect, so the listener has to
 * update the item and refresh the adapter for the tap to show.
 */
package com.telvimex.module.media.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.ForumGoodsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class ForumGoodsSelectAdapter extends BaseQuickAdapter<ForumGoodsBean, BaseViewHolder> {
    public ForumGoodsSelectAdapter(@Nullable List<ForumGoodsBean> data) {
        super(R.layout.media_item_forum_goods_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ForumGoodsBean item) {
        ImageView iv_cover = helper.getView(R.id.iv_cover);
        ImageView iv_goods_select = helper.getView(R.id.iv_goods_select);
        ImageView iv_goods_type = helper.getView(R.id.iv_goods_type);
        // Types 2 and 3 each show their own badge; every other type hides it, which also clears a
        // badge left on a recycled view.
        if (item.type == 2) {
            iv_goods_type.setVisibility(View.VISIBLE);
            iv_goods_type.setImageResource(R.drawable.media_ic_forum_goods_type_renzheng);
        } else if (item.type == 3) {
            iv_goods_type.setVisibility(View.VISIBLE);
            iv_goods_type.setImageResource(R.drawable.media_ic_forum_goods_type_shouchangbao);
        } else {
            iv_goods_type.setVisibility(View.GONE);
        }
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_count = helper.getView(R.id.tv_count);
        TextView tv_price = helper.getView(R.id.tv_price);
        GlideUtil.loadImage(mContext, iv_cover, item.coverImg);
        tv_name.setText(item.goodsName);
        // The stock count is shown after the "库存" label, for example num 12 gives "库存12".
        tv_count.setText("库存" + item.num);
        tv_price.setText(item.price);
        iv_goods_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it is -1 if the row is being removed; the
                // listener is called without a null check.
                onGoodsListener.onSelect(helper.getAdapterPosition(), item);
            }
        });
        // The icon reflects isSelect at bind time, and both branches set it so recycled rows never
        // keep an old state.
        if (item.isSelect) {
            iv_goods_select.setImageResource(R.drawable.media_ic_goods_select_true);
        } else {
            iv_goods_select.setImageResource(R.drawable.media_ic_goods_select_normal);
        }
    }

    OnGoodsListener onGoodsListener;

    public void setOnGoodsListener(OnGoodsListener onGoodsListener) {
        this.onGoodsListener = onGoodsListener;
    }

    public interface OnGoodsListener {
        void onSelect(int pos, ForumGoodsBean item);
    }
}
