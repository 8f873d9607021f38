/*
 * Shows a centred chat tip saying who received whose red packet. The last two characters of the
 * tip are a link that fetches the packet's receive records and opens the detail screen. Nicknames
 * are looked up only on the first bind. They are cached in the message's local extension, and the
 * message is saved back through the SDK's MsgService on each bind, so later binds reuse the cached
 * names.
 */
package com.netease.nim.uikit.business.redpacket.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.redpacket.activity.RedPackDetailActivity;
import com.netease.nim.uikit.business.redpacket.attachment.ReaPackTipsAttachment;
import com.netease.nim.uikit.business.redpacket.bean.RedPackReceiveBean;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.utils.UIUtil;

import java.util.HashMap;
import java.util.Map;

public class MsgViewHolderRedPackTips extends MsgViewHolderBase {

    ImageView mIvTips;
    TextView mTvContent;
    LinearLayout mClRedpack;
    /**
     * Time of the last accepted tap on the link. Taps within 1500 ms of it are ignored, so
     * repeated taps do not start several requests.
     */
    long clickTime = 0;

    public MsgViewHolderRedPackTips(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_redpack_tips;
    }

    @Override
    public void inflateContentView() {
        // bindContentView uses these views without null checks, so this lookup must run before any
        // bind.
        mIvTips = view.findViewById(R.id.iv_redpack_tips);
        mTvContent = view.findViewById(R.id.tv_content);
        mClRedpack = view.findViewById(R.id.mClRedpack);
    }

    @Override
    public void bindContentView() {
        // A tip row has no sender side, so both avatars are hidden.
        avatarLeft.setVisibility(View.GONE);
        avatarRight.setVisibility(View.GONE);
        // The cast assumes the content's parent is a FrameLayout. The row is stretched to the full
        // window width so the text can be centred across the screen.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mClRedpack.getLayoutParams();
        params.width = UIUtil.getWidowsWidth(context);
        mClRedpack.setLayoutParams(params);
        ReaPackTipsAttachment attachment = (ReaPackTipsAttachment) message.getAttachment();
        // True when the signed-in account sent the red packet. Together with receiveId, this picks
        // the sender wording below.
        boolean isOwner = NimUIKitImpl.getAccount().equals(attachment.redPackSendId);
        mIvTips.setVisibility(View.VISIBLE);
        // The local extension is the per-message cache for the resolved nicknames. A null
        // extension starts a new map, which is stored back below.
        Map<String, Object> extension = message.getLocalExtension();
        if (extension == null) {
            extension = new HashMap<>();
        }
        // The default "你" (you) is kept when the signed-in account is the receiver. Otherwise the
        // receiver's nick is looked up once and cached.
        String receiveNick = "你";
        if (extension.get("receiveNickName") != null) {
            receiveNick = (String) extension.get("receiveNickName");
        } else {
            if (!NimUIKitImpl.getAccount().equals(attachment.receiveId)) {
                receiveNick = SessionUtil.getNick(attachment.receiveId);
            }
            // Caching here means a nickname change after the first bind is not shown for this
            // message.
            extension.put("receiveNickName", receiveNick);
        }
        String redpackNick = "你";
        if (extension.get("redPackSendNick") != null) {
            redpackNick = (String) extension.get("redPackSendNick");
        } else {
            if (isOwner) {
                if (NimUIKitImpl.getAccount().equals(attachment.receiveId)) {
                    redpackNick = "自己发";
                }
            } else {
                redpackNick = SessionUtil.getNick(attachment.redPackSendId);
            }
            extension.put("redPackSendNick", redpackNick);
        }
        // Example: the viewer both sent and received the packet. The text is "你" + "领取了" + "自己发" +
        // "的红包", giving "你领取了自己发的红包".
        String showContent = new StringBuffer().append(receiveNick).append("领取了").append(redpackNick).append("的红包").toString();
        // The extension must be set back on the message before updateIMMessage below, or the
        // cached nicknames would not be stored.
        message.setLocalExtension(extension);
        SpannableString spannableString = new SpannableString(showContent);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.c_redpack_color));
        // The span covers only the final two characters, "红包". For the 10-character example above,
        // start is 8 and end is 10.
        int start = (showContent.length() - 2);
        int end = showContent.length();
        //设置为红包主题颜色
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Compares against clickTime, which is shared across rebinds of this holder, so
                // the throttle holds even after the row is recycled.
                if ((System.currentTimeMillis() - clickTime) > 1500) {
                    clickTime = System.currentTimeMillis();
                    redPackReceive(context, attachment.redPacketId);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xff4f7def);//设置蓝色
                ds.setUnderlineText(false);//去掉下划线
                ds.clearShadowLayer();//去除阴影
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod, the TextView does not deliver taps to the ClickableSpan.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setText(spannableString);
        // Runs on every bind and writes the message, with its local extension, back through
        // MsgService.
        NIMClient.getService(MsgService.class).updateIMMessage(message);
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

    @Override
    public void onItemClick() {
        super.onItemClick();
    }

    /**
     * Shows a loading dialog, then sends a GET to the receive-records URL. The request carries the
     * token saved under "authorization" and an empty parameter map. Both callbacks close the
     * dialog. The detail screen opens only for a non-null bean; a failure shows the server's
     * message as a toast.
     */
    private void redPackReceive(final Context context, String redpacketId) {
        LoadingDialogUtil.showDialog(context, "");
        // The packet id is appended as a path segment: the base URL, then "/", then the id.
        String url = new StringBuffer().append(HttpUrlManager.REDPACKER_RECEIVE_RECORDS).append("/").append(redpacketId).toString();
        HttpManager.getInstance(SharedPreferencesUtils.loadString("authorization")).sendGet(url, new HashMap(), new MyRequestCallBack<RedPackReceiveBean>() {
            @Override
            public void onSuccess(RedPackReceiveBean bean) {
                LoadingDialogUtil.closeDialog();
                if (bean != null) {
                    RedPackDetailActivity.Companion.start(context, bean, message.getSessionType());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LoadingDialogUtil.closeDialog();
                ToastUtil.showToast(errorMsg);
            }
        });
    }

}
