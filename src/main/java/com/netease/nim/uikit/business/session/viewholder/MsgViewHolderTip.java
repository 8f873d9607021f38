/*
 * Shows a tip message as a centered line of text with no bubble. The base holder inflates the tips
 * layout, inflateContentView widens the text view to the window, and bindContentView sets whatever
 * getTipText returns; subclasses such as the notification holder override that method. The default
 * getTipText picks its wording from the content, the remote extension, and whether the logged-in
 * account sent the message.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.garrano.lib.base.utils.UIUtil;

import java.util.Map;

/**
 * A tip message, as a line of text in the middle of the list. The friend-accepted tip (content
 * "addFriend") and the service rating tip read as they do in the session list.
 */
public class MsgViewHolderTip extends MsgViewHolderBase {

    /**
     * Set in inflateContentView and read on every bind, so it must not be used before the content
     * view is inflated.
     */
    protected TextView tipsTextView;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_tips;
    }

    @Override
    protected void inflateContentView() {
        tipsTextView = findViewById(R.id.tv_tips_content);
        // The cast requires the text view's parent in nim_message_item_tips to be a FrameLayout;
        // any other parent would throw ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipsTextView.getLayoutParams();
        params.width = UIUtil.getWidowsWidth(context);
        tipsTextView.setLayoutParams(params);
    }

    @Override
    protected void bindContentView() {
        tipsTextView.setText(getTipText());
    }

    protected String getTipText() {
        String content = message.getContent();
        // A null logged-in account makes fromMe false, so the received wording is chosen instead
        // of throwing.
        boolean fromMe = NimUIKitImpl.getAccount() != null && NimUIKitImpl.getAccount().equals(message.getFromAccount());
        if ("addFriend".equals(content)) {
            return fromMe ? "你已接受" + UserInfoHelper.getUserDisplayName(message.getSessionId()) + "的好友申请，现在可以开始聊天了"
                    : UserInfoHelper.getUserDisplayName(message.getFromAccount()) + "已通过你的好友申请，现在可以开始聊天了";
        }
        Map<String, Object> extension = message.getRemoteExtension();
        // Only the key's presence counts, and its value is never read. A message whose content is
        // "addFriend" is handled above and never reaches this check.
        if (extension != null && extension.get("isServiceEvaluate") != null) {
            return fromMe ? "感谢您的评价" : "用户已对你的服务做出评价";
        }
        return content;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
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
