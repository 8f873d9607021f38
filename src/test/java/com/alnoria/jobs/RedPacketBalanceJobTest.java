/*
 * Tests the red-packet send screen's refresh after the React Native pay-password and recharge
 * screens report back, and the balance list and detail screens. Helpers from RedPacketsJobTest
 * (follow, action, befriend, texts) open screens from started intents and read their texts. The JS
 * side of each RN screen is stood in for by writing the fake server's state directly and then
 * calling the IntentModule callback that screen would call. The send test goes: log in through
 * IntentModule, open the chat, open the send screen, tap send, act on the latest dialog, then
 * drive the RN screen built from the main activity's next intent.
 */
package com.alnoria.jobs;

import static com.alnoria.jobs.RedPacketsJobTest.action;
import static com.alnoria.jobs.RedPacketsJobTest.befriend;
import static com.alnoria.jobs.RedPacketsJobTest.follow;
import static com.alnoria.jobs.RedPacketsJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.alnoria.ui.activity.RNRechargeActivity;
import com.facebook.react.bridge.RecordingPromise;
import com.garrano.lib.base.widget.view.MyOnClickListener;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.redpacket.activity.BalanceActivity;
import com.netease.nim.uikit.business.redpacket.activity.BalanceDetailActivity;
import com.netease.nim.uikit.business.redpacket.activity.SendRedPackActivity;
import com.netease.nimlib.local.LocalImServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Arrays;

