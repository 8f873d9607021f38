/*
 * Display-only goods row for recommendation lists. It binds the same cover, name, stock, price and
 * type badge as the selection adapter, but has no click handling or selection state. The badge
 * rule is identical: types 2 and 3 get their own icons, and every other type hides the badge.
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

public class ForumRecommendGoodsAdapter extends BaseQuickAdapter<ForumGoodsBean, BaseViewHolder> {
    public ForumRecommendGoodsAdapter(@Nullable List<ForumGoodsBean> data) {
        super(R.layout.media_item_forum_recomment_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ForumGoodsBean item) {
        ImageView iv_cover = helper.getView(R.id.iv_cover);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_count = helper.getView(R.id.tv_count);
        TextView tv_price = helper.getView(R.id.tv_price);
        // The cover is loaded through GlideUtil on every bind, so a recycled row gets the new
        // item's image.
        GlideUtil.loadImage(mContext, iv_cover, item.coverImg);
        tv_name.setText(item.goodsName);
        // The stock is shown after the "库存" label, for example num 3 gives "库存3".
        tv_count.setText("库存" + item.num);
        tv_price.setText(item.price);
        ImageView iv_goods_type = helper.getView(R.id.iv_goods_type);
        // The badge is hidden for any type other than 2 or 3, which resets badges left on recycled
        // rows.
        if (item.type == 2) {
            iv_goods_type.setVisibility(View.VISIBLE);
            iv_goods_type.setImageResource(R.drawable.media_ic_forum_goods_type_renzheng);
        } else if (item.type == 3) {
            iv_goods_type.setVisibility(View.VISIBLE);
            iv_goods_type.setImageResource(R.drawable.media_ic_forum_goods_type_shouchangbao);
        } else {
            iv_goods_type.setVisibility(View.GONE);
        }
    }
}
