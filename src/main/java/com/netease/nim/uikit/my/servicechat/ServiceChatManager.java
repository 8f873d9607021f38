/*
 * Manages customer-service team chats on top of the NIM SDK. createServiceChat asks the backend
 * for a service team, saves the order or goods JSON under a key built from the team id, and opens
 * the team session. The team's server extension JSON (keys isServiceChat, serviceId, sessionId,
 * endTime) decides who may send, when the creator should ask for a new agent, and what ids are
 * returned. Evaluation, complaint and new-agent records are kept in SharedPreferences under keys
 * that start with the sessionId, so each service session has its own record.
 */
package com.netease.nim.uikit.my.servicechat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.bean.CreateServiceChatBean;
import com.netease.nim.uikit.my.bean.NewServiceChatBean;
import com.netease.nim.uikit.my.ui.activity.ComplaintServiceActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.garrano.lib.base.http.GsonUtil;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceChatManager {
    /**
     * Type codes for createServiceChat: they decide whether content is parsed as an order bean or
     * as a goods bean.
     */
    private static final int ORDER = 1;
    private static final int GOODS = 2;
    //1:订单      2：商品


    /**
     * 订单咨询
     */
    public static void createServiceChatRoom(final Context activity, final String content) {
        createServiceChat(activity, content, ORDER);
    }


    /**
     * 商品详情客服咨询转接
     */
    public static void createServiceChatByGoods(final Context activity, final String content) {
        createServiceChat(activity, content, GOODS);
    }


    /**
     * Posts an empty parameter map to the create-service-chat URL. On success the type picks the
     * handler, and a type other than ORDER or GOODS does nothing. On failure nothing happens and
     * no session is opened.
     */
    public static void createServiceChat(final Context activity, final String content, final int type) {
        Map<String, String> params = new HashMap<>();
        String url = HttpUrlManager.IM_CREATE_SERVICE_CHAT;
        HttpManager.getInstance2("ServiceTeam").sendPost(url, params, new MyRequestCallBack<CreateServiceChatBean>() {
            @Override
            public void onSuccess(CreateServiceChatBean createServiceChatBean) {
                if (type == ORDER) {
                    checkServiceData(createServiceChatBean, activity, content);
                } else if (type == GOODS) {
                    checkServiceGoodsData(createServiceChatBean, activity, content);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }


    /**
     * The bean's data field holds the team id, and nothing happens if it is empty. The content is
     * parsed into ServiceChatOrderMsgBean and saved under teamId + "Order", so team "t1" is stored
     * as "t1Order". If parsing or saving throws, the error is printed and the session still opens.
     */
    private static void checkServiceData(CreateServiceChatBean createServiceChatBean, Context activity, String content) {
        if (createServiceChatBean == null || TextUtils.isEmpty(createServiceChatBean.data))
            return;
        String teamId = createServiceChatBean.data;
        if (!TextUtils.isEmpty(content)) {
            try {
                ServiceChatOrderMsgBean orderMsgBean = GsonUtil.jsonToBean(content, ServiceChatOrderMsgBean.class);
                SharedPreferencesUtils.saveObject(activity, teamId + "Order", orderMsgBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NimUIKitImpl.startTeamSession(activity, teamId);
    }


    /**
     * Goods version of checkServiceData. It saves a ServiceChatGoodsMsgBean under teamId + "Goods"
     * and then opens the same team session.
     */
    private static void checkServiceGoodsData(CreateServiceChatBean createServiceChatBean, Context activity, String content) {
        if (createServiceChatBean == null || TextUtils.isEmpty(createServiceChatBean.data))
            return;
        String teamId = createServiceChatBean.data;
        if (!TextUtils.isEmpty(content)) {
            try {
                ServiceChatGoodsMsgBean goodsMsgBean = GsonUtil.jsonToBean(content, ServiceChatGoodsMsgBean.class);
                SharedPreferencesUtils.saveObject(activity, teamId + "Goods", goodsMsgBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NimUIKitImpl.startTeamSession(activity, teamId);
    }


    /**
     * Starts the SDK invite for customerAccount and then inserts the local welcome message. The
     * invite runs through an asynchronous callback, so the welcome message does not wait for it.
     */
    public static void sendLocalTips(String teamId, String customerAccount) {
        inviteMembers(teamId, customerAccount);
        addLocalServiceMsg(teamId, customerAccount);
    }


    /**
     * 是否是客服群
     */
    public static boolean isServiceChatTeam(String teamId) {
        // Returns false when the team is not cached, has no server extension, or the extension is
        // not JSON or lacks a boolean isServiceChat. The key must be present because getBoolean
        // throws when it is absent.
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team == null)
            return false;
        String ext = team.getExtServer();
        if (TextUtils.isEmpty(ext))
            return false;
        try {
            JSONObject jsonObject = new JSONObject(ext);
            return jsonObject.getBoolean("isServiceChat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }


    /**
     * 客服群是否可发送消息
     */
    public static boolean isServiceChatCanSend(String teamId) {
        // Sending is allowed in any team that is not a service team. In a service team it is
        // allowed only for the team creator or the agent whose account equals serviceId. team is
        // not null in that branch because isServiceChatTeam already returned false for an unknown
        // team.
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        boolean isServiceChat = ServiceChatManager.isServiceChatTeam(teamId);
        if (isServiceChat) {
            if (NimUIKitImpl.getAccount().equals(team.getCreator())) {
                //群创建人，可发消息
                return true;
            } else {
                boolean isMyServiceChatTeam = ServiceChatManager.isMyServiceChatTeam(teamId);
                if (isMyServiceChatTeam) {
                    //客服群客服可发消息
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            //不是客服群可发消息
            return true;
        }
    }


    /**
     * 判断是否是属于自己的客服群
     */
    public static boolean isMyServiceChatTeam(String teamId) {
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team == null)
            return false;
        String ext = team.getExtServer();
        if (TextUtils.isEmpty(ext))
            return false;
        // If isServiceChat reads true but serviceId is missing, the JSONException is caught and
        // the method returns false.
        boolean isServiceChat = false;
        try {
            JSONObject jsonObject = new JSONObject(ext);
            isServiceChat = jsonObject.getBoolean("isServiceChat");//是否是客服群
            if (isServiceChat) {
                String serviceId = jsonObject.getString("serviceId");//客服ID
                return NimUIKitImpl.getAccount().equals(serviceId);
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }


    /**
     * Returns sessionId from the extension only when isServiceChat is true. It returns "" when the
     * team is not cached, the extension is empty, the team is not a service team, or a key is
     * missing.
     */
    public static String getMyServiceChatTeamSessionId(String teamId) {
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team == null)
            return "";
        String ext = team.getExtServer();
        if (TextUtils.isEmpty(ext))
            return "";
        try {
            JSONObject jsonObject = new JSONObject(ext);
            boolean isServiceChat = jsonObject.getBoolean("isServiceChat");//是否是客服群
            if (isServiceChat) {
                return jsonObject.getString("sessionId");
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";


    }

    /**
     * Needs both a customer account and a team id. The greeting text is built as a team message
     * marked as already sent successfully. Unread counting is turned off, so it does not raise the
     * badge. It is stored only locally, with customerAccount passed as the from-account.
     */
    private static void addLocalServiceMsg(String teamId, String customerAccount) {
        if (!TextUtils.isEmpty(customerAccount)) {
            if (!TextUtils.isEmpty(teamId)) {
                IMMessage msg = MessageBuilder.createTextMessage(teamId, SessionTypeEnum.Team, "客官，很高兴为您服务，有什么可以帮到您？");
                msg.setStatus(MsgStatusEnum.success);
                CustomMessageConfig config = new CustomMessageConfig();
                config.enableUnreadCount = false;
                msg.setConfig(config);
                NIMClient.getService(MsgService.class).insertLocalMessage(msg,customerAccount);
            }
        }

    }


    /**
     * Runs the per-contact check for each non-null entry. A null or empty list does nothing.
     */
    public static void setNoTip(List<RecentContact> loadedRecents) {
        if (loadedRecents != null && loadedRecents.size() > 0) {
            for (RecentContact recentContact : loadedRecents) {
                if (recentContact != null) {
                    setNoTip(recentContact);
                }
            }
        }
    }

    /**
     * Filters the contact down to Team or SUPER_TEAM sessions of a service team that is cached and
     * that the current user belongs to. Only then does it load the contact's most recent message
     * and hand it to the invite-notification check.
     */
    private static void setNoTip(RecentContact recentContact) {
        if (recentContact == null)
            return;
        if (recentContact.getSessionType() == null)
            return;
        SessionTypeEnum sessionType = recentContact.getSessionType();
        if (sessionType != SessionTypeEnum.Team && sessionType != SessionTypeEnum.SUPER_TEAM)
            return;
        String teamId = recentContact.getContactId();
        //判断当前是否是客服群，
        boolean chat = isServiceChatTeam(teamId);
        if (!chat) {
            return;
        }
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team == null)
            return;
        if (!team.isMyTeam()) {
            return;
        }
        IMMessage message = getIMsgByID(recentContact.getRecentMessageId());
        checkIsServiceTimeNotify(message);
    }


    /**
     * Handles only Team sessions. If the message is a team notification of type InviteMember or
     * SUPER_TEAM_INVITE in a service team, it is deleted from local chat history, so an invite is
     * not left as the last message.
     */
    private static void checkIsServiceTimeNotify(IMMessage message) {
        if (message == null)
            return;

        MsgAttachment attachment = message.getAttachment();

        if (message.getSessionType() != SessionTypeEnum.Team) {
            return;
        }
        if (attachment != null && attachment instanceof NotificationAttachment) {
            //判断是否是客服群
            boolean chat = isServiceChatTeam(message.getSessionId());
            if (!chat) {
                return;
            }
            NotificationAttachment att = (NotificationAttachment) attachment;
            if (att.getType() == NotificationType.InviteMember || att.getType() == NotificationType.SUPER_TEAM_INVITE) {
                NIMClient.getService(MsgService.class).deleteChattingHistory(message, true);
            }
        }
    }

    /**
     * Looks up one message by uuid with the blocking query and returns the first hit. It returns
     * null when the query returns null or an empty list.
     */
    private static IMMessage getIMsgByID(String uuidId) {
        List<String> uuidList = new ArrayList<>();
        uuidList.add(uuidId);
        LogUtil.d("recentContact.getContactId():" + uuidId);
        List<IMMessage> messageList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuidList);
        LogUtil.d("recentContact messageList:" + messageList);
        if (messageList != null && messageList.size() > 0) {
            return messageList.get(0);
        }
        return null;
    }


    /**
     * 获取是否需要刷新客服和群Id
     */
    public static boolean getIsNeedRefreshServiceSessionId(String teamId) {
        // Returns true only when the team is a service team, the current user created it, and now
        // is later than the extension's endTime. Example: endTime 1000 with current time 1500
        // gives true. If endTime is missing or not a number, the JSONException path returns true.
        // All other early exits return false.
        LogUtil.d("getIsNeedRefreshServiceSessionId");
        boolean isServiceChat = ServiceChatManager.isServiceChatTeam(teamId);
        if (!isServiceChat) {
            LogUtil.d("getIsNeedRefreshServiceSessionId __ 1");
            return false;
        }
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team == null) {
            LogUtil.d("getIsNeedRefreshServiceSessionId __ 2");
            return false;
        }
        if (!NimUIKitImpl.getAccount().equals(team.getCreator())) {
            LogUtil.d("getIsNeedRefreshServiceSessionId __ 3");
            return false;
        }
        String ext = team.getExtServer();
        if (TextUtils.isEmpty(ext)) {
            LogUtil.d("getIsNeedRefreshServiceSessionId __ 4");
            return false;
        }
        LogUtil.d("getIsNeedRefreshServiceSessionId __ 5");
        try {
            JSONObject jsonObject = new JSONObject(ext);
            long end = jsonObject.getLong("endTime");
            long curTime = System.currentTimeMillis();
            return curTime > end;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Asks for a new agent, without the welcome tips, only for Team sessions of a service team
     * whose creator is the current user. The creator's account is passed as the account.
     */
    public static void getNewServiceChat2(final String teamId, SessionTypeEnum sessionType) {
        if (SessionTypeEnum.Team != sessionType)
            return;
        boolean isServiceChat = ServiceChatManager.isServiceChatTeam(teamId);
        if (!isServiceChat) {
            return;
        }
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team == null) {
            return;
        }
        if (!NimUIKitImpl.getAccount().equals(team.getCreator())) {
            return;
        }
        getNewServiceChat(team.getId(), team.getCreator(), false);
    }

    /**
     * 获取新客服
     */
    public static void getNewServiceChat(final String teamId, final String account, final boolean isSendTips) {
        getNewServiceChat(teamId, account, isSendTips, null);
    }

    /**
     * The same, then runs {@code then} (if any) once the answer is in, whether or not it brought
     * an agent.
     */
    public static void getNewServiceChat(final String teamId, final String account, final boolean isSendTips,
                                         final Runnable then) {
        // Builds the URL as IM_getCustomerService + teamId + "/" + account. For example, teamId
        // "123" and account "abc" give the base followed by "123/abc".
        String url = new StringBuffer()
                .append(HttpUrlManager.IM_getCustomerService)
                .append(teamId)
                .append("/")
                .append(account)
                .toString();
        Map<String, String> params = new HashMap<>();
        HttpManager.getInstance2("ServiceTeam").sendGet(url, params, new MyRequestCallBack<NewServiceChatBean>() {
            @Override
            public void onSuccess(NewServiceChatBean newServiceChatBean) {
                // On any successful answer the fragment's shared isEndServiceChatTeam flag is
                // cleared. With isSendTips, the returned onlineCustomer is invited and greeted
                // with the local tip.
                MessageFragment.isEndServiceChatTeam = false;
                if (isSendTips) {
                    sendLocalTips(teamId, newServiceChatBean.onlineCustomer);
                }
                if (then != null) {
                    then.run();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // then runs on failure as well as on success, so callers can rely on it being
                // called after either result.
                if (then != null) {
                    then.run();
                }
            }
        });
    }


    /**
     * Returns the extension's endTime, or 0 when the team is not a service team, not cached, has
     * an empty extension, or lacks a numeric endTime.
     */
    public static long getServiceEndTime(String teamId) {
        boolean isServiceChat = ServiceChatManager.isServiceChatTeam(teamId);
        if (!isServiceChat) {
            return 0;
        }
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team == null)
            return 0;
        String ext = team.getExtServer();
        if (TextUtils.isEmpty(ext))
            return 0;
        try {
            JSONObject jsonObject = new JSONObject(ext);
            return jsonObject.getLong("endTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Returns serviceId only for service teams. Every missing team, extension or key gives "".
     */
    public static String getServiceId(String teamId) {
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team == null)
            return "";
        String ext = team.getExtServer();
        if (TextUtils.isEmpty(ext))
            return "";
        try {
            JSONObject jsonObject = new JSONObject(ext);
            boolean isServiceChat = jsonObject.getBoolean("isServiceChat");//是否是客服群
            if (isServiceChat) {
                return jsonObject.getString("serviceId");//客服ID
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getSessionId(String teamId) {
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team == null)
            return "";
        String ext = team.getExtServer();
        if (TextUtils.isEmpty(ext))
            return "";
        try {
            JSONObject jsonObject = new JSONObject(ext);
            boolean isServiceChat = jsonObject.getBoolean("isServiceChat");//是否是客服群
            if (isServiceChat) {
                return jsonObject.getString("sessionId");
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Records the current account under sessionId + "SendEvaluateLo". It does nothing when the
     * team has no sessionId.
     */
    public static void addServiceSendEvaluateLog(String teamId) {
        String sessionId = getSessionId(teamId);
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        SharedPreferencesUtils.saveString(sessionId + "SendEvaluateLo", NimUIKitImpl.getAccount());
    }

    /**
     * Returns false when there is no sessionId. It returns true when no record exists or the
     * record belongs to another account. It returns false only when the current account already
     * stored the record for this session.
     */
    public static boolean getServiceIsSendEvaluateLog(String teamId) {
        String sessionId = getSessionId(teamId);
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        String account = SharedPreferencesUtils.loadString(sessionId + "SendEvaluateLo");
        if (TextUtils.isEmpty(account)) {
            return true;
        }
        return !NimUIKitImpl.getAccount().equals(account);
    }
    /**
     * Removes the evaluation record for the team's current sessionId. Without a sessionId nothing
     * is removed.
     */
    public static void clearServiceSendEvaluateLog(String teamId) {
        String sessionId = getSessionId(teamId);
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        SharedPreferencesUtils.removeString(sessionId + "SendEvaluateLo");
    }
    /**
     * 验证是否可以投诉
     */
    public static void checkCanComplaint(final String teamId, final Context context) {
        // If the current account already has a complaint record for this session, or the team has
        // no sessionId, the "cannot repeat" dialog is shown instead.
        boolean complaintServiceLog = getComplaintServiceLog(teamId);
        if (!complaintServiceLog) {
            //不能重复投诉提示
            showNotComplaint(context);
            return;
        }

        // An empty team message with time 0 serves as the anchor. Up to 200 messages are queried
        // in the QUERY_NEW direction from it, and the complaint screen opens only if checkMsgData
        // finds a message of the current user among them.
        IMMessage anchorMsg = MessageBuilder.createEmptyMessage(teamId, SessionTypeEnum.Team, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchorMsg, QueryDirectionEnum.QUERY_NEW, 200, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> msgs, Throwable e) {
                if (checkMsgData(code, msgs, e)) {
                    ComplaintServiceActivity.start(context, teamId, getServiceId(teamId));
                }
            }
        });
    }


    /**
     * The view is shown only when a new-agent record exists for this session. That can only happen
     * when the current user created the service team.
     */
    public static void checkCanShowComplaint(final String teamId, final Context context, View view) {
        LogUtil.d("checkCanShowComplaint");
        String newServiceSendLog = getNewServiceSendLog(teamId, SessionTypeEnum.Team);
        LogUtil.d("checkCanShowComplaint: 2 " + newServiceSendLog);
        if (!TextUtils.isEmpty(newServiceSendLog)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 提示不能重复投诉
     */
    private static void showNotComplaint(Context context) {
        // Single-button dialog in which cancel and agree both just dismiss it, so it has no other
        // effect.
        final CommentConfirmDialog confirmDialog = new CommentConfirmDialog(context);
        confirmDialog.setContent("您已投诉过该客服,\n不能重复操作");
        confirmDialog.setContentColor(context.getResources().getColor(R.color.c_000));
        confirmDialog.tvContentIsCenter = true;
        confirmDialog.setAgree("我知道了");
        confirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onAgree() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Returns true when the query succeeded with no exception and at least one message came from
     * the current account as text, image, video, location, file or avchat. Null messages, messages
     * without a sender, and other types such as notifications are skipped.
     */
    public static boolean checkMsgData(int code, List<IMMessage> msgs, Throwable e) {
        if (code == ResponseCode.RES_SUCCESS && e == null) {
            if (msgs != null && msgs.size() > 0) {

                for (IMMessage msg : msgs) {
                    if (msg == null)
                        continue;
                    if (msg.getFromAccount() == null)
                        continue;
                    String account = msg.getFromAccount();
                    //判断是否是同一个客户发送消息
                    if (NimUIKitImpl.getAccount().equals(account)) {
                        if (msg.getMsgType() == MsgTypeEnum.text ||
                                msg.getMsgType() == MsgTypeEnum.image ||
                                msg.getMsgType() == MsgTypeEnum.video ||
                                msg.getMsgType() == MsgTypeEnum.location ||
                                msg.getMsgType() == MsgTypeEnum.file ||
                                msg.getMsgType() == MsgTypeEnum.avchat
                                ) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Wraps the single account in a list for the list-based invite.
     */
    public static void inviteMembers(String teamId, String customerAccount) {
        ArrayList<String> temp = new ArrayList<>();
        temp.add(customerAccount);
        inviteMembers(teamId, temp);
    }

    /**
     * 邀请指定用户
     */
    private static void inviteMembers(final String teamId, final ArrayList<String> account) {
        LogUtil.d("getIsNeedRefreshServiceSessionId __ inviteMembers 1" + account.toString());
        NimUIKit.getTeamProvider().getTeamById(teamId);
        // Adds the accounts with a fixed postscript and an empty extension. The result is only
        // logged, and failure is not reported to the caller.
        NIMClient.getService(TeamService.class).addMembersEx(teamId, account, "邀请附言", "").setCallback(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> param) {
                LogUtil.d("getIsNeedRefreshServiceSessionId __ inviteMembers 2" + param.toString());
            }

            @Override
            public void onFailed(int code) {
                LogUtil.d("getIsNeedRefreshServiceSessionId __ onFailed code" + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.d("getIsNeedRefreshServiceSessionId __ exception exception" + exception);
            }
        });
    }

    /**
     * 本地添加投诉日志
     */
    public static void addComplaintServiceLog(String teamId) {
        // Stores the current account under sessionId + "ComplaintService". getComplaintServiceLog
        // compares against this value to block a second complaint in the same session.
        String sessionId = getSessionId(teamId);
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        SharedPreferencesUtils.saveString(sessionId + "ComplaintService", NimUIKitImpl.getAccount());
    }

    /**
     * 验证本地是否投诉service
     */
    public static boolean getComplaintServiceLog(String teamId) {
        // true means a complaint may still be made. That is the case when no record exists or it
        // belongs to another account. A missing sessionId gives false, which checkCanComplaint
        // treats like an existing complaint.
        String sessionId = getSessionId(teamId);
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        String account = SharedPreferencesUtils.loadString(sessionId + "ComplaintService");
        if (TextUtils.isEmpty(account)) {
            return true;
        }
        return !NimUIKitImpl.getAccount().equals(account);
    }

    /**
     * 本地添加新客服发送的消息log
     */
    public static void addNesServiceSendLog(String teamId, SessionTypeEnum sessionType) {
        // Records a fixed marker under the session id + "NesServiceSend". This happens only for
        // Team sessions of a service team created by the current user, and checkCanShowComplaint
        // reads the marker back.
        if (SessionTypeEnum.Team != sessionType)
            return;
        boolean isServiceChat = ServiceChatManager.isServiceChatTeam(teamId);
        if (!isServiceChat) {
            return;
        }
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team == null) {
            return;
        }
        if (!NimUIKitImpl.getAccount().equals(team.getCreator())) {
            return;
        }
        SharedPreferencesUtils.saveString(getSessionId(teamId) + "NesServiceSend", "NesServiceSend");
    }

    /**
     * Applies the same guards as addNesServiceSendLog and returns "" when any of them fails.
     * Otherwise it returns the stored marker, which checkCanShowComplaint treats as present when
     * it is not empty.
     */
    public static String getNewServiceSendLog(String teamId, SessionTypeEnum sessionType) {
        if (SessionTypeEnum.Team != sessionType)
            return "";
        boolean isServiceChat = ServiceChatManager.isServiceChatTeam(teamId);
        if (!isServiceChat) {
            return "";
        }
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team == null) {
            return "";
        }
        if (!NimUIKitImpl.getAccount().equals(team.getCreator())) {
            return "";
        }
        return SharedPreferencesUtils.loadString(getSessionId(teamId) + "NesServiceSend");
    }
}
