/*
 * Fills one row per claimant of a red packet with a circular avatar loaded through GlideUtil, the
 * nickname, the amount, the preformatted createTime2 text and a badge shown only for the item
 * flagged isMax.
 */
package com.netease.nim.uikit.business.redpacket.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.redpacket.bean.RedPackReceiverItem;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

/*
    * 领取详情 Adapter
    * */
public class RedPackReceiveAdapter extends BaseQuickAdapter<RedPackReceiverItem, BaseViewHolder> {


    public RedPackReceiveAdapter(@Nullable List<RedPackReceiverItem> data) {
        super(R.layout.im_item_repack_claimed, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPackReceiverItem item) {
        ImageView ivClaimedAvatar = (ImageView) helper.getView(R.id.mIvClaimedAvatar);

        GlideUtil.loadImageCircle(mContext, ivClaimedAvatar, item.receiveAvatar);
        View llRedPackMax = helper.getView(R.id.ll_redpack_max);
        // Visibility is set in both branches because rows are reused, and setting it only when
        // isMax is true would leave an earlier row's badge showing.
        if (item.isMax) {
            llRedPackMax.setVisibility(View.VISIBLE);
        } else {
            llRedPackMax.setVisibility(View.GONE);
        }
        helper.setText(R.id.mTvClaimedName, item.receiveNick);
        // money is a String, so this only concatenates text: a value of "1.50" shows as 1.50元.
        helper.setText(R.id.mTvClaimedTotal, item.money + "元");
        helper.setText(R.id.mTvClaimedTime, item.createTime2);
        helper.setVisible(R.id.mVClaimedLine, true);
    }
}
