/*
 * Renders a red-packet chat message as a card and claims the packet over HTTP when it is tapped.
 * The card's cover, status text and left or right background follow the isClaimed, isTimeOut and
 * isCompleted flags in the message's local extension. Binding, tapping, non-200 claim replies and
 * the dialog callback all repaint through setRedPackStatus. redPackReceive sends a PATCH and
 * passes the reply to checkMessage. That method either opens RedPackDetailActivity, shows
 * RedPackClaimedDialog, or stores a flag, persists it through MsgService and repaints.
 */
package com.netease.nim.uikit.business.redpacket.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.redpacket.activity.RedPackDetailActivity;
import com.netease.nim.uikit.business.redpacket.attachment.ReaPackAttachment;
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

import java.util.HashMap;
import java.util.Map;

public class MsgViewHolderRedPack extends MsgViewHolderBase {

    View mClRedpack;
    TextView mTvTitle;
    TextView mTvStatus;
    ImageView mIvClaimed;
    View vLine;
    /**
     * Set on every repaint: false when any status flag is true. It then picks the plain or the
     * second background drawable for the current side.
     */
    boolean isNormal = true;

    public MsgViewHolderRedPack(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_redpack;
    }

    @Override
    public void inflateContentView() {
        mClRedpack = view.findViewById(R.id.mClRedpack);
        mTvTitle = view.findViewById(R.id.tv_redpack_title);
        mTvStatus = view.findViewById(R.id.tv_status);
        mIvClaimed = view.findViewById(R.id.iv_redpack_claimed);
        vLine = view.findViewById(R.id.v_line);
    }

    @Override
    public void bindContentView() {
        // The cast throws ClassCastException if the message carries any other attachment type.
        ReaPackAttachment attachment = (ReaPackAttachment) message.getAttachment();

        setRedPackStatus();

        // A null or empty title falls back to the fixed greeting.
        if (!TextUtils.isEmpty(attachment.title)) {
            mTvTitle.setText(attachment.title);
        } else {
            mTvTitle.setText("恭喜发财，大吉大利");
        }
    }

    @Override
    public void onItemClick() {
        ReaPackAttachment attachment = (ReaPackAttachment) message.getAttachment();
        // Repaints from the stored flags first; a non-200 reply repaints again through
        // checkMessage.
        setRedPackStatus();
        redPackReceive(context, attachment.redPacketId, attachment.from);
    }

