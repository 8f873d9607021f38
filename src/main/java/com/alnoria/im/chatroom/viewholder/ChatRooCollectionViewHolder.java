/*
 * Shows a collection message in the chat room list: the goods name and type name as text, and the
 * cover image loaded with Glide. Tapping the card or the whole item opens the goods page through
 * RNRechargeActivity.startGoods. The tap builds a JSON object from serialNumber and shopsId and
 * puts its text in a Bundle under pageParams. bindContentView stores the attachment in
 * mCollectionAttachment, which onItemClick reuses or fills from the current message.
 */
package com.alnoria.im.chatroom.viewholder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.alnoria.R;
import com.alnoria.ui.activity.RNRechargeActivity;

import org.json.JSONObject;

public class ChatRooCollectionViewHolder extends ChatRoomMsgViewHolderBase {

    private TextView mTvName;

    private ImageView mIvCover;

    private TextView mTvType;
    /**
     * Set in bindContentView and read by both click paths.
     */
    private CollectionAttachment mCollectionAttachment;

    public ChatRooCollectionViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {

        mTvName = view.findViewById(R.id.im_msg_tv_collection_name);
        mIvCover = view.findViewById(R.id.im_msg_iv_collection_cover);
        mTvType = view.findViewById(R.id.im_msg_tv_collection_type);
    }

    @Override
    protected void bindContentView() {
        // When there is no attachment, binding stops before any text, image or click listener is
        // set.
        if (message.getAttachment() == null) {
            return;
        }
        // The cast expects only collection attachments here; any other attachment type throws
        // ClassCastException.
        mCollectionAttachment = (CollectionAttachment) message.getAttachment();

        mTvName.setText(mCollectionAttachment.goodsname);
        mTvType.setText(mCollectionAttachment.getTypename());
        Glide.with(context).load(mCollectionAttachment.cover).into(mIvCover);

        // A new listener is attached on each bind and reads the field when clicked, so it opens
        // the most recently bound attachment.
        view.findViewById(R.id.cl_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCollectionAttachment != null) {
                    JSONObject jsonObject = new JSONObject();

                    // put can throw JSONException; the error is only logged, and the page still
                    // opens with the keys already added, for example {} if the first put failed.
                    try {
                        jsonObject.put("serialNumber", mCollectionAttachment.serialNumber);
                        jsonObject.put("shopsId", mCollectionAttachment.shopsId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("pageParams", jsonObject.toString());
                    RNRechargeActivity.startGoods(context, bundle);
                }
            }
        });

    }

    @Override
    protected int getContentResId() {
        return R.layout.im_msg_item_collection;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
        // Reads the attachment from the message when no bind has filled the field. The payload and
        // target page are the same as for the card click.
        if (mCollectionAttachment == null) {
            mCollectionAttachment = (CollectionAttachment) message.getAttachment();
        }
        if (mCollectionAttachment != null) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("serialNumber", mCollectionAttachment.serialNumber);
                jsonObject.put("shopsId", mCollectionAttachment.shopsId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString("pageParams", jsonObject.toString());
            RNRechargeActivity.startGoods(context, bundle);
        }
    }
}
