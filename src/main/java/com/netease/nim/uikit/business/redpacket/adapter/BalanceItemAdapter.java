/*
 * Binds each BalanceItem to one row of a balance-detail list, using the layout given to
 * BaseQuickAdapter, which calls convert once per row with that row's holder and item.
 */
package com.netease.nim.uikit.business.redpacket.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.redpacket.bean.BalanceItem;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.List;

/**
 * 余额 明细
 */

public class BalanceItemAdapter extends BaseQuickAdapter<BalanceItem, BaseViewHolder> {

    public BalanceItemAdapter(@Nullable List<BalanceItem> data) {
        super(R.layout.im_redpack_item_balance, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceItem item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_time, TimeUtil.getTimeShowString(item.time, false));
        helper.setText(R.id.tv_code, item.code);
        helper.setText(R.id.tv_money, item.money);
        // moneyColor is a color resource id, not a color value, so it is resolved through the
        // context's resources before it is applied.
        helper.setTextColor(R.id.tv_money, mContext.getResources().getColor(item.moneyColor));
    }
}
