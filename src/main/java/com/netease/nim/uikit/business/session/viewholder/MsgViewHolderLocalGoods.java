/*
 * Shows a card pinned in the conversation for local goods, goods or an order, with a send button
 * and a close button. bindContentView picks the fields by the attachment's runtime type:
 * GoodsAttachment, ServiceChatOrderAttachment, or otherwise LocalGoodsAttachment. Sending builds a
 * new custom message for the same session, posts it in a SendMsgEvent over EventBus, then removes
 * the card both from the adapter and from stored chat history; closing only removes it. The card
 * is laid out as a middle item and onItemLongClick returns true.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.my.event.SendMsgEvent;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.netease.nim.uikit.my.session.attachment.GoodsAttachment;
import com.netease.nim.uikit.my.session.attachment.LocalGoodsAttachment;
import com.netease.nim.uikit.my.session.attachment.ServiceChatOrderAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.UIUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 会话窗口货源消息 (also a service team's kept order or goods, a GoodsAttachment or
 * ServiceChatOrderAttachment message stored with KEPT_TO_SEND in its local extension)
 */
public class MsgViewHolderLocalGoods extends MsgViewHolderBase {

    /** The local extension key of a service team's kept order or goods, which "发送" sends as it is. */
    public static final String KEPT_TO_SEND = "keptToSend";

    /**
     * Container whose width is reset on every bind.
     */
    View mClLocalGoods;
    ImageView mIvCover;
    TextView mTvTitle;
    TextView mTvTypeName;
    TextView mTvPrice;
    TextView mTvSendMsg;
    ImageView mIvClose;

    public MsgViewHolderLocalGoods(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_local_goods;
    }

    @Override
    public void inflateContentView() {
        mClLocalGoods = view.findViewById(R.id.clLocalGoods);
        mIvCover = (ImageView) view.findViewById(R.id.ivGoods);
        mTvTitle = (TextView) view.findViewById(R.id.tvGoodsTitle);
        mTvTypeName = (TextView) view.findViewById(R.id.tvGoodsType);
        mTvPrice = (TextView) view.findViewById(R.id.tvGoodsPrice);
        mTvSendMsg = (TextView) view.findViewById(R.id.tvGoodsSend);
        mIvClose = (ImageView) view.findViewById(R.id.ivGoodsClose);
    }

    @Override
    public void bindContentView() {
        // The cast requires the container's parent to be a FrameLayout; the width is the window
        // width less 30dp, so if 30dp converts to 90px on a 1080px-wide window, the card is 990px
        // wide.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mClLocalGoods.getLayoutParams();
        layoutParams.width = (UIUtil.getWidowsWidth(context) - UIUtil.dipToPx(30.0F));
        mClLocalGoods.setLayoutParams(layoutParams);

        // The two instanceof checks come first because the final branch casts without checking;
        // any other attachment type reaching it throws ClassCastException.
        if (message.getAttachment() instanceof GoodsAttachment) {
            GoodsAttachment goods = (GoodsAttachment) message.getAttachment();
            // Goods have no type line, so an empty string clears mTvTypeName.
            showGoods(goods.cover, goods.productName, goods.price, "");
        } else if (message.getAttachment() instanceof ServiceChatOrderAttachment) {
            ServiceChatOrderAttachment order = (ServiceChatOrderAttachment) message.getAttachment();
            // An order shows its goods image and name, its total price in the price slot, and its
            // order number in the type slot.
            showGoods(order.goodsImg, order.goodsName, order.totalPrice, "订单号：" + order.orderNo);
        } else {
            LocalGoodsAttachment attachment = (LocalGoodsAttachment) message.getAttachment();
            showGoods(attachment.cover, attachment.goodsname, attachment.price, attachment.goodsYears);
        }
        mIvClose.setImageResource(R.drawable.im_ic_close_999);
        // Closing deletes the card from history and from the adapter without sending anything.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除本地消息
                NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                getMsgAdapter().deleteItem(message, true);
            }
        });
        // The attachment type is checked again at click time: a LocalGoodsAttachment is converted
        // into a collection message, while goods and orders are resent as they are.
        mTvSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getAttachment() instanceof LocalGoodsAttachment) {
                    sendGoodsMsg();
                } else {
                    sendKept();
                }
            }
        });
    }

    /**
     * The type argument fills mTvTypeName; the cover is loaded through GlideUtil.
     */
    private void showGoods(String cover, String title, String price, String type) {
        GlideUtil.loadImage(context, mIvCover, cover);
        mTvTitle.setText(title);
        mTvPrice.setText(price);
        mTvTypeName.setText(type);
    }

    /** Sends a service team's kept order or goods as it is, and drops its card. */
    private void sendKept() {
        SendMsgEvent event = new SendMsgEvent();
        // A new message is built because the card's own message is deleted right after; unlike
        // sendGoodsMsg, the session type is copied from the card and the content text is kept.
        IMMessage kept = MessageBuilder.createCustomMessage(message.getSessionId(), message.getSessionType(), message.getAttachment());
        kept.setContent(message.getContent());
        event.addMsg(kept);
        EventBus.getDefault().post(event);
        // The card is removed from the adapter first and then from stored history, the same order
        // sendGoodsMsg uses.
        getMsgAdapter().deleteItem(message, true);
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
    }

    /**
     * 发送货源消息
     */
    private void sendGoodsMsg() {
        SendMsgEvent event = new SendMsgEvent();
        LocalGoodsAttachment attachment = (LocalGoodsAttachment) message.getAttachment();
        // Seven fields are copied one by one from the local attachment into a new
        // CollectionAttachment, so a field not listed here is not sent.
        CollectionAttachment collectionAttachment = new CollectionAttachment();
        collectionAttachment.price = attachment.price;
        collectionAttachment.cover = attachment.cover;
        collectionAttachment.goodsname = attachment.goodsname;
        collectionAttachment.shopsId = attachment.shopsId;
        collectionAttachment.serialNumber = attachment.serialNumber;
        collectionAttachment.goodsYears = attachment.goodsYears;
        collectionAttachment.collectionType = attachment.collectionType;

        // The local message shadows the field: this.message is the card and message is the
        // outgoing one. The session type is fixed to P2P here whatever the card's session type is.
        IMMessage message = MessageBuilder.createCustomMessage(this.message.getSessionId(), SessionTypeEnum.P2P, collectionAttachment);
        // The new message always gets this fixed content text.
        message.setContent("收藏品消息");
        event.addMsg(message);
        EventBus.getDefault().post(event);
        // this.message, the card, is what gets removed, not the message just posted.
        getMsgAdapter().deleteItem(this.message, true);
        //删除本地消息
        NIMClient.getService(MsgService.class).deleteChattingHistory(this.message);
    }

    @Override
    protected boolean isMiddleItem() {
        // The card is laid out as a middle item rather than a left or right bubble.
        return true;
    }

    @Override
    protected int rightBackground() {
        // Only the right background is overridden, so the left one stays as the base class defines
        // it.
        return 0;
    }

    @Override
    protected boolean onItemLongClick() {
        // Long clicks on the card return true.
        return true;
    }

}