/** Job 7: the balance screens, and the refresh after the RN pay-password and recharge screens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RedPacketBalanceJobTest extends AppRunCase {

    /**
     * The activity whose started intents rnScreen and follow read.
     */
    private MainActivity main;

    @Before
    public void start() {
        AppRun.startApp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void payPasswordSetAndRechargeOnTheRnScreensRefreshTheSendScreen() {
        // Bob has nothing to spend; only alice sends.
        RedPacketsJobTest.register("bob", "0.00", "111111");
        LocalImServer.register("alice", "token-alice", "name-alice", "");
        // A null pay password leaves alice without one, so her first send tap must take the
        // no-password path.
        AppRun.server.state().registerAccount("auth-alice", "alice", "name-alice", "1.00", null);
        // The promise is checked at once, so the IM login must resolve within the call.
        assertTrue(AppRun.promise("IntentModule", "loginNim", "alice", "token-alice", "auth-alice", 0).isResolved());
        befriend("bob", "alice");
        AppRun.rn().callMethod("IntentModule", "toP2PSessionActivity", "bob", new RecordingPromise());
        Activity chat = follow(main, null);
        SendRedPackActivity send = (SendRedPackActivity) follow(chat, action(chat, R.string.input_panel_redpack));
        ((EditText) send.findViewById(R.id.mEdtMoney)).setText("5");
        ((EditText) send.findViewById(R.id.mEdtContent)).setText("Topped");
        // The presenter loads the balance asynchronously; waiting for 1.00 makes the dialog
        // branches below deterministic.
        AppRun.waitUntil(() -> send.mPresenter.getBalanceBigDecimal().compareTo(BigDecimal.ONE) == 0);

        // No payment password yet: "go set it" opens the RN pay-password screen.
        Dialog noPwd = clickSend(send);
        // The dialog asks the user to set a pay password first.
        assertTrue(texts(noPwd).contains("请先设置支付密码"));
        Activity pwdScreen = rnScreen(() -> noPwd.findViewById(R.id.tv_agree).performClick());
        assertEquals("payPassword", pwdScreen.getIntent().getStringExtra("moduleName"));
        // What the JS screen has the server do (no Android path sets it), then its report back.
        AppRun.server.state().registerAccount("auth-alice", "alice", "name-alice", "1.00", "246810");
        AppRun.call("IntentModule", "reSetPayPwdSuccess");
        assertTrue(pwdScreen.isFinishing());

        // 5 > 1.00: the pay dialog offers a top-up, which opens the RN recharge screen.
        AppRun.waitUntil(() -> send.mPresenter.isHasPwd());
        Dialog topUp = clickSend(send);
        assertEquals(View.GONE, topUp.findViewById(R.id.mTvPay).getVisibility());
        // The dialog shows the balance with two decimals and the yuan sign.
        assertEquals("1.00元", ((TextView) topUp.findViewById(R.id.mTvBalance)).getText().toString());
        Activity recharge = rnScreen(() -> topUp.findViewById(R.id.mTvTopUp).performClick());
        assertEquals("recharge", recharge.getIntent().getStringExtra("moduleName"));
        // The stored balance is in hundredths: 1.00 is 100, plus 1900 gives 2000, which the wait
        // below reads as 20.
        AppRun.server.state().account("alice").balance += 1900;
        AppRun.call("IntentModule", "rechargeSuccess");
        assertTrue(recharge.isFinishing());

        AppRun.waitUntil(() -> send.mPresenter.getBalanceBigDecimal().compareTo(new BigDecimal("20")) == 0);
        Dialog pay = clickSend(send);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.mTvPay).getVisibility());
        pay.findViewById(R.id.mTvPay).performClick();
        type(ShadowDialog.getLatestDialog(), "246810");
        AppRun.waitUntil(send::isFinishing);
        // 20.00 minus the 5 sent leaves 15.00.
        assertEquals("15.00", AppRun.server.state().balance("alice"));
        AppRun.waitUntil(() -> texts(chat).contains("Topped"));
    }

    @Test
    public void balanceListsItsRowsAndATappedRowOpensItsDetail() {
        // No account is logged in here; the screen is opened straight from its companion start.
        BalanceActivity.Companion.start(main);
        Activity balance = follow(main, null);
        assertTrue(texts(balance).contains("余额明细"));
        RecyclerView list = balance.findViewById(R.id.mRvBalance);
        // Eleven rows are expected; the third, at index 2, is the one tapped below.
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(texts(balance).toString(),
                texts(balance).containsAll(Arrays.asList("红包", "+182", "+12", "购买一体机", "-1222")));
        // getChildAt counts laid-out children, which matches adapter position only while the list
        // sits at its top.
        View row = list.getChildAt(2);
        assertEquals("购买一体机", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        BalanceDetailActivity detail = (BalanceDetailActivity) follow(balance, row::performClick);
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("余额详情", "购买一体机", "-1222")));
        assertEquals("-1222", ((TextView) detail.findViewById(R.id.mTvTotal)).getText().toString());
    }

    /**
     * The RN screen that MainActivity opens for the action's event (MainActivities of earlier
     * tests, still on the bus, start it again from the same context: those copies are dropped).
     */
    private Activity rnScreen(Runnable action) {
        // Keeps the first started intent and drains the rest so they don't surface in later reads
        // of the next started activity.
        action.run();
        AppRun.idle();
        Intent first = shadowOf(main).getNextStartedActivity();
        while (shadowOf(main).getNextStartedActivity() != null) { }
        assertEquals(RNRechargeActivity.class.getName(), first.getComponent().getClassName());
        return Robolectric.buildActivity(RNRechargeActivity.class, first).setup().get();
    }

    /** Taps send as a person would, past the button's 500 ms guard against double taps. */
    private static Dialog clickSend(SendRedPackActivity send) {
        try {
            // Sleeps the listener's minimum delay so this tap isn't swallowed as a repeat of the
            // previous one.
            Thread.sleep(MyOnClickListener.MIN_CLICK_DELAY_TIME);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        send.findViewById(R.id.mTvSend).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog pwd, String digits) {
        int[] keys = {R.id.mTvInputPwd0, R.id.mTvInputPwd1, R.id.mTvInputPwd2, R.id.mTvInputPwd3, R.id.mTvInputPwd4,
                R.id.mTvInputPwd5, R.id.mTvInputPwd6, R.id.mTvInputPwd7, R.id.mTvInputPwd8, R.id.mTvInputPwd9};
        // Each digit picks its key by offset from '0': "246810" taps keys 2, 4, 6, 8, 1 and 0 in
        // that order.
        for (char c : digits.toCharArray()) pwd.findViewById(keys[c - '0']).performClick();
    }
}
