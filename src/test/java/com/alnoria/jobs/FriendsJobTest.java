/*
 * Drives the friends features of the React Native IntentModule under Robolectric, with a local IM
 * server acting as the other users. Each test starts the app, logs in as alice and registers four
 * peer accounts. The peers send or answer friend requests through LocalImServer.runAs, while alice
 * acts through module calls and the screens those calls start. Module results are read from
 * RecordingPromise objects and JS events collect in the events map. open() follows each screen
 * that a call or click started, building it from the recorded intent, and texts() reads what a
 * laid-out screen shows.
 */
package com.alnoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.alnoria.R;
import com.alnoria.im.ui.activity.ImNewFriendListActivity;
import com.alnoria.im.ui.activity.ImUserCardActivity;
import com.alnoria.im.ui.activity.ImUserSetActivity;
import com.alnoria.im.ui.activity.ImUserSetNickActivity;
import com.alnoria.ui.activity.ReCommendFriendActivity;
import com.facebook.react.bridge.RecordingPromise;
import com.garrano.lib.base.widget.SwitchButton;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.my.ui.activity.BlackListActivity;
import com.netease.nim.uikit.my.ui.activity.ContactActivity;
import com.netease.nim.uikit.my.ui.activity.ImAddFriendActivity;
import com.netease.nim.uikit.my.ui.activity.PhoneContactActivity;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nim.uikit.my.utils.SessionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 3: friends, through MyIntentModule and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FriendsJobTest extends AppRunCase {

    /**
     * Holds only the latest payload of each JS event, keyed by name, because a later emission of
     * the same name overwrites the earlier one. A test that needs a fresh value must remove the
     * key before the call that emits it.
     */
    private final Map<String, Object> events = new HashMap<>();
    private MainActivity main;

    @Before
    public void start() {
        AppRun.startApp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The listener is added before login, so events emitted by login and every later module
        // call are recorded.
        AppRun.rn().getCurrentReactContext().addJSEventListener((name, data, tag) -> events.put(name, data));
        AppRun.login("alice", "0", "123456");
        // Each peer's display name is "name-" plus the account, so bob shows as "name-bob", the
        // text the screen tests look for.
        for (String account : new String[]{"bob", "carol", "dave", "erin"}) {
            LocalImServer.register(account, "t", "name-" + account, "");
        }
        // Lets queued work run so the login and the registrations have settled before any test
        // step.
        AppRun.idle();
    }

    @Test
    public void requestsAnswersAliasAndDeleteThroughTheModule() throws Exception {
        // A request sent with verification leaves bob a stranger until bob accepts it on the
        // server. erin, added with false, is expected to be a friend at once.
        assertTrue(AppRun.promise("IntentModule", "addFriend", "bob", "hi", true).isResolved());
        assertFalse(isFriend("bob"));
        LocalImServer.runAs("bob", () -> NIMClient.getService(FriendService.class).ackAddFriendRequest("alice", true));
        assertTrue(isFriend("bob"));
        assertTrue(AppRun.promise("IntentModule", "addFriend", "erin", "", false).isResolved());
        assertTrue(isFriend("erin"));

        // Two requests from distinct accounts are expected to raise NewFriendCount to 2.
        request("carol", "hello");
        request("dave", "hey");
        assertEquals(2, events.get("NewFriendCount"));
        assertTrue(AppRun.promise("IntentModule", "ackAddFriendRequest", "carol", true).isResolved());
        assertTrue(AppRun.promise("IntentModule", "ackAddFriendRequest", "dave", false).isResolved());
        assertTrue(isFriend("carol"));
        assertFalse(isFriend("dave"));
        // After carol asks again, the count is still expected to be 2. The key is removed first so
        // that the assert reads the value emitted by getNewFriendCount, not one left from earlier.
        request("carol", "again");
        events.remove("NewFriendCount");
        AppRun.call("IntentModule", "getNewFriendCount", new RecordingPromise());
        assertEquals(2, events.get("NewFriendCount"));
        String newFriends = String.valueOf(AppRun.promise("IntentModule", "getNewFriends").getValue());
        assertTrue(newFriends, newFriends.contains("carol") && newFriends.contains("dave"));

        // updateAlis and deleteFriend settle their promises only after a delay, so they go through
        // delayed(). The new alias "Caz" must then appear in the getContact text.
        assertTrue(delayed("updateAlis", "carol", "Caz").isResolved());
        String contacts = (String) AppRun.promise("IntentModule", "getContact").getValue();
        assertTrue(contacts, contacts.contains("Caz"));
        assertTrue(delayed("deleteFriend", "erin").isResolved());
        assertFalse(isFriend("erin"));
    }

    @Test
    public void addingOneselfIsRefusedAndAnUnknownRequestCannotBeAnswered() {
        // Adding oneself is rejected. bob has sent no request, so answering one from him is
        // rejected too and he stays a stranger.
        RecordingPromise self = AppRun.promise("IntentModule", "addFriend", "alice", "", false);
        assertTrue(self.isRejected());
        assertFalse(isFriend("alice"));
        assertTrue(AppRun.promise("IntentModule", "ackAddFriendRequest", "bob", true).isRejected());
        assertFalse(isFriend("bob"));
    }

    @Test
    public void newFriendScreenListsRequestsAndItsCardAgrees() {
        request("carol", "hello");
        request("dave", "hey");
        // Declining dave keeps his request in the list, and the row is expected to carry the
        // declined label checked below.
        AppRun.call("IntentModule", "ackAddFriendRequest", "dave", false, new RecordingPromise());
        // Opening the new-friend screen is expected to reset NewFriendCount to 0, and a later
        // getNewFriendCount keeps it at 0.
        AppRun.call("IntentModule", "toNewFriendActivity");
        assertEquals(0, events.get("NewFriendCount"));
        Activity list = open(main, ImNewFriendListActivity.class);
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("name-carol") && texts.contains("name-dave"));
        assertTrue(texts.toString(), texts.contains("已拒绝"));
        AppRun.call("IntentModule", "getNewFriendCount", new RecordingPromise());
        assertEquals(0, events.get("NewFriendCount"));

        RecyclerView rows = list.findViewById(R.id.rv_new_friends);
        // Rows are picked by the order in which texts() met the names. For example, if
        // "name-carol" is at index 2 and "name-dave" at index 5, carol's row is child 0. This
        // assumes the list shows just these two rows.
        rows.getChildAt(texts.indexOf("name-carol") < texts.indexOf("name-dave") ? 0 : 1).performClick();
        Activity card = open(list, ImUserCardActivity.class);
        // For a pending request the card shows the accept button and the request message.
        // Accepting makes carol a friend, and main is expected to start the chat screen next.
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_apply_add).getVisibility());
        assertTrue(texts(card).contains("hello"));
        card.findViewById(R.id.btn_apply_add).performClick();
        AppRun.idle();
        assertTrue(isFriend("carol"));
        assertEquals(P2PMessageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userCardSettingsNicknameAndBlackList() {
        // addFriend with false makes bob a friend directly. His card then shows the account in
        // brackets and the send-message entry.
        AppRun.call("IntentModule", "addFriend", "bob", "", false, new RecordingPromise());
        AppRun.call("IntentModule", "toNameCard", "bob");
        ImUserCardActivity card = open(main, ImUserCardActivity.class);
        assertTrue(texts(card).contains("(bob)"));
        assertTrue(texts(card).contains("发送消息"));
        card.findViewById(R.id.iv_title_right1).performClick();
        ImUserSetActivity set = open(card, ImUserSetActivity.class);
        assertTrue(texts(set).contains("name-bob"));
        ((SwitchButton) set.findViewById(R.id.switch_msg_top)).setChecked(true);
        ((SwitchButton) set.findViewById(R.id.switch_msg_notify)).setChecked(true);
        ((SwitchButton) set.findViewById(R.id.switch_msg_black_list)).setChecked(true);
        // After the three switches are checked and work has run, the test expects a sticky
        // session, getIsNotify reporting false, and bob on the black list.
        AppRun.idle();
        assertTrue(SessionUtil.getIsSticky("bob", SessionTypeEnum.P2P));
        assertFalse(SessionUtil.getIsNotify("bob", SessionTypeEnum.P2P));
        assertTrue(SessionUtil.getIsBlack("bob"));

        // The nickname editor opens prefilled with bob's display name. Saving "Bobby" finishes the
        // editor and stores the value as bob's alias in the contact provider.
        set.findViewById(R.id.ll_user_name_layout).performClick();
        ImUserSetNickActivity nick = open(set, ImUserSetNickActivity.class);
        assertEquals("name-bob", ((EditText) nick.findViewById(R.id.et_nick)).getText().toString());
        ((EditText) nick.findViewById(R.id.et_nick)).setText("Bobby");
        nick.findViewById(R.id.tv_title_right1).performClick();
        AppRun.idle();
        assertTrue(nick.isFinishing());
        assertEquals("Bobby", NimUIKit.getContactProvider().getAlias("bob"));

        // bob was blacklisted above, so the black-list screen must show his display name.
        AppRun.call("IntentModule", "startBlackList", new RecordingPromise());
        Activity black = open(main, BlackListActivity.class);
        assertTrue(texts(black).contains("name-bob"));

        // dave is not a friend, so his card offers adding him. The add screen sends a request that
        // becomes a friendship only after dave accepts it on the server.
        AppRun.call("IntentModule", "toNameCard2", "dave", false, "");
        ImUserCardActivity stranger = open(main, ImUserCardActivity.class);
        assertTrue(texts(stranger).contains("添加好友"));
        stranger.findViewById(R.id.ll_send_msg).performClick();
        Activity add = open(stranger, ImAddFriendActivity.class);
        add.findViewById(R.id.ll_add_friend).performClick();
        AppRun.idle();
        LocalImServer.runAs("dave", () -> NIMClient.getService(FriendService.class).ackAddFriendRequest("alice", true));
        assertTrue(isFriend("dave"));
    }

    @Test
    public void contactListPhoneContactsAndRecommendedShowTheirEntries() {
        AppRun.call("IntentModule", "addFriend", "carol", "", false, new RecordingPromise());
        // Registered here, not in start(), with an empty display name, for the contact list's
        // check below.
        LocalImServer.register("gina", "t", "", "");
        AppRun.call("IntentModule", "addFriend", "gina", "", false, new RecordingPromise());
        AppRun.call("IntentModule", "toContactActivity");
        Activity contacts = open(main, ContactActivity.class);
        assertTrue(texts(contacts).toString(), texts(contacts).contains("name-carol"));
        // A friend without a name is listed under #.
        assertTrue(texts(contacts).toString(), texts(contacts).contains("#"));

        // The phone-contact screen needs READ_CONTACTS. Phones is registered under the contacts
        // authority so that its query answers the screen's lookup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Phones.class, "com.android.contacts");
        AppRun.call("IntentModule", "toPhoneContact");
        Activity phones = open(main, PhoneContactActivity.class);
        // The list fills asynchronously, so the test waits for Zoe. It then checks that the number
        // "138 0000 0000" is shown with its spaces removed.
        AppRun.waitUntil(() -> texts(phones).contains("Zoe"));
        assertTrue(texts(phones).toString(), texts(phones).contains("13800000000"));

        // alice and frank are given the same label "tea", and the recommend screen is expected to
        // list frank.
        AppRun.server.state().account("alice").labels.add("tea");
        AppRun.server.state().registerAccount("auth-frank", "frank", "name-frank", "0", "1").labels.add("tea");
        AppRun.call("IntentModule", "toRecommendFriend");
        Activity recommend = open(main, ReCommendFriendActivity.class);
        AppRun.waitUntil(() -> texts(recommend).contains("name-frank"));
    }

    /** The phone's contacts: one, with a spaced number. */
    public static class Phones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the same single row for any URI, selection or order. The row has two values, so
         * the projection must name exactly two columns or MatrixCursor.addRow throws.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Zoe", "138 0000 0000"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Asks the module, so the answer reflects what alice's side knows. The value is cast to
     * Boolean and unboxed, so a null value would throw.
     */
    private static boolean isFriend(String account) {
        return (Boolean) AppRun.promise("IntentModule", "getIsMyFriend", account).getValue();
    }

    /**
     * Sends a friend request to alice as the given account, with the text as its message. It then
     * idles so alice's side has received the request before the caller asserts.
     */
    private static void request(String from, String text) {
        LocalImServer.runAs(from, () -> NIMClient.getService(FriendService.class)
                .addFriend(new AddFriendData("alice", VerifyType.VERIFY_REQUEST, text)));
        AppRun.idle();
    }

    /** A module method whose promise settles after a delay. */
    private static RecordingPromise delayed(String method, Object... args) {
        // The promise is appended as the last argument. For example, delayed("updateAlis",
        // "carol", "Caz") calls the method with ["carol", "Caz", promise].
        RecordingPromise promise = new RecordingPromise();
        Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
        all[args.length] = promise;
        AppRun.rn().callMethod("IntentModule", method, all);
        // Advances the main looper's clock by 2 s, so work posted with a delay up to that length
        // runs and the promise has settled when it is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return promise;
    }

    /** Starts the screen that the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each open() consumes one start.
        // Checking the class first gives a clear failure when a different screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppRun.idle();
        return activity;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Measuring and laying out the decor view at a fixed 1080×1920 makes RecyclerViews create
        // their rows, so the rows' texts can be read.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts of
        // hidden views never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The tree is walked pre-order, so texts come in view order, which the row choice in the
        // new-friend test relies on.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
