/*
 * Shows a shared product card with its name and a Glide-loaded cover, and on tap opens the
 * newcomer goods page for the product's productId. The layout is im_msg_item_share_goods, but the
 * name and cover are looked up by the collection view ids. bindContentView caches the attachment
 * so onItemClick can read productId from it.
 */
package com.alnoria.im.session.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.my.session.attachment.GoodsAttachment;
import com.alnoria.R;
import com.alnoria.ui.activity.RNRechargeActivity;

public class GoodsViewHolder extends MsgViewHolderBase {

    private TextView mTvName;
    private ImageView mIvCover;
    private TextView mTvType;

    /**
     * Null until a bind with a non-null attachment, so an early tap opens nothing.
     */
    private GoodsAttachment mGoodsAttachment;

    public GoodsViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


    @Override
    public void inflateContentView() {
        mTvName = (TextView) view.findViewById(R.id.im_msg_tv_collection_name);
        mIvCover = (ImageView) view.findViewById(R.id.im_msg_iv_collection_cover);
    }

    @Override
    public void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        mGoodsAttachment = (GoodsAttachment) message.getAttachment();
        mTvName.setText(mGoodsAttachment.productName);
        Glide.with(context).load(mGoodsAttachment.cover).into(mIvCover);
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
        if(mGoodsAttachment!=null){

            // Only productId is passed; the name and cover shown on the card are not forwarded.
            RNRechargeActivity.startNewComerGoods(context,mGoodsAttachment.productId);
        }


    }

    @Override
    public int getContentResId() {

        return R.layout.im_msg_item_share_goods;
    }

    @Override
    protected int leftBackground() {

        return 0;
    }

    @Override
    protected int rightBackground() {

        return  0;
    }
}
