/*
 * Exercises push notices, friend-request notifications, the WeChat entry screens and audio/video
 * calls against a local IM server, with each test logging in its own account through start.
 * Messages are injected through LocalImServer, and the main looper is run so the app's listeners
 * can post notifications or bump counters. Activities and services are then built by hand from the
 * intents the app queued, since Robolectric only records those intents. The call test follows one
 * P2P call from a missed-call record through its screen, its float window and hang-up, then a team
 * call, reading the started and stopped service queues strictly in order.
 */
package com.alnoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.WritableMap;
import com.alnoria.MainActivity;
import com.alnoria.R;
import com.alnoria.im.ImMsgOpenUtil;
import com.alnoria.im.MixPushActivity;
import com.alnoria.jiguang.JpushNotifyManagerService;
import com.alnoria.wxapi.WXEntryActivity;
import com.alnoria.wxapi.WXPayEntryActivity;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.homeket.FloatVideoWindowService;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatActivity;
import com.netease.nim.uikit.my.bean.TeamExtensionBean;
import com.netease.nim.uikit.my.session.attachment.MsgNotifyManagerItem;
import com.netease.nim.uikit.my.session.attachment.TxcbNotifyMsgAttachment;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.local.MessageImpl;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import android.app.Activity;
import android.view.View;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** Jobs 20 (push and notifications), 21 (WeChat) and 22 (calls), from MainApplication and MainActivity. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushWeChatCallJobTest extends AppRunCase {

    /**
     * Login happens before MainActivity is built, so the activity starts as the given account;
     * each test passes a different account name.
     */
    private static MainActivity start(String account) {
        AppRun.startApp();
        AppRun.login(account, "100", "123456");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void pushedNoticeCountsPostsANotificationAndOpensTheAppThroughMixPush() {
        start("p1");
        // notifyUnReadCount is a static counter that is not reset between tests, so the check
        // compares against the value read here rather than a fixed number.
        int before = JpushNotifyManagerService.notifyUnReadCount;
        TxcbNotifyMsgAttachment notice = new TxcbNotifyMsgAttachment();
        notice.title = "Order shipped";
        notice.content = "parcel on its way";
        notice.type = 2;
        // An endTime an hour ahead keeps the notice current; the last test sets it in the past to
        // show that an expired notice is dropped.
        notice.endTime = System.currentTimeMillis() + 3600_000;
        notice.announcement = notice.deal = notice.serve = notice.income = new MsgNotifyManagerItem();
        LocalImServer.register("server", "t", "server", "");
        // The notice is sent from a registered account named server, as a custom P2P message
        // addressed to p1.
        LocalImServer.sendMessageAs("server", MessageBuilder.createCustomMessage("p1", SessionTypeEnum.P2P, notice));
        // Idling the main looper for 200 ms lets the delivered message reach the app's observers
        // and the notification be posted before the assertions run.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertEquals(before + 1, JpushNotifyManagerService.notifyUnReadCount);
        NotificationManager manager = AppRun.startApp().getSystemService(NotificationManager.class);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Order shipped", shadowOf(posted).getContentTitle().toString());
        // The notification's PendingIntent holds an intent carrying notice type 2.
        // MixPushActivity, built from that intent, passes the type on to MainActivity and then
        // finishes.
        Intent tapped = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(2, tapped.getIntExtra(ImMsgOpenUtil.EXTRA_NOTIFY_TYPE, 0));
        MixPushActivity mix = Robolectric.buildActivity(MixPushActivity.class, tapped).setup().get();
        Intent next = shadowOf(mix).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(ImMsgOpenUtil.EXTRA_NOTIFY_TYPE, 0));
        assertTrue(mix.isFinishing());
    }

    @Test
    public void aFriendRequestPostsTheNewFriendNotification() {
        MainActivity main = start("f1");
        LocalImServer.register("f2", "t", "Frank", "");
        // runAs makes f2 the acting account, so the request reaches f1 as an incoming friend
        // request with verification asked.
        LocalImServer.runAs("f2", () -> NIMClient.getService(FriendService.class)
                .addFriend(new AddFriendData("f1", VerifyType.VERIFY_REQUEST, "hi")));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The notification title is the display name registered for f2, not the account id.
        Notification posted = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Frank", shadowOf(posted).getContentTitle().toString());
        assertEquals("请求加您为好友", shadowOf(posted).getContentText().toString());
    }

    @Test
    public void weChatEntriesHandleWhatTheyAreGivenAndMiniProgramAsksTheSdk() throws Exception {
        MainActivity main = start("w1");
        // An entry given an empty intent finishes at once, and the plain entry starts nothing.
        WXEntryActivity plain = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        assertTrue(pay.isFinishing());
        Map<String, Object> events = new HashMap<>();
        // Records each event sent to JavaScript under its name, so the pay entry's answer can be
        // read back as a WritableMap.
        AppRun.rn().getCurrentReactContext().addJSEventListener((name, data, tag) -> events.put(name, data));
        PayResp paid = new PayResp();
        // An errCode of -2 is passed through unchanged in the WeChat_Resp event, whose type is
        // PayReq.Resp.
        paid.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatIntent(paid::toBundle)).setup();
        WritableMap answer = (WritableMap) events.get("WeChat_Resp");
        assertEquals("PayReq.Resp", answer.getString("type"));
        assertEquals(-2, answer.toHashMap().get("errCode"));

        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        // The messageExt JSON becomes a goodsDetail deep link in MainActivity's w_scheme extra,
        // with serialNumber before shopsId in the expected query.
        req.message.messageExt = "{\"shopsId\":\"7\",\"serialNumber\":\"S1\"}";
        Intent fromWx = weChatIntent(req::toBundle);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWx).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("txcb://goodsDetail?serialNumber=S1&shopsId=7", next.getStringExtra("w_scheme"));
        ShowMessageFromWX.Req bare = new ShowMessageFromWX.Req();
        bare.message = new WXMediaMessage();
        // A request without messageExt still opens MainActivity.
        WXEntryActivity noExt = Robolectric.buildActivity(WXEntryActivity.class, weChatIntent(bare::toBundle)).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(noExt).getNextStartedActivity().getComponent().getClassName());

        // launchMiniProgram hands off to the SDK, and MainActivity starts no activity of its own.
        AppRun.call("IntentModule", "launchMiniProgram", "gh_shop", "release", "pages/index");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The intent WeChat opens an entry with: a request or an answer, and the SDK's token and checksum. */
    private static Intent weChatIntent(Consumer<Bundle> message) throws Exception {
        // The message writes its own fields into the bundle first; the envelope extras are then
        // added on top of them.
        Bundle bundle = new Bundle();
        message.accept(bundle);
        Intent intent = new Intent().putExtras(bundle);
        String content = "weixin://sendreq?appid=YOUR_WECHAT_APP_ID";
        int sdk = 0x27000D00;
        String pkg = "com.tencent.mm";
        // The checksum is the MD5 of characters 1 to 8 of content, version, package and a fixed
        // suffix joined together, written as lowercase hex and stored as that hex string's bytes.
        byte[] digest = MessageDigest.getInstance("MD5").digest((content + sdk + pkg + "mMcShCsTr")
                .substring(1, 9).getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdk);
        intent.putExtra("_mmessage_appPackage", pkg);
        intent.putExtra("_mmessage_checksum", hex.toString().getBytes());
        return intent;
    }

    @Test
    public void callsOpenTheP2PAndTeamScreensAndALeftCallComesBackFromTheFloatWindow() {
        MainActivity main = start("c1");
        LocalImServer.register("c2", "t", "Callee", "");
        // With a known class name and an empty JSON argument, startAvChatActivity starts that
        // screen from MainActivity.
        AppRun.call("IntentModule", "startAvChatActivity", AVChatActivity.class.getName(), "{}");
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(AVChatActivity.class.getName(), asked.getComponent().getClassName());

        // DIRECT_ADD makes c2 a friend with no verify step before the call record is sent.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData("c2", VerifyType.DIRECT_ADD, ""));
        AppRun.idle();
        // An avchat message addressed to c1, carrying a missed video call with duration 0, is sent
        // as c2 so it lands in the c1/c2 chat.
        IMMessage callRecord = new MessageImpl("c1", SessionTypeEnum.P2P, MsgTypeEnum.avchat);
        callRecord.setAttachment(new AVChatAttachment(AVChatType.VIDEO, AVChatRecordState.Missed, 0));
        LocalImServer.sendMessageAs("c2", callRecord);
        AppRun.idle();
        NimUIKitImpl.startP2PSession(main, "c2");
        Activity chat = Robolectric.buildActivity(P2PMessageActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        String missed = main.getString(R.string.avchat_no_pick_up);
        // The chat shows its messages asynchronously, so this waits until some view shows the
        // avchat_no_pick_up text.
        AppRun.waitUntil(() -> Screens.find(chat.getWindow().getDecorView(), missed) != null);
        // The loop below climbs from the matching text to the nearest parent that has a click
        // listener, which is the record's clickable item.
        View record = Screens.find(chat.getWindow().getDecorView(), missed);
        while (!record.hasOnClickListeners()) record = (View) record.getParent();
        // Tapping the record calls c2 back: the call screen shows Callee, the name registered for
        // c2, and the profile reports a call in progress.
        record.performClick();
        ActivityController<AVChatActivity> callScreen = Robolectric.buildActivity(AVChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("Callee", ((android.widget.TextView) callScreen.get().findViewById(R.id.tv_avchat_name)).getText().toString());
        assertTrue(AVChatProfile.getInstance().isAVChatting());

        // Leaving the call's screen puts the call into the float window; its tap brings the screen back.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getApplicationContext().getSystemService(WindowManager.class));
        // The view count is taken before the screen is left, so exactly one added view can be
        // pinned on the float window.
        int views = windows.getViews().size();
        // Stopping the call screen queues a start of FloatVideoWindowService. The service is built
        // from that queued intent and run, and it adds one view to the window manager.
        callScreen.pause().stop();
        ServiceController<FloatVideoWindowService> floating = Robolectric.buildService(FloatVideoWindowService.class,
                shadowOf(main.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(views + 1, windows.getViews().size());
        View window = Screens.last(windows.getViews());
        // While the call is up, the float window shows its waiting label, and clicking it starts
        // the call screen again for c2.
        assertTrue(Screens.texts(window).contains("待接听"));
        window.performClick();
        ActivityController<AVChatActivity> back = Robolectric.buildActivity(AVChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("Callee", ((android.widget.TextView) back.get().findViewById(R.id.tv_avchat_name)).getText().toString());
        // Destroying the service removes the view it added.
        floating.destroy();
        assertFalse(windows.getViews().contains(window));

        TeamExtensionBean team = new TeamExtensionBean();
        team.teamId = "t1";
        team.roomId = "room1";
        team.accounts = new ArrayList<>(Arrays.asList("c1", "c2"));
        // This team-call event, posted on the default EventBus, later opens the team screen, so
        // nothing starting now shows that the active P2P call holds it back.
        EventBus.getDefault().post(team);
        assertNull("a P2P call blocks the team call", shadowOf(main).getNextStartedActivity());
        // Drains every stopped-service intent queued so far, so the next getNextStoppedService
        // reads only what the hang-up causes.
        while (shadowOf(main.getApplication()).getNextStoppedService() != null) { }
        // Hanging up and destroying the screen ends the call; FloatVideoWindowService is then the
        // next stopped service.
        back.get().findViewById(R.id.tv_avchat_hang_up).performClick();
        assertTrue(back.get().isFinishing());
        back.destroy();
        // the ended call's float window goes with it
        assertFalse(AVChatProfile.getInstance().isAVChatting());
        assertEquals(FloatVideoWindowService.class.getName(),
                shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
        // With no P2P call left, the same team event now starts TeamAVChatActivity.
        EventBus.getDefault().post(team);
        Intent teamIntent = shadowOf(main).getNextStartedActivity();
        ActivityController<TeamAVChatActivity> teamCall = Robolectric.buildActivity(TeamAVChatActivity.class, teamIntent).setup();
        assertTrue(TeamAVChatProfile.sharedInstance().isTeamAVChatting());
        // Leaving the team screen queues a float service start whose sessionTypeEnum extra is
        // Team, which sets it apart from the P2P window.
        teamCall.pause().stop();
        Intent teamFloat = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(SessionTypeEnum.Team, teamFloat.getSerializableExtra("sessionTypeEnum"));
        // A second team screen opened with a bare intent while the team call runs stays open
        // instead of finishing.
        TeamAVChatActivity teamBack = Robolectric.buildActivity(TeamAVChatActivity.class,
                new Intent(main, TeamAVChatActivity.class)).setup().get();
        assertFalse(teamBack.isFinishing());
        // closed while in the window (as MainActivity, brought forward by a link, clears it): the window goes
        while (shadowOf(main.getApplication()).getNextStoppedService() != null) { }
        // Destroying the first team screen while its window is up stops FloatVideoWindowService;
        // the queue was drained just before, so this stop is the one it causes.
        teamCall.destroy();
        assertEquals(FloatVideoWindowService.class.getName(),
                shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /** An invited member who accepted is still in the team call after the screen is recreated (a rotation). */
    @Test
    public void anAcceptedTeamCallGoesOnThroughARotation() {
        MainActivity main = start("r1");
        // Starts the team call for team t1 in room1 named Crew with c1 listed; the screen is built
        // from the intent that was started.
        TeamAVChatActivity.startActivity(main, true, "t1", "room1", new ArrayList<>(Arrays.asList("c1")), "Crew");
        ActivityController<TeamAVChatActivity> call = Robolectric.buildActivity(TeamAVChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // After accepting, recreate() rebuilds the activity as a rotation would. The call stays
        // active, and the accept button stays hidden in the new instance.
        call.get().findViewById(R.id.tv_team_avchat_accept).performClick();
        call.recreate();
        assertTrue(TeamAVChatProfile.sharedInstance().isTeamAVChatting());
        assertEquals(View.GONE, call.get().findViewById(R.id.tv_team_avchat_accept).getVisibility());
        // Hanging up and tearing the screen down ends the team call.
        call.get().findViewById(R.id.tv_team_avchat_hang_up).performClick();
        call.pause().stop().destroy();
        assertFalse(TeamAVChatProfile.sharedInstance().isTeamAVChatting());
    }

    @Test
    public void aTimedOutNoticeIsDroppedAndAnUnknownCallScreenIsRefused() {
        MainActivity main = start("e1");
        // The counter is read first, so the check shows that the expired notice adds nothing.
        int before = JpushNotifyManagerService.notifyUnReadCount;
        TxcbNotifyMsgAttachment notice = new TxcbNotifyMsgAttachment();
        notice.title = "Expired sale";
        notice.type = 1;
        // An endTime one second in the past makes the notice expired, so it is neither counted nor
        // posted.
        notice.endTime = System.currentTimeMillis() - 1000;
        notice.announcement = notice.deal = notice.serve = notice.income = new MsgNotifyManagerItem();
        LocalImServer.register("server", "t", "server", "");
        LocalImServer.sendMessageAs("server", MessageBuilder.createCustomMessage("e1", SessionTypeEnum.P2P, notice));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(before, JpushNotifyManagerService.notifyUnReadCount);
        assertTrue(shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        // An unknown class name is refused with JSApplicationIllegalArgumentException, and no
        // activity is started.
        try {
            AppRun.call("IntentModule", "startAvChatActivity", "com.alnoria.NoSuchCall", "{}");
            org.junit.Assert.fail("an unknown screen must be refused");
        } catch (JSApplicationIllegalArgumentException expected) {
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
