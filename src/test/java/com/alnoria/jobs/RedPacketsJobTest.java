/*
 * End-to-end tests of red packets in one-to-one and team chats, run against a local IM server and
 * the fake server's account state, plus static helpers that other job tests import. register
 * creates matching IM and server accounts with derived token and auth names, which switchTo relies
 * on to log out and back in through IntentModule. follow runs an action, then advances the main
 * looper until the given activity has started another, and builds that one from its intent. Each
 * test opens a chat, follows the "+" panel action to the send screen, waits for the password
 * state, fills the form, pays through the dialogs, then checks server balances and chat texts.
 */
package com.alnoria.jobs;

import static com.alnoria.jobs.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.facebook.react.bridge.RecordingPromise;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.redpacket.activity.SendRedPackActivity;
import com.netease.nim.uikit.business.redpacket.dialog.RedPackClaimedDialog;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 7: red packets, from the chat's "+" panel through the pay dialogs, the server and the chat. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RedPacketsJobTest extends AppRunCase {

    /**
     * Chats opened through IntentModule are started from this activity.
     */
    private MainActivity main;

    @Before
    public void start() {
        AppRun.startApp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void p2pPacketIsPaidShownOpenedByTheOtherAndListed() {
        // Bob starts at 1.00, so claiming the 5.00 packet leaves him 6.00.
        register("bob", "1.00", "654321");
        AppRun.login("alice", "100.00", "123456");
        befriend("bob", "alice");

        Activity chat = openChat("bob");
        SendRedPackActivity send = (SendRedPackActivity) follow(chat, action(chat, R.string.input_panel_redpack));
        // Waits until the presenter knows alice has a pay password, so the tap below gets the pay
        // dialog.
        AppRun.waitUntil(() -> send.mPresenter.isHasPwd());
        ((EditText) send.findViewById(R.id.mEdtMoney)).setText("5");
        ((EditText) send.findViewById(R.id.mEdtContent)).setText("Happy");
        send.findViewById(R.id.mTvSend).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // The dialog shows the amount normalised to two decimals.
        assertEquals("5.00", ((TextView) pay.findViewById(R.id.mTvTotal)).getText().toString());
        pay.findViewById(R.id.mTvPay).performClick();
        type(ShadowDialog.getLatestDialog(), "123456");
        AppRun.waitUntil(send::isFinishing);
        // 100.00 minus 5 is 95.00, charged on the server.
        assertEquals("95.00", AppRun.server.state().balance("alice"));
        AppRun.waitUntil(() -> texts(chat).contains("Happy"));

        switchTo("bob");
        Activity bobChat = openChat("alice");
        AppRun.waitUntil(() -> texts(bobChat).contains("Happy"));
        // Opening the packet message shows the claim dialog, whose open button leads to the detail
        // screen.
        click(bobChat, "Happy");
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RedPackClaimedDialog);
        Activity detail = follow(bobChat, () -> ShadowDialog.getLatestDialog().findViewById(R.id.mIvOpen).performClick());
        assertEquals("6.00", AppRun.server.state().balance("bob"));
        // The detail title reads as alice's red packet, followed by its title and amount.
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("name-alice 的红包", "Happy", "5.00")));
        // Bob's chat then notes that he claimed alice's packet.
        AppRun.waitUntil(() -> texts(bobChat).contains("你领取了name-alice的红包"));

        Activity records = follow(detail, () -> detail.findViewById(R.id.mIvToRecord).performClick());
        // The records screen sums up one packet received for 5.00 in total.
        AppRun.waitUntil(() -> texts(records).containsAll(Arrays.asList("共收到1个红包，总计5.00元", "name-alice")));
    }

    @Test
    public void teamPacketChecksPasswordAndBalanceSplitsAndEmptiesOrExpires() {
        // All three members start empty with the same password, so later balances come only from
        // packets.
        for (String a : new String[]{"bob", "carol", "dave"}) register(a, "0.00", "111111");
        AppRun.login("alice", "10.00", "123456");
        String team = LocalImServer.createTeam("alice", null, Arrays.asList("bob", "carol", "dave"), "");
        // A message from bob puts the team chat among the recent ones before it is opened.
        LocalImServer.sendMessageAs("bob", MessageBuilder.createTextMessage(team, SessionTypeEnum.Team, "hi"));
        AppRun.call("IntentModule", "toTeamSessionActivity", team, new RecordingPromise());
        Activity chat = follow(main, null);

        SendRedPackActivity send = (SendRedPackActivity) follow(chat, action(chat, R.string.input_panel_redpack));
        AppRun.waitUntil(() -> send.mPresenter.isHasPwd());
        // 20 over two shares exceeds alice's 10.00, so the pay button is hidden and the balance is
        // shown instead.
        Dialog pay = fill(send, "20", "2", "Lucky");
        assertEquals(View.GONE, pay.findViewById(R.id.mTvPay).getVisibility());
        assertEquals("10.00元", ((TextView) pay.findViewById(R.id.mTvBalance)).getText().toString());
        pay.dismiss();
        // 3 split into two shares, then a wrong password: the server must charge nothing.
        fill(send, "3", "2", "Lucky").findViewById(R.id.mTvPay).performClick();
        type(ShadowDialog.getLatestDialog(), "654321");
        AppRun.waitUntil(() -> texts(ShadowDialog.getLatestDialog()).contains("支付密码错误，请重试"));
        assertEquals("10.00", AppRun.server.state().balance("alice"));
        // The retry button reopens the keypad for a second try.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        type(ShadowDialog.getLatestDialog(), "123456");
        AppRun.waitUntil(send::isFinishing);
        // A second packet, 1 in a single share, is sent for the expiry check later.
        SendRedPackActivity late = (SendRedPackActivity) follow(chat, action(chat, R.string.input_panel_redpack));
        AppRun.waitUntil(() -> late.mPresenter.isHasPwd());
        fill(late, "1", "1", "Late").findViewById(R.id.mTvPay).performClick();
        type(ShadowDialog.getLatestDialog(), "123456");
        AppRun.waitUntil(late::isFinishing);
        // 10.00 minus 3 minus 1 leaves 6.00.
        assertEquals("6.00", AppRun.server.state().balance("alice"));

        // Bob and carol each open "Lucky", which has exactly two shares.
        for (String a : new String[]{"bob", "carol"}) {
            switchTo(a);
            Activity c = follow(main, () -> AppRun.call("IntentModule", "toTeamSessionActivity", team, new RecordingPromise()));
            AppRun.waitUntil(() -> texts(c).contains("Lucky"));
            click(c, "Lucky");
            AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RedPackClaimedDialog);
            follow(c, () -> ShadowDialog.getLatestDialog().findViewById(R.id.mIvOpen).performClick());
        }
        // The split itself isn't fixed; only that bob got some and that both shares add up to
        // 3.00.
        BigDecimal bob = new BigDecimal(AppRun.server.state().balance("bob"));
        assertTrue(bob.signum() > 0);
        assertEquals(new BigDecimal("3.00"), bob.add(new BigDecimal(AppRun.server.state().balance("carol"))));

        // Expires all packets on the server before dave looks.
        AppRun.server.state().expireRedPacks();
        switchTo("dave");
        Activity c = follow(main, () -> AppRun.call("IntentModule", "toTeamSessionActivity", team, new RecordingPromise()));
        AppRun.waitUntil(() -> texts(c).contains("Lucky"));
        click(c, "Lucky");
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RedPackClaimedDialog);
        Dialog empty = ShadowDialog.getLatestDialog();
        // "Lucky" was emptied by bob and carol, so dave's claim dialog hides the open button.
        assertEquals(View.GONE, empty.findViewById(R.id.mIvOpen).getVisibility());
        empty.dismiss();
        click(c, "Late");
        // The check skips the dismissed dialog and waits for a new one whose text ends in the
        // expired marker.
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != empty
                && texts(ShadowDialog.getLatestDialog()).stream().anyMatch(t -> t.endsWith("已过期")));
        assertEquals("0.00", AppRun.server.state().balance("dave"));

        // The unopened packet's money went back to alice, and her chat says so, to her alone.
        assertEquals("7.00", AppRun.server.state().balance("alice"));
        // The refund note is not in dave's chat.
        assertFalse(texts(c).contains("你有已发红包未被领取，金额已退回余额"));
        switchTo("alice");
        Activity own = follow(main, () -> AppRun.call("IntentModule", "toTeamSessionActivity", team, new RecordingPromise()));
        // 6.00 plus the 1 from "Late" gives alice her 7.00, and her own chat shows the refund
        // note.
        AppRun.waitUntil(() -> texts(own).contains("你有已发红包未被领取，金额已退回余额"));
    }

    @Test
    public void sendScreenKeepsALargeAmountAndAZeroCountWhenTheTypeChanges() {
        register("bob", "0.00", "111111");
        AppRun.login("alice", "10.00", "123456");
        String team = LocalImServer.createTeam("alice", null, Arrays.asList("bob"), "");
        AppRun.call("IntentModule", "toTeamSessionActivity", team, new RecordingPromise());
        Activity chat = follow(main, null);
        SendRedPackActivity send = (SendRedPackActivity) follow(chat, action(chat, R.string.input_panel_redpack));
        EditText money = send.findViewById(R.id.mEdtMoney);
        // Three billion is above the int range; the field still keeps the text as typed.
        money.setText("3000000000");
        assertEquals("3000000000", money.getText().toString());
        ((EditText) send.findViewById(R.id.mEdCount)).setText("0");
        money.setText("10");
        // Switching the packet type with a zero count must leave the typed amount unchanged.
        send.findViewById(R.id.mTvGroupRedPackTipsSet).performClick();
        assertEquals("10", money.getText().toString());
    }

    // ---- the way there

    /** Fills the send screen and clicks send: the pay dialog. */
    private static Dialog fill(SendRedPackActivity send, String money, String count, String title) {
        ((EditText) send.findViewById(R.id.mEdCount)).setText(count);
        ((EditText) send.findViewById(R.id.mEdtMoney)).setText(money);
        ((EditText) send.findViewById(R.id.mEdtContent)).setText(title);
        // Count, amount and title are set before the tap, and the dialog that the tap opens is
        // returned.
        send.findViewById(R.id.mTvSend).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static void switchTo(String account) {
        // Logs the current account out, then in as the given one with the credentials register
        // derived for it.
        AppRun.call("IntentModule", "logoutNim");
        assertTrue(AppRun.promise("IntentModule", "loginNim", account, "token-" + account, "auth-" + account, 0)
                .isResolved());
    }

    /** Clicks the message row that shows the text. */
    static void click(Activity chat, String text) {
        // Finds the view showing the text, then climbs parents to the message's content view and
        // clicks that.
        View v = find(chat.getWindow().getDecorView(), text);
        while (v.getId() != R.id.message_item_content) v = (View) v.getParent();
        v.performClick();
    }

    static void register(String account, String balance, String payPassword) {
        // Token, display name and auth key are all derived from the account, which switchTo and
        // the tests' name checks depend on.
        LocalImServer.register(account, "token-" + account, "name-" + account, "");
        AppRun.server.state().registerAccount("auth-" + account, account, "name-" + account, balance, payPassword);
    }

    /** Friends who have a chat (the app opens chats that are among the recent ones). */
    static void befriend(String account, String other) {
        // Runs as the given account so the friend is added from its side without verification.
        LocalImServer.runAs(account, () -> NIMClient.getService(FriendService.class)
                .addFriend(new AddFriendData(other, VerifyType.DIRECT_ADD, "")));
        // The message makes the one-to-one chat recent, which the app needs before it opens it.
        LocalImServer.sendMessageAs(account, MessageBuilder.createTextMessage(other, SessionTypeEnum.P2P, "hi"));
        AppRun.idle();
    }

    private Activity openChat(String account) {
        AppRun.rn().callMethod("IntentModule", "toP2PSessionActivity", account, new RecordingPromise());
        return follow(main, null);
    }

    /** The screen that the activity starts next, built from its intent. */
    @SuppressWarnings("unchecked")
    static Activity follow(Activity from, Runnable action) {
        // A null action means the start already happened, as after an IntentModule call.
        if (action != null) action.run();
        // A one-slot array lets the polling lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        AppRun.waitUntil(() -> {
            // Each poll advances the main looper 100 ms, so starts posted with a delay still
            // happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
        });
        try {
            // Builds whatever activity class the intent names, with that intent, and returns it
            // set up.
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(c, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the "+" panel's action with the given title. */
    static Runnable action(Activity chat, int title) {
        // The panel lookup runs when the Runnable runs, so follow can run it and then wait for the
        // start it causes.
        return () -> {
            ViewGroup panel = chat.findViewById(R.id.message_actions_panel);
            String name = chat.getString(title);
            for (int i = 0; i < panel.getChildCount(); i++) {
                View item = panel.getChildAt(i);
                // Items are matched by their title text against the resource string.
                if (name.equals(((TextView) item.findViewById(R.id.action_title)).getText().toString())) {
                    item.performClick();
                    return;
                }
            }
            // Fails when no panel item has that title.
            throw new AssertionError("no action " + name);
        };
    }

    private static void type(Dialog pwd, String digits) {
        int[] keys = {R.id.mTvInputPwd0, R.id.mTvInputPwd1, R.id.mTvInputPwd2, R.id.mTvInputPwd3, R.id.mTvInputPwd4,
                R.id.mTvInputPwd5, R.id.mTvInputPwd6, R.id.mTvInputPwd7, R.id.mTvInputPwd8, R.id.mTvInputPwd9};
        // Each digit picks its key by offset from '0': "123456" taps keys 1 to 6 in order.
        for (char c : digits.toCharArray()) pwd.findViewById(keys[c - '0']).performClick();
    }

    static List<String> texts(Activity a) {
        // Reads from the window's decor view, so dialogs are excluded; dialogs have their own
        // overload.
        return texts(a.getWindow().getDecorView());
    }

    static List<String> texts(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Only shown TextViews count, so texts of hidden views, such as a gone pay button, are
        // left out.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            // Walks children depth-first, so texts come in layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
