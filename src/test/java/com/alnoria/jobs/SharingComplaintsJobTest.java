/*
 * Runs two flows end to end against the running app: JavaScript-facing share calls that post a
 * shop card and a link into a one-to-one chat, and the complaint screen that submits a report to
 * the server. Each test starts with the app running, the main screen built, bob registered, alice
 * logged in and the two made friends, so alice has a chat with bob to share into and bob can be
 * reported.
 */
package com.alnoria.jobs;

import static com.alnoria.jobs.RedPacketsJobTest.follow;
import static com.alnoria.jobs.RedPacketsJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.alnoria.R;
import com.alnoria.im.ui.activity.ComplaintActivity;
import com.facebook.react.bridge.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.Map;

/** Jobs 11 and 12: shares that land in a chat, and complaints that reach the server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SharingComplaintsJobTest extends AppRunCase {

    private MainActivity main;

    /**
     * The register, login and befriend helpers come from the red packet job test; befriend needs
     * both accounts, so it runs last.
     */
    @Before
    public void start() {
        AppRun.startApp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RedPacketsJobTest.register("bob", "0.00", "111111");
        AppRun.login("alice", "0.00", "123456");
        RedPacketsJobTest.befriend("bob", "alice");
    }

    @Test
    public void shopAndLinkSharesLandInTheNamedChat() {
        // The session type is given both as "P2P" and "p2p", so either case must resolve; an
        // unknown type such as "room" rejects the promise.
        assertTrue(AppRun.promise("IntentModule", "shareShopToChat", "bob", "P2P",
                "{\"shopId\":\"7\",\"shopName\":\"Tea House\",\"logo\":\"\",\"shopType\":\"2\"}").isResolved());
        assertTrue(AppRun.promise("IntentModule", "shareLinkToChat", "bob", "p2p", "https://example.test/g/1")
                .isResolved());
        assertTrue(AppRun.promise("IntentModule", "shareLinkToChat", "bob", "room", "x").isRejected());

        // follow runs the call and returns the screen it starts; the chat is then polled until the
        // shop name, the fixed label text and the link all show.
        Activity chat = follow(main, () -> AppRun.call("IntentModule", "toP2PSessionActivity", "bob",
                new RecordingPromise()));
        AppRun.waitUntil(() -> texts(chat).containsAll(Arrays.asList("Tea House", "企业认证",
                "https://example.test/g/1")));
    }

    @Test
    public void complaintWithItsReasonReachesTheServer() {
        Activity complaint = follow(main, () -> ComplaintActivity.startMember(main, "bob"));
        ((RadioButton) complaint.findViewById(R.id.rbtn_complaint_type2)).setChecked(true);
        ((EditText) complaint.findViewById(R.id.edt_complaint_remarks)).setText("spam links");
        // Submitting must finish the screen; the server's first recorded complaint then carries
        // bob's account, type 2 from the second radio button, business type 2 and the remark.
        complaint.findViewById(R.id.btn_submit).performClick();
        AppRun.waitUntil(complaint::isFinishing);
        Map<String, String> sent = AppRun.server.state().complaints.get(0);
        assertEquals("bob", sent.get("reportId"));
        assertEquals("2", sent.get("reportType"));
        assertEquals("2", sent.get("reportBusinessType"));
        assertEquals("spam links", sent.get("reportRemarks"));
    }
}
