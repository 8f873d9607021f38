/*
 * Exposes native Android features to React Native JavaScript under the module name "IntentModule":
 * methods marked @ReactMethod are called from JS, and the static send* helpers push events back to
 * JS through the device event emitter. Most instant-messaging work goes through NIMClient services
 * (login, friends, teams, recent contacts, system messages), and their asynchronous callbacks
 * settle the JS Promise passed in. The constructor saves the React context into a static field
 * that all static emitters share, so sendEventToRn only logs an error until a module instance
 * exists. Screens open from MainActivity.context, the current React activity, or the last activity
 * tracked by AppManager. Many results also go out to native screens as EventBus string events such
 * as "getRecentContact", "userInfoChange" and "imLoginSuccess".
 */
package com.alnoria.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.telvimex.module.media.ui.activity.MyImageGridActivity;
import com.telvimex.module.pick.imagepicker.option.ImagePickerOption;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.contact.bean.RnRecentContactBean;
import com.netease.nim.uikit.business.session.gdmap.LocationMapActivity;
import com.netease.nim.uikit.business.session.gdmap.MapActivity;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.badger.Badger;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.servicechat.ServiceChatManager;
import com.netease.nim.uikit.my.session.attachment.LocalGoodsAttachment;
import com.netease.nim.uikit.my.session.attachment.MyLocationAttachment;
import com.netease.nim.uikit.my.session.attachment.ShareShopAttachment;
import com.netease.nim.uikit.my.ui.activity.BlackListActivity;
import com.netease.nim.uikit.my.ui.activity.ContactActivity;
import com.netease.nim.uikit.my.ui.activity.MyTeamListActivity;
import com.netease.nim.uikit.my.ui.activity.PhoneContactActivity;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nim.uikit.my.utils.TeamUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garrano.lib.AppManager;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MyJSONObjectUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;
import com.alnoria.MainActivity;
import com.alnoria.MainApplication;
import com.alnoria.bean.CollectionBean;
import com.alnoria.bean.RnContactBean;
import com.alnoria.bean.RnNewFriendBean;
import com.alnoria.bean.ShopDetailBean;
import com.alnoria.im.BusinessChatSaveUtil;
import com.alnoria.im.DemoCache;
import com.alnoria.im.chatroom.activity.ChatRoomActivity;
import com.alnoria.im.preference.UserPreferences;
import com.alnoria.im.session.SessionHelper;
import com.alnoria.im.session.attachment.AskAddFriendAttachment;
import com.alnoria.im.ui.activity.ImNewFriendListActivity;
import com.alnoria.im.ui.activity.ImUserCardActivity;
import com.alnoria.im.utils.MsgLoadUtil;
import com.alnoria.jiguang.JpushNotifyManagerService;
import com.alnoria.msg_notify.MsgNotifyManagerActivity;
import com.alnoria.msg_notify.MsgNotifyMsgByTypeActivity;
import com.alnoria.ui.activity.RNRechargeActivity;
import com.alnoria.ui.activity.ReCommendFriendActivity;
import com.alnoria.ui.activity.ServiceChatListActivity;
import com.alnoria.utils.NewFriendSystemMsgUtil;
import com.alnoria.utils.ShareCollectionMsgUtil;
import com.alnoria.utils.ShareGoodsMsgUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native module bound to one ReactApplicationContext. Instance methods reach activities through
 * that context or through MainActivity and AppManager. Static helpers use the context kept in
 * mReactContext, so native code can send events to JS without holding a module instance.
 */
public class MyIntentModule extends ReactContextBaseJavaModule {

    /**
     * Overwritten by each constructor call and read by every static emitter. It stays null until
     * the module is first created.
     */
    private static ReactApplicationContext mReactContext;
    /**
     * URL held back by sendEventToRnUri2 when isCache is true. Only the latest one is kept. showAd
     * emits it once as a "url" event and then resets it to the empty string.
     */
    public static String rn_check_url="";
    /**
     * Millisecond timestamp of the previous isCanNext call. It is read only for that method's log
     * lines.
     */
    long oldTime=0l;

    @Override
    @Nonnull
    public String getName() {
        // JS code looks the module up by this exact string, so changing it changes the name JS
        // must use.
        return "IntentModule";
    }

