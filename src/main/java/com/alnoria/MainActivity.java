/*
 * Hosts the React Native main screen and bridges native events to it. On create it shows the
 * splash screen, registers the IM observers, the EventBus subscribers and a local broadcast
 * receiver, and stores any scheme address for the RN side to read; onDestroy undoes these
 * registrations. The IM observers turn friend requests, offline-transaction reminders, team-call
 * joins, recent-contact and user-info changes, and account kick-outs into notifications, EventBus
 * posts or RN events. The EventBus subscribers open native or RN pages and refresh the
 * recent-contact list, which always reaches RN through MyIntentModule's two send calls. Forum
 * publish results are turned into reward dialogs, a once-per-topic notice, or a toast.
 */
package com.alnoria;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.telvimex.module.media.bean.ForumPublishResultBean;
import com.telvimex.module.media.event.ToMapLocationEvent;
import com.telvimex.module.media.widget.dialog.ForumRewardToast;
import com.telvimex.module.media.widget.dialog.LikeReward2Dialog;
import com.telvimex.module.media.widget.dialog.LikeRewardDialog;
import com.telvimex.module.rn_fragment.manager.RnViewManagerUtil;
import com.telvimex.module.util.ForumVideoCahUtil;
import com.facebook.react.ReactActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.gdmap.MapActivity;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.my.bean.TeamAvChatJoinBean;
import com.netease.nim.uikit.my.bean.TeamExtensionBean;
import com.netease.nim.uikit.my.event.CollectionDetailEvent;
import com.netease.nim.uikit.my.event.NewGoodsDetailEvent;
import com.netease.nim.uikit.my.event.SessionToNextEvent;
import com.netease.nim.uikit.my.event.ToRnBrowserEvent;
import com.netease.nim.uikit.my.event.ToRnRecycleOrderDetailsEvent;
import com.netease.nim.uikit.my.event.ToUserCardEvent;
import com.netease.nim.uikit.my.servicechat.ServiceChatManager;
import com.netease.nim.uikit.my.session.attachment.MyLocationAttachment;
import com.netease.nim.uikit.my.team.UpdateTeamAvatarEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.tencent.smtt.sdk.TbsDownloader;
import com.garrano.lib.AppManager;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;
import com.alnoria.im.BusinessChatSaveUtil;
import com.alnoria.im.DemoCache;
import com.alnoria.im.ImMsgOpenUtil;
import com.alnoria.im.MixPushActivity;
import com.alnoria.im.ui.activity.ImUserCardActivity;
import com.alnoria.im.ui.activity.ImUserSetActivity;
import com.alnoria.module.MyIntentModule;
import com.alnoria.ui.activity.RNRechargeActivity;
import com.alnoria.utils.NewFriendNotifiUtil;
import com.alnoria.utils.NewFriendSystemMsgUtil;
import com.alnoria.utils.UserLogoutManagerUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.rn.splashscreen.SplashScreen;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: RN的主界面
 */
public class MainActivity extends ReactActivity {
    private static boolean firstEnter = true;
    /**
     * Holds the launch intent from onCreate until the first onResume hands it to ImMsgOpenUtil
     * with the create flag true; it is then cleared to null, so later resumes pass null.
     */
    Intent mIntent;
    private boolean customSplash = false;
    /**
     * Static reference set to this activity in onCreate; subscribers below start activities and
     * dialogs with it, so it points at the most recently created instance.
     */
    public static Context context;
    private IntentFilter intentFilter;
    /**
     * Listens for the local "publish_forum_success" broadcast; registered in onCreate and
     * unregistered in onDestroy with the same instance.
     */
    private MyBroadcastReceiver myBroadcastReceiver;

    //  通过scheme进入时携带的地址
    String w_scheme;
    Intent msgIntent;
    /**
     * The three observers below are created on the first registerObservers call and then kept, so
     * the unregister call from onDestroy passes the same objects the SDK registered.
     */
    private Observer<SystemMessage> systemMessageObserver;
    private Observer<CustomNotification> customNotificationObserver;
    private Observer<StatusCode> onlineStatusObserver;

