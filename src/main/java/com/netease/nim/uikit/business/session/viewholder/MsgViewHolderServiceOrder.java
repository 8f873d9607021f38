/*
 * Shows an order card in a service chat: product image, name, total, order number, item count and
 * creation time, all taken from a ServiceChatOrderAttachment. The header line changes wording
 * depending on whether the message was received or sent. A tap posts a sticky
 * ToRnRecycleOrderDetailsEvent carrying the order number and stackInitialName.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.my.event.ToRnRecycleOrderDetailsEvent;
import com.netease.nim.uikit.my.session.attachment.ServiceChatOrderAttachment;
import com.garrano.lib.base.utils.GlideUtil;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderServiceOrder extends MsgViewHolderBase {

    TextView mTvOrderTips;//消息分割线
    TextView mTvOrderTitle;//商品标题
    TextView mTvOrderId;//订单号
    TextView mTvOrderTime;//订单时间
    TextView mTvToSeeDetails;//查看详情
    ImageView mIvIcon;//icon
    TextView tvGoodsCount;//数量
    TextView tvGoodsPrice;//合计



    public MsgViewHolderServiceOrder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.im_msg_item_service_chat_order;
    }

    @Override
    public void inflateContentView() {
        mTvOrderTips = (TextView) findViewById(R.id.im_msg_tv_service_order_tips);
        mTvOrderTitle = (TextView) findViewById(R.id.tvGoodsTitle);
        tvGoodsPrice = (TextView) findViewById(R.id.tvGoodsPrice);
        mTvOrderId = (TextView) findViewById(R.id.tvOrderId);
        mTvOrderTime = (TextView) findViewById(R.id.tvOrderTime);
        mTvToSeeDetails = (TextView) findViewById(R.id.tvOrderSee);
        mIvIcon = (ImageView) findViewById(R.id.iv_service_order_icon);
        tvGoodsCount = (TextView) findViewById(R.id.tvGoodsCount);

    }

    @Override
    public void bindContentView() {
        // The attachment is not null-checked, so every message bound here must carry a
        // ServiceChatOrderAttachment.
        ServiceChatOrderAttachment serviceChatOrderAttachment = (ServiceChatOrderAttachment) message.getAttachment();
        // A received message gets the user-side wording, and one this account sent gets the
        // second-person wording.
        String myOrHim = isReceivedMessage()?"用户":"您";
        mTvOrderTips.setText(myOrHim+"正在咨询的订单");
        GlideUtil.loadImage(context,mIvIcon,serviceChatOrderAttachment.goodsImg);
        mTvOrderTitle.setText(serviceChatOrderAttachment.goodsName);
        // totalPrice is appended as it stands, with no number formatting.
        tvGoodsPrice.setText("合计¥"+serviceChatOrderAttachment.totalPrice);
        mTvOrderId.setText("订单号："+serviceChatOrderAttachment.orderNo);
        // The count line is only set when goodsCount is non-empty. Otherwise the view is
        // cleared.
        if (!TextUtils.isEmpty(serviceChatOrderAttachment.goodsCount))
        tvGoodsCount.setText("共"+serviceChatOrderAttachment.goodsCount+"件藏品");
        else
        tvGoodsCount.setText("");
        try {
            // A new formatter is made for each bind. It uses the device's default time zone and
            // gives the date and time down to seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // createTime must be epoch milliseconds as a decimal string. A null or non-numeric
            // value throws and is caught, and the time line is cleared.
            String time = sdf.format(Long.parseLong(serviceChatOrderAttachment.createTime));
            mTvOrderTime.setText("创建时间："+time);
        } catch (Exception e) {
            e.printStackTrace();
            mTvOrderTime.setText("");

        }
    }

    @Override
    public void onItemClick() {
        // Both fields are copied straight from the attachment, so a null orderNo or
        // stackInitialName is posted as null.
        ToRnRecycleOrderDetailsEvent toOrderDetailsEvent = new ToRnRecycleOrderDetailsEvent();
        ServiceChatOrderAttachment serviceChatOrderAttachment = (ServiceChatOrderAttachment) message.getAttachment();
        toOrderDetailsEvent.orderNo = serviceChatOrderAttachment.orderNo;
        toOrderDetailsEvent.stackInitialName = serviceChatOrderAttachment.stackInitialName;
        // Posted sticky, so the event is kept on the bus and a subscriber that registers after the
        // tap still receives it.
        EventBus.getDefault().postSticky(toOrderDetailsEvent);
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }






}
