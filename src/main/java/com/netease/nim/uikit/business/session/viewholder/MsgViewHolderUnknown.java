package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * A message that no view holder is registered for, shown in a bubble as its kind ("[图片]" ...),
 * or its text, dark on a received bubble and light on a sent one.
 */
public class MsgViewHolderUnknown extends MsgViewHolderBase {

    private TextView textView;

    public MsgViewHolderUnknown(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_unknown;
    }

    @Override
    protected void inflateContentView() {
        textView = findViewById(R.id.message_item_unknown_text);
    }

    @Override
    protected void bindContentView() {
        MsgTypeEnum type = message.getMsgType();
        String text;
        if (type == MsgTypeEnum.image) {
            text = "[图片]";
        } else if (type == MsgTypeEnum.audio) {
            text = "[语音]";
        } else if (type == MsgTypeEnum.video) {
            text = "[视频]";
        } else if (type == MsgTypeEnum.location) {
            text = "[位置]";
        } else if (type == MsgTypeEnum.file) {
            text = "[文件]";
        } else if (!TextUtils.isEmpty(message.getContent())) {
            text = message.getContent();
        } else {
            text = "当前版本无法显示该消息";
        }
        textView.setText(text);
        textView.setTextColor(isLeftLayout() ? Color.BLACK : Color.WHITE);
    }
}
