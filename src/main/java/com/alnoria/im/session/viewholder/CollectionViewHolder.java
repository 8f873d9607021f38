/*
 * Shows a shared collection item, with its name, a type label and a cover loaded with Glide, and
 * on tap opens the goods page in RNRechargeActivity. bindContentView stores the attachment in
 * mCollectionAttachment. onItemClick reads serialNumber and shopsId from it, serializes them as a
 * JSON string under the "pageParams" bundle key and hands the bundle to startGoods. A tap before
 * any bind with a non-null attachment does nothing, because the field is still null.
 */
package com.alnoria.im.session.viewholder;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.alnoria.R;
import com.alnoria.ui.activity.RNRechargeActivity;

import org.json.JSONObject;

public class CollectionViewHolder extends MsgViewHolderBase {

    private TextView mTvName;
    private ImageView mIvCover;
    private TextView mTvType;

    /**
     * Set only by bindContentView; a bind with a null attachment returns early and leaves the
     * previous value in place.
     */
    private CollectionAttachment mCollectionAttachment;

    public CollectionViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


    @Override
    public void inflateContentView() {
        mTvName = (TextView) view.findViewById(R.id.im_msg_tv_collection_name);
        mIvCover = (ImageView) view.findViewById(R.id.im_msg_iv_collection_cover);
        mTvType = (TextView) view.findViewById(R.id.im_msg_tv_collection_type);
    }

    @Override
    public void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        mCollectionAttachment = (CollectionAttachment) message.getAttachment();
        mTvName.setText(mCollectionAttachment.goodsname);
        mTvType.setText(mCollectionAttachment.getTypename());
        Glide.with(context).load(mCollectionAttachment.cover).into(mIvCover);
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
        if(mCollectionAttachment!=null){

            JSONObject layoutParams = new JSONObject();
            // A failing put is only logged, and the page still opens with whatever keys were added
            // before the failure, at worst "{}".
            try {
                layoutParams.put("serialNumber", mCollectionAttachment.serialNumber);
                layoutParams.put("shopsId", mCollectionAttachment.shopsId);
            }catch (Exception e){
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            // The page receives one string such as {"serialNumber":...,"shopsId":...}, not
            // separate bundle extras.
            bundle.putString("pageParams", layoutParams.toString());
            RNRechargeActivity.startGoods(context,bundle);
        }


    }

    @Override
    public int getContentResId() {

        return R.layout.im_msg_item_collection;
    }

    @Override
    protected int leftBackground() {

        // Both bubble backgrounds return 0 instead of a drawable id, unlike the chat-room card.
        return 0;
    }

    @Override
    protected int rightBackground() {

        return  0;
    }
}
