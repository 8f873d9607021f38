/*
 * Shows a non-cancelable popup for a red packet message and lets the user claim it. On creation it
 * reads the packet's id, sender, creation time and title from the bean given to the constructor,
 * and the cached isTimeOut and isCompleted flags from the message's local extension. It then draws
 * one of three states: completed, timed out or openable. Tapping open sends a PATCH claim request,
 * and the reply either records isClaimed, notifies the listener and opens the detail screen, or
 * records a timed-out or completed flag and redraws the popup. Flags are written back through
 * MsgService so the same state is found the next time the popup opens.
 */
package com.netease.nim.uikit.business.redpacket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.redpacket.activity.RedPackDetailActivity;
import com.netease.nim.uikit.business.redpacket.bean.RedPackInfoBean;
import com.netease.nim.uikit.business.redpacket.bean.RedPackReceiveBean;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RedPackClaimedDialog extends Dialog {

    View mContentView;
    ImageView mIvAvatar, mIvAvatar2;
    TextView mTvName, mTvName2, mTvTitle;
    View mVClose;
    ImageView mIvOpen;
    TextView mTvUnClaimedTips, mTvToRedPackDetail;
    LinearLayout mLlInfo2;
    View mIvToRedPackDetailNext;
    String avatarUrl = "";
    String nickName = "";
    String redPacketId = "";
    String fromId = "";
    long redPackTime = 0;
    String redPackTitle = "";

    IMMessage message;
    /**
     * Time of the last accepted open tap. It starts at 0, so the first tap always passes the 1.5
     * second guard.
     */
    long openClickTime;
    /**
     * Set when a claim request starts and used to hold the success path until the open animation
     * has run for 720 ms.
     */
    long receiveTime;
    AnimationDrawable animationDrawable;
    /**
     * Bean passed at construction. initView needs its red packet info, and redPackReceiveRecords
     * reuses it instead of fetching records.
     */
    RedPackReceiveBean redPackReceiveBean2;
    /**
     * Delays receiveSuccess; it is bound to the looper of the thread that creates the dialog.
     */
    Handler mainHandler = new Handler();
    /**
     * Read from the message's local extension in initView and set by receiveFail. When both flags
     * are true, completed wins over timed out.
     */
    boolean isTimeOut = false;
    boolean isCompleted = false;

    /**
     * Only stores the arguments; views are built in onCreate, so message and bean must be non-null
     * by then.
     */
    public RedPackClaimedDialog(@NonNull Context context, IMMessage message, RedPackReceiveBean redPackReceiveBean) {
        super(context, R.style.NoBgDialog);
        this.redPackTitle = redPackTitle;
        this.redPackReceiveBean2 = redPackReceiveBean;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView because it inflates mContentView.
        initView();
        setContentView(mContentView);
        // Back presses cannot close the popup, so it closes only through the dismiss calls in this
        // class.
        setCancelable(false);
    }


    private void initView() {
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
        this.nickName = SessionUtil.getNick(message.getFromAccount());
        RedPackInfoBean redPackInfoBean = redPackReceiveBean2.getRedPacket();
        this.redPacketId = redPackInfoBean.id;
        this.fromId = redPackInfoBean.fromMember;
        // Parses the creation time into epoch milliseconds with this pattern; setTimeOutView adds
        // one day to it to show the expiry.
        this.redPackTime = TimeUtil.getTimeOfString(redPackInfoBean.createTime, "yyyy-MM-dd HH:mm:ss");
        this.redPackTitle = redPackInfoBean.title;
        if (userInfo != null && userInfo.getAvatar() != null) {
            avatarUrl = userInfo.getAvatar();
        }

        // A missing map is replaced by an empty one, so the lookups below simply find no flags.
        Map<String, Object> localMap = message.getLocalExtension();
        if (localMap == null) {
            localMap = new HashMap<>();
        }

        if (localMap.get("isClaimed") != null) {
            boolean isClaimed = (boolean) localMap.get("isClaimed");
        }

        if (localMap.get("isTimeOut") != null) {
            this.isTimeOut = (boolean) localMap.get("isTimeOut");
        }

        if (localMap.get("isCompleted") != null) {
            this.isCompleted = (boolean) localMap.get("isCompleted");
        }

        // The one inflated layout holds all three states. initView2 and initView3 must run before
        // the state setters, which use the views they look up.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.im_redpack_dialog_un_claimed, null);
        initView2();
        initView3();
        // Completed is checked before timed out, so a packet flagged as both shows the completed
        // state.
        if (isCompleted) {
            setCompletedView();
        } else if (isTimeOut) {
            setTimeOutView();
        } else {
            setRedPackView();
        }
        GlideUtil.loadImageCircle(getContext(), mIvAvatar, avatarUrl);
        mTvName.setText(nickName + " 的红包");
        // Type "2" gets a different label for the detail link than every other type.
        if ("2".equals(redPackInfoBean.type)) {
            mTvToRedPackDetail.setText("查看大家的手气");
        } else {
            mTvToRedPackDetail.setText("查看领取详情");
        }
        mVClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The detail link closes the popup first, then opens details from the constructor bean
        // when there is one.
        mTvToRedPackDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                redPackReceiveRecords(getContext(), redPacketId);
            }
        });

    }

    private void initView2() {
        mIvAvatar = (ImageView) mContentView.findViewById(R.id.mIvAvatar);
        mTvName = (TextView) mContentView.findViewById(R.id.mTvName);
        mVClose = mContentView.findViewById(R.id.mIvClose);
        mIvOpen = (ImageView) mContentView.findViewById(R.id.mIvOpen);
        // The claim tap is wired only when the layout contains the open button.
        if (mIvOpen != null) {
            mIvOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long clickTime = System.currentTimeMillis();
                    // Ignore repeated taps within 1.5 seconds
                    if (clickTime - openClickTime > 1500) {
                        openClickTime = clickTime;
                        redPackReceive();
                    }
                }
            });
        }
    }

    private void initView3() {
        mTvTitle = (TextView) mContentView.findViewById(R.id.mTvTitle);
        mLlInfo2 = (LinearLayout) mContentView.findViewById(R.id.mLlInfo2);
        mIvAvatar2 = (ImageView) mContentView.findViewById(R.id.mIvAvatar2);
        mTvName2 = (TextView) mContentView.findViewById(R.id.mTvName2);
        mTvUnClaimedTips = (TextView) mContentView.findViewById(R.id.mTvUnClaimedTips);
        mTvToRedPackDetail = (TextView) mContentView.findViewById(R.id.mTvToRedPackDetail);
        mIvToRedPackDetailNext = mContentView.findViewById(R.id.mIvToRedPackDetailNext);

        // The detail link shows for team sessions or when the current account sent the packet, as
        // given by fromMember in the bean.
        if (SessionTypeEnum.Team == message.getSessionType() || NimUIKitImpl.getAccount().equals(fromId)) {
            mTvToRedPackDetail.setVisibility(View.VISIBLE);
            mIvToRedPackDetailNext.setVisibility(View.VISIBLE);
        } else {
            mTvToRedPackDetail.setVisibility(View.GONE);
            mIvToRedPackDetailNext.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the sender header and the open button and shows the second info block and the tips
     * text. In team sessions the detail link is also forced visible.
     */
    private void setCompletedView() {
        if (isCompleted) {
            mLlInfo2.setVisibility(View.VISIBLE);
            mIvAvatar.setVisibility(View.GONE);
            mTvName.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            mIvOpen.setVisibility(View.GONE);
            mTvUnClaimedTips.setVisibility(View.VISIBLE);
        }
        GlideUtil.loadImageCircle(getContext(), mIvAvatar2, avatarUrl);
        mTvName2.setText(nickName + " 的红包");

        if (message.getSessionType() == SessionTypeEnum.Team) {
            mTvToRedPackDetail.setVisibility(View.VISIBLE);
            mIvToRedPackDetailNext.setVisibility(View.VISIBLE);
        }
    }

    private void setTimeOutView() {
        if (isTimeOut) {
            mLlInfo2.setVisibility(View.VISIBLE);
            mIvAvatar.setVisibility(View.GONE);
            mTvName.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            mIvOpen.setVisibility(View.GONE);
            mTvUnClaimedTips.setVisibility(View.VISIBLE);
        }
        // Expiry is the creation time plus 86,400,000 ms, which is one day. A packet created at
        // 09:30 on one day reads as expiring at 09:30 the next.
        String time = TimeUtil.getDateTimeString(redPackTime + (86400 * 1000), "MM月dd日HH:mm");
        StringBuffer sb = new StringBuffer();
        sb.append("该红包于").append(time).append("已过期");
        // This check uses the message's sender account, while initView3 uses the bean's
        // fromMember.
        if (message.getSessionType() == SessionTypeEnum.Team || NimUIKitImpl.getAccount().equals(message.getFromAccount())) {
            mTvToRedPackDetail.setVisibility(View.VISIBLE);
            mIvToRedPackDetailNext.setVisibility(View.VISIBLE);
        }
        mTvUnClaimedTips.setText(sb.toString());

        GlideUtil.loadImageCircle(getContext(), mIvAvatar2, avatarUrl);
        mTvName2.setText(nickName + " 的红包");
    }

    /**
     * Openable state: fills the title and the second info block. When isTimeOut is set it also
     * hides the header and open button, as the timed-out state does.
     */
    private void setRedPackView() {
        mTvTitle.setText(redPackTitle);
        GlideUtil.loadImageCircle(getContext(), mIvAvatar2, avatarUrl);
        mTvName2.setText(nickName + " 的红包");
        if (isTimeOut) {
            mLlInfo2.setVisibility(View.VISIBLE);
            mIvAvatar.setVisibility(View.GONE);
            mTvName.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            mIvOpen.setVisibility(View.GONE);
            mTvUnClaimedTips.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Starts the open button's frame animation, which requires its drawable to be an
     * AnimationDrawable, then PATCHes REDPACKER_RECEIVE/<id>/2 with an empty parameter map.
     */
    private void redPackReceive() {
        receiveTime = System.currentTimeMillis();

        animationDrawable = (AnimationDrawable) mIvOpen.getDrawable();
        animationDrawable.start();

        StringBuffer sb = new StringBuffer();
        String redPackId = this.redPacketId;

        sb.append(HttpUrlManager.REDPACKER_RECEIVE).append("/").append(redPackId).append("/").append("2");

        String token = SharedPreferencesUtils.loadString("authorization");

        HttpManager.getInstance2("RedPackReceive").sendPatch(sb.toString(), new HashMap<>(), new MyRequestCallBack<RedPackReceiveBean>() {
            @Override
            public void onSuccess(RedPackReceiveBean redPackReceiveBean) {
                LoadingDialogUtil.closeDialog();
                if (redPackReceiveBean == null) {
                    return;
                }
                // Status 200 means the claim went through. Any other status goes to receiveFail,
                // which acts only on codes 105, 106 and 107.
                if (redPackReceiveBean.status == 200) {
                    // Let the open animation run for at least 720 ms
                    long disTime = System.currentTimeMillis() - receiveTime;
                    // If the reply arrives 300 ms after the tap, success runs after a further 420
                    // ms. If it arrives at 800 ms, success runs at once.
                    if (disTime > 720) {
                        receiveSuccess(redPackReceiveBean);
                    } else {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                receiveSuccess(redPackReceiveBean);
                            }
                        }, (720 - disTime));
                    }
                } else {
                    receiveFail(redPackReceiveBean);
                }
            }

            // Shows the error text as a toast and leaves the popup open, so the user can tap
            // again.
            @Override
            public void onFailure(int i, String s) {
                LoadingDialogUtil.closeDialog();
                ToastUtil.showToast(s);
            }
        });
    }

    /**
     * Records isClaimed on the message through MsgService, notifies the listener, opens the detail
     * screen and then closes the popup. The listener must be set before a claim can succeed,
     * because it is called without a null check.
     */
    private void receiveSuccess(RedPackReceiveBean redPackReceiveBean) {
        Map<String, Object> localMap = message.getLocalExtension();
        if (localMap == null) {
            localMap = new HashMap<>();
        }
        localMap.put("isClaimed", true);
        message.setLocalExtension(localMap);
        NIMClient.getService(MsgService.class).updateIMMessage(message);

        onClaimedListener.onResult(true, message);

        // Overwritten to 105, the code receiveFail handles as already claimed, so the detail
        // screen receives the same code on both paths.
        redPackReceiveBean.code = 105;
        RedPackDetailActivity.Companion.start(getContext(), redPackReceiveBean, message.getSessionType());

        dismiss();
    }

    /**
     * Each handled code records its flag on the message. Codes 106 and 107 also redraw this popup
     * in place, while 105 opens the detail screen and leaves the popup open. Any other code
     * changes nothing.
     */
    private void receiveFail(RedPackReceiveBean redPackReceiveBean) {
        Map<String, Object> localMap = message.getLocalExtension();
        if (localMap == null) {
            localMap = new HashMap<>();
        }
        if (redPackReceiveBean.code == 105) {
            localMap.put("isClaimed", true);
            message.setLocalExtension(localMap);
            NIMClient.getService(MsgService.class).updateIMMessage(message);

            RedPackDetailActivity.Companion.start(getContext(), redPackReceiveBean, message.getSessionType());

        } else if (redPackReceiveBean.code == 106) {
            localMap.put("isTimeOut", true);
            message.setLocalExtension(localMap);
            NIMClient.getService(MsgService.class).updateIMMessage(message);
            isTimeOut = true;
            setTimeOutView();
        } else if (redPackReceiveBean.code == 107) {
            localMap.put("isCompleted", true);
            message.setLocalExtension(localMap);
            NIMClient.getService(MsgService.class).updateIMMessage(message);
            isCompleted = true;
            setCompletedView();
        }
    }

    /**
     * Fired only from receiveSuccess, where isSuccess is always true.
     */
    public interface OnClaimedListener {
        void onResult(boolean isSuccess, IMMessage imMessage);
    }

    OnClaimedListener onClaimedListener;

    public void setOnClaimedListener(OnClaimedListener onClaimedListener) {
        this.onClaimedListener = onClaimedListener;
    }

    /**
     * With no cached bean, it fetches REDPACKER_RECEIVE_RECORDS/<id> with the stored authorization
     * token behind a loading dialog, then opens the detail screen. A null body only closes the
     * loader.
     */
    private void redPackReceiveRecords(Context context, String redPacketId) {
        if (redPackReceiveBean2 != null) {
            RedPackDetailActivity.Companion.start(context, redPackReceiveBean2, message.getSessionType());
            return;
        }
        LoadingDialogUtil.showDialog(context, "");
        StringBuffer sb = new StringBuffer();
        sb.append(HttpUrlManager.REDPACKER_RECEIVE_RECORDS).append("/").append(redPacketId);
        String token = SharedPreferencesUtils.loadString("authorization");
        HttpManager.getInstance(token).sendGet(sb.toString(), new HashMap<>(), new MyRequestCallBack<RedPackReceiveBean>() {
            @Override
            public void onSuccess(RedPackReceiveBean redPackReceiveBean) {
                LoadingDialogUtil.closeDialog();
                if (redPackReceiveBean != null) {
                    RedPackDetailActivity.Companion.start(context, redPackReceiveBean, message.getSessionType());
                }
            }

            @Override
            public void onFailure(int i, String s) {
                LoadingDialogUtil.closeDialog();
                ToastUtil.showToast(s);
            }
        });
    }
}
