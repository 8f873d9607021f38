/*
 * Covers opening a received file, sharing goods and collections into a chat, opening service chats
 * and sending a service complaint. Each test starts from the same state: storage permissions
 * granted, alice logged in and bob her friend. A received file is fetched back from alice's
 * message store by uuid, so the file-detail router sees her local copy and its download state.
 * Screens are reached through follow or followIntent, which run an action and then take the
 * activity or intent it started.
 */
package com.alnoria.jobs;

import static com.alnoria.jobs.RedPacketsJobTest.follow;
import static com.alnoria.jobs.RedPacketsJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.alnoria.ui.activity.ServiceChatListActivity;
import com.facebook.react.bridge.RecordingPromise;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.my.file.ui.activity.FileDownloadActivity;
import com.netease.nim.uikit.my.file.ui.activity.FileImageDetailActivity;
import com.netease.nim.uikit.my.servicechat.ServiceChatManager;
import com.netease.nim.uikit.my.ui.activity.ComplaintServiceActivity;
import com.netease.nim.uikit.my.utils.FileMessageUtil;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

/** Jobs 8 (a received file opened), 11 (goods / collection shares, service chats), 12 (service complaint). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FilesSharingJobTest extends AppRunCase {

    /**
     * Set fresh by start before each test and shared by the helpers below.
     */
    private MainActivity main;

    @Before
    public void start() {
        main = aliceWithFriendBob();
    }

    /** The app started with file access, alice logged in and bob her friend; returns the main screen. */
    static MainActivity aliceWithFriendBob() {
        // The storage permissions are granted before any screen is built, so file reads and
        // downloads are not stopped by a permission check.
        AppRun.startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Bob must exist before befriend links him to alice, and alice must be logged in first.
        RedPacketsJobTest.register("bob", "0.00", "111111");
        AppRun.login("alice", "0.00", "123456");
        RedPacketsJobTest.befriend("bob", "alice");
        return main;
    }

    /** Bob sends alice a file; the last message of their chat, as alice has it. */
    private IMMessage receiveFile(String name, byte[] content) throws Exception {
        // The sender's copy is named "sent-" plus the file name, and the download test relies on
        // that name when it moves the file away.
        File file = new File(main.getCacheDir(), "sent-" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        IMMessage sent = MessageBuilder.createFileMessage("alice", SessionTypeEnum.P2P, file, name);
        LocalImServer.sendMessageAs("bob", sent);
        AppRun.idle();
        // The message is read back by its uuid instead of returning the sent object, so it
        // reflects what alice's client stored, including any later download state.
        return NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Arrays.asList(sent.getUuid())).get(0);
    }

    @Test
    public void aReceivedFileDownloadsAndAnImageFileOpensInTheViewer() throws Exception {
        // The file is plain text of 2048 zero bytes, so toFileDetail routes it to the download
        // screen and not to the image viewer.
        IMMessage doc = receiveFile("plan.txt", new byte[2048]);
        Activity download = follow(main, () -> FileMessageUtil.toFileDetail(main, doc));
        assertTrue(download instanceof FileDownloadActivity);
        TextView button = download.findViewById(R.id.tv_download);
        assertEquals("plan.txt", ((TextView) download.findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals("下载", button.getText().toString());
        // A failed download can be tried again.
        File sent = new File(main.getCacheDir(), "sent-plan.txt");
        // With the sender's file moved away the download cannot find its source. The tap must then
        // fail with a toast, and the file is moved back before the retry.
        assertTrue(sent.renameTo(new File(main.getCacheDir(), "away")));
        button.performClick();
        AppRun.idle();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(main.getCacheDir(), "away").renameTo(sent));
        // Straight to the handler: the button drops a second tap within 500 ms of real time.
        ((FileDownloadActivity) download).onMyViewClick(button);
        // Once the download succeeds, the button's label changes from download to open with
        // another app.
        AppRun.waitUntil(() -> "用其它应用打开".equals(button.getText().toString()));

        // A real 4x4 PNG is encoded, so the viewer can later decode it and show a drawable.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        IMMessage photo = receiveFile("photo.png", png.toByteArray());
        Activity photoDownload = follow(main, () -> FileMessageUtil.toFileDetail(main, photo));
        TextView load = photoDownload.findViewById(R.id.tv_download);
        load.performClick();
        AppRun.waitUntil(() -> "用其它应用打开".equals(load.getText().toString()));
        // The message is read again after the download, so toFileDetail sees the downloaded
        // attachment and opens the image viewer instead of the download screen.
        IMMessage downloaded = NIMClient.getService(MsgService.class)
                .queryMessageListByUuidBlock(Arrays.asList(photo.getUuid())).get(0);
        Activity viewer = follow(main, () -> FileMessageUtil.toFileDetail(main, downloaded));
        assertTrue(viewer instanceof FileImageDetailActivity);
        assertNotNull(((android.widget.ImageView) viewer.findViewById(R.id.watch_image_view)).getDrawable());
    }

    @Test
    public void goodsAndCollectionSharesLandInTheNamedChatAndServiceChatsOpen() {
        // The goods share passes the session type as "P2P" and the collection share passes it as
        // "p2p". Both promises must resolve.
        assertTrue(AppRun.promise("IntentModule", "shareGoodsToChat", "bob", "P2P",
                "{\"productId\":\"5\",\"productName\":\"Jade Cup\",\"price\":\"88\",\"cover\":\"\"}").isResolved());
        assertTrue(AppRun.promise("IntentModule", "shareCollectionToChat", "bob", "p2p",
                "{\"goodsName\":\"Old Coin\",\"price\":\"12\",\"category\":\"coins\",\"serialNumber\":\"S1\"}").isResolved());
        Activity chat = follow(main, () -> AppRun.call("IntentModule", "toP2PSessionActivity", "bob",
                new RecordingPromise()));
        // The chat is polled until both shared items show, since the messages arrive
        // asynchronously.
        AppRun.waitUntil(() -> texts(chat).containsAll(Arrays.asList("Jade Cup", "Old Coin")));

        Activity list = follow(main, () -> AppRun.call("IntentModule", "toServiceChatList"));
        assertTrue(list instanceof ServiceChatListActivity);
        // An agent is registered first, because createServiceChat needs one to assign.
        FileServiceChatJobTest.agent("agent1");
        Intent team = followIntent(() -> AppRun.call("IntentModule", "createServiceChat", "{}"));
        assertEquals(TeamMessageActivity.class.getName(), team.getComponent().getClassName());
        // The started team chat's account extra must be recognised as a service-chat team.
        assertTrue(ServiceChatManager.isServiceChatTeam(team.getStringExtra("account")));
    }

    /**
     * Unlike follow, this helper returns the intent without building the activity. It polls the
     * application's started-activity queue, not main's, until an intent appears. The one-element
     * array lets the lambda store the intent it dequeues.
     */
    private Intent followIntent(Runnable action) {
        action.run();
        Intent[] next = new Intent[1];
        AppRun.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void serviceComplaintWithItsReasonsReachesTheServer() {
        // Opens the complaint screen for target "t1" and service "svc7". The second value comes
        // back as the reportId on the server.
        Activity complaint = follow(main, () -> ComplaintServiceActivity.start(main, "t1", "svc7"));
        RecyclerView reasons = complaint.findViewById(R.id.rv_complaint_service);
        // Layout is needed so that the reason rows exist as children to tap.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 3000);
        // Submitting is disabled until a reason is chosen.
        assertTrue(!complaint.findViewById(R.id.btn_submit).isEnabled());
        // The row at index 1 is chosen, and the server later records reportType "1" for it.
        reasons.getChildAt(1).performClick();
        ((EditText) complaint.findViewById(R.id.edt_complaint_remarks)).setText("no answer");
        complaint.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the submit completes, so the server's first recorded
        // complaint is then the one sent here.
        AppRun.waitUntil(complaint::isFinishing);
        Map<String, String> sent = AppRun.server.state().complaints.get(0);
        assertEquals("svc7", sent.get("reportId"));
        // Service complaints are recorded with business type "4" whichever reason was chosen.
        assertEquals("4", sent.get("reportBusinessType"));
        assertEquals("1", sent.get("reportType"));
        assertEquals("no answer", sent.get("reportRemarks"));
    }
}
