/*
 * Shows a shared forum post as a cover image with fixed recommendation text. Type "2" gets a play
 * icon, a duration label when the duration is positive, and a cover loaded as a video frame. Every
 * other type gets a plain image cover. A tap on type "1" or "2" starts an activity by class name
 * with moduleName "chat", a pageParams JSON and a stackInitialName chosen by type.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.my.session.attachment.ShareForumMsgAttachment;
import com.garrano.lib.base.utils.GlideUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgViewHolderShareForum extends MsgViewHolderBase{

    ImageView mIvShopCover;
    ImageView mIvVideoIcon;
    TextView mTvContent;
    TextView mTvDuration;

    public MsgViewHolderShareForum(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_forum_share;
    }

    @Override
    public void inflateContentView() {
        mIvShopCover = (ImageView) view.findViewById(R.id.iv_cover);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mIvVideoIcon = (ImageView) view.findViewById(R.id.iv_icon);
        mTvDuration = (TextView) view.findViewById(R.id.tv_duration);
    }

    @Override
    public void bindContentView() {
        ShareForumMsgAttachment attachment = (ShareForumMsgAttachment) message.getAttachment();
        // A null attachment leaves every view as the last bind set it.
        if (attachment!=null){

            mTvContent.setText("推荐一个不错的作品给你，一起欣赏一下吧~");

            // Both views are reset to GONE first, because a recycled holder from a video row would
            // otherwise keep them visible.
            mIvVideoIcon.setVisibility(View.GONE);
            mTvDuration.setVisibility(View.GONE);
            if ("2".equals(attachment.forumType)){
                mIvVideoIcon.setVisibility(View.VISIBLE);
                // A duration of 0 or less keeps the label hidden, while the play icon stays
                // visible.
                if (attachment.duration > 0) {
                    mTvDuration.setVisibility(View.VISIBLE);
                    mTvDuration.setText(TimeUtil.secToTime(attachment.duration));
                }
                GlideUtil.loadVideoScreenshot2(context,mIvShopCover,attachment.cover);

            }else {
                GlideUtil.loadImage(context,mIvShopCover,attachment.cover);
            }
        }

    }

    @Override
    public void onItemClick() {
        ShareForumMsgAttachment attachment = (ShareForumMsgAttachment) message.getAttachment();
        String forumType = attachment.forumType;
        // Any type other than "1" or "2" makes a tap do nothing. Because of this, one of the two
        // branches below always sets stackInitialName.
        if (!"1".equals(forumType)&&!"2".equals(forumType))return;
        String moduleName = "chat";

        Bundle bundle1 = new Bundle();
        Intent intent = new Intent();
        intent.setClassName(context, "com.alnoria.ui.activity.RNRechargeActivity");
        intent.putExtra("moduleName", moduleName);
        JSONObject object = new JSONObject();
        try {

            JSONObject parametersObj = new JSONObject();
            parametersObj.put("shareForumId", attachment.forumId);
            parametersObj.put("shareForumDuration", attachment.duration);

            // The inner object is stored as a string, so pageParams is encoded twice:
            // {"parameters":"{\"shareForumId\":...,\"shareForumDuration\":...}"}.
            object.put("parameters", parametersObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle1.putString("pageParams", object.toString());
        if ("1".equals(attachment.forumType)){
            bundle1.putString("stackInitialName", "RCTForumPicDetailView");
        }else if ("2".equals(attachment.forumType)){
            bundle1.putString("stackInitialName", "RCTForumVideoDetailView");
        }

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