    public MyIntentModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        // The static copy lets static methods such as sendAllUnReadMsgCount and sendLocationToRn
        // emit events from native code that has no module reference.
        mReactContext = reactContext;
    }

    /**
     * 关闭当前界面
     */
    @ReactMethod
    public void goNativeBack() {
        // Nothing is finished here. The string event goes to EventBus subscribers, and closing is
        // left to whichever screen handles "finishNameCardActivity".
        EventBus.getDefault().post("finishNameCardActivity");
    }

    /**
     * 跳转到音视频通话界面 传参数
     * @param className
     * @param params
     */
    @ReactMethod
    public void startAvChatActivity(String className, String params) {
        try {
            Activity activity = getCurrentActivity();
            // With no foreground activity the call returns quietly and raises no error.
            if (activity != null) {
                // className must be a fully qualified class name. Class.forName throws otherwise,
                // and the catch below rethrows it to JS as JSApplicationIllegalArgumentException
                // carrying the message.
                Class targetActivity = Class.forName(className);
                Intent intent = new Intent(activity, targetActivity);
                // The whole params string is passed unchanged as one "params" extra. The target
                // activity does its own parsing.
                intent.putExtra("params", params);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

    /**
     * 刪除最近联系人
     * @param contactId
     * @param sessionType
     */
    @ReactMethod
    public void deleteRoamingRecentContact(String contactId,String sessionType) {
        SessionTypeEnum sessionTypeEnum;
        // Maps the JS scene string to the SDK enum. Matching is case-sensitive, so "p2p" or any
        // unknown value becomes SessionTypeEnum.None, and a null string throws
        // NullPointerException from the switch.
        switch (sessionType){
            case "P2P":
                sessionTypeEnum=SessionTypeEnum.P2P;
                break;
            case "Team":
                sessionTypeEnum=SessionTypeEnum.Team;
                break;
            case "System":
                sessionTypeEnum=SessionTypeEnum.System;
                break;
            case "SUPER_TEAM":
                sessionTypeEnum=SessionTypeEnum.SUPER_TEAM;
                break;
            case "ChatRoom":
                sessionTypeEnum=SessionTypeEnum.ChatRoom;
                break;
            default:
                sessionTypeEnum=SessionTypeEnum.None;
        }
        // Removes the session from the recent list first and then wipes its local message history.
        // Reopening the chat therefore starts empty.
        NIMClient.getService(MsgService.class).deleteRecentContact2(contactId,sessionTypeEnum);
        NIMClient.getService(MsgService.class).clearChattingHistory(contactId, sessionTypeEnum);
        // Asks native listeners to refresh user and contact views after the deletion.
        EventBus.getDefault().post("userInfoChange");
    }

    /**
     * 获取最近联系人
     * @param promise
     */
    @ReactMethod
    public void getRecentContacts(final Promise promise){
        // Resolves only when the query reports code 200 with a non-null list. The JSON comes from
        // checkRecentContact.
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        if(code == 200 && recents!=null){
                            // Besides returning JSON, checkRecentContact emits the total unread
                            // count to JS and updates the launcher badge.
                            promise.resolve(checkRecentContact(recents));
                        }
                    }
                });
    }

    /**
     * 获取最近联系人(藏宝阁临时聊天功能)
     * @param promise
     */
    @ReactMethod
    public void getRecentContactsByInterim(final Promise promise){
        // Same query as getRecentContacts, but the result holds only stranger P2P sessions, listed
        // one by one. It sends no unread event and does not touch the badge.
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        if(code == 200 && recents!=null){
                            promise.resolve(checkRecentContactByInterim(recents));
                        }
                    }
                });
    }

    /**
     * 获取用户信息
     * @param account
     * @param promise
     */
    @ReactMethod
    public void getImUserInfo(String account,Promise promise){
        // Reads user info synchronously from the SDK's local data. The info is wrapped in
        // RnContactBean and handed to JS as a JSON string.
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
        RnContactBean contactBean=new RnContactBean(info);
        promise.resolve(new Gson().toJson(contactBean));
    }

    /**
     * 跳转到原生新朋友列表
     */
    @ReactMethod
    public void toNewFriendActivity(){
        ImNewFriendListActivity.start(MainActivity.context);
        // Opening the new-friend list also resets the JS new-friend badge to zero.
        sendNewFriendCount(0);
    }

    /**
     * 将最近联系人信息进行解析
     * @param recents
     * @return
     */
    public static String checkRecentContact(List<RecentContact> recents){
        // Result order: the folded stranger entry first when one exists, then stick-top sessions
        // in arrival order, then all other sessions in arrival order.
        List<RnRecentContactBean> tempVip=new ArrayList<>();
        RnRecentContactBean interim=null;
        // Total unread across all counted sessions, strangers included. The same number is emitted
        // to JS and set on the launcher badge.
        int unRead=0;
        // Unread summed from stranger sessions only. It becomes the folded entry's unread value.
        int interimUnRead=0;
        // Index where the next stick-top session is inserted, so pinned sessions keep their order
        // ahead of unpinned ones. For example, A (pinned), B, C (pinned) gives [A], then [A, B],
        // then [A, C, B].
        int stickPlace=0;
        for (RecentContact item : recents) {
            RnRecentContactBean bean=new RnRecentContactBean(item);
            // Customer-service team chats are dropped entirely: they are not listed and add
            // nothing to unread.
            if(item.getSessionType()== SessionTypeEnum.Team&&ServiceChatManager.isServiceChatTeam(item.getContactId())){ //跳过客服聊天群
                continue;
            }
            // A P2P session is a stranger when its bean.to is neither the current account nor a
            // friend. Such sessions are folded into one synthetic entry instead of being listed.
            if("P2P".equals(bean.scene)&&!bean.to.equals(NimUIKit.getAccount())&&!SessionUtil.getIsMyFriend(bean.to)){ //陌生人分成返回
                LogUtil.d("藏宝阁临时聊天:"+bean.to);
                // Muted strangers add to neither count. The total uses the SDK unread count, while
                // the folded entry sums bean.unread.
                if(SessionUtil.getIsNotify(item.getContactId(),item.getSessionType())){ //陌生人未读数量
                    unRead+=item.getUnreadCount();
                    interimUnRead+=bean.unread;
                }
                // Only the first stranger creates the folded entry. Later strangers only add
                // unread to it.
                if(interim==null){
                    interim=new RnRecentContactBean();
                    interim.scene="Interim";
                    interim.nick="藏宝阁临时聊天";
                    interim.avatar="https://assets.example/app/xinxitubiao.png";
                }
            }else {
                if(bean.isStickTop){
                    tempVip.add(stickPlace,bean);
                    stickPlace++;
                }else {
                    tempVip.add(bean);
                }
                if(SessionUtil.getIsNotify(item.getContactId(),item.getSessionType())){ //为屏蔽的不算分消息总数中
                    unRead+=item.getUnreadCount();
                }
            }
        }
        // The folded count is set after the loop because strangers can appear anywhere in the
        // list. The entry then goes to index 0, ahead of the pinned sessions.
        if(interim!=null){
            interim.unread=interimUnRead; //将藏宝阁临时聊天未读数量重新赋值
            tempVip.add(0,interim);
        }
        // Runs on every call, so each recent-contact refresh also pushes the unread total to JS
        // and to the badge.
        sendAllUnReadMsgCount(unRead);
        String json=new Gson().toJson(tempVip);
        Log.d("Login_resukt","json\n"+json);
        Badger.updateBadgerCount(unRead);
        return json;
    }

    /**
     * 将最近联系人信息进行解析(藏宝阁临时聊天功能专用)
     * @param recents
     * @return
     */
    public static String checkRecentContactByInterim(List<RecentContact> recents){
        List<RnRecentContactBean> tempVip=new ArrayList<>();
        int stickPlace=0;
        for (RecentContact item : recents) {
            // Uses the same stranger test as checkRecentContact, applied to the contact id, and
            // lists each stranger on its own instead of folding them. Stick-top ones go first in
            // the same way.
            if(SessionTypeEnum.P2P==item.getSessionType()&&!SessionUtil.getIsMyFriend(item.getContactId())&&!NimUIKitImpl.getAccount().equals(item.getContactId())) { //陌生人分成返回
                RnRecentContactBean bean=new RnRecentContactBean(item);
                if(bean.isStickTop){
                    tempVip.add(stickPlace,bean);
                    stickPlace++;
                }else {
                    tempVip.add(bean);
                }
                if(SessionUtil.getIsNotify(item.getContactId(),item.getSessionType())){ //为屏蔽的不算分消息总数中
                    int unRead=item.getUnreadCount();
                }
            }
        }
        String json=new Gson().toJson(tempVip);
        Log.d("Login_resukt","json\n"+json);
        return json;
    }

    private boolean isCanNext(){
        long time=System.currentTimeMillis();
        LogUtil.d("time"+time+" oldTime:"+oldTime);
        LogUtil.d("time2"+(time-oldTime));
        oldTime=time;
        return true;
    }

    @ReactMethod
    public void toP2PSessionActivity(final String account,Promise promise){
        if(MainActivity.context!=null){
            // Handler(Looper.myLooper()) queues the work on the calling thread's own looper, so
            // the session load runs after this method returns. When MainActivity.context is null
            // nothing is queued.
            Handler handler=new Handler(Looper.myLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MsgLoadUtil msgLoadUtil=new MsgLoadUtil();
                    msgLoadUtil.loadP2PMsg(MainActivity.context,account);
                }
            });
        }
    }

    @ReactMethod
    public void toTeamSessionActivity(final String teamId,Promise promise){
        if(MainActivity.context!=null){
            // Same deferred pattern as toP2PSessionActivity, loading a team session by id through
            // MsgLoadUtil.
            Handler handler=new Handler(Looper.myLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MsgLoadUtil msgLoadUtil=new MsgLoadUtil();
                    msgLoadUtil.loadTeamMsg(MainActivity.context,teamId);
                }
            });
        }
    }

    @ReactMethod
    public void toNameCard(String account){
        LogUtil.d("toNameCard account:  "+account);
        // A blank account is ignored, so the card screen never opens without a target.
        if(MainActivity.context!=null&&!TextUtils.isEmpty(account)){
            ImUserCardActivity.start(MainActivity.context,account);
        }
    }

    /**
     * Builds a LocalGoodsAttachment message from collection JSON and stores it only locally, with
     * status success, so it appears in the chat without going over the network. It then records an
     * offline deal for type 1 and notifies the peer for every type.
     */
    private void sendCollectionMsg(String goodsJson,String account){
        // Empty JSON means there is nothing to attach and nothing to notify.
        if(TextUtils.isEmpty(goodsJson)){
            return;
        }
        try {
            // Any parse or build failure is caught below and skips the whole step. That includes a
            // null bean from Gson leading to NullPointerException, so no partial notification is
            // sent.
            CollectionBean bean=new Gson().fromJson(goodsJson,CollectionBean.class);
            LocalGoodsAttachment localGoodsAttachment=new LocalGoodsAttachment();
            localGoodsAttachment.price=bean.price;
            localGoodsAttachment.cover=bean.getImage();
            localGoodsAttachment.goodsname=bean.goodsName;
            localGoodsAttachment.serialNumber=bean.serialNumber;
            localGoodsAttachment.shopsId=bean.shopsId;
            localGoodsAttachment.goodsYears=bean.goodsYears;
            localGoodsAttachment.collectionType=bean.type;
            IMMessage message= MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P,localGoodsAttachment);
            // The plain content gives the custom message a text form, for example 藏品[name].
            message.setContent("藏品["+localGoodsAttachment.goodsname+"]");
            message.setStatus(MsgStatusEnum.success);
            NIMClient.getService(MsgService.class).saveMessageToLocal(message,false);
            // Only type 1 is added to the reminder map. sendBusinessNotify below runs for any type
            // and carries the type value.
            if(bean.type==1){ //线下交易
                saveBusinessTips(account);
            }
            sendBusinessNotify(account,bean.type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveBusinessTips(String chatId){
        try {
            // The stored object is cast without a check. A value of another type throws
            // ClassCastException, which the catch swallows, and then nothing is saved.
            Map<String,String> map=(Map<String,String>) SharedPreferencesUtils.getObj(MainActivity.context,"offlineTransactionReminderMap");
            if(map==null){
                map=new HashMap<>();
            }
            // Key and value are both the chat id, so repeated calls for the same chat leave a
            // single entry.
            map.put(chatId,chatId);
            SharedPreferencesUtils.saveObject(MainActivity.context,"offlineTransactionReminderMap",map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendBusinessNotify(String chatId,int type){
        // P2P custom notification whose JSON content carries the marker
        // "offlineTransactionReminder", the goods type and the sender's account, for the peer's
        // client to read.
        CustomNotification customNotification = new CustomNotification();
        customNotification.setSessionId(chatId);
        customNotification.setSessionType(SessionTypeEnum.P2P);
        JSONObject object=new JSONObject();
        try {
            object.put("type","offlineTransactionReminder"); //线下交易提醒
            object.put("goodsType",type);
            object.put("sendId",NimUIKitImpl.getAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customNotification.setContent(object.toString());
        // The notification is also delivered to offline users. With push and unread counting
        // disabled, it raises no system push and changes no unread count.
        customNotification.setSendToOnlineUserOnly(false);
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = false; // 不推送
        config.enableUnreadCount = false;
        customNotification.setConfig(config);
        NIMClient.getService(MsgService.class).sendCustomNotification(customNotification);

    }

    @ReactMethod
    public void toNameCard2(String account,boolean isShare,String goodsJson){
        LogUtil.d("toNameCard account2:  "+account);
        if(MainActivity.context!=null&&!TextUtils.isEmpty(account)){
            // Variant of toNameCard that also forwards the share flag and goods JSON to the card
            // screen. 0L and null fill its remaining parameters.
            ImUserCardActivity.start(MainActivity.context,account,isShare,goodsJson,0L,null);
        }
    }

    /**
     * These static wrappers each fix one event name for sendEventToRn. JS listens by exact string,
     * so event names and payload types must match what the JS side expects.
     */
    public static void sendAllUnReadMsgCount(int num) {
        sendEventToRn("MsgUnReadNum", num);
    }

    public static void sendRecentContactList(String data) {
        sendEventToRn("RecentContacts", data);
    }

    public static void sendRecentContactListByInterim(String data) {
        sendEventToRn("RecentContactsByInterim", data);
    }

    public static void sendUpdateChatRoom(String chatRoomJson) {
        LogUtil.d("chatRoomJson"+chatRoomJson);
        sendEventToRn("UpdateChatRoom", chatRoomJson);
    }

    /**
     * The team id string is the whole payload of "logoutEventAction".
     */
    public static void sendLogoutEvent(String teamId) {
        sendEventToRn("logoutEventAction", teamId);
    }

    public static void sendRemoveChatRoom(String roomId){
        sendEventToRn("removeChatRoom", roomId);
    }

    /**
     * 更新新朋友数量
     * @param count
     */
    public static void sendNewFriendCount(int count){
        // Called with 0 after the new-friend list opens and after IM logout, which clears the JS
        // count.
        sendEventToRn("NewFriendCount", count);
    }

    /**
     * 发送推送未读数量
     */
    public static void sendNotificationUnReadNum(){
        // The count is read from JpushNotifyManagerService at send time, not passed in.
        sendEventToRn("notificationUnReadNum", JpushNotifyManagerService.getAllUnReadCount());
    }

    @ReactMethod
    public static void getUnreadNotificationCount(final Promise promise){
        LogUtil.d("getUnreadNotificationCount");
        JpushNotifyManagerService.getMsgUnReadCount(true);
    }

    public static  void  sendLogoutAccount(){
        // An empty string is sent as the payload; only the event name carries meaning.
        sendEventToRn("accountLogoutNotic", "");
    }

    /**
     * Central emitter for the module. msg must be a type the React bridge can convert, such as
     * String, a number, Boolean or WritableMap. Emit errors are caught and printed, never thrown
     * to the caller.
     */
    public static void sendEventToRn(String eventName, Object msg) {
        // Before any MyIntentModule exists the context is null, so the event is dropped after an
        // error log.
        if (null == mReactContext) {
            Log.e("Login_resukt", "ReactContext is null");
        } else {
            Log.e("Login_resukt", "ReactContext is sendEventToRn");
            Log.e("Login_resukt", "msg :" + msg);
            try {
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, msg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开外接链接
     * @param url
     */
    public static void sendEventToRnUri(String url) {
        LogUtil.d("sendEventToRnUri:"+url);
        try {
            WritableMap writableMap= Arguments.createMap();
            writableMap.putString("url",url);
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("url", writableMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void sendEventToRnUri2(String url,boolean isCache) {
        // With isCache true the URL is only stored, replacing any earlier one, and showAd emits it
        // later. With false it is emitted at once, exactly as sendEventToRnUri does.
        if(isCache){
            rn_check_url=url;
        }else {
            LogUtil.d("sendEventToRnUri:"+url);
            try {
                WritableMap writableMap= Arguments.createMap();
                writableMap.putString("url",url);
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("url", writableMap);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    private void loginNim(final String account, final String toke, String authorization,int shopId,final Promise promise) {
        Log.d("Login_resukt","init"+account);
        LoginInfo info = new LoginInfo(account, toke);
        DemoCache.setAccount(account);
        SharedPreferencesUtils.saveString("authorization",authorization);
        SharedPreferencesUtils.saveint("shopId",shopId);
        MyBaseUserInfo.setLoginAccount(account);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        Log.d("Login_resukt","登陆成功");
                        // Order on success: persist the credentials, apply notification settings,
                        // ask listeners to reload recent contacts, announce the login to IM
                        // listeners, then resolve true to JS.
                        saveLoginInfo(account, toke);
                        initNotificationConfig();
                        EventBus.getDefault().post("getRecentContact");
                        EventBus.getDefault().post("imLoginSuccess"); //用于初始化其他Im相关功能
                        promise.resolve(true);
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.d("Login_resukt","登录失败: "+code);
                        // Failures reject with an empty message. The SDK code is only logged.
                        promise.reject("");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Log.d("Login_resukt","登录失败: exception"+exception);
                        promise.reject("");
                    }
                };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    @ReactMethod
    private void logoutNim() {
        LogUtil.d("logoutNim");
        MyBaseUserInfo.setLoginAccount("");
        saveLoginInfo("", "");
        DemoCache.logoutNim();
        // 清理缓存&注销监听&清除状态
        NIMClient.getService(AuthService.class).logout();
        EventBus.getDefault().post("imLoginOut");
        sendNewFriendCount(0);
    }

    @ReactMethod
    private void updateAuthorization(String authorization){
        SharedPreferencesUtils.saveString("authorization",authorization);
    }

    /**
     * 停止播放视频
     */
    @ReactMethod
    private void pauseVideoPlay(){
        LogUtil.d("调用了pauseVideoPlay");
        // Handler() binds to the calling thread's looper, so the "pauseVideoPlay" event is posted
        // 10 ms later rather than inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post("pauseVideoPlay");
            }
        },10);
    }

    /**
     * Sets the HTTP layer's member number to the account and persists both values. logoutNim calls
     * it with empty strings to clear them.
     */
    private void saveLoginInfo(final String account, final String token) {
        HttpManager.mMemberNo=account;
        SharedPreferencesUtils.saveString("loginToken",token);
        SharedPreferencesUtils.saveString("loginAccount",account);
    }

    /**
     * Applies the saved on/off toggle first, then the status-bar config. When no config is saved
     * yet, the DemoCache default is saved before use, so later launches read it from
     * UserPreferences.
     */
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        // 初始化通知栏消息提醒
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if (config == null) {
            config = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(config);
        }
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    /**
     * 打开联系人
     */
    @ReactMethod
    public void toContactActivity(){
        // Screens opened through MainActivity.context are skipped while it is null.
        if(MainActivity.context!=null){
            ContactActivity.start(MainActivity.context);
        }
    }


    @ReactMethod
    public void getContact(final Promise promise){
        // Reads friend accounts and their cached user info, and resolves the JSON array built by
        // RnContactBean.getContactJson. The promise is resolved only when the info list is
        // non-null.
        List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        List<NimUserInfo> infos=NIMClient.getService(UserService.class).getUserInfoList(accounts);
        if(infos!=null) {
            promise.resolve(RnContactBean.getContactJson(infos));
        }
    }

    /**
     * 判断是否为好友
     * @param account
     * @param promise
     */
    @ReactMethod
    public void getIsMyFriend(String account,final Promise promise){
        // Synchronous check against the SDK's local friend list.
        promise.resolve(NIMClient.getService(FriendService.class).isMyFriend(account));
    }

    /**
     * 消息通知中心
     */
    @ReactMethod
    public void toNotificationCenter(final Promise promise){
        if(MainActivity.context!=null) {
            MsgNotifyManagerActivity.start(MainActivity.context);
        }
    }

    /**
     * 申请加好友
     */
    public void addFriend(String account,String reason,final Promise promise){
        // Only the four-argument form carries @ReactMethod, so JS always passes isVerify. This
        // overload serves native callers and defaults to a verified request.
        addFriend(account,reason,true,promise);
    }

    /**
     * 申请加好友
     */
    @ReactMethod
    public void addFriend(final String account,String reason,boolean isVerify,final Promise promise){
        // Fails fast when offline, with code "500", so no SDK request is made.
        if (!NetworkUtil.isNetAvailable(mReactContext)) {
            promise.reject("500","网络连接失败，请检查你的网络设置");
            return;
        }
        // Compares against the cached login account. An empty account skips this check and is
        // handed to the SDK.
        if(!TextUtils.isEmpty(account)&&account.equals(DemoCache.getAccount())){
            promise.reject("500","不能加自己为好友置");
            return;
        }
        // isVerify chooses between a request the peer must accept and adding the peer directly.
        final VerifyType verifyType = isVerify ? VerifyType.VERIFY_REQUEST : VerifyType.DIRECT_ADD;
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(account, verifyType,reason))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // Every outcome dismisses the progress dialog, closing one if it is open.
                        DialogMaker.dismissProgressDialog();
                        Map<String, Object> map = new HashMap<>();
                        if (VerifyType.DIRECT_ADD == verifyType) {
                            promise.resolve(true);
                        } else { // 需要验证时，通知对方有好友申请
                            promise.resolve(true);
                            sendAddFriendMsg(account);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        promise.reject("500","申请失败");
                    }

                    @Override
                    public void onException(Throwable error) {
                        DialogMaker.dismissProgressDialog();
                        promise.reject("500","申请失败");
                    }
                });
    }

    @ReactMethod
    public void ackAddFriendRequest(final String account,final boolean isAgree,final Promise promise) {
        NIMClient.getService(FriendService.class).ackAddFriendRequest(account, isAgree)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        if(isAgree) {
                            ToastUtil.showToast("添加成功");
                            sendAgreeAddFriend(account);
                            toP2PSessionActivity(account,promise);
                        }else {
                            ToastUtil.showToast("已拒绝添加");
                        }
                        promise.resolve(true);
                    }
                    @Override
                    public void onFailed(int code) {
                        promise.reject("");
                    }
                    @Override
                    public void onException(Throwable exception) {
                        promise.reject("");
                    }
                });
    }

    /**
     * The promise resolves 500 ms after the "userInfoChange" event. onException shows a toast and
     * rejects it.
     */
    @ReactMethod
    public void updateAlis(String account,String alias,Promise promise){
        // Only the ALIAS field is updated; the alias string is passed to the SDK as is.
        Map<FriendFieldEnum, Object> valueMap = new HashMap<>();
        valueMap.put(FriendFieldEnum.ALIAS, alias);
        NIMClient.getService(FriendService.class).updateFriendFields(account, valueMap)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        ToastUtil.showToast("修改成功");
                        EventBus.getDefault().post("userInfoChange");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                promise.resolve(true);
                            }
                        },500);
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtil.showToast("修改失败");
                        promise.reject("修改失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtil.showToast("修改失败");
                        promise.reject("修改失败");
                    }
                });

    }

    /**
     * 删除好友
     * @param account
     * @param promise
     */
    @ReactMethod
    public void deleteFriend(final String account, final Promise promise){
        // After the server delete succeeds, the local P2P history and the recent-contact entry are
        // removed too, and JS is resolved 1.5 s later.
        NIMClient.getService(FriendService.class).deleteFriend(account).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                String[] deletedAccounts = new String[]{account};
                ToastUtil.showToast("已删除");
                NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.P2P);
                NIMClient.getService(MsgService.class).deleteRecentContact2(account, SessionTypeEnum.P2P);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        promise.resolve(true);
                    }
                },1500);
            }

            @Override
            public void onFailed(int code) {
                ToastUtil.showToast("删除失败");
                promise.reject("");
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtil.showToast("删除失败");
                promise.reject("");
            }
        });
    }

    @ReactMethod
    public void getNewFriendCount(final Promise promise){
        NewFriendSystemMsgUtil.getInstance().getNewFriendCount();
    }


    @ReactMethod
    public void getNewFriends(final Promise promise){
        // Queries up to 100 AddFriend system messages from offset 0, then adds fetched user info.
        // Callback code and exception are not checked, and a null list becomes an empty one, so a
        // failed query ends as "[]".
        NIMClient.getService(SystemMessageService.class)
                .querySystemMessageByType(Collections.singletonList(SystemMessageType.AddFriend), 0, 100)
                .setCallback(new RequestCallbackWrapper<List<SystemMessage>>() {
                    @Override
                    public void onResult(int code, List<SystemMessage> messages, Throwable exception) {
                        getFetchUserInfo(messages == null ? new ArrayList<SystemMessage>() : messages, promise);
                    }
                });
    }

    @ReactMethod
    public void getUnReadNum(final Promise promise){
        // Recomputes the same total as checkRecentContact: service chats are skipped and muted
        // sessions are left out. It builds no list, emits no event and leaves the badge alone. A
        // null list resolves 0.
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        int unRead = 0;
                        if (recents != null) {
                            for (RecentContact item : recents) {
                                if (item.getSessionType() == SessionTypeEnum.Team && ServiceChatManager.isServiceChatTeam(item.getContactId())) { //跳过客服聊天群
                                    continue;
                                }
                                if (SessionUtil.getIsNotify(item.getContactId(), item.getSessionType())) {
                                    unRead += item.getUnreadCount();
                                }
                            }
                        }
                        promise.resolve(unRead);
                    }
                });
    }


    /**
     * Deduplicates senders so each account is fetched once, keeping the first message seen per
     * account. For example, messages from A, B, A give accounts [A, B], with A mapped to the first
     * A message.
     */
    public void getFetchUserInfo(List<SystemMessage> list, final Promise promise){
        final List<String> userAccounts = new ArrayList<>();
        final HashMap<String,SystemMessage> tempHashMap=new HashMap<>();
        for (SystemMessage msg : list) {
            // Null entries in the message list are skipped.
            if(msg!=null&&tempHashMap.get(msg.getFromAccount())==null) {
                userAccounts.add(msg.getFromAccount());
                tempHashMap.put(msg.getFromAccount(),msg);
            }
        }
        NIMClient.getService(UserService.class).fetchUserInfo(userAccounts)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> nimUserInfos) {
                        setUserResult(nimUserInfos,tempHashMap,promise);
                    }

                    @Override
                    public void onFailed(int code) {
                        promise.reject("");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        promise.reject("");
                    }
                });
    }

    @ReactMethod
    public void getFetchUserInfo2(String account,final Promise promise){
        final List<String> userAccounts = new ArrayList<>();
        userAccounts.add(account);
        NIMClient.getService(UserService.class).fetchUserInfo(userAccounts)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> nimUserInfos) {
                        if(nimUserInfos!=null&&nimUserInfos.size()>0) {
                            RnContactBean nimUserInfo=new RnContactBean(nimUserInfos.get(0));
                            String json=new Gson().toJson(nimUserInfo);
                            promise.resolve(json);
                        }else {
                            promise.reject("");
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        promise.reject("");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        promise.reject("");
                    }
                });
    }


    /**
     * Builds one RnNewFriendBean per non-null user and copies the request text and status from
     * that user's system message. Users with no matching message leave those fields unset.
     */
    public void setUserResult(List<NimUserInfo> nimUserInfos,HashMap<String, SystemMessage> tempHashMap,Promise promise){
        List<RnNewFriendBean> friends=new ArrayList<>();
        // A null or empty list resolves the literal "[]", the same text Gson writes for an empty
        // list, so JS always gets a JSON array.
        if(nimUserInfos==null|| nimUserInfos.size()<=0){
            promise.resolve("[]");
            return;
        }
        for (NimUserInfo info : nimUserInfos) {
            if(info!=null) {
                RnNewFriendBean bean=new RnNewFriendBean();
                bean.from=info.getAccount();
                bean.nick=info.getName();
                bean.avatar=info.getAvatar();
                SystemMessage msg=tempHashMap.get(info.getAccount());
                if(msg!=null){
                    bean.msg=msg.getContent();
                    bean.state=msg.getStatus();
                }
                friends.add(bean);
            }
        }
        String json=new Gson().toJson(friends);
        Log.d("new Friend json",json);
        promise.resolve(json);
    }


    @ReactMethod
    public void createTeam(String accounts,String teamName,String teamIntroduce,final Promise promise){
        // Advanced team: members join without approval, anyone may invite and edit team info and
        // extensions, and the limit is 1000 members.
        TeamTypeEnum type = TeamTypeEnum.Advanced;
        HashMap<TeamFieldEnum, Serializable> fields=new HashMap<>();
        fields.put(TeamFieldEnum.Name, teamName); // required
        fields.put(TeamFieldEnum.Introduce, teamIntroduce); // optional
        fields.put(TeamFieldEnum.ICON, "https://assets.example/app/ff92e19fd2d11bb270bd2e3476f98e1.png"); // optional
        fields.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth); // optional
        fields.put(TeamFieldEnum.TeamUpdateMode, TeamUpdateModeEnum.All);
        fields.put(TeamFieldEnum.TeamExtensionUpdateMode, TeamExtensionUpdateModeEnum.All); // optional
        fields.put(TeamFieldEnum.MaxMemberCount, 1000);
        fields.put(TeamFieldEnum.InviteMode, TeamInviteModeEnum.All); // optional
        fields.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.Free); // optional
        LogUtil.d("accountsJson"+accounts);
        List<String> members=new ArrayList<>();
        Type  listType = new TypeToken<List<String>>(){}.getType();
        // accounts must be a JSON array of account strings, for example ["a","b"]. Malformed JSON
        // makes Gson throw here, before any request is sent.
        members=new Gson().fromJson(accounts,listType);
        NIMClient.getService(TeamService.class).createTeam(fields,type,"", members).setCallback(new RequestCallback<CreateTeamResult>() {
            @Override
            public void onSuccess(CreateTeamResult param) {
                if(MainActivity.context==null){
                    return;
                }
                // Success opens the new team's chat and then resolves true. When
                // MainActivity.context is null, the callback returns before either step.
                SessionHelper.startTeamSession(MainActivity.context, param.getTeam().getId(), MainActivity.class, null);
                if(promise!=null){
                    promise.resolve(true);
                }
            }

            @Override
            public void onFailed(int code) {
                if(promise!=null){
                    promise.reject("创建失败");
                }

            }

            @Override
            public void onException(Throwable exception) {
                if(promise!=null){
                    promise.reject("创建失败");
                }
            }
        });
    }

    @ReactMethod
    public void getIsMsgNotify(String account,String sessionType,final Promise promise){
        boolean isNeedMsgNotify=false;
        // sessionType must equal the enum name exactly, "P2P" or "Team". Anything else resolves
        // false.
        if(SessionTypeEnum.P2P.toString().equals(sessionType)){
            isNeedMsgNotify=getIsNotify(account,SessionTypeEnum.P2P);
        }else if(SessionTypeEnum.Team.toString().equals(sessionType)){
            isNeedMsgNotify=getIsNotify(account,SessionTypeEnum.Team);
        }
        if(promise!=null){
            promise.resolve(isNeedMsgNotify);
        }
    }

    /**
     * For P2P, the friend-level notify flag decides. For a team, only notify type All counts as
     * on; any other type, or a team not found locally, gives false. Every other session type
     * returns false.
     */
    public static boolean getIsNotify(String account,SessionTypeEnum sessionTypeEnum){
        if(sessionTypeEnum==SessionTypeEnum.P2P){
            return NIMClient.getService(FriendService.class).isNeedMessageNotify(account);
        }else if(sessionTypeEnum==SessionTypeEnum.Team){
            // queryTeamBlock returns the team synchronously from local data, without a callback.
            Team team=NIMClient.getService(TeamService.class).queryTeamBlock(account);
            LogUtil.d("account:"+account);
            if(team!=null) {
                if (TeamMessageNotifyTypeEnum.All==team.getMessageNotifyType()) {
                    return true;
                }
            }
        }
      return false;
    }

    public static void setIsNeedNotify(String account,boolean isNeedMsgNotify,String sessionType,Promise promise){
        // Dispatches on the exact enum name. Other session types change nothing.
        if(SessionTypeEnum.P2P.toString().equals(sessionType)){
            setFriendMsgNotify(account,isNeedMsgNotify,promise);
        }else if(SessionTypeEnum.Team.toString().equals(sessionType)){
            setTeamMsgNotify(account,isNeedMsgNotify,promise);
        }
    }

    @ReactMethod
    public static void setFriendMsgNotify(final String account, final boolean isNeedMsgNotify, final Promise promise){
        // Promise may be null when called from native code, so each branch checks it. On success
        // it also posts "getRecentContact" so listeners re-query recents and unread totals with
        // the new mute state.
        NIMClient.getService(FriendService.class).setMessageNotify(account, isNeedMsgNotify).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if(promise!=null){
                    promise.resolve(isNeedMsgNotify);
                }
                EventBus.getDefault().post("getRecentContact");
            }

            @Override
            public void onFailed(int code) {
                if(promise!=null){
                    promise.reject("");
                }
            }

            @Override
            public void onException(Throwable exception) {
                if(promise!=null){
                    promise.reject("");
                }
            }
        });
    }

    @ReactMethod
    public static void setTeamMsgNotify(final String account, final boolean isNeedMsgNotify, final Promise promise){
        // The boolean maps to two of the team notify types: true sets All and false sets Mute.
        // This is why getIsNotify treats only All as on.
        TeamMessageNotifyTypeEnum type = TeamMessageNotifyTypeEnum.All;
        if(!isNeedMsgNotify) {
            type = TeamMessageNotifyTypeEnum.Mute;
        }
        NIMClient.getService(TeamService.class).muteTeam(account,type).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if(promise!=null){
                    promise.resolve(isNeedMsgNotify);
                }
                EventBus.getDefault().post("getRecentContact");
            }

            @Override
            public void onFailed(int code) {
                if(promise!=null){
                    promise.reject("");
                }
            }

            @Override
            public void onException(Throwable exception) {
                if(promise!=null){
                    promise.reject("");
                }
            }
        });
    }

    /**
     * Blocking synchronous React method: JS receives the boolean directly as a return value, with
     * no promise. Unknown session types and sessions missing from recents both give false.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public static boolean getIsSticky(String account, String sessionType){
        SessionTypeEnum sessionTypeEnum=null;
        if(SessionTypeEnum.P2P.toString().equals(sessionType)){
            sessionTypeEnum=SessionTypeEnum.P2P;
        }else if(SessionTypeEnum.Team.toString().equals(sessionType)){
            sessionTypeEnum=SessionTypeEnum.Team;
        }
        if(sessionTypeEnum==null){
            return false;
        }
        RecentContact recentContact=NIMClient.getService(MsgService.class).queryRecentContact(account, sessionTypeEnum);
        return recentContact != null && CommonUtil.isStickyTagSet(recentContact);

    }

    /**
     * Pinning a session with no recent entry creates an empty one through
     * createEmptyRecentContact, with tag 1, the current time and the final true flag. Unpinning a
     * missing entry does nothing. A recents reload is posted in every case.
     */
    public static void updateSticky(String account,boolean isSticky, SessionTypeEnum sessionTypeEnum){
        RecentContact recentContact=NIMClient.getService(MsgService.class).queryRecentContact(account, sessionTypeEnum);
        if (isSticky) {
            if (recentContact == null) {
                NIMClient.getService(MsgService.class).createEmptyRecentContact(account, sessionTypeEnum, 1, System.currentTimeMillis(), true);
            } else {
                CommonUtil.addStickyTag(recentContact);
                NIMClient.getService(MsgService.class).updateRecentAndNotify(recentContact);
            }
        } else {
            if (recentContact != null) {
                CommonUtil.removeStickTag(recentContact);
                NIMClient.getService(MsgService.class).updateRecentAndNotify(recentContact);
            }
        }
        EventBus.getDefault().post("getRecentContact");
    }

    @ReactMethod
    public void getDeviceInfo(final Promise promise){
        try {
            JSONObject object=new JSONObject();
            // Resolves a JSON string with brand and model. The brand is upper-cased, so "abc"
            // becomes "ABC".
            object.put("brand", Build.BRAND.toUpperCase());
            object.put("model", MainApplication.mDeviceName);
            promise.resolve(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入聊天室
     * @param id
     * @param name
     * @param type
     */
    @ReactMethod
    public void toChatRoomActivity(String id,String name,int type,final Promise promise){
        // Resolves right after starting the screen, not when the user has actually entered the
        // room.
        ChatRoomActivity.start(MainActivity.context,id,name,type);
        promise.resolve(true);
    }

    private void sendAgreeAddFriend(String sessionId){
        // Tip message to the new friend carrying an AskAddFriendAttachment. With history, roaming
        // and push disabled, it is not kept in server history, not synced to other devices and
        // raises no push.
        IMMessage tipMessage = MessageBuilder.createTipMessage(sessionId,SessionTypeEnum.P2P);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enableRoaming = false;
        config.enablePush = false;
        tipMessage.setConfig(config);
        tipMessage.setContent("addFriend");
        AskAddFriendAttachment askAddFriendAttachment=new AskAddFriendAttachment("addFriend");
        tipMessage.setAttachment(askAddFriendAttachment);
        NIMClient.getService(MsgService.class).sendMessage(tipMessage, false);
    }


    /**
     * 通知对方有好友申请
     * @param sessionId
     */
    private void sendAddFriendMsg(String sessionId){
        // P2P custom notification announcing the friend request. The push text uses the sender's
        // display name when cached info exists and the raw account otherwise, for example
        // "<name>请求加您为好友". The push payload is an empty map.
        CustomNotification customNotification = new CustomNotification();
        customNotification.setSessionId(sessionId);
        customNotification.setSessionType(SessionTypeEnum.P2P);
        NimUserInfo userInfo= NIMClient.getService(UserService.class).getUserInfo(DemoCache.getAccount());
        String selfAccount=DemoCache.getAccount();
        String account=selfAccount;
        if(userInfo!=null){
            account=userInfo.getName();
        }
        // Also delivered to offline users, so the push text can reach them.
        customNotification.setSendToOnlineUserOnly(false);
        customNotification.setApnsText(account+"请求加您为好友");
        Map<String,Object> map=new HashMap<>();
        customNotification.setPushPayload(map);
        NIMClient.getService(MsgService.class).sendCustomNotification(customNotification);
    }

    @ReactMethod
    private void getAddressInformation(String addressJson, final Promise promise){
        LogUtil.d("addressJson:"+addressJson);
        Activity activity=getCurrentActivity();
        // Passes the given address JSON and the isRnGet flag to LocationMapActivity, started from
        // the current React activity.
        Intent intent = new Intent(getCurrentActivity(), LocationMapActivity.class);
        intent.putExtra("isRnGet",true);
        intent.putExtra("addressJson",addressJson);
        activity.startActivity(intent);
    }

    /**
     * 跳转到指定的位置页面
     * @param addressJson
     */
    @ReactMethod
    private void jumpToTheSpecifiedLocation(String addressJson){
        LogUtil.d("addressJson:"+addressJson);
        // An empty JSON string is ignored and no map opens.
        if(TextUtils.isEmpty(addressJson)){
            return;
        }
        checkLocationInfo(addressJson);
    }

    private void checkLocationInfo(String addressJson){
        try {
            // The JSON is parsed twice. Gson fills the attachment, and "type" is read from the raw
            // JSONObject, because the attachment's type field is overwritten with "LocationMsg"
            // further down.
            JSONObject jsonObject=new JSONObject(addressJson);
            MyLocationAttachment myLocationAttachment=new Gson().fromJson(addressJson,MyLocationAttachment.class);
            int type=MyJSONObjectUtil.getInt("type",jsonObject);
            // For type 1 the stored coordinates are read as Baidu coordinates and converted by the
            // AMap CoordinateConverter. Other types are used unchanged.
            if(type==1){ //根据类型进行区分
                CoordinateConverter converter = new CoordinateConverter(MainActivity.context);
                converter.from(CoordinateConverter.CoordType.BAIDU);
                converter.coord(new LatLng(myLocationAttachment.latitude, myLocationAttachment.longitude));
                LatLng desLatLng = converter.convert(); //将原位置信息转换为高德类型
                // Converted values replace the originals only for a non-null result with a
                // non-zero latitude; otherwise the original coordinates stay.
                if(desLatLng!=null&&desLatLng.latitude!=0&&desLatLng.latitude!=0){
                    myLocationAttachment.latitude=desLatLng.latitude;
                    myLocationAttachment.longitude=desLatLng.longitude;
                }
            }
            myLocationAttachment.type="LocationMsg";
            // Opening the map is posted to the calling thread's looper rather than started inline.
            Handler handler=new Handler(Looper.myLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MapActivity.start(MainActivity.context,myLocationAttachment);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendLocationToRn(String address){
        // Sends the address string unchanged as the "addressInformationJson" event payload.
        sendEventToRn("addressInformationJson",address);
    }


    @ReactMethod
    public void launchMiniProgram(String username,String sendType,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(getCurrentActivity(),"YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // sendType "test" selects the test build and "preview" the preview build. Any other value,
        // null included, opens the release build.
        if("test".equals(sendType)){
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        }else if("preview".equals(sendType)){
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        }else {
            req.miniprogramType =WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
        }
        api.sendReq(req);
    }

    /**
     * 线下交易专用
     * @param account
     * @param goodsJson
     * @param promise
     */
    @ReactMethod
    public void startInterim(String account,String goodsJson,Promise promise){
        // With goods JSON, it closes any open P2P chat screen, records the offline-deal state,
        // deletes earlier local goods messages for this account and stores a new one. The P2P chat
        // then opens whether or not goods were given.
        if(!TextUtils.isEmpty(goodsJson)){
            AppManager.getInstance().finish(P2PMessageActivity.class);
            new BusinessChatSaveUtil().saveBusinessChat(account); //保存线下交易存储状态
            SessionUtil.deleteLocalGoodsMsg(account); //删除之前的本地藏品消息以免重复发送
            sendCollectionMsg(goodsJson,account); //保存本地藏品消息并发送线下交易提醒
        }
        NimUIKitImpl.startP2PSession(MainActivity.context, account);
    }

    @ReactMethod
    public void startBlackList(Promise promise){
        BlackListActivity.Companion.start(MainActivity.context);
    }

    /**
     * 分享店铺到聊天
     * @param account
     * @param sessionType
     * @param shopJson
     * @param promise
     */
    @ReactMethod
    public void shareShopToChat(String account,String sessionType,String shopJson,Promise promise){
        if(TextUtils.isEmpty(shopJson)){
            promise.reject("");
            return;
        }
        SessionTypeEnum sessionTypeEnum;
        // Matches "p2p" and "team" without regard to case, and rejects any other value. A null
        // sessionType throws NullPointerException from toLowerCase.
        if("p2p".equals(sessionType.toLowerCase())){
            sessionTypeEnum=SessionTypeEnum.P2P;
        }else if("team".equals(sessionType.toLowerCase())){
            sessionTypeEnum=SessionTypeEnum.Team;
        }else {
            promise.reject("");
            return;
        }
        List<IMMessage> imMessages=new ArrayList<>();
        // Shop JSON is read through ShopDetailBean, and only id, name, logo and type are copied
        // into the attachment.
        ShopDetailBean detailBean=new Gson().fromJson(shopJson,ShopDetailBean.class);
        SendMessgeToListEvent sendMessgeToListEvent=new SendMessgeToListEvent();
        ShareShopAttachment attachment=new ShareShopAttachment();
        attachment.shopId=detailBean.shopId;
        attachment.shopName=detailBean.shopName;
        attachment.logo=detailBean.logo;
        // Only the string "2" maps to shop type 2; any other value, null included, becomes 1.
        attachment.shopType="2".equals(detailBean.shopType)?2:1;
        attachment.type="shop";
        IMMessage message=MessageBuilder.createCustomMessage(account,sessionTypeEnum,attachment);
        message.setContent("店铺消息");
        // The message is really sent and is also posted to EventBus, wrapped in a one-item
        // SendMessgeToListEvent, for native listeners.
        NIMClient.getService(MsgService.class).sendMessage(message,false);
        imMessages.add(message);
        sendMessgeToListEvent.messageList=imMessages;
        EventBus.getDefault().post(sendMessgeToListEvent);
        // Resolves right after the send is queued, not on delivery.
        promise.resolve("");
    }

    @ReactMethod
    public void shareLinkToChat(String account,String sessionType,String appLink,Promise promise){
        if(TextUtils.isEmpty(appLink)){
            promise.reject("");
            return;
        }
        SessionTypeEnum sessionTypeEnum;
        // Same session routing and EventBus post as shareShopToChat, but the link goes out as a
        // plain text message whose content is the link itself.
        if("p2p".equals(sessionType.toLowerCase())){
            sessionTypeEnum=SessionTypeEnum.P2P;
        }else if("team".equals(sessionType.toLowerCase())){
            sessionTypeEnum=SessionTypeEnum.Team;
        }else {
            promise.reject("");
            return;
        }
        List<IMMessage> imMessages=new ArrayList<>();
        SendMessgeToListEvent sendMessgeToListEvent=new SendMessgeToListEvent();
        IMMessage message=MessageBuilder.createTextMessage(account,sessionTypeEnum,appLink);
        message.setContent(appLink);
        NIMClient.getService(MsgService.class).sendMessage(message,false);
        imMessages.add(message);
        sendMessgeToListEvent.messageList=imMessages;
        EventBus.getDefault().post(sendMessgeToListEvent);
        promise.resolve("");
    }

    /**
     * 分享物品到聊天
     * @param account
     * @param sessionType
     * @param goodsJson
     * @param promise
     */
    @ReactMethod
    public void shareGoodsToChat(String account,String sessionType,String goodsJson,Promise promise){
        // Goods sharing, with its parsing and promise handling, is done entirely in
        // ShareGoodsMsgUtil.
        ShareGoodsMsgUtil.shareGoodsToChat(account,sessionType,goodsJson,promise);
    }

    @ReactMethod
    public void shareCollectionToChat(String account,String sessionType,String collectionJson,Promise promise){
        // Collections use ShareCollectionMsgUtil's method of the same name as the goods share.
        ShareCollectionMsgUtil.shareGoodsToChat(account,sessionType,collectionJson,promise);
    }

    @ReactMethod
    public void showAd(){
        // Emits a URL cached by sendEventToRnUri2 exactly once and clears it. The main-ad event is
        // posted whether or not a URL was waiting.
        if(!TextUtils.isEmpty(MyIntentModule.rn_check_url)) {
            sendEventToRnUri(MyIntentModule.rn_check_url);
            MyIntentModule.rn_check_url="";
        }
        EventBus.getDefault().post("showMainAd");
    }

    /**
     * 打开联系人添加手机好友
     */
    @ReactMethod
    public void toPhoneContact(){
        PhoneContactActivity.start(MainActivity.context);
    }

    @ReactMethod
    public void toTeamChatList(){
        MyTeamListActivity.start(MainActivity.context);
    }

    @ReactMethod
    public void toServiceChatList(){
        ServiceChatListActivity.start(MainActivity.context);
    }

    @ReactMethod
    public void createServiceChat(String objKey){
        // objKey is passed unchanged to ServiceChatManager, which creates the service chat.
        ServiceChatManager.createServiceChatRoom(MainActivity.context,objKey);
    }

    /**
     * 根据商品创建客服聊天
     * @param goodLinkJson
     */
    @ReactMethod
    public void createServiceChatGoods(String goodLinkJson){
        ServiceChatManager.createServiceChatByGoods(MainActivity.context,goodLinkJson);
    }

    /**
     * 支付密码重置成功
     */
    @ReactMethod
    public void reSetPayPwdSuccess(){
        // Broadcasts to native subscribers only; the JS side gets no event from here.
        EventBus.getDefault().post("reSetPayPwdSuccess");
    }

    /**
     * 充值成功
     */
    @ReactMethod
    public void rechargeSuccess(){
        EventBus.getDefault().post("rechargeSuccess");
    }

    /**
     * 打开推荐好友
     */
    @ReactMethod
    public void toRecommendFriend(){
        ReCommendFriendActivity.start(MainActivity.context);
    }

    /**
     * 我的标签更新
     */
    @ReactMethod
    public void updateLabels(){
        // A sticky post keeps the latest "updateLabels" event for subscribers that register later.
        // The RN recharge screen is then closed.
        EventBus.getDefault().postSticky("updateLabels");
        AppManager.getInstance().finish(RNRechargeActivity.class);
    }

    @ReactMethod
    public void goHomepage(){
        try {
            // Starts MainActivity from the top tracked activity unless that activity is already
            // MainActivity. With no tracked activity it returns, and any error is only printed.
            Activity activity=AppManager.getInstance().getLast();
            if(activity==null){
                return;
            }
            if(!(activity instanceof MainActivity)) {
                activity.startActivity(new Intent(AppManager.getInstance().getLast(),MainActivity.class));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 加入商务群
     * @param teamId
     */
    @ReactMethod
    public void joinBusinessTeam(String teamId){
        TeamUtil.joinTeam(MainActivity.context,teamId);
    }

    @ReactMethod
    public void toRNActivity(String moduleName,String title,String otherInfo){
        // Hosts the RN screen on the top tracked activity; with none, the call does nothing.
        Activity activity=AppManager.getInstance().getLast();
        if(activity==null){
            return;
        }
        RNRechargeActivity.startRnActivity(activity,moduleName,title,otherInfo);
    }


    @ReactMethod
    public void toNativeActivity(String params,String className){
        LogUtil.d("toNativeActivity:"+params);
        Activity activity=AppManager.getInstance().getLast();
        if(activity==null){
            return;
        }
        try {
            // Only the "activityName" key in params picks the screen. "MsgNotifyMsgByTypeActivity"
            // opens with the integer "type" from params, and other names do nothing. Bad JSON or a
            // missing "type" ends in the catch.
            JSONObject jsonObject=new JSONObject(params);
            String activityName=jsonObject.has("activityName")?jsonObject.getString("activityName"):"";
            if("MsgNotifyMsgByTypeActivity".equals(activityName)){ //推送消息对应的详情页面
                MsgNotifyMsgByTypeActivity.start(activity,jsonObject.getInt("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @ReactMethod
    public void toPublishActivity(){
        // Checks the forum posting limit first. Status 422 with code 425 shows the server message
        // in a dialog, status 200 opens the media picker after 50 ms, and any other status or a
        // request failure does nothing.
        HttpManager.getInstance2("").sendGet(HttpUrlManager.FORUM_RELEASE_LIMIT, new HashMap<>(), new MyRequestCallBack<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean bean) {
                if(bean.status == 422 && bean.code == 425){
                    // The dialog is hosted on the React context's current activity, and both
                    // buttons only dismiss it.
                    CommentConfirmDialog dialog = new CommentConfirmDialog(mReactContext.getCurrentActivity());
                    dialog.setContent("\n"+bean.msg+"\n");
                    dialog.setAgree("我知道了");
                    dialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                        @Override
                        public void onAgree() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }else if(bean.status == 200) {
                    Handler handler=new Handler(Looper.myLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImagePickerOption option = new ImagePickerOption()
                                    .setShowCamera(false)//是否显示拍照按钮
                                    .setCrop(false)//是否裁剪
                                    .setMixMode(true) //是否支持图片和视频的混合选择   一般与setMultiMode配合使用 setMultiMode(false) 只可以单选
                                    .setPickType(ImagePickerOption.PickType.All) //支持图片和视频 图片：PickType.Image 视频：PickType.Video
                                    .setMultiMode(false)  //单选或多选
                                    .setSelectMax(9);     //多选时的最大数
                            // The picker starts from the current React activity at the time the
                            // delayed task runs. The flags passed are selectType 0 and isFirst
                            // true.
                            Activity activity=mReactContext.getCurrentActivity();
                            Intent intent=new Intent(activity,MyImageGridActivity.class);
                            intent.putExtra("option",option);
                            intent.putExtra("selectType",0);
                            intent.putExtra("isFirst",true);
                            activity.startActivity(intent);
                        }
                    },50);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

}
