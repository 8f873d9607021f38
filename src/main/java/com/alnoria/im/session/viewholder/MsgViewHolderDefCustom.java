/*
 * Shows a custom message as plain text. It uses the content of a DefaultCustomAttachment when
 * there is one, and otherwise a fixed Chinese notice that this app version cannot display the
 * message.
 */
package com.alnoria.im.session.viewholder;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.my.session.attachment.DefaultCustomAttachment;

public class MsgViewHolderDefCustom extends MsgViewHolderText {

    public MsgViewHolderDefCustom(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getDisplayText() {
        String msg = "";
        // Any other attachment type, or none at all, falls through to the fixed notice text.
        if (message.getAttachment() != null && message.getAttachment() instanceof DefaultCustomAttachment) {
            msg = ((DefaultCustomAttachment) message.getAttachment()).getContent();
        } else {
            msg = "当前版本无法显示该消息";
        }
        return msg;
    }
}
