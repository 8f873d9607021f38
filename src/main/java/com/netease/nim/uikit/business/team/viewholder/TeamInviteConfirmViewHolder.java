/*
 * Renders a team-invite-confirmation attachment as a centered tip line in the chat list. If the
 * current account sent the message and the attachment has invited nicknames, setTips lists those
 * nicknames and then a colored suffix. Otherwise setTips2 shows the inviter's name, the number of
 * invited accounts and a tappable label that opens the invite detail screen. The "inviteConfirm"
 * key in the message's local extension picks the label text. inflateContentView must run before
 * binding, since both builders write into mTvTips.
 */
package com.netease.nim.uikit.business.team.viewholder;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.team.activity.TeamInviteDetailActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.session.attachment.TeamInviteConfirmAttachment;
import com.garrano.lib.base.utils.UIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamInviteConfirmViewHolder extends MsgViewHolderBase {

    TextView mTvTips;

    public TeamInviteConfirmViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_tips;
    }

    @Override
    public void inflateContentView() {
        mTvTips = (TextView) view.findViewById(R.id.tv_tips_content);
        // The cast requires the tip view's parent to be a FrameLayout. Setting the width to the
        // window width lets the tip span the whole row.
        FrameLayout.LayoutParams tempLayoutParams = (FrameLayout.LayoutParams) mTvTips.getLayoutParams();
        tempLayoutParams.width = UIUtil.getWidowsWidth(context);
        mTvTips.setLayoutParams(tempLayoutParams);
    }

    @Override
    public void bindContentView() {
        TeamInviteConfirmAttachment attachment = (TeamInviteConfirmAttachment) message.getAttachment();
        // Both conditions must hold. A message from the current account with null inviteNicks
        // falls through to setTips2.
        if (message.getFromAccount().equals(NimUIKitImpl.getAccount())
                && attachment.inviteNicks != null) {
            setTips();
            return;
        }
        setTips2();
    }

    private void setTips() {
        List<String> inviteNicks = ((TeamInviteConfirmAttachment) message.getAttachment()).inviteNicks;
        StringBuffer buffer = new StringBuffer();
        buffer.append("你邀请了");
        buffer.append(" “");
        for (String nick : inviteNicks) {
            buffer.append(nick);
            buffer.append("、");
        }
        // Drops the separator after the last nickname. With an empty list, the last character is
        // the opening quote, so that is what gets removed.
        buffer.deleteCharAt(buffer.length() - 1);
        buffer.append("”");
        // Recorded before the suffix is appended, so the color span covers only the suffix and not
        // the quoted nicknames.
        int start = buffer.length();
        buffer.append("请等待群主确认");
        int end = buffer.length();
        SpannableString ss = new SpannableString(buffer);
        ss.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.c_333)),
                start, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        mTvTips.setText(ss);
    }

    private void setTips2() {
        Drawable drawableRight = context.getResources().getDrawable(R.drawable.im_ic_team_invite);
        int dimen = UIUtil.dipToPx(16.0F);
        drawableRight.setBounds(0, 0, dimen, dimen);
        TeamInviteConfirmAttachment attachment = (TeamInviteConfirmAttachment) message.getAttachment();
        StringBuffer buffer = new StringBuffer();
        buffer.append(" “");
        buffer.append(attachment.inviterName);
        buffer.append("”");
        buffer.append("想邀请");
        // The count comes from the size of inviteAccounts, not from any list of names.
        buffer.append(attachment.inviteAccounts.size());
        buffer.append("位朋友加入群聊");
        Map<String, Object> localExtension = message.getLocalExtension();
        // A missing extension becomes an empty map, so the lookup below returns null and the line
        // shows the pending label with its icon.
        if (localExtension == null) {
            localExtension = new HashMap<>();
        }
        String operationName = " 已确认 ";
        ImageSpan span = null;
        // Any non-null value under "inviteConfirm" counts as confirmed. Only a missing entry
        // produces the pending label and the image span.
        if (!(localExtension.get("inviteConfirm") != null)) {
            operationName = " 去确认 ";
            span = new ImageSpan(drawableRight);
        }
        // start and end bracket the label. For example, if the buffer holds 20 chars and the
        // 5-char pending label is appended, both spans cover indices 20 to 25.
        int start = buffer.length();
        buffer.append(operationName);
        int end = buffer.length();
        SpannableString ss = new SpannableString(buffer);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.c_d7ae6b));
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TeamInviteDetailActivity.star(context, message);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF4F7DEF);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        ss.setSpan(span1, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (span != null) {
            // Covers index 0, the leading space, so the icon draws at the start of the line in
            // place of that space.
            ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
        mTvTips.setMovementMethod(LinkMovementMethod.getInstance());
        mTvTips.setText(ss);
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

    @Override
    protected boolean onItemLongClick() {
        return true;
    }
}
