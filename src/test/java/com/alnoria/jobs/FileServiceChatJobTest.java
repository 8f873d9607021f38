/*
 * Robolectric tests that drive the app's file screens, service-chat team screens, collection
 * sending and a service complaint against a local IM server and a local app server. Each test
 * starts from the main activity with alice logged in and bob as her friend. It seeds messages,
 * teams or goods through LocalImServer and AppRun.server, then walks the screens with follow, open
 * and the Screens helpers. It checks shown texts, started intents and stored messages. Sends to
 * the server are followed by AppRun.idle or waitUntil before state is read, and RecyclerViews are
 * laid out with laidOut before their rows are read.
 */
package com.alnoria.jobs;

import static com.alnoria.jobs.RedPacketsJobTest.follow;
import static com.alnoria.jobs.Screens.click;
import static com.alnoria.jobs.Screens.find;
import static com.alnoria.jobs.Screens.last;
import static com.alnoria.jobs.Screens.nextStarted;
import static com.alnoria.jobs.Screens.open;
import static com.alnoria.jobs.Screens.stored;
import static com.alnoria.jobs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.alnoria.ui.activity.CollectionSendActivity;
import com.alnoria.ui.activity.CollectionSendActivity2;
import com.alnoria.ui.activity.ServiceChatListActivity;
import com.facebook.react.bridge.RecordingPromise;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.my.file.ui.activity.FileDownloadActivity;
import com.netease.nim.uikit.my.file.ui.activity.FileImageDetailActivity;
import com.netease.nim.uikit.my.file.ui.activity.FileMp3PlayActivity;
import com.netease.nim.uikit.my.file.ui.activity.FileMsgBrowserActivity;
import com.netease.nim.uikit.my.file.ui.activity.FileMsgSendSelectActivity;
import com.netease.nim.uikit.my.file.ui.activity.FileWPSDetailActivity;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.netease.nim.uikit.my.session.attachment.GoodsAttachment;
import com.netease.nim.uikit.my.session.attachment.LocalGoodsAttachment;
import com.netease.nim.uikit.my.utils.FileMessageUtil;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nim.uikit.my.servicechat.ServiceChatManager;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 8 (file screens), 11 (service chats, collection sends, the order view holder) and 12 (a service complaint). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FileServiceChatJobTest extends AppRunCase {

    /**
     * The logged-in main activity; every helper and test starts screens from it, and start
     * replaces it before each test.
     */
    private MainActivity main;

    @Before
    public void start() {
        // Runs before each test, so no test sees teams, messages or selections left by another.
        main = FilesSharingJobTest.aliceWithFriendBob();
    }

    /** Bob sends alice a file of the size; the message as alice has it. */
    private IMMessage receiveFile(String name, int size) throws Exception {
        // The file holds only zero bytes; just its length matters, since the screens show the
        // size, e.g. 2048 bytes appear as 2KB in the send dialog.
        File file = new File(main.getCacheDir(), "sent-" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // Built addressed to alice as a P2P message and then sent with bob as sender, so alice's
        // side stores it as an incoming file from bob.
        IMMessage sent = MessageBuilder.createFileMessage("alice", SessionTypeEnum.P2P, file, name);
        LocalImServer.sendMessageAs("bob", sent);
        // Idling lets the delivery settle; the message is then read back by uuid so the caller
        // gets alice's stored copy, whose attachment state changes as it is downloaded.
        AppRun.idle();
        return byUuid(sent.getUuid());
    }

    private static IMMessage byUuid(String uuid) {
        // Takes the first match of a blocking query, so the uuid must already be stored when this
        // is called.
        return NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Arrays.asList(uuid)).get(0);
    }

    /** Downloads the received file on its download screen and taps "打开"; the screen that opens. */
    private Intent downloadAndOpen(IMMessage message) throws InterruptedException {
        // follow runs the call on main and hands back the screen it started; a received file of
        // unknown state is expected to open the download screen first.
        Activity download = follow(main, () -> FileMessageUtil.toFileDetail(main, message));
        assertTrue(download instanceof FileDownloadActivity);
        TextView button = download.findViewById(R.id.tv_download);
        button.performClick();
        // The download button's own text turns to "打开" when the download finishes; that change is
        // the only completion signal the test waits on.
        AppRun.waitUntil(() -> "打开".equals(button.getText().toString()));
        // The second tap must clear the double-tap guard, or it is dropped and nextStarted finds
        // no new screen.
        tapAgain(button);
        return nextStarted();
    }

    /** Taps a button again once the app's half-second guard against double taps has passed. */
    private static void tapAgain(View button) throws InterruptedException {
        // Advances both the looper's simulated clock and real time by 600 ms, so the 500 ms guard
        // has passed whichever clock it reads.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(600);
        button.performClick();
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A RecyclerView creates child views only when measured and laid out; without this,
        // getChildAt returns null and texts finds no rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    @Test
    public void chatFilesArePickedReviewedInTheSelectScreenAndForwarded() throws Exception {
        // Two files, 2048 and 512 bytes, so the file browser is expected to list exactly two rows.
        receiveFile("plan.pdf", 2048);
        receiveFile("notes.docx", 512);
        Activity chat = follow(main, () -> AppRun.call("IntentModule", "toP2PSessionActivity", "bob",
                new RecordingPromise()));
        // The path is: more-functions button, the file entry in the actions panel, then the dialog
        // option "聊天中的文件" that starts the file browser.
        chat.findViewById(R.id.buttonMoreFunction).performClick();
        click(find(chat.findViewById(R.id.message_actions_panel), chat.getString(R.string.input_panel_file)));
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "聊天中的文件"));
        Intent browseIntent = nextStarted();
        FileMsgBrowserActivity browser = open(FileMsgBrowserActivity.class, browseIntent);
        // The browser loads its list asynchronously, so the test waits for both rows before laying
        // them out.
        AppRun.waitUntil(() -> ((RecyclerView) browser.findViewById(R.id.rv_file_browser)).getAdapter().getItemCount() == 2);
        RecyclerView list = laidOut(browser, R.id.rv_file_browser);
        // Each row also shows its sender as "来自" plus bob's registered name, "name-bob".
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("plan.pdf", "notes.docx", "来自name-bob")));

        // plan.pdf ticked: the send button counts it; the send dialog's file line opens the select screen
        View planRow = list.getChildAt(texts(list.getChildAt(0)).contains("plan.pdf") ? 0 : 1);
        planRow.findViewById(R.id.iv_select).performClick();
        TextView send = browser.findViewById(R.id.tv_title_right1);
        assertEquals("发送(1/9)", send.getText().toString());
        send.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog sums the ticked files: one file of 2048 bytes, shown as 2KB.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("[文件]已选1,共2KB"));
        dialog.getWindow().getDecorView().findViewById(R.id.tv_file_info).performClick();
        Intent selectIntent = nextStarted();
        FileMsgSendSelectActivity select = open(FileMsgSendSelectActivity.class, selectIntent);
        RecyclerView selected = laidOut(select, R.id.rv_file_browser);
        assertEquals(1, selected.getAdapter().getItemCount());
        assertTrue(texts(selected).contains("plan.pdf"));

        // unticked there: the result empties the browser's selection
        selected.getChildAt(0).findViewById(R.id.iv_select).performClick();
        // Unticking in the select screen sets its result right away; the fileMsgIdList extra is
        // then an empty list.
        assertEquals(Collections.emptyList(), shadowOf(select).getResultIntent().getSerializableExtra("fileMsgIdList"));
        // Robolectric does not carry results between activities by itself, so the select screen's
        // result is handed to the browser here; the browser then drops its selection, leaving a
        // bare label and a disabled button.
        shadowOf(browser).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("发送", send.getText().toString());
        assertFalse(send.isEnabled());

        // ticked again and sent: the chat forwards it to bob
        laidOut(browser, R.id.rv_file_browser);
        planRow.findViewById(R.id.iv_select).performClick();
        send.performClick();
        // tv_agree confirms the send dialog; the browser then finishes with the chosen files as
        // its result.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_agree).performClick();
        assertTrue(browser.isFinishing());
        // The chat gets the browser's result and forwards the file to bob; idling lets that send
        // complete before bob's session is read.
        shadowOf(chat).receiveResult(browseIntent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        AppRun.idle();
        IMMessage sent = last(stored("bob", SessionTypeEnum.P2P));
        assertEquals("alice", sent.getFromAccount());
        assertEquals("plan.pdf", ((FileAttachment) sent.getAttachment()).getDisplayName());
    }

    @Test
    public void aDownloadedMp3PlaysAndADocumentOpensInTheReaderScreen() throws Exception {
        IMMessage song = receiveFile("song.mp3", 4096);
        Activity download = follow(main, () -> FileMessageUtil.toFileDetail(main, song));
        TextView button = download.findViewById(R.id.tv_download);
        button.performClick();
        AppRun.waitUntil(() -> "打开".equals(button.getText().toString()));
        // The path of alice's downloaded copy, found by re-reading the message after the download.
        String path = AttachmentStore.isFileExist2(byUuid(song.getUuid()));
        // A file of zero bytes cannot be decoded, so the shadow player is told this data source
        // lasts 185400 ms with no preparation delay; this must happen before the tap that opens
        // the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(185400, 0));
        tapAgain(button);
        FileMp3PlayActivity player = open(FileMp3PlayActivity.class, nextStarted());
        assertEquals("song.mp3", ((TextView) player.findViewById(R.id.tv_mp3_name)).getText().toString());
        // 185400 ms is 185 s, i.e. 3 min 5 s, shown as "03:05".
        assertEquals("03:05", ((TextView) player.findViewById(R.id.tv_time_total)).getText().toString());
        // 2200 ms of looper time pass, and the progress shows whole seconds, "00:02".
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertEquals("00:02", ((TextView) player.findViewById(R.id.tv_time_progress)).getText().toString());

        // 3 × 1024 × 1024 / 2 = 1572864 bytes, which is 1.5 × 1048576, so the reader screen shows
        // "1.5MB".
        IMMessage report = receiveFile("report.pdf", 3 * 1024 * 1024 / 2);
        FileWPSDetailActivity reader = open(FileWPSDetailActivity.class, downloadAndOpen(report));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.cl_third_open).getVisibility());
        assertEquals("report.pdf", ((TextView) reader.findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals("文件大小: 1.5MB", ((TextView) reader.findViewById(R.id.tv_file_size)).getText().toString());
        // The third-party open entry starts an ACTION_VIEW intent typed with the PDF MIME type
        // taken from the file's extension.
        reader.findViewById(R.id.tv_third_open).performClick();
        Intent other = nextStarted();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("application/pdf", other.getType());
    }

    @Test
    public void aLocalFileOpensTheScreenOfItsTypeAndSizesReadInUnits() throws Exception {
        // Maps a file name to the screen expected for it; "a.PNG" checks that an upper-case
        // extension still reaches the image screen, and "d.zip" falls back to the download screen.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("a.PNG", FileImageDetailActivity.class);
        screens.put("b.mp3", FileMp3PlayActivity.class);
        screens.put("c.xlsx", FileWPSDetailActivity.class);
        screens.put("d.zip", FileDownloadActivity.class);
        // HashMap order is not fixed, which is harmless because each entry is checked on its own.
        for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
            File file = new File(main.getCacheDir(), e.getKey());
            // Creates an empty file, zero bytes; only its name decides which screen opens.
            new FileOutputStream(file).close();
            IMMessage m = MessageBuilder.createFileMessage("bob", SessionTypeEnum.P2P, file, e.getKey());
            FileMessageUtil.toFileDetail(main, m, true);
            // The file name is the assertion message, so a failure shows which entry went to the
            // wrong screen.
            assertEquals(e.getKey(), e.getValue().getName(), nextStarted().getComponent().getClassName());
        }
        // Sizes switch units at 1024: 1023 stays bytes, 1024 is 1KB, 1536 is 1.5KB, 2359296 is
        // 2.25 × 1048576 so 2.25MB, and 1L << 30 is 1GB.
        assertEquals(Arrays.asList("1023B", "1KB", "1.5KB", "2.25MB", "1GB"), Arrays.asList(
                FileUtil.formatFileSize(1023), FileUtil.formatFileSize(1024), FileUtil.formatFileSize(1536),
                FileUtil.formatFileSize(2359296), FileUtil.formatFileSize(1L << 30)));
    }

    /** A service team as the app's server makes it: its creator the customer, alice or another the agent. */
    private static String serviceTeam(String customer, String serviceId) {
        // The customer's registered name, "name-" plus the account, is what the service chat list
        // shows for the team.
        LocalImServer.register(customer, "token-" + customer, "name-" + customer, "");
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "service-" + customer);
        // The creator is the customer, alice is added as a member, and the team's extension JSON
        // marks it as a service chat with serviceId as the agent and an "s-" session id.
        return LocalImServer.createTeam(customer, fields, Arrays.asList("alice"),
                "{\"isServiceChat\":true,\"serviceId\":\"" + serviceId + "\",\"sessionId\":\"s-" + customer + "\"}");
    }

    @Test
    public void theServiceChatListShowsServiceTeamsMineFirstAndOpensOne() throws Exception {
        // alice is the agent of the first team only; the second has agent2, and "Friends" is an
        // ordinary team with no service JSON.
        String mine = serviceTeam("cus1", "alice");
        String other = serviceTeam("cus2", "agent2");
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "Friends");
        String plain = LocalImServer.createTeam("bob", fields, Arrays.asList("alice"), "");
        LocalImServer.sendMessageAs("cus1", MessageBuilder.createTextMessage(mine, SessionTypeEnum.Team, "where is my order"));
        // The 5 ms pause gives cus1's message the earlier time, yet its team is expected first, so
        // the list does not order by latest message.
        Thread.sleep(5);
        LocalImServer.sendMessageAs("cus2", MessageBuilder.createTextMessage(other, SessionTypeEnum.Team, "is it real jade"));
        LocalImServer.sendMessageAs("bob", MessageBuilder.createTextMessage(plain, SessionTypeEnum.Team, "hi all"));
        AppRun.idle();

        Activity list = follow(main, () -> AppRun.call("IntentModule", "toServiceChatList"));
        assertTrue(list instanceof ServiceChatListActivity);
        // Only the two service teams are listed; the ordinary team is left out, as the check on
        // "hi all" below confirms.
        AppRun.waitUntil(() -> ((RecyclerView) list.findViewById(R.id.rv_msg_notify_manager)).getAdapter().getItemCount() == 2);
        RecyclerView rows = laidOut(list, R.id.rv_msg_notify_manager);
        List<String> first = texts(rows.getChildAt(0));
        assertTrue(first.toString(), first.contains("name-cus1"));
        assertTrue(texts(rows.getChildAt(1)).toString(), texts(rows.getChildAt(1)).contains("name-cus2"));
        assertFalse(texts(rows).toString().contains("hi all"));
        rows.getChildAt(0).performClick();
        Intent chat = nextStarted();
        assertEquals(TeamMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The started team chat carries the team id among its extras.
        assertTrue(chat.getExtras().toString(), chat.getExtras().toString().contains(mine));
    }

    /** An account that the app server hands service teams to, as their agent. */
    static void agent(String account) {
        RedPacketsJobTest.register(account, "0.00", null);
        // Marking the account as customer service on the server state is what lets new service
        // teams be handed to it.
        AppRun.server.state().account(account).customerService = true;
    }

    @Test
    public void aGoodsServiceChatOffersTheGoodsTheAgentAnswersAndIsComplainedOfOnce() {
        agent("agent1");
        // The bridge call creates a service team from the goods JSON and opens its chat; agent1 is
        // the only agent registered at that point.
        Activity chat = follow(main, () -> AppRun.call("IntentModule", "createServiceChatGoods",
                "{\"id\":\"9\",\"sellingPrice\":\"66\",\"productName\":\"Jade Cup\",\"cover\":\"\"}"));
        // The opened chat's "account" extra is the new team's id, used below to read the team's
        // stored messages.
        String team = chat.getIntent().getStringExtra("account");
        View screen = chat.getWindow().getDecorView();
        AppRun.waitUntil(() -> texts(screen).contains("Jade Cup"));
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("在线客服(2)", "66")));
        View complaint = chat.findViewById(R.id.message_complaint);
        // The complaint entry stays hidden until the agent has answered and alice has written
        // after that.
        assertEquals(View.GONE, complaint.getVisibility());

        // the goods sent from their card, the agent's answer, a question: the complaint entry shows
        click(find(screen, chat.getString(R.string.nim_message_goods_send)));
        // The goods message carries productId and price taken from the JSON's id, "9", and
        // sellingPrice, "66".
        GoodsAttachment goods = (GoodsAttachment) last(stored(team, SessionTypeEnum.Team)).getAttachment();
        assertEquals(Arrays.asList("9", "66"), Arrays.asList(goods.productId, goods.price));
        LocalImServer.sendMessageAs("agent1", MessageBuilder.createTextMessage(team, SessionTypeEnum.Team, "有货"));
        AppRun.waitUntil(() -> texts(screen).contains("有货"));
        ((TextView) chat.findViewById(R.id.editTextMessage)).setText("多少钱");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        assertEquals(View.VISIBLE, complaint.getVisibility());

        // a reason alone is taken; a second complaint is refused
        Activity complain = follow(chat, complaint::performClick);
        RecyclerView reasons = laidOut(complain, R.id.rv_complaint_service);
        // Only the first reason is picked and no remark is typed, which the form accepts.
        reasons.getChildAt(0).performClick();
        complain.findViewById(R.id.btn_submit).performClick();
        AppRun.waitUntil(complain::isFinishing);
        Map<String, String> sent = last(AppRun.server.state().complaints);
        // The server records the complaint against agent1 with reportType "0" and empty remarks.
        assertEquals(Arrays.asList("agent1", "0", ""), Arrays.asList(sent.get("reportId"), sent.get("reportType"),
                sent.get("reportRemarks")));
        // A second tap shows a refusal dialog instead of the complaint screen; the null check
        // confirms nothing was started.
        complaint.performClick();
        AppRun.idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您已投诉过该客服,\n不能重复操作"));
        assertNull(shadowOf(chat).getNextStartedActivity());

        // in another's service team, neither its creator nor its agent: nothing is sent
        String other = serviceTeam("cus2", "agent2");
        Activity otherChat = follow(main, () -> AppRun.call("IntentModule", "toTeamSessionActivity", other,
                new RecordingPromise()));
        ((TextView) otherChat.findViewById(R.id.editTextMessage)).setText("hello");
        otherChat.findViewById(R.id.buttonSendMessage).performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("您不是本次服务的客服，不能发送消息"));
        assertTrue(stored(other, SessionTypeEnum.Team).stream().noneMatch(m -> "hello".equals(m.getContent())));
    }

    @Test
    public void aMessageAfterTheServiceEndedInTheOpenChatGoesToANewAgent() {
        agent("agent1");
        Activity chat = follow(main, () -> AppRun.call("IntentModule", "createServiceChatGoods",
                "{\"id\":\"9\",\"sellingPrice\":\"66\",\"productName\":\"Jade Cup\",\"cover\":\"\"}"));
        String team = chat.getIntent().getStringExtra("account");
        agent("agent2");
        // The new extension keeps agent1 as serviceId but sets endTime to 1, a time long past, so
        // the session counts as ended; agent2 is now also registered as an agent.
        LocalImServer.updateTeam(team, Collections.emptyList(),
                "{\"isServiceChat\":true,\"serviceId\":\"agent1\",\"sessionId\":\"s-old\",\"endTime\":1}");
        ((TextView) chat.findViewById(R.id.editTextMessage)).setText("还在吗");
        // Sending in the still-open chat is expected to start a new session, making agent2 the
        // team's service id.
        chat.findViewById(R.id.buttonSendMessage).performClick();
        AppRun.waitUntil(() -> stored(team, SessionTypeEnum.Team).stream().anyMatch(m -> "还在吗".equals(m.getContent())));
        assertEquals("agent2", ServiceChatManager.getServiceId(team));
        List<IMMessage> agents = new ArrayList<>();
        // runAs reads the team as agent2, proving the new agent sees the message too.
        LocalImServer.runAs("agent2", () -> agents.addAll(stored(team, SessionTypeEnum.Team)));
        assertTrue(agents.stream().anyMatch(m -> "还在吗".equals(m.getContent())));
    }

    @Test
    public void anOrderShowsInAServiceChat() throws Exception {
        String team = serviceTeam("cus1", "alice");
        Activity chat = follow(main, () -> AppRun.call("IntentModule", "toTeamSessionActivity", team, new RecordingPromise()));
        // The order is a custom message of type ServiceChatOrder; its view holder is expected to
        // build "合计¥120", "订单号：NO42" and "共2件藏品" from price, orderNo and goodsCount.
        LocalImServer.sendCustomAs("cus1", team, SessionTypeEnum.Team, "[订单]", "{\"type\":\"ServiceChatOrder\",\"data\":"
                + "{\"goodsName\":\"Old Coin\",\"price\":\"120\",\"orderNo\":\"NO42\",\"createTime\":\"1700000000000\","
                + "\"goodsCount\":\"2\",\"goodsImg\":\"\"}}");
        AppRun.waitUntil(() -> texts(chat.getWindow().getDecorView()).contains("Old Coin"));
        List<String> shown = texts(chat.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("合计¥120", "订单号：NO42", "共2件藏品")));
    }

    @Test
    public void startInterimKeepsTheGoodsInTheChatItOpens() {
        // startInterim opens the P2P chat with bob and stores a local goods message built from the
        // JSON in that session.
        Activity chat = follow(main, () -> AppRun.call("IntentModule", "startInterim", "bob",
                "{\"goodsName\":\"Bronze Bell\",\"price\":\"300\",\"serialNumber\":\"S9\",\"type\":2}",
                new RecordingPromise()));
        assertTrue(chat instanceof P2PMessageActivity);
        IMMessage kept = last(stored("bob", SessionTypeEnum.P2P));
        assertEquals("Bronze Bell", ((LocalGoodsAttachment) kept.getAttachment()).goodsname);
        AppRun.waitUntil(() -> texts(chat.getWindow().getDecorView()).contains("Bronze Bell"));
    }

    @Test
    public void collectionsAreListedAndSentOneOrSeveralAtATime() throws Exception {
        // The collection list is expected to show each item with today's date in yyyy.MM.dd form.
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        // Two goods, C1 and C2, are seeded on the server and then collected by alice, so both
        // appear in her collection list.
        AppRun.server.state().seedGoods(3, 1, "C1", "Old Coin", "12", "");
        AppRun.server.state().seedGoods(3, 1, "C2", "Tea Bowl", "40", "");
        AppRun.server.state().collectGoods("alice", "C1");
        AppRun.server.state().collectGoods("alice", "C2");

        // one of the own shop's goods, listed with its date, tapped and confirmed
        AppRun.promise("IntentModule", "loginNim", "alice", "token-alice", "auth-alice", 3);
        Activity one = follow(main, () -> CollectionSendActivity.start(main, 0, "bob", SessionTypeEnum.P2P));
        AppRun.waitUntil(() -> ((RecyclerView) one.findViewById(R.id.rv_collection)).getAdapter().getItemCount() >= 2);
        RecyclerView rows = laidOut(one, R.id.rv_collection);
        assertTrue(texts(rows).toString(), texts(rows).containsAll(Arrays.asList("Old Coin", "Tea Bowl", today)));
        // A single tap and its confirmation send one collection and close the screen.
        click(find(rows, "Tea Bowl"));
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_agree).performClick();
        assertTrue(one.isFinishing());
        assertEquals("Tea Bowl", ((CollectionAttachment) last(stored("bob", SessionTypeEnum.P2P)).getAttachment()).goodsname);

        // several: "多选", both ticked, "发送"; none ticked is refused
        Activity many = follow(main, () -> CollectionSendActivity2.start(main, 2, "bob", SessionTypeEnum.P2P));
        AppRun.waitUntil(() -> ((RecyclerView) many.findViewById(R.id.rv_collection)).getAdapter().getItemCount() >= 2);
        TextView more = many.findViewById(R.id.tv_title_right1);
        // The first tap on the title button enters multi-select; the second, after the double-tap
        // guard, is the send with nothing ticked, refused with a toast while the screen stays
        // open.
        more.performClick();
        tapAgain(more);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_agree).performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("请选择要发送的藏品"));
        assertFalse(many.isFinishing());
        RecyclerView manyRows = laidOut(many, R.id.rv_collection);
        click(find(manyRows, "Old Coin"));
        click(find(manyRows, "Tea Bowl"));
        // With both ticked, the send is confirmed and the screen finishes.
        tapAgain(more);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_agree).performClick();
        assertTrue(many.isFinishing());
        List<IMMessage> all = stored("bob", SessionTypeEnum.P2P);
        List<String> names = new ArrayList<>();
        // The last two stored messages are expected to hold the goods in the order they were
        // ticked, "Old Coin" then "Tea Bowl".
        for (IMMessage m : all.subList(all.size() - 2, all.size())) {
            names.add(((CollectionAttachment) m.getAttachment()).goodsname);
        }
        assertEquals(Arrays.asList("Old Coin", "Tea Bowl"), names);
    }
}
