/*
 * Renders a middle-item notice about a red packet that is either still waiting to be opened or
 * refunded. The notice is text with one clickable span; avatars are hidden and long presses are
 * consumed. Status 1 builds text whose span claims the packet over HTTP, debounced through the
 * clickTime field. Status 2 builds text whose span posts an EventBus event. The claim reply goes
 * through checkMessage, which opens RedPackDetailActivity, shows RedPackClaimedDialog, or stores
 * and persists a flag on this notice message; nothing here repaints afterwards.
 */
package com.netease.nim.uikit.business.redpacket.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.redpacket.activity.RedPackDetailActivity;
import com.netease.nim.uikit.business.redpacket.attachment.RedPackRefundAttachment;
import com.netease.nim.uikit.business.redpacket.bean.RedPackReceiveBean;
import com.netease.nim.uikit.business.redpacket.dialog.RedPackClaimedDialog;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.utils.UIUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderRedPackRefund extends MsgViewHolderBase {

    TextView mTvContent;

    public MsgViewHolderRedPackRefund(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_redpack_refund;
    }

    @Override
    public void inflateContentView() {
        mTvContent = view.findViewById(R.id.tv_content);
    }

    @Override
    public void bindContentView() {
        // Hides both avatars on every bind. LinkMovementMethod is needed for the ClickableSpan to
        // receive taps.
        avatarLeft.setVisibility(View.GONE);
        avatarRight.setVisibility(View.GONE);
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        RedPackRefundAttachment attachment = (RedPackRefundAttachment) message.getAttachment();
        // Only statuses "1" and "2" set text; any other value, null included, leaves whatever text
        // the view already had.
        if ("1".equals(attachment.redPackStatus)) {
            //红包待领取
            mTvContent.setText(getStatus1(attachment));
        } else if ("2".equals(attachment.redPackStatus)) {
            //红包已回收
            mTvContent.setText(getStatus2(attachment));
        }
        // Forces the width to the window width from UIUtil. The transparent highlight color hides
        // the highlight LinkMovementMethod draws on a tapped span.
        mTvContent.setWidth(UIUtil.getWidowsWidth(context));
        mTvContent.setHighlightColor(context.getResources().getColor(R.color.transparent));
    }

    /**
     * 你有一个待开启的【红包】，将于2小时后过期
     *
     * @param attachment
     */
    private SpannableString getStatus1(RedPackRefundAttachment attachment) {
        // Span bounds come from the buffer length around the appended word. The prefix is 8
        // characters, so both spans cover [8, 10), the two characters of 红包.
        StringBuffer sb = new StringBuffer("你有一个待开启的");
        int hkqidx = sb.length();
        sb.append("红包");
        int hkqesx = sb.length();
        sb.append("，将于2小时后过期");
        SpannableString ss = new SpannableString(sb);
        //设置 红包 文字的颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.c_redpack_color));
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //1500ms防抖
                if (System.currentTimeMillis() - clickTime > 1500) {
                    clickTime = System.currentTimeMillis();
                    //领取红包
                    redPackReceive(context, attachment.redPackId, attachment.from);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // ClickableSpan would otherwise paint the link color with an underline, so both
                // are set here.
                ds.setColor(0xFF4F7DEF);//设置字体颜色
                ds.setUnderlineText(false);//去掉下划线
                ds.clearShadowLayer();
            }
        }, hkqidx, hkqesx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ss.setSpan(colorSpan, hkqidx, hkqesx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;

    }

    /**
     * Last accepted claim tap in milliseconds, read and written only by the status 1 span.
     */
    long clickTime = 0;

    /**
     * 你有已发红包未被领取，金额已退回余额
     *
     * @param attachment
     */
    private SpannableString getStatus2(RedPackRefundAttachment attachment) {
        // The prefix is 11 characters, so both spans cover [11, 18), the 7 characters appended
        // after it up to sb.length().
        StringBuffer sb = new StringBuffer("你有已发红包未被领取，");
        int jehtshx = sb.length();
        sb.append("金额已退回余额");
        SpannableString ss = new SpannableString(sb);
        //设置 金额已退回余额 文字的颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.c_d7ae6b));
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Posts the plain string event on the default EventBus. Unlike the status 1 span,
                // this tap has no debounce.
                EventBus.getDefault().post("toBillListActivity");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.TRANSPARENT);//设置字体颜色
                ds.setUnderlineText(false);//去掉下划线
                ds.clearShadowLayer();
            }
        }, jehtshx, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ss.setSpan(colorSpan, jehtshx, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;

    }

    /**
     * Sends the same claim as the card holder: a PATCH of an empty map to REDPACKER_RECEIVE/id/1
     * with the stored authorization token. The loading dialog closes on both outcomes.
     */
    private void redPackReceive(Context context, String redPacketId, String from) {
        LoadingDialogUtil.showDialog(context, "");
        String url = new StringBuffer().append(HttpUrlManager.REDPACKER_RECEIVE).append("/").append(redPacketId).append("/").append("1").toString();
        HttpManager.getInstance(SharedPreferencesUtils.loadString("authorization")).sendPatch(url, new HashMap<>(), new MyRequestCallBack<RedPackReceiveBean>() {

            @Override
            public void onSuccess(RedPackReceiveBean bean) {
                LoadingDialogUtil.closeDialog();
                checkMessage(bean, from);
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialogUtil.closeDialog();
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Status 200 shows the claim dialog, except that the sender's own packet outside a team
     * session opens the detail screen. Codes 105, 106 and 107 each store one flag and persist it
     * with updateIMMessage before opening the detail screen, showing the dialog, or running the
     * all-taken check. Code 110 only opens the detail screen, and any other code toasts. A null
     * reply is ignored.
     */
    public void checkMessage(RedPackReceiveBean bean, String from) {
        if (bean == null) {
            return;
        }

        if (bean.status == 200) {
            //领取成功
            if (NimUIKitImpl.getAccount().equals(from)) {
                //自己发的
                if (SessionTypeEnum.Team == message.getSessionType()) {
                    showClaimedDialog(bean);
                } else {
                    RedPackDetailActivity.Companion.start(context, bean, message.getSessionType());
                }

            } else {
                showClaimedDialog(bean);
            }
        } else {
            //105抢过了
            //106过期了
            //107被领完了
            Map<String, Object> localExtension = message.getLocalExtension();
            // Flags are stored on this notice message itself; a missing extension starts as a new
            // map.
            if (localExtension == null) {
                localExtension = new HashMap<>();
            }
            if (bean.code == 105) {
                //抢过了
                localExtension.put("isClaimed", true);
                message.setLocalExtension(localExtension);
                NIMClient.getService(MsgService.class).updateIMMessage(message);
                RedPackDetailActivity.Companion.start(context, bean, message.getSessionType());
            } else if (bean.code == 106) {
                //过期了
                localExtension.put("isTimeOut", true);
                message.setLocalExtension(localExtension);
                NIMClient.getService(MsgService.class).updateIMMessage(message);
                showClaimedDialog(bean);

            } else if (bean.code == 107) {
                //被领完了
                localExtension.put("isCompleted", true);
                message.setLocalExtension(localExtension);
                NIMClient.getService(MsgService.class).updateIMMessage(message);
                checkCompleted(bean);
            } else if (bean.code == 110) {
                RedPackDetailActivity.Companion.start(context, bean, message.getSessionType());
            } else {
                ToastUtil.showToast("领取失败");
            }

        }
    }

    /**
     * Shows the dialog when the reply says this user got no share; otherwise opens the detail
     * screen. A null reply is ignored.
     */
    private void checkCompleted(RedPackReceiveBean bean) {
        if (bean == null) {
            return;
        }
        if (!bean.getMyIsReceive()) {
            //没抢到 抢完了 没有拆红包的弹框
            showClaimedDialog(bean);
        } else {
            //跳转详情
            RedPackDetailActivity.Companion.start(context, bean, message.getSessionType());
        }
    }

    /**
     * 抢红包弹框
     *
     * @param bean
     */
    private void showClaimedDialog(RedPackReceiveBean bean) {
        RedPackClaimedDialog claimedDialog = new RedPackClaimedDialog(context, message, bean);
        claimedDialog.setOnClaimedListener(new RedPackClaimedDialog.OnClaimedListener() {
            @Override
            public void onResult(boolean isTransaction, IMMessage newMessage) {
                // Takes the dialog's local extension as this message's own. There is no card to
                // repaint, so only a transaction result has a further effect: dismissing the
                // dialog.
                message.setLocalExtension(newMessage.getLocalExtension());
                if (isTransaction) {
                    claimedDialog.dismiss();
                }
            }
        });
        claimedDialog.show();
    }

    @Override
    protected int leftBackground() {
        return 0;
    }


    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * Returning true marks the long press as handled for this notice.
     */
    @Override
    protected boolean onItemLongClick() {
        //长按事件屏蔽掉
        return true;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
