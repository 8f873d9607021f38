/*
 * Shows a shared shop card with a circular logo, the shop name and the text from getShopType(),
 * all from a ShareShopAttachment. A tap starts an activity by class name with moduleName "chat"
 * and stackInitialName "Shop", and passes the shop id in the bundle.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.my.session.attachment.ShareShopAttachment;
import com.garrano.lib.base.utils.GlideUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgViewHolderShareShop extends MsgViewHolderBase{

    ImageView mIvShopCover;
    TextView mTvShopName;
    TextView mTvShopAuthType;

    public MsgViewHolderShareShop(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_share_shop;
    }

    @Override
    public void inflateContentView() {
        mIvShopCover = (ImageView) findViewById(R.id.ivShopCover);
        mTvShopName = (TextView) findViewById(R.id.tvShopName);
        mTvShopAuthType = (TextView) findViewById(R.id.tvShopAuthType);

    }

    @Override
    public void bindContentView() {
        // The attachment is not null-checked, so every message bound here must carry a
        // ShareShopAttachment.
        ShareShopAttachment attachment = (ShareShopAttachment) message.getAttachment();
        GlideUtil.loadImageCircle(context,mIvShopCover,attachment.logo);
        mTvShopName.setText(attachment.shopName);
        mTvShopAuthType.setText(attachment.getShopType());
    }

    @Override
    public void onItemClick() {
        ShareShopAttachment attachment = (ShareShopAttachment) message.getAttachment();
        Bundle bundle1 = new Bundle();
        // The shop id is passed twice: as the bundle entry "id" and inside pageParams as
        // {"id":shopId}. Here it sits at the top level of pageParams, not nested under
        // "parameters".
        bundle1.putString("id",attachment.shopId);
        Intent intent = new Intent();

        intent.setClassName(context, "com.alnoria.ui.activity.RNRechargeActivity");
        intent.putExtra("moduleName", "chat");
        JSONObject object = new JSONObject();
        try {
            object.put("id",attachment.shopId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle1.putString("pageParams", object.toString());
        // This fixed stackInitialName and the "pageParamsBundle" extra are the only things that
        // select the target screen inside the started activity.
        bundle1.putString("stackInitialName", "Shop");
        intent.putExtra("pageParamsBundle", bundle1);
        context.startActivity(intent);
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
