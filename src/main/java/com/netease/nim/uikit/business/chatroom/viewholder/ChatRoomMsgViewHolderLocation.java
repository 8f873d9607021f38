/*
 * Shows a location message from a custom attachment: its place name, address and cover image,
 * loaded through Glide. Tapping the item opens the map screen with the same attachment, and both
 * sides return 0 as their background.
 */
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.gdmap.MapActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.my.session.attachment.MyLocationAttachment;
import com.garrano.lib.base.utils.GlideUtil;

/**
 * 地理位置
 */
public class ChatRoomMsgViewHolderLocation extends ChatRoomMsgViewHolderBase {


    TextView mTvTitle;
    TextView mTvAddress;
    ImageView mIvCover;

    public ChatRoomMsgViewHolderLocation(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_location;
    }

    @Override
    public void inflateContentView() {
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvAddress = view.findViewById(R.id.tv_address);
        mIvCover = view.findViewById(R.id.iv_cover);
    }

    @Override
    public void bindContentView() {
        // The cast expects a MyLocationAttachment; any other attachment type throws a
        // ClassCastException here.
        MyLocationAttachment attachment = (MyLocationAttachment) message.getAttachment(); // 获取自定义attachment
        mTvTitle.setText(attachment.locationName);
        mTvAddress.setText(attachment.address);
        GlideUtil.loadImage(context, mIvCover, attachment.cover);
    }

    // 点击事件响应
    @Override
    public void onItemClick() {
        // The attachment is cast again at click time rather than kept from the bind.
        MyLocationAttachment attachment = (MyLocationAttachment) message.getAttachment(); // 获取自定义attachment
        MapActivity.start(context, attachment);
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
