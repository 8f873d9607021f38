/*
 * Checks app start, login state, logout, scheme links and the recent-session data handed to
 * JavaScript, against a local IM server and the app's server state. The setup builds the main
 * screen, hooks a listener on the React context that keeps the last payload of each JavaScript
 * event by name, and logs alice in. Tests then have accounts befriend alice and send her messages,
 * idling after each so the app's callbacks run before anything is asserted. Recent sessions are
 * read both from events pushed to JavaScript and from promise results, and the two are compared.
 */
package com.alnoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.alnoria.SchemeActivity;
import com.alnoria.im.DemoCache;
import com.alnoria.module.MyIntentModule;
import com.facebook.react.bridge.WritableMap;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 1 (start, login, logout, scheme link) and 2 (recent sessions for the JavaScript side). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartAndSessionsJobTest extends AppRunCase {

    /**
     * Holds the last payload per event name; a later event with the same name overwrites the
     * earlier one, so assertions see only the newest value.
     */
    private final Map<String, Object> events = new HashMap<>();
    private ActivityController<MainActivity> main;

    @Before
    public void start() {
        AppRun.startApp();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Events sent before this listener is added are not recorded.
        AppRun.rn().getCurrentReactContext().addJSEventListener((name, data, tag) -> events.put(name, data));
        AppRun.login("alice", "0", "123456");
    }

    @Test
    public void startLoginLogoutAndSchemeLink() throws Exception {
        // Login must reach every place the account is kept: the IM cache, the UI kit, user info,
        // the HTTP manager and the stored token.
        assertEquals("alice", DemoCache.getAccount());
        assertEquals("alice", NimUIKit.getAccount());
        assertEquals("alice", MyBaseUserInfo.getAccount());
        assertEquals("alice", HttpManager.mMemberNo);
        assertEquals("token-alice", SharedPreferencesUtils.loadString("loginToken"));

        // Logout clears those same places, and the new-friend count is pushed to JavaScript as 0.
        AppRun.call("IntentModule", "logoutNim");
        assertEquals("", DemoCache.getAccount());
        assertNull(NimUIKit.getAccount());
        assertFalse(MyBaseUserInfo.isLogin());
        assertEquals("", SharedPreferencesUtils.loadString("loginAccount"));
        assertEquals(0, events.get("NewFriendCount"));

        // The scheme link opens SchemeActivity, which starts the main screen and finishes; a main
        // screen built from that intent stores the link for the module.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("txcb://goods?id=7"));
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        Intent next = shadowOf(scheme).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(scheme.isFinishing());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals("txcb://goods?id=7", MyIntentModule.rn_check_url);

        // While the app runs, its launch mode hands the link to the running main screen.
        ActivityInfo info = main.get().getPackageManager().getActivityInfo(main.get().getComponentName(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // With single-task launch mode the link comes to the running screen as a new intent; after
        // the looper runs 300 ms a url event carries it to JavaScript.
        main.newIntent(next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("txcb://goods?id=7", ((WritableMap) events.get("url")).getString("url"));
    }

    @Test
    public void aMainScreenStartedAgainHearsAFriendRequestOnce() {
        // The first main screen is destroyed and a second built before the listener is added; one
        // friend request from bob must give exactly one NewFriendCount event, so the destroyed
        // screen adds no second one.
        main.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> heard = new ArrayList<>();
        AppRun.rn().getCurrentReactContext().addJSEventListener((name, data, tag) -> heard.add(name));
        LocalImServer.register("bob", "t", "Bob", "");
        LocalImServer.runAs("bob", () -> NIMClient.getService(FriendService.class)
                .addFriend(new AddFriendData("alice", VerifyType.VERIFY_REQUEST, "hi")));
        AppRun.idle();
        assertEquals(1, Collections.frequency(heard, "NewFriendCount"));
    }

    @Test
    public void recentSessionsMuteAndUserInfo() throws Exception {
        // bob sends two texts and carol one, carol last, so carol's session is the newest.
        befriend("bob");
        befriend("carol");
        text("bob", "b1");
        text("bob", "b2");
        text("carol", "c1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String pushed = (String) events.get("RecentContacts");
        JSONArray recents = recents("getRecentContacts");
        // The pushed RecentContacts event must equal the getRecentContacts result; the list is
        // newest first, so carol (1 unread) comes before bob (2 unread), and the unread total is 1
        // + 2 = 3.
        assertEquals(recents.toString(), new JSONArray(pushed).toString());
        assertEquals("carol", recents.getJSONObject(0).getString("to"));
        assertEquals(1, recents.getJSONObject(0).getInt("unread"));
        assertEquals("bob", recents.getJSONObject(1).getString("to"));
        assertEquals(2, recents.getJSONObject(1).getInt("unread"));
        assertEquals("name-bob", recents.getJSONObject(1).getString("nick"));
        assertEquals(3, events.get("MsgUnReadNum"));
        assertEquals(3, AppRun.promise("IntentModule", "getUnReadNum").getValue());

        // Muting bob resolves with the new notify state, false; carol keeps the default, true.
        assertEquals(false, AppRun.promise("IntentModule", "setFriendMsgNotify", "bob", false).getValue());
        assertEquals(false, AppRun.promise("IntentModule", "getIsMsgNotify", "bob", "P2P").getValue());
        assertEquals(true, AppRun.promise("IntentModule", "getIsMsgNotify", "carol", "P2P").getValue());

        // Deleting carol's session pushes a new RecentContacts without her, and the list keeps
        // only bob.
        AppRun.call("IntentModule", "deleteRoamingRecentContact", "carol", "P2P");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(((String) events.get("RecentContacts")).contains("carol"));
        recents = recents("getRecentContacts");
        assertEquals(1, recents.length());
        assertEquals("bob", recents.getJSONObject(0).getString("to"));
        // Team notify state is read by team id with the type "Team": true by default, false after
        // setTeamMsgNotify.
        String team = LocalImServer.createTeam("alice", teamFields("club"), Arrays.asList("bob"), "");
        assertEquals(true, AppRun.promise("IntentModule", "getIsMsgNotify", team, "Team").getValue());
        AppRun.promise("IntentModule", "setTeamMsgNotify", team, false);
        assertEquals(false, AppRun.promise("IntentModule", "getIsMsgNotify", team, "Team").getValue());

        // Both user-info calls resolve with JSON strings holding the nick given at registration;
        // device info gives the brand in upper case.
        JSONObject bob = new JSONObject((String) AppRun.promise("IntentModule", "getFetchUserInfo2", "bob").getValue());
        assertEquals("name-bob", bob.getString("nick"));
        JSONObject carol = new JSONObject((String) AppRun.promise("IntentModule", "getImUserInfo", "carol").getValue());
        assertEquals("name-carol", carol.getString("nick"));
        JSONObject device = new JSONObject((String) AppRun.promise("IntentModule", "getDeviceInfo").getValue());
        assertEquals(android.os.Build.BRAND.toUpperCase(), device.getString("brand"));
    }

    @Test
    public void stickySessionsComeFirstAndStrangersGatherInOneInterimEntry() throws Exception {
        // bob and carol are friends, dave and erin are not.
        befriend("bob");
        befriend("carol");
        text("bob", "b1");
        text("carol", "c1");
        text("dave", "d1");
        text("erin", "e1");
        text("erin", "e2");
        MyIntentModule.updateSticky("bob", true, SessionTypeEnum.P2P);
        assertTrue(MyIntentModule.getIsSticky("bob", "P2P"));
        assertFalse(MyIntentModule.getIsSticky("carol", "P2P"));

        // The strangers fold into one Interim entry placed first, with unread 1 + 2 = 3, then bob
        // marked sticky, then carol; the total unread is 1 + 1 + 1 + 2 = 5.
        JSONArray recents = recents("getRecentContacts");
        assertEquals(3, recents.length());
        assertEquals("Interim", recents.getJSONObject(0).getString("scene"));
        assertEquals(3, recents.getJSONObject(0).getInt("unread"));
        assertEquals("bob", recents.getJSONObject(1).getString("to"));
        assertTrue(recents.getJSONObject(1).getBoolean("isStickTop"));
        assertEquals("carol", recents.getJSONObject(2).getString("to"));
        assertEquals(5, events.get("MsgUnReadNum"));

        // The Interim list holds the strangers newest first: erin with 2 unread, then dave.
        JSONArray strangers = recents("getRecentContactsByInterim");
        assertEquals(2, strangers.length());
        assertEquals("erin", strangers.getJSONObject(0).getString("to"));
        assertEquals(2, strangers.getJSONObject(0).getInt("unread"));
        assertEquals("dave", strangers.getJSONObject(1).getString("to"));
    }

    @Test
    public void aMutedSessionAndAServiceTeamCountNoUnread() {
        // Unread here is bob 1, carol 2 but muted, and 2 in a team whose extension marks it as a
        // service chat served by alice; only bob's 1 counts.
        befriend("bob");
        befriend("carol");
        text("bob", "b1");
        text("carol", "c1");
        text("carol", "c2");
        AppRun.promise("IntentModule", "setFriendMsgNotify", "carol", false);
        LocalImServer.register("cus1", "t", "name-cus1", "");
        String service = LocalImServer.createTeam("cus1", teamFields("service"), Arrays.asList("alice"),
                "{\"isServiceChat\":true,\"serviceId\":\"alice\"}");
        LocalImServer.sendMessageAs("cus1", MessageBuilder.createTextMessage(service, SessionTypeEnum.Team, "s1"));
        LocalImServer.sendMessageAs("cus1", MessageBuilder.createTextMessage(service, SessionTypeEnum.Team, "s2"));
        AppRun.idle();
        // The result is ignored; only the unread count that follows is checked.
        recents("getRecentContacts");
        assertEquals(1, events.get("MsgUnReadNum"));
        assertEquals(1, AppRun.promise("IntentModule", "getUnReadNum").getValue());
    }

    /**
     * Registers the account with the nick name-<account> and has it add alice directly, with no
     * verification, so the friendship holds at once.
     */
    private static void befriend(String account) {
        LocalImServer.register(account, "t", "name-" + account, "");
        LocalImServer.runAs(account, () -> NIMClient.getService(FriendService.class)
                .addFriend(new AddFriendData("alice", VerifyType.DIRECT_ADD, "")));
        AppRun.idle();
    }

    /**
     * Sends a one-to-one text to alice and idles so the recent-session updates reach the app.
     */
    private static void text(String from, String text) {
        LocalImServer.sendMessageAs(from, MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, text));
        AppRun.idle();
    }

    /**
     * Turns a JSON error into an AssertionError, so callers need no throws clause and a bad
     * payload fails the test.
     */
    private static JSONArray recents(String method) {
        try {
            return new JSONArray((String) AppRun.promise("IntentModule", method).getValue());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only the team name is set; LocalImServer.createTeam takes these fields for the new team.
     */
    private static Map<TeamFieldEnum, Serializable> teamFields(String name) {
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, name);
        return fields;
    }
}
