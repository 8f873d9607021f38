/*
 * Binds each RnRecentContactBean into the im_item_session_contact row layout, showing a round
 * avatar and the nickname. The avatar source depends on the bean's scene string, which the bean
 * fills from the session type's toString.
 */
package com.netease.nim.uikit.business.session.contact.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.contact.bean.RnRecentContactBean;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class SessionContactAdapter extends BaseQuickAdapter<RnRecentContactBean, BaseViewHolder> {


    public SessionContactAdapter(@Nullable List<RnRecentContactBean> data) {
        super(R.layout.im_item_session_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RnRecentContactBean item) {

        ImageView imageView = (ImageView) helper.getView(R.id.img_head);
        TextView textView = (TextView) helper.getView(R.id.tv_nickname);

        // Only the "P2P" and "Team" scenes load an image. For any other scene the ImageView is
        // left as it is.
        if ("P2P".equals(item.scene)){
            GlideUtil.loadImageCircle(mContext,imageView,item.avatar);
        }else if ("Team".equals(item.scene)){
            if (!TextUtils.isEmpty(item.avatar)){
                GlideUtil.loadImageCircle(mContext,imageView,item.avatar);
            }else {
                // A team without its own icon falls back to the bundled group avatar drawable,
                // loaded without circle cropping.
                Glide.with(mContext).load(R.drawable.nim_avatar_group).into(imageView);
            }

        }
        textView.setText(item.nick);
    }

}
