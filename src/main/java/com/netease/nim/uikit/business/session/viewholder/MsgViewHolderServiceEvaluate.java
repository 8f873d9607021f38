/*
 * Shows a full-width rating row with five choices for a service chat session, and sends the score
 * the user taps. On bind, it reads "evaluateLevel" from the message's local extension. If a level
 * is stored, that choice is highlighted and all five are locked; if not, none is highlighted and
 * all can be tapped. A tap goes through saveEvaluate, which checks the attachment's evaluateId,
 * the stored level and the ServiceChatManager log before posting a JSON score. On status 200 it
 * sets the static MessageFragment flag, stores the level through setEvaluate1 and sends a tip
 * message. Any other status, or a failed request, clears the log entry for the team.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.servicechat.ServiceChatManager;
import com.netease.nim.uikit.my.session.attachment.ServiceChatEvaluateAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderServiceEvaluate extends MsgViewHolderBase {

    /**
     * Root of the rating row. bindContentView stretches it to the window width through FrameLayout
     * params.
     */
    LinearLayout  clEvaluate;

    /**
     * Each of the five groups below is a clickable container, an icon and a label, indexed by the
     * level 1 to 5 it stands for.
     */
    View llEvaluate1;
    ImageView ivEvaluate1;
    TextView tvEvaluate1;

    View llEvaluate2;
    ImageView ivEvaluate2;
    TextView tvEvaluate2;

    View llEvaluate3;
    ImageView ivEvaluate3;
    TextView tvEvaluate3;

    View llEvaluate4;
    ImageView ivEvaluate4;
    TextView tvEvaluate4;

    View llEvaluate5;
    ImageView ivEvaluate5;
    TextView tvEvaluate5;




    TextView mTvTips;

    public MsgViewHolderServiceEvaluate(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.im_msg_item_service_chat_evaluate;
    }

    @Override
    public void inflateContentView() {
        // The view is cast to LinearLayout here, but bindContentView casts its layout params to
        // FrameLayout.LayoutParams, so its parent in the layout must be a FrameLayout.
        clEvaluate = (LinearLayout)  findViewById(R.id.mClRedpack);

        llEvaluate1 = findViewById(R.id.ll_service_evaluate1);
        ivEvaluate1 = findViewById(R.id.iv_evaluate_1);
        tvEvaluate1 = findViewById(R.id.tv_evaluate_1);

        llEvaluate2 = findViewById(R.id.ll_service_evaluate2);
        ivEvaluate2 = findViewById(R.id.iv_evaluate_2);
        tvEvaluate2 = findViewById(R.id.tv_evaluate_2);

        llEvaluate3 = findViewById(R.id.ll_service_evaluate3);
        ivEvaluate3 = findViewById(R.id.iv_evaluate_3);
        tvEvaluate3 = findViewById(R.id.tv_evaluate_3);

        llEvaluate4 = findViewById(R.id.ll_service_evaluate4);
        ivEvaluate4 = findViewById(R.id.iv_evaluate_4);
        tvEvaluate4 = findViewById(R.id.tv_evaluate_4);

        llEvaluate5 = findViewById(R.id.ll_service_evaluate5);
        ivEvaluate5 = findViewById(R.id.iv_evaluate_5);
        tvEvaluate5 = findViewById(R.id.tv_evaluate_5);




        // Each container passes its fixed level to saveEvaluate, and that number is sent unchanged
        // as the score.
        llEvaluate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEvaluate(1);
            }
        });
        llEvaluate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEvaluate(2);
            }
        });
        llEvaluate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEvaluate(3);
            }
        });
        llEvaluate4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEvaluate(4);
            }
        });
        llEvaluate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEvaluate(5);
            }
        });

    }

    @Override
    public void bindContentView() {
        // Both avatars are hidden so the row can span the screen, together with isShowHeadImage
        // false and isMiddleItem true.
        avatarLeft.setVisibility(View.GONE);
        avatarRight.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) clEvaluate.getLayoutParams();
        layoutParams.width = UIUtil.getWidowsWidth(context);
        clEvaluate.setLayoutParams(layoutParams);


        // The chosen level is kept only in this message's local extension. setEvaluate1 stores it
        // as an int, which boxes to the Integer cast below.
        Map<String, Object> localExtension = message.getLocalExtension();
        Object o = localExtension == null ? null : localExtension.get("evaluateLevel");
        if (localExtension==null||o==null){
            // -1 matches none of 1 to 5, so every choice is drawn unselected. setEvaluate also
            // re-enables all five containers, so a recycled holder that was locked becomes
            // tappable again.
            setEvaluate(-1);
        }else {
            setEvaluate((Integer) o);
            // Must follow setEvaluate, which has just enabled every container.
            setUnTouch(false);
        }

    }

    /**
     * true lets all five containers take taps, and false blocks them. Only the enabled state
     * changes, not the look.
     */
    private void setUnTouch(boolean enable){
        llEvaluate1.setEnabled(enable);
        llEvaluate2.setEnabled(enable);
        llEvaluate3.setEnabled(enable);
        llEvaluate4.setEnabled(enable);
        llEvaluate5.setEnabled(enable);
    }

    private void saveEvaluate(int level){

        // The attachment must be a ServiceChatEvaluateAttachment; a null one ends the call with
        // nothing sent. getAccount() is dereferenced below, so it must be non-null here.
        ServiceChatEvaluateAttachment evaluateAttachment = (ServiceChatEvaluateAttachment) message.getAttachment();

        //只能评价指定的人
        if (evaluateAttachment==null||!(NimUIKitImpl.getAccount().equals(evaluateAttachment.evaluateId)))return;

        Map<String, Object> localExtension = message.getLocalExtension();
        if (localExtension==null){
            // The new map is not attached to the message here. It only lets the lookup below run,
            // and setEvaluate1 does the storing after success.
            localExtension = new HashMap<>();
        }

        //重复点击解决
        Object o2 = localExtension.get("evaluateLevel");
        if (o2!=null)return;

        // One evaluation of a service session from this account: logged while it is sent, and
        // cleared when the server doesn't take it.
        final String teamId = message.getSessionId();
        // When this returns false, nothing is sent and no dialog is shown.
        if (!ServiceChatManager.getServiceIsSendEvaluateLog(teamId)) return;
        // The entry is added before the async request starts. Both failure paths below clear it by
        // the same teamId.
        ServiceChatManager.addServiceSendEvaluateLog(teamId);

        final String sessionId = evaluateAttachment.sessionId;
        final String url = HttpUrlManager.IM_SERVICE_SEND_APPRAISE_Set;
        JSONObject json=new JSONObject();
        // accId is the message's session id, while sessionId below comes from the attachment. They
        // are different values, and both are sent.
        json.put("accId",message.getSessionId());
        json.put("accUser",NimUIKitImpl.getAccount());
        json.put("memberNo",evaluateAttachment.serviceId);
        json.put("sessionId",sessionId);
        json.put("score",level);
        // Closed in both callbacks, so every reply removes the dialog.
        LoadingDialogUtil.showDialog(context,"");
        HttpManager.getInstance2("ServiceTeam").sendPostJson(url, json.toJSONString(), new MyRequestCallBack<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean httpBaseBean) {
                LoadingDialogUtil.closeDialog();
                // Only status 200 counts as accepted. Any other status is handled like a network
                // failure.
                if (httpBaseBean.status==200){
                    MessageFragment.isEndServiceChatTeam = true;
                    // setEvaluate1 checks the account and the stored level again before writing,
                    // so it won't overwrite a level that is already stored.
                    setEvaluate1(level);

                    //发一个消息
                    sendTipsMsg();
                } else {
                    ServiceChatManager.clearServiceSendEvaluateLog(teamId);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                LoadingDialogUtil.closeDialog();
                ServiceChatManager.clearServiceSendEvaluateLog(teamId);
            }
        });
    }

    /**
     * Builds a tip message in the same session, with the thanks text as its content. The remote
     * extension carries the same text plus "isServiceEvaluate" set to the string "true", not a
     * boolean, and unread counting is off. After sending it through MsgService, the message is
     * posted on the default EventBus inside a one-item SendMessgeToListEvent.
     */
    private void sendTipsMsg(){
        Map<String, Object> contentMap = new HashMap<>(1);
        String tips = "感谢您的评价";
        contentMap.put("content", tips);
        contentMap.put("isServiceEvaluate", "true");
        IMMessage message2 = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
        message2.setContent(tips);
        message2.setRemoteExtension(contentMap);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        message2.setConfig(config);
        NIMClient.getService(MsgService.class).sendMessage(message2, false);
        SendMessgeToListEvent sendMessgeToListEvent = new SendMessgeToListEvent();
        sendMessgeToListEvent.messageList = new ArrayList<>();
        sendMessgeToListEvent.messageList.add(message2);
        EventBus.getDefault().post(sendMessgeToListEvent);
    }
    
    /**
     * Stores the level only when the current account is the attachment's evaluateId and no level
     * is stored yet. It then saves the message, redraws the choices and locks them, so later binds
     * take the locked branch.
     */
    private void setEvaluate1(int level) {

        ServiceChatEvaluateAttachment evaluateAttachment = (ServiceChatEvaluateAttachment) message.getAttachment();

        //只能评价指定的人
        if (evaluateAttachment==null||!NimUIKitImpl.getAccount().equals(evaluateAttachment.evaluateId))return;

        Map<String, Object> localExtension = message.getLocalExtension();
        if (localExtension==null){
            localExtension = new HashMap<>();
        }
        //重复点击解决
        Object o2 = localExtension.get("evaluateLevel");
        if (o2!=null)return;
        // setLocalExtension is needed because the map may be the new one made above, which isn't
        // yet attached to the message.
        localExtension.put("evaluateLevel",level);
        message.setLocalExtension(localExtension);
        // Saves the changed message through MsgService so the local extension holds the level.
        NIMClient.getService(MsgService.class).updateIMMessage(message);
        setEvaluate(level);

        //禁止再次点击
        setUnTouch(false);

    }


    /**
     * Level 1 to 5 highlights one choice, and any other value, such as -1, leaves all five
     * unselected. It always starts by enabling every container, so callers that need the row
     * locked must call setUnTouch(false) afterwards.
     */
    private void setEvaluate(int level) {

        //设置可选中
        setUnTouch(true);

        //level
        {
            // Example for level 3: label 3 is 15sp in c_000, and labels 1, 2, 4 and 5 are 13sp in
            // c_999.
            int tvColor = level == 1 ? R.color.c_000 : R.color.c_999;
            tvEvaluate1.setTextSize(level==1?15:13);
            tvEvaluate1.setTextColor(context.getResources().getColor(tvColor));

        }

        {
            int tvColor = level == 2 ? R.color.c_000 : R.color.c_999;
            tvEvaluate2.setTextColor(context.getResources().getColor(tvColor));
            tvEvaluate2.setTextSize(level==2?15:13);

        }

        {
            int tvColor = level == 3 ? R.color.c_000 : R.color.c_999;
            tvEvaluate3.setTextColor(context.getResources().getColor(tvColor));
            tvEvaluate3.setTextSize(level==3?15:13);
        }

        {
            int tvColor = level == 4 ? R.color.c_000 : R.color.c_999;
            tvEvaluate4.setTextColor(context.getResources().getColor(tvColor));
            tvEvaluate4.setTextSize(level==4?15:13);

        }

        {
            int tvColor = level == 5 ? R.color.c_000 : R.color.c_999;
            tvEvaluate5.setTextColor(context.getResources().getColor(tvColor));
            tvEvaluate5.setTextSize(level==5?15:13);

        }

        // icon
        {
            // The icon's parent must be a LinearLayout for this cast. The selected icon is 36dp
            // with a 13dp top margin and the others are 30dp with 17dp, so their tops are 49dp and
            // 47dp. setMargins also resets the left, right and bottom margins to 0.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivEvaluate1.getLayoutParams();
            float f1 = level==1?36:30;
            layoutParams.width= UIUtil.dipToPx(f1);
            layoutParams.height= UIUtil.dipToPx(f1);
            layoutParams.setMargins(0,UIUtil.dipToPx(level==1?13:17),0,0);
            ivEvaluate1.setLayoutParams(layoutParams);

        }

        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivEvaluate2.getLayoutParams();
            float f2 = level==2?36:30;
            layoutParams.width= UIUtil.dipToPx(f2);
            layoutParams.height= UIUtil.dipToPx(f2);
            layoutParams.setMargins(0,UIUtil.dipToPx(level==2?13:17),0,0);
            ivEvaluate2.setLayoutParams(layoutParams);

        }

        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivEvaluate3.getLayoutParams();
            float f3 = level==3?36:30;
            layoutParams.width= UIUtil.dipToPx(f3);
            layoutParams.height= UIUtil.dipToPx(f3);
            layoutParams.setMargins(0,UIUtil.dipToPx(level==3?13:17),0,0);
            ivEvaluate3.setLayoutParams(layoutParams);

        }

        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivEvaluate4.getLayoutParams();
            float f4= level==4?36:30;
            layoutParams.width= UIUtil.dipToPx(f4);
            layoutParams.height= UIUtil.dipToPx(f4);
            layoutParams.setMargins(0,UIUtil.dipToPx(level==4?13:17),0,0);
            ivEvaluate4.setLayoutParams(layoutParams);

        }

        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivEvaluate5.getLayoutParams();
            float f5 = level==5?36:30;
            layoutParams.width= UIUtil.dipToPx(f5);
            layoutParams.height= UIUtil.dipToPx(f5);
            layoutParams.setMargins(0,UIUtil.dipToPx(level==5?13:17),0,0);
            ivEvaluate5.setLayoutParams(layoutParams);

        }


    }

    @Override
    public void onItemClick() {
        super.onItemClick();
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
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