    /**
     * CLEAR_TOP with SINGLE_TOP lets an existing instance be reused, so the new extras arrive
     * through onNewIntent instead of a fresh onCreate. The extras of the given intent are copied
     * only when it is not null.
     */
    public static void start(Context context, Intent intent) {
        Intent startIntent = new Intent();
        startIntent.setClass(context, MainActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (intent != null) {
            startIntent.putExtras(intent);
        }
        context.startActivity(startIntent);
    }

    public void getIntentData(Intent intent, boolean isCreate) {
        Uri data = null;
        if (intent == null) {
            return;
        }
        w_scheme = intent.getStringExtra("w_scheme");
        if(TextUtils.isEmpty(w_scheme)){
            data = intent.getData();
            if(data!=null && "txcb".equals(data.getScheme())){
                w_scheme = data.toString();
            }
        }

        if (TextUtils.isEmpty(w_scheme)) {
            return;
        }
        if (isCreate) {
            MyIntentModule.rn_check_url = w_scheme;
        } else {
            toSchemeIntent();
        }
    }

    /**
     * Sends the address to RN 200 ms later through a Handler on the calling thread's Looper. It
     * then empties w_scheme so the same address is not sent twice.
     */
    private void toSchemeIntent() {
        if (TextUtils.isEmpty(w_scheme)) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyIntentModule.sendEventToRnUri(w_scheme);
                w_scheme = "";
            }
        }, 200);
    }

    @Override
    protected String getMainComponentName() {
        // This name must match the component registered on the JavaScript side, or RN has nothing
        // to mount.
        return "alnoRia";
    }

    /**
     * The first addAdView sets this to false, so the ad overlay is added at most once per activity
     * instance.
     */
    public boolean isNeedShowAd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the splash covers the time RN takes to load its bundle.
        SplashScreen.show(this);
        // Below Android 8.0 the orientation is fixed to portrait before super.onCreate builds the
        // window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//8.0以下的系统固定竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        // Assigned before the observers and subscribers are registered, because their callbacks
        // use this static field.
        context = this;
        registerObservers(true);
        EventBus.getDefault().register(this);
        UIUtil.getWidowsWidth(this);

        // The X5 web kernel download starts only when TbsDownloader reports that it is needed; the
        // check result is logged under the "X5" tag.
        boolean used = TbsDownloader.needDownload(this, TbsDownloader.DOWNLOAD_OVERSEA_TBS);
        Log.d("X5", used+"");
        if (used) {
            TbsDownloader.startDownload(this);
        }

        // The push registration ID is read here only to be logged.
        String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
        HttpUrlManager.BASE_URL.contains("http://");
        LogUtil.d("main registrationID:"+registrationID);
        // The launch intent is kept for onResume, and its scheme address is parked with the create
        // flag true rather than sent now.
        mIntent = getIntent();
        getIntentData(mIntent, true);
        // Seeds the HTTP layer's member number from the IM account; the kick-out handler clears it
        // again.
        HttpManager.mMemberNo = NimUIKit.getAccount();

        // Only the "publish_forum_success" action is registered, and the receiver checks for the
        // same action.
        intentFilter = new IntentFilter();
        intentFilter.addAction("publish_forum_success");
        myBroadcastReceiver = new MyBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(myBroadcastReceiver, intentFilter);

         //删除视频缓存文件
        ForumVideoCahUtil.clearVideo(context);
         //获取缓存路径
        ForumVideoCahUtil.getIndividualCacheDirectory(context);
    }

    /**
     * When a forum post succeeds, the homepage view pager jumps to page 0 and RN receives
     * "goHomePage" with empty data to switch the main menu.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
         @Override
        public void onReceive(Context context, Intent intent) {
             LogUtil.d("publish_forum_success :  intent.getAction() : "+intent.getAction());
             if(intent!=null && "publish_forum_success".equals(intent.getAction())){
                 LogUtil.d("publish_forum_success : 0000 111");
                     //设置vp0
                   RnViewManagerUtil.getInstance().mRctHomepageView.setPage(0, true);
                   //切换主菜单
                   MyIntentModule.sendEventToRn("goHomePage", "");
                 }
         }
     }
 
    /**
     * On API 21 and above the content is laid out under a transparent status bar, with stable
     * insets.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * The scheme address is pushed to RN right away. The notification open-click handling runs 100
     * ms later with the create flag false, using this new intent rather than mIntent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("onNewIntent:");
        getIntentData(intent, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ImMsgOpenUtil().handleOpenClick(MainActivity.this, intent, false);
            }
        }, 100);
    }

    /**
     * Back is handed to RN so JavaScript navigation can handle it. Without a React instance
     * manager, the task is moved to the background instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {
        if (getReactInstanceManager() != null) {
            getReactInstanceManager().onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
     }

    /**
     * Runs on every resume. Only the first run after onCreate sees the launch intent, because the
     * Runnable clears mIntent once it has been handled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ImMsgOpenUtil().handleOpenClick(MainActivity.this, mIntent, true);
                mIntent = null;
            }
        }, 100);
    }

    /**
     * The messageObserver null check makes the IM unregistration run at most once; the field is
     * nulled right after.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadcastReceiver);
        if (messageObserver != null) {
            registerObservers(false);
            messageObserver = null;
        }
    }

    //注册/注销最近联系人 变更观察者。
    private void registerObservers(boolean register) {
        // With register true the SDK starts delivering events to these observers, and with false
        // it removes the same objects. The two field observers already exist by the time onCreate
        // calls this, because field initializers run at construction.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, register);
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoUpdateObserver, register);

        // 注册/注销系统消息接收
        if (systemMessageObserver == null) systemMessageObserver = new Observer<SystemMessage>() {
            @Override
            public void onEvent(SystemMessage systemMessage) {
                // Every system message is logged; only AddFriend messages lead to any action.
                LogUtil.d("observeReceiveSystemMsg:"+systemMessage);
                //添加好友
                if (systemMessage.getType() == SystemMessageType.AddFriend) {
                    // A friend request vibrates for 600 ms, posts its notification, refreshes
                    // the new-friend count and posts "NewAddFriend".
                    vibrate(MainActivity.this, 600);
                    NewFriendNotifiUtil.send(MainActivity.this, systemMessage.getFromAccount());
                    NewFriendSystemMsgUtil.getInstance().getNewFriendCount();
                    EventBus.getDefault().post("NewAddFriend");
                }
            }
        };
        // Registration and removal both use the lazily created instance above.
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, register);

        //自定义消息
        if (customNotificationObserver == null) customNotificationObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification message) {
                // Custom notifications go through two handlers in turn. Offline-transaction
                // reminders are consumed by checkIsBusiness. Any other non-empty content is parsed
                // by Gson as TeamAvChatJoinBean and posted on EventBus when a bean comes back. A
                // JSON syntax error is printed, and nothing is posted.
                if (message == null) {
                    return;
                }
                String messageContent = message.getContent();
                LogUtil.d("message:"+message);
                LogUtil.d("message  content  :" + messageContent);
                if (TextUtils.isEmpty(messageContent)) {
                    return;
                }

                // 处理 线下交易 通知
                if (checkIsBusiness(message)) {
                    return;
                }
                TeamAvChatJoinBean teamAvChatJoinBean = null;
                try {
                    teamAvChatJoinBean = new Gson().fromJson(messageContent, TeamAvChatJoinBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (teamAvChatJoinBean != null) {
                    EventBus.getDefault().post(teamAvChatJoinBean);
                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);


        if (onlineStatusObserver == null) onlineStatusObserver = new Observer<StatusCode>() {

            @Override
            public void onEvent(StatusCode code) {
                // Only KICKOUT, the status for this account being logged in elsewhere, triggers
                // the logout steps.
                if (code == StatusCode.KICKOUT) {
                    // The logout steps run in a Runnable posted with a 1 ms delay to a Handler on
                    // the delivering thread's Looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The account is read before it is cleared below, so the dialog can
                            // name it.
                            final String account = MyBaseUserInfo.getAccount();
                            showLogOutDialog(account);
                            // Login state is cleared in three places: the cached account, the HTTP
                            // member number, and the saved token and account preferences.
                            MyBaseUserInfo.setLoginAccount("");//标记当前用户为未登录
                            HttpManager.mMemberNo = "";//标记当前用户为未登录
                            SharedPreferencesUtils.saveString("loginToken", "");
                            SharedPreferencesUtils.saveString("loginAccount", "");
                            //清除缓存的云信账号
                            DemoCache.logoutNim();

                            //退云信
                            NIMClient.getService(AuthService.class).logout();
                            //刷新头像
                            RnViewManagerUtil.getInstance().mRctHomepageView.checkIsShowAvatar();

                            RnViewManagerUtil.getInstance().mRctHomepageView.logOutEvent();
                            // RN receives empty contact lists and a new-friend count of zero, so
                            // no data from the logged-out user stays on screen.
                            clearRecentContact();
                            MyIntentModule.sendNewFriendCount(0);
                        }
                    },1);
                }
            }
        };
        // The online-status observer is registered and removed together with the others.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }

    //处理线下交易
    private boolean checkIsBusiness(CustomNotification message) {
        try {
            String messageContent = message.getContent();
            JSONObject jsonObject = new JSONObject(messageContent);
            String type = jsonObject.getString("type");
            // 如果是线下交易 处理
            if ("offlineTransactionReminder".equals(type)) {
                final String sendId = jsonObject.getString("sendId");
                new BusinessChatSaveUtil().saveBusinessChat(sendId);
                // 判断是否是寄售商品
                // goodsType  0 C端   1寄售
                try {
                    int goodsType = jsonObject.getInt("goodsType");
                    if(1==goodsType){
                        saveBusinessTips(sendId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads the map stored under "offlineTransactionReminderMap", or creates one when nothing is
     * stored. The member number is put in as both key and value, so a repeated number leaves one
     * entry, and the map is written back. If any step throws, for example because the stored
     * object is not a Map, the error is printed and the map is not written.
     */
    private void saveBusinessTips(String memberNo) {
        try {
            Map<String, String> map = (Map<String, String>) SharedPreferencesUtils.
                    getObj(context, "offlineTransactionReminderMap");
            if (map == null) {
                map = new HashMap<>();
            }
            map.put(memberNo, memberNo);
            SharedPreferencesUtils.saveObject(context, "offlineTransactionReminderMap", map);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Gets the system Vibrator service and vibrates for the given number of milliseconds.
     */
    public void vibrate(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * EventBus delivers every posted String to every String subscriber in this class. Each one
     * therefore checks for its own value and ignores the rest.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userInfoChange(String message) {
        if ("userInfoChange".equals(message)) {
            getRecentContact();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recentCotactChange(String message) {
        if ("getRecentContact".equals(message)) {
            getRecentContact();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imLoginSuccess(String message) {
        if ("imLoginSuccess".equals(message)) {
            RnViewManagerUtil.getInstance().mRctHomepageView.checkIsShowAvatar();
            RnViewManagerUtil.getInstance().mRctHomepageView.reLoadDatas();
        }
    }

    //退出登录后调用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imLoginOut(String message) {
        if ("imLoginOut".equals(message)) {
            //退出头像
            RnViewManagerUtil.getInstance().mRctHomepageView.checkIsShowAvatar();
            RnViewManagerUtil.getInstance().mRctHomepageView.logOutEvent();
            clearRecentContact();
        }
    }

    /**
     * Sends an empty list through the same conversion calls as getRecentContact, so both RN
     * contact lists are cleared.
     */
    private void clearRecentContact() {
        List<RecentContact> recentContacts = new ArrayList<>();
        MyIntentModule.sendRecentContactList(MyIntentModule.checkRecentContact(recentContacts));
        MyIntentModule.sendRecentContactListByInterim(MyIntentModule.checkRecentContactByInterim(recentContacts));
    }

    /**
     * On each recent-contact change, updates ServiceChatManager's no-tip state and recounts the
     * business unread messages. The full list is queried again only while
     * DropManager.isTouchable() returns true. Errors from that query are caught and printed.
     */
    Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            ServiceChatManager.setNoTip(messages);
            new BusinessChatSaveUtil().getBusinessRecentContactUnReadCount();

            //itemview小红点
            if (DropManager.getInstance().isTouchable()) {

                try {
                    getRecentContact();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 用户资料发生变化
     */
    Observer<List<NimUserInfo>> userInfoUpdateObserver = new Observer<List<NimUserInfo>>() {
        @Override
        public void onEvent(List<NimUserInfo> users) {
            getRecentContact();
        }
    };

    /**
     * Queries the recent contacts asynchronously. A result code other than 200, or a null list,
     * drops the result. Otherwise both list forms are sent to RN 200 ms later through a Handler on
     * the callback thread's Looper.
     */
    public void getRecentContact() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        if (code != 200 || recents == null) {
                            return;
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyIntentModule.sendRecentContactList(MyIntentModule.checkRecentContact(recents));
                                MyIntentModule.sendRecentContactListByInterim(MyIntentModule.checkRecentContactByInterim(recents));
                            }
                        }, 200);
                    }
                });
    }

    // 聊天设置页面进入群成员页面、个人详情页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toSessionNext(SessionToNextEvent sessionToNextEvent){
        if(sessionToNextEvent==null){
            return;
        }
        if(1==sessionToNextEvent.type){
            ImUserCardActivity.start(this, sessionToNextEvent.sessionId);
        }else if(2==sessionToNextEvent.type){
            ImUserSetActivity.start(this, sessionToNextEvent.sessionId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toUserCardEvent(ToUserCardEvent toUserCardEvent){
        if(toUserCardEvent==null){
            return;
        }
        ImUserCardActivity.start(context, toUserCardEvent.sessionId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toUserCardEvent(CollectionDetailEvent collectionDetailEvent){
        if(collectionDetailEvent==null){
            return;
        }
        RNRechargeActivity.startGoods(context, collectionDetailEvent.serialNumber, collectionDetailEvent.shopsId);
    }

    @Subscribe
    public void joinTeamAvChat(TeamExtensionBean bean) {
        if (bean == null) {
            return;
        }

        if (AVChatProfile.getInstance().isAVChatting()) {
            ToastUtil.showToast("正在进行P2P视频通话，请先退出");
            return;
        }
        if (TeamAVChatProfile.sharedInstance().isTeamAVChatting()) {
            Intent intent = new Intent();
            intent.setClass(context, TeamAVChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            TeamAVChatActivity.startActivity(context, false, bean.teamId, bean.roomId, bean.getAccounts(), bean.teamId);
        }
    }

    /**
     * 发送地址信息
     */
    @Subscribe
    public void sendAddressJsonToRn(MyLocationAttachment myLocationAttachment) {
        // Gson serializes the attachment, and MyIntentModule passes the JSON string to RN.
        if(myLocationAttachment==null){
            return;
        }
        String locationJson = new Gson().toJson(myLocationAttachment);
        MyIntentModule.sendLocationToRn(locationJson);
    }

    //KEYCODE_BACK按下事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is announced on EventBus first, and then the default key handling still
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post("KeyEvent_KEYCODE_BACK");
        }

        return super.onKeyDown(keyCode, event);
    }

    //显示主广告
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAd(String message) {
        // Only the "showMainAd" String adds the overlay.
        if ("showMainAd".equals(message)) {
            addAdView();
            LogUtil.d("showMainAd");
        }
    }

    private void addAdView() {
        // The flag is cleared before the view is added, so repeated "showMainAd" events cannot
        // stack overlays. The -1, -1 layout parameters mean MATCH_PARENT in both directions, so
        // the overlay covers the whole decor view.
        if (!isNeedShowAd) {
            return;
        }
        isNeedShowAd = false;
        FrameLayout windowView = (FrameLayout) getWindow().getDecorView();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout adLayout = new FrameLayout(MainActivity.this);
                adLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                windowView.addView(adLayout);
                showAdView(windowView, adLayout);
            }
        });
    }

    private void showAdView(FrameLayout windowView, FrameLayout adLayout) {
    }

    //选择在哪里充值的那个弹窗后
    @Subscribe
    public void toRNRechargeActivity(String msg) {
        // With no thread mode given, the page starts on the posting thread; strings other than
        // "toRNRechargeActivity" are ignored.
        if (msg == null) {
            return;
        }
        if ("toRNRechargeActivity".equals(msg)) {
            RNRechargeActivity.startRecharge(context);
        }
    }

    @Subscribe
    public void toRNRecycleOrderDetails(ToRnRecycleOrderDetailsEvent toRnRecycleOrderDetailsEvent) {
        if (toRnRecycleOrderDetailsEvent == null) {
            return;
        }
        // A non-empty stackInitialName opens the order detail under that named RN route; otherwise
        // the recycle-order detail page opens with just the order number.
        if (!TextUtils.isEmpty(toRnRecycleOrderDetailsEvent.stackInitialName)) {
            RNRechargeActivity.startRnOrderDetailsByName(context, toRnRecycleOrderDetailsEvent.stackInitialName, toRnRecycleOrderDetailsEvent.orderNo);
        } else {
            RNRechargeActivity.startRnRecycleOrderDetails(context, toRnRecycleOrderDetailsEvent.orderNo);
        }
    }


    @Subscribe
    public void toForgetPwdActivity(String msg) {
        if (msg == null) {
            // Strings other than "toForgetPwdActivity" are ignored.
            return;
        }
        if ("toForgetPwdActivity".equals(msg)) {
            RNRechargeActivity.startPayPassword(context);
        }
    }


    @Subscribe
    public void toBillListActivity(String msg) {
        if (msg == null) {
            // Strings other than "toBillListActivity" are ignored.
            return;
        }
        if ("toBillListActivity".equals(msg)) {
            RNRechargeActivity.startBillList(context);
        }
    }


    @Subscribe
    public void toRnBrowserEvent(ToRnBrowserEvent toRnBrowserEvent) {
        // A null event or an empty uri opens nothing.
        if (toRnBrowserEvent == null || !(toRnBrowserEvent instanceof ToRnBrowserEvent) || TextUtils.isEmpty(toRnBrowserEvent.uri)) {
            return;
        }
        RNRechargeActivity.startRnBrowser(context, toRnBrowserEvent.uri);
    }

    //修改群头像，刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTeamAvatarEvent(UpdateTeamAvatarEvent updateTeamAvatarEvent) {
        if (updateTeamAvatarEvent == null) {
            return;
        }
        // A changed team avatar reloads the recent-contact list so the new avatar reaches RN.
        getRecentContact();
    }

    //打开新手商品
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewGoodsDetailEvent(NewGoodsDetailEvent newGoodsDetailEvent) {
        if (newGoodsDetailEvent == null) {
            return;
        }
        // Opens the newcomer goods page for the product ID carried by the event.
        RNRechargeActivity.startNewComerGoods(context, newGoodsDetailEvent.productId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToMapLocationEvent(ToMapLocationEvent toMapLocationEvent) {
        if (toMapLocationEvent == null) {
            return;
        }
        //发定位json
        try {
            // Malformed location JSON is printed, and no map opens. The map start is posted to the
            // current Looper, so it runs after the current event has finished dispatching.
            final MyLocationAttachment myLocationAttachment = new Gson().fromJson(toMapLocationEvent.locationJson, MyLocationAttachment.class);
            new Handler(Looper.myLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MapActivity.start(MainActivity.context, myLocationAttachment);
                }
            });
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog text names the kicked-out account. The notification branch is taken when
     * MainApplication.activityStartCount is zero or below.
     */
    private void showLogOutDialog(String account) {
        Activity activity = AppManager.getInstance().getLast();
        String content = new StringBuffer()
                .append("您的伯乐号：").append(account)
                .append("，在另一台手机登录，如非本人操作，建议前往修改密码。")
                .toString();
        //在后台时，使用通知
        if (MainApplication.activityStartCount <= 0) {
            // The (int) cast keeps only the low 32 bits of the millisecond clock, so the id may be
            // negative. The same value is stored on UserLogoutManagerUtil and used for the
            // notification.
            int notifyId = (int) System.currentTimeMillis();
            UserLogoutManagerUtil.getInstance().notifyId = notifyId;
            UserLogoutManagerUtil
                    .getInstance()
                    .addTask(activity, content);
            // Tapping the notification opens MixPushActivity with eventAndroid set to "logout".
            Intent intent = new Intent(context, MixPushActivity.class);
            intent.putExtra("eventAndroid", "logout");
            NimNotifyManager.showLocalNotifyHigh2( AppManager.getInstance().getLast(), "示例商城", content, intent, notifyId);
        } else {
            // In the foreground the logout dialog is shown at once on the last activity that
            // AppManager tracks.
            UserLogoutManagerUtil
                    .getInstance()
                    .showLoginDialog(activity, content);
        }

    }


    //发布成功回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumPublishResultBean(ForumPublishResultBean forumPublishResultBean) {
        // When isTips is "1", an empty topicId selects the plain reward dialog and a set topicId
        // selects the topic variant. When isTips is "2", a notice that the bonus pool is used up
        // is shown once per topic, keyed by the topicId. For example, topic "42" stores
        // isNotShowNotTopicReward42 as true. Any other value, or a null bean, only shows the
        // publish-success toast.
        if (forumPublishResultBean != null && "1".equals(forumPublishResultBean.isTips)) {
            if (TextUtils.isEmpty(forumPublishResultBean.topicId)) {
                showLikeReward(forumPublishResultBean);
            } else {
                showLikeReward2(forumPublishResultBean);
            }

        } else if (forumPublishResultBean != null && "2".equals(forumPublishResultBean.isTips)) {
            if (SharedPreferencesUtils.loadBoolean("isNotShowNotTopicReward" + forumPublishResultBean.topicId)) {
                return;
            }
            SharedPreferencesUtils.saveBoolean("isNotShowNotTopicReward" + forumPublishResultBean.topicId, true);
            final CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(context);
            commentConfirmDialog.setContent("当前奖金池的奖金已被瓜分完，\n去其他话题看看吧~");
            commentConfirmDialog.setAgree("我知道了");
            commentConfirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                @Override
                public void onCancel() {
                    commentConfirmDialog.dismiss();
                }

                @Override
                public void onAgree() {
                    commentConfirmDialog.dismiss();
                }
            });
            commentConfirmDialog.show();
        } else {
            ToastUtil.showToast("发布成功");
        }
    }

    public void showLikeReward(ForumPublishResultBean forumPublishResultBean) {
        // Formats the current time as yyyy-MM-dd. If the saved noTipsLikeRewardTime equals that
        // day, only a toast with the split amount is shown. Otherwise the full reward dialog is
        // filled from the bean. An empty saved value always leads to the dialog.
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(currentTime);
        String noTipsLikeRewardTime = SharedPreferencesUtils.loadString("noTipsLikeRewardTime");
        if (!TextUtils.isEmpty(noTipsLikeRewardTime) && noTipsLikeRewardTime.equals(today)) {
            String msg = "发布作品获得" + forumPublishResultBean.splitAmount + "元";
            ForumRewardToast.showToastByView(context, msg);
        } else {
            LikeRewardDialog dialog = new LikeRewardDialog(context);
            dialog.setSplitAmount(forumPublishResultBean.splitAmount);
            dialog.setPraiseRewards(forumPublishResultBean.praiseRewards);
            dialog.setReleaseRewards(forumPublishResultBean.releaseRewards);
            dialog.setCommentRewards(forumPublishResultBean.commentRewards);
            dialog.setAssociatedRewards(forumPublishResultBean.associatedRewards);
            dialog.show();
        }
    }

    private void showLikeReward2(ForumPublishResultBean forumPublishResultBean) {
        // Follows the same once-per-day rule as showLikeReward, but shows LikeReward2Dialog; it is
        // used when the published work has a topicId.
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(currentTime);
        String noTipsLikeRewardTime = SharedPreferencesUtils.loadString("noTipsLikeRewardTime");
        if (!TextUtils.isEmpty(noTipsLikeRewardTime) && noTipsLikeRewardTime.equals(today)) {
            String msg = "发布作品获得" + forumPublishResultBean.splitAmount + "元";
            ForumRewardToast.showToastByView(context, msg);
        } else {
            LikeReward2Dialog dialog = new LikeReward2Dialog(context);
            dialog.setSplitAmount(forumPublishResultBean.splitAmount);
            dialog.setPraiseRewards(forumPublishResultBean.praiseRewards);
            dialog.setReleaseRewards(forumPublishResultBean.releaseRewards);
            dialog.setCommentRewards(forumPublishResultBean.commentRewards);
            dialog.setAssociatedRewards(forumPublishResultBean.associatedRewards);
            dialog.show();
        }
    }
}