    /**
     * Shows a loading dialog and PATCHes an empty map using the token stored under
     * "authorization". Closes the dialog on either outcome, then passes a success to checkMessage
     * or toasts the failure message.
     */
    private void redPackReceive(Context context, String redPacketId, String from) {
        LoadingDialogUtil.showDialog(context, "");
        // Builds the receive base, the packet id and a trailing 1; for id abc the result is
        // REDPACKER_RECEIVE + "/abc/1".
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
     * session opens the detail screen. Any other status lets bean.code choose a flag to persist
     * and a screen to show. A null reply is ignored.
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
            // A message with no local extension gets a new map; setLocalExtension below attaches
            // it.
            if (localExtension == null) {
                localExtension = new HashMap<>();
            }
            if (bean.code == 105) {
                //抢过了
                localExtension.put("isClaimed", true);
                message.setLocalExtension(localExtension);
                // updateIMMessage persists the changed extension so later binds read the flag.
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
                // Code 110 stores no flag and only opens the detail screen.
                RedPackDetailActivity.Companion.start(context, bean, message.getSessionType());
            } else {
                // Any other code stores nothing and only toasts the fixed failure text.
                ToastUtil.showToast("领取失败");
            }
            // Repaints after every non-200 reply so a newly stored flag shows at once. The 200
            // branch leaves repainting to the dialog callback.
            setRedPackStatus();

        }
    }

    /**
     * Handles the all-taken reply: shows the dialog when this user got no share, and opens the
     * detail screen when they did.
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
        ReaPackAttachment attachment = (ReaPackAttachment) message.getAttachment();
        RedPackClaimedDialog claimedDialog = new RedPackClaimedDialog(context, message, bean);
        claimedDialog.setOnClaimedListener(new RedPackClaimedDialog.OnClaimedListener() {
            @Override
            public void onResult(boolean isTransaction, IMMessage newMessage) {
                // Takes the dialog's local extension as this message's own so the setRedPackStatus
                // call below paints from it.
                message.setLocalExtension(newMessage.getLocalExtension());
                if (isTransaction) {
                    claimedDialog.dismiss();
                    mIvClaimed.setImageDrawable(context.getResources().getDrawable(R.drawable.im_msg_repack_vover_claimed));
                }
                //更新红包状态
                setRedPackStatus();
            }
        });
        claimedDialog.show();
    }

    /**
     * 根据本地状态值设置红包背景
     */
    private void setRedPackStatus() {
        // A key's presence alone picks the status text, but only a true value counts as set. Later
        // checks overwrite earlier text: with isClaimed and isTimeOut both true the text is the
        // expired one, and isCompleted overrides both. In P2P, a claimed packet sent by this
        // account and a completed packet share the same text.
        String status = "";
        boolean isClaimed = false;
        boolean isTimeOut = false;
        boolean isCompleted = false;
        Map<String, Object> localExtension = message.getLocalExtension();
        if (localExtension == null) {
            localExtension = new HashMap<>();
        }

        if (localExtension.get("isClaimed") != null) {
            isClaimed = (boolean) localExtension.get("isClaimed");
            if (SessionTypeEnum.P2P == message.getSessionType() && NimUIKitImpl.getAccount().equals(message.getFromAccount())) {
                status = "已被领取";
            } else {
                status = "已领取";
            }
        }
        if (localExtension.get("isTimeOut") != null) {
            isTimeOut = (boolean) localExtension.get("isTimeOut");
            status = "已过期";
        }
        if (localExtension.get("isCompleted") != null) {
            isCompleted = (boolean) localExtension.get("isCompleted");
            if (SessionTypeEnum.P2P == message.getSessionType()) {
                status = "已被领取";
            } else {
                status = "已被领完";
            }
        }
        Drawable background;
        // Any true flag shows the claimed cover at 0.7 alpha with the status text visible.
        // Otherwise the plain cover is shown at full alpha and the status text is removed from
        // layout.
        if (isClaimed || isTimeOut || isCompleted) {
            isNormal = false;
            mIvClaimed.setImageDrawable(context.getResources().getDrawable(R.drawable.im_msg_repack_vover_claimed));
            mTvStatus.setText(status);
            mTvStatus.setVisibility(View.VISIBLE);
            vLine.setAlpha(0.15f);
            mIvClaimed.setAlpha(0.7f);
        } else {
            isNormal = true;
            mIvClaimed.setImageDrawable(context.getResources().getDrawable(R.drawable.im_msg_redpack_cover1));
            vLine.setAlpha(0.15f);
            mIvClaimed.setAlpha(1f);
            mTvStatus.setVisibility(View.GONE);
        }
        // Received messages use the left drawables and sent ones the right, each in a normal or
        // second variant chosen by isNormal.
        if (isReceivedMessage()) {
            if (isNormal) {
                background = context.getResources().getDrawable(R.drawable.im_msg_red_pack_bg_left);
            } else {
                background = context.getResources().getDrawable(R.drawable.im_msg_red_pack_bg_left_2);
            }
        } else {
            if (isNormal) {
                background = context.getResources().getDrawable(R.drawable.im_msg_red_pack_bg_right);
            } else {
                background = context.getResources().getDrawable(R.drawable.im_msg_red_pack_bg_right_2);
            }
        }
        mClRedpack.setBackground(background);
    }

    /**
     * Returns 0 for both sides; the card's background is set on mClRedpack in setRedPackStatus.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
