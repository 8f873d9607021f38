/*
 * Renders one row per red-packet record from display strings already prepared on
 * RedPackRecordItem, without formatting any raw field itself.
 */
package com.netease.nim.uikit.business.redpacket.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.redpacket.bean.RedPackRecordItem;

import java.util.List;

/*
    * 领取详情 Adapter
    * */
public class RedPackRecordClaimedAdapter extends BaseQuickAdapter<RedPackRecordItem, BaseViewHolder> {

    public RedPackRecordClaimedAdapter(@Nullable List<RedPackRecordItem> data) {
        super(R.layout.im_redpack_item_record_cliamed, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPackRecordItem item) {
//        0-普通红包,1-拼手气红包,2-手气最佳红包
        helper.setText(R.id.mTvTitle, item.showTitle);
        // The tips icon shows only for records the user did not send whose type is "2"; with the
        // constant first, a null type gives false instead of throwing.
        if (!item.isMySend && "2".equals(item.type)) {
            helper.setVisible(R.id.mIvCroupTips, true);
        } else {
            helper.setVisible(R.id.mIvCroupTips, false);
        }
        // Sent records show mySendTips and other records hide it; both branches set visibility so
        // a reused row keeps no earlier state.
        if (item.isMySend) {
            helper.setVisible(R.id.mTvTips, true);
            helper.setText(R.id.mTvTips, item.mySendTips);
        } else {
            helper.setVisible(R.id.mTvTips, false);
        }
        helper.setText(R.id.mTvTotal, item.showMoney);
        helper.setText(R.id.mTvTime, item.showTime);
    }
}
