/*
 * Robolectric tests of one-to-one chat, teams and message search. Before each test, start logs in
 * alice, registers bob and carol on the local IM server and builds MainActivity. Tests open
 * screens through bridge calls or static start methods and then build them with Screens.open from
 * the next started intent. They drive the screens through send, the long-press helpers menu and
 * menuClick, and the text box. They compare what the message lists show, read with Screens.texts
 * and last, with what the SDK stores for the session, read with Screens.stored.
 */
package com.alnoria.jobs;

import static com.alnoria.AppRun.call;
import static com.alnoria.AppRun.idle;
import static com.alnoria.AppRun.login;
import static com.alnoria.AppRun.promise;
import static com.alnoria.jobs.Screens.find;
import static com.alnoria.jobs.Screens.last;
import static com.alnoria.jobs.Screens.nextStarted;
import static com.alnoria.jobs.Screens.open;
import static com.alnoria.jobs.Screens.stored;
import static com.alnoria.jobs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.facebook.react.bridge.RecordingPromise;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.session.contact.ImSessionContactActivity;
import com.netease.nim.uikit.business.session.search.ui.SearchMessageActivity;
import com.netease.nim.uikit.my.bean.TeamMemberBean;
import com.netease.nim.uikit.my.ui.activity.team.TeamAitMemberActivity;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Jobs 4 (one-to-one chat), 5 (teams) and 6 (message search), from MainActivity on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatTeamSearchJobTest extends AppRunCase {

    /**
     * Rebuilt before every test; used as the context that starts the search screen.
     */
    private MainActivity main;

    /**
     * Runs before every test, so each one starts signed in as alice with bob and carol already
     * known to the local server. The accounts are registered before MainActivity is built.
     */
    @Before
    public void start() {
        AppRun.startApp();
        login("alice", "100", "123456");
        LocalImServer.register("bob", "token-bob", "Bob", "");
        LocalImServer.register("carol", "token-carol", "Carol", "");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Types into editTextMessage and taps send. The idle lets the send and the list update finish
     * before the caller asserts on the list or the store.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText(text);
        chat.findViewById(R.id.buttonSendMessage).performClick();
        idle();
    }

    @Test
    public void oneToOneChat() {
        call("IntentModule", "toP2PSessionActivity", "bob", new RecordingPromise());
        // The bridge call only records the intent; open builds the chat screen from it, and its
        // title must show bob's nickname "Bob".
        P2PMessageActivity chat = open(P2PMessageActivity.class, nextStarted());
        assertTrue(texts(chat.findViewById(R.id.message_title)).contains("Bob"));

        send(chat, "hello bob");
        View list = chat.findViewById(R.id.message_list_view);
        // A sent message must both be the last text in the list and be the last stored message of
        // the P2P session with bob.
        assertEquals("hello bob", last(texts(list)));
        assertEquals("hello bob", last(stored("bob", SessionTypeEnum.P2P)) .getContent());

        // Delivered as if bob sent it; idle lets it reach alice's open chat.
        LocalImServer.sendMessageAs("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "hi alice"));
        idle();
        assertEquals("hi alice", last(texts(list)));

        // the long-press menu: an incoming message can't be revoked; copy, quote, delete, revoke
        assertEquals(Arrays.asList("复制", "引用", "转发", "删除"), menu(list, "hi alice"));
        menuClick("复制");
        assertEquals("hi alice", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        // forward to carol, picked among the recent sessions
        LocalImServer.sendMessageAs("carol", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "yo"));
        menu(list, "hi alice");
        menuClick("转发");
        ImSessionContactActivity picker = open(ImSessionContactActivity.class, nextStarted());
        View carol = find(picker.findViewById(R.id.rv_contact), "Carol");
        // The climb stops at the first ancestor with a click listener, the row that picks the
        // contact.
        while (!carol.hasOnClickListeners()) {
            carol = (View) carol.getParent();
        }
        carol.performClick();
        idle();
        // tv_agree confirms the forward. The copy must be stored in alice's session with carol and
        // marked success.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        idle();
        List<IMMessage> toCarol = stored("carol", SessionTypeEnum.P2P);
        assertEquals("hi alice", last(toCarol).getContent());
        assertEquals(MsgStatusEnum.success, last(toCarol).getStatus());

        assertEquals(Arrays.asList("复制", "引用", "转发", "撤回", "删除"), menu(list, "hello bob"));
        menuClick("引用");
        // The quote bar's first text must end with the quoted message. The reply sent next carries
        // that content in its remote extension under quoteMsgContent.
        assertTrue(texts(chat.findViewById(R.id.message_quote_bar)).get(0).endsWith("hello bob"));
        send(chat, "quoted");
        IMMessage reply = last(stored("bob", SessionTypeEnum.P2P));
        assertEquals("hello bob", reply.getRemoteExtension().get("quoteMsgContent"));
        assertTrue(texts(list).contains("quoted"));

        // Deleting the incoming message and revoking the own one removes both from the list. Of
        // the three messages stored for bob (hello bob, hi alice, quoted), that leaves one.
        menu(list, "hi alice");
        menuClick("删除");
        menu(list, "hello bob");
        menuClick("撤回");
        assertTrue(!texts(list).contains("hi alice") && !texts(list).contains("hello bob"));
        assertEquals(1, stored("bob", SessionTypeEnum.P2P).size());
    }

    /** Long-presses the message that shows the text; answers the menu's titles. */
    private static List<String> menu(View list, String text) {
        View view = find(list, text);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        idle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return texts(pop.getContentView().findViewById(R.id.rv_long_click));
    }

    /**
     * Acts on the newest popup window, so it must follow a call to menu. It climbs to the first
     * clickable ancestor of the title and clicks it, then idles so the action takes effect.
     */
    private static void menuClick(String title) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = find(pop.getContentView(), title);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    @Test
    public void teams() {
        // Members go in as a JSON array of accounts, then the name and intro. The team has 3
        // members: alice as creator plus bob and carol.
        RecordingPromise created = promise("IntentModule", "createTeam", "[\"bob\",\"carol\"]", "Crew", "about");
        assertTrue(created.isResolved());
        Intent intent = nextStarted();
        TeamMessageActivity chat = open(TeamMessageActivity.class, intent);
        // The team chat's intent carries the team id under "account", which is used to look the
        // team up.
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(intent.getStringExtra("account"));
        assertEquals("Crew", team.getName());
        assertEquals(3, team.getMemberCount());

        send(chat, "hello crew");
        assertEquals("hello crew", last(texts(chat.findViewById(R.id.message_list_view))));

        // "@" picks a member, whose name goes in and who is pushed the message
        EditText edit = chat.findViewById(R.id.editTextMessage);
        // Typing "@" with the cursor after it makes the chat start TeamAitMemberActivity.
        edit.setText("@");
        edit.setSelection(1);
        Intent pick = nextStarted();
        assertEquals(TeamAitMemberActivity.class.getName(), pick.getComponent().getClassName());
        TeamMemberBean bob = new TeamMemberBean();
        bob.account = "bob";
        bob.nickName = "Bob";
        // The pick is fed back as an OK result holding a TeamMemberBean. The "@" becomes "@Bob "
        // and bob is put in the sent message's force-push list.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("teamMemberBean", bob));
        assertEquals("@Bob ", edit.getText().toString());
        chat.findViewById(R.id.buttonSendMessage).performClick();
        idle();
        IMMessage sent = last(stored(team.getId(), SessionTypeEnum.Team));
        assertEquals(Arrays.asList("bob"), sent.getMemberPushOption().getForcePushList());
    }

    @Test
    public void teamManagerModuleOpensItsNewTeamWhenCalledOnTheModulesThread() throws Exception {
        // createTeam is called on a separate thread, standing in for the module thread. Any
        // throwable is kept in a one-element array because the lambda cannot assign a local. join
        // makes sure the thread has ended before the check that nothing was thrown.
        Throwable[] failed = new Throwable[1];
        Thread modules = new Thread(() -> {
            try {
                AppRun.rn().callMethod("TeamManagerModule", "createTeam");
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        modules.start();
        modules.join();
        assertEquals(null, failed[0]);
        Intent intent = nextStarted();
        open(TeamMessageActivity.class, intent);
        // The new team must be named "test组" and its chat must open from the recorded intent.
        assertEquals("test组", NIMClient.getService(TeamService.class).queryTeamBlock(intent.getStringExtra("account")).getName());
    }

    @Test
    public void messageSearch() {
        // Two messages from bob: only the first holds "apple". The key "Apple" is capitalised, so
        // the match must ignore case.
        LocalImServer.sendMessageAs("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "the red apple"));
        LocalImServer.sendMessageAs("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "a green pear"));
        idle();
        SearchMessageActivity.start(main, "bob", SessionTypeEnum.P2P);
        SearchMessageActivity search = open(SearchMessageActivity.class, nextStarted());
        ((EditText) search.findViewById(R.id.edt_search_key)).setText("Apple");
        // Results show asynchronously; the test waits until rv_search_msg becomes visible before
        // reading it.
        AppRun.waitUntil(() -> search.findViewById(R.id.rv_search_msg).getVisibility() == View.VISIBLE);
        List<String> found = texts(search.findViewById(R.id.rv_search_msg));
        assertTrue(found.toString(), found.contains("the red apple"));
        assertTrue(found.toString(), !found.contains("a green pear"));
    }

    // ---- the rules these jobs rest on

    @Test
    public void manyUnreadAreFetchedFirstAndTheChatShowsTheNewestPageInOrder() {
        // 120 incoming messages, m0 to m119, all unread when the chat opens.
        for (int i = 0; i < 120; i++) {
            LocalImServer.sendMessageAs("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "m" + i));
        }
        call("IntentModule", "toP2PSessionActivity", "bob", new RecordingPromise());
        // peekNextStartedActivity only looks without taking the intent, so nextStarted can still
        // take it once the chat has been started.
        AppRun.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        P2PMessageActivity chat = open(P2PMessageActivity.class, nextStarted());
        RecyclerView list = chat.findViewById(R.id.message_list_view);
        // Only the newest page of 20 messages is loaded, m100 to m119. It ends with m119, with
        // m118 above it.
        assertEquals(20, list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        assertEquals("m119", last(shown));
        assertTrue(shown.indexOf("m118") < shown.indexOf("m119"));
    }

    @Test
    public void aRevokedMessageLeavesTheChatAndSearchFindsOnlyWhatHoldsTheKey() {
        // The reference is kept so that the very message delivered can be revoked as bob below.
        final IMMessage secret = MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "secret plan");
        LocalImServer.sendMessageAs("bob", secret);
        LocalImServer.sendMessageAs("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "Plan B"));
        call("IntentModule", "toP2PSessionActivity", "bob", new RecordingPromise());
        P2PMessageActivity chat = open(P2PMessageActivity.class, nextStarted());
        View list = chat.findViewById(R.id.message_list_view);
        assertTrue(texts(list).contains("secret plan"));
        LocalImServer.runAs("bob", () -> NIMClient.getService(MsgService.class).revokeMessage(secret));
        idle();
        // Once bob revokes, the list's last text is "Plan B" and "secret plan" appears nowhere.
        assertEquals(Arrays.asList("Plan B"), texts(list).subList(texts(list).size() - 1, texts(list).size()));
        assertTrue(!texts(list).contains("secret plan"));

        SearchMessageActivity.start(chat, "bob", SessionTypeEnum.P2P);
        SearchMessageActivity search = open(SearchMessageActivity.class, nextStarted());
        EditText key = search.findViewById(R.id.edt_search_key);
        key.setText("secret");
        // A key matching only the revoked message gives no results. The empty tip shows, with the
        // key quoted inside it.
        AppRun.waitUntil(() -> search.findViewById(R.id.tv_search_empty_tips).getVisibility() == View.VISIBLE);
        assertEquals("没有找到“secret”相关内容", ((TextView) search.findViewById(R.id.tv_search_empty_tips)).getText().toString());
        // Lowercase "plan" still finds "Plan B", the one message left that holds the key.
        key.setText("plan");
        AppRun.waitUntil(() -> search.findViewById(R.id.rv_search_msg).getVisibility() == View.VISIBLE);
        assertTrue(texts(search.findViewById(R.id.rv_search_msg)).contains("Plan B"));
        // Clearing the key hides the results list with GONE.
        key.setText("");
        idle();
        assertEquals(View.GONE, search.findViewById(R.id.rv_search_msg).getVisibility());
    }
}
