/*
 * Drives the uikit's one-to-one chat, message search and team owner transfer screens under
 * Robolectric. Messages arrive as though other accounts had sent them through LocalImServer. Each
 * test fills the cloud first, then opens screens from the intents that Screens.nextStarted
 * reports, taps views found by their text, and hands picker results back with receiveResult.
 * Sending, loading and deleting sometimes need more than one idle of the main looper, so those
 * steps are polled with AppRun.waitUntil. Checks read both the visible texts and what the local
 * cloud stored for a session or a team.
 */
package com.alnoria.jobs;

import static com.alnoria.AppRun.call;
import static com.alnoria.AppRun.idle;
import static com.alnoria.AppRun.login;
import static com.alnoria.jobs.Screens.click;
import static com.alnoria.jobs.Screens.find;
import static com.alnoria.jobs.Screens.last;
import static com.alnoria.jobs.Screens.nextStarted;
import static com.alnoria.jobs.Screens.open;
import static com.alnoria.jobs.Screens.stored;
import static com.alnoria.jobs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.facebook.react.bridge.RecordingPromise;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.gdmap.MapActivity;
import com.netease.nim.uikit.my.file.ui.activity.FileBrowserActivity;
import com.netease.nim.uikit.my.file.ui.activity.FileImageDetailActivity;
import com.netease.nim.uikit.my.session.attachment.MyLocationAttachment;
import com.netease.nim.uikit.my.ui.activity.QuoteMessageTextDetailActivity;
import com.alnoria.im.session.attachment.AskAddFriendAttachment;
import com.alnoria.im.ui.activity.ImUserCardActivity;
import com.netease.nim.uikit.business.session.contact.ImSessionContactActivity;
import com.netease.nim.uikit.my.session.IsNoFriendAttachment;
import com.netease.nim.uikit.business.session.search.ui.SearchMessageActivity;
import com.netease.nim.uikit.business.session.search.ui.SearchMsgCollectionListActivity;
import com.netease.nim.uikit.business.session.search.ui.SearchMsgMediaListActivity;
import com.netease.nim.uikit.business.session.search.ui.SearchTeamMemberActivity;
import com.netease.nim.uikit.business.team.activity.TeamManagerActivity;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.netease.nim.uikit.my.ui.activity.ContactActivity;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.local.MessageImpl;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 4 (one-to-one chat: pictures, videos, audio, locations, quotes, tips) and job 6 (collection and media search). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatMediaJobTest extends AppRunCase {

    /**
     * The resumed main screen, used as the starting activity for the search, collection, media and
     * team manager screens that tests open through their static start methods.
     */
    private MainActivity main;

    /**
     * Runs before each test: a fresh cloud and application, storage permissions, alice logged in
     * with balance 100, and bob and carol known to the IM cloud only.
     */
    @Before
    public void start() {
        AppRun.startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("alice", "100", "123456");
        LocalImServer.register("bob", "token-bob", "Bob", "");
        LocalImServer.register("carol", "token-carol", "Carol", "");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Calls toP2PSessionActivity without waiting on the promise in its arguments, then opens the
     * chat from the intent that call started.
     */
    private static P2PMessageActivity chatWith(String account) {
        call("IntentModule", "toP2PSessionActivity", account, new RecordingPromise());
        return open(P2PMessageActivity.class, nextStarted());
    }

    /**
     * Returns the latest dialog's decor view after asserting that the dialog is showing, for
     * finding texts and the tv_agree button.
     */
    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * Writes a file of the given length under external storage, where the file browser test later
     * finds it by name. Parent directories are created first because the directory need not exist
     * yet.
     */
    private static File deviceFile(String name, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void pictureAndVideoPickedOnTheDeviceAreSentAndShown() throws Exception {
        // The file action needs bob as a friend; ChatActionsTeamJobTest shows the tip that a
        // non-friend gets instead.
        assertTrue(AppRun.promise("IntentModule", "addFriend", "bob", "", false).isResolved());
        File picture = deviceFile("holiday.jpg", 2048);
        File video = deviceFile("clip.mp4", 4096);
        // Robolectric's media player shadow reports a 5000 ms duration and a 0 ms preparation
        // delay for the video's URI; the 5000 asserted on the video message comes from this entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(video)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        P2PMessageActivity chat = chatWith("bob");
        View list = chat.findViewById(R.id.message_list_view);

        // the chat's file action: "本机文件" opens the device's files; the picture and the video are ticked and sent
        chat.findViewById(R.id.buttonMoreFunction).performClick();
        click(find(chat.findViewById(R.id.message_actions_panel), chat.getString(R.string.input_panel_file)));
        click(find(dialogView(), "本机文件"));
        Intent browse = nextStarted();
        // Unlike the file test in ChatActionsTeamJobTest, the browser is opened here, so its own
        // listing, ticking and confirmation run.
        FileBrowserActivity browser = open(FileBrowserActivity.class, browse);
        View files = browser.findViewById(R.id.lv_file_browser);
        for (String name : new String[] {"holiday.jpg", "clip.mp4"}) {
            View row = find(files, name);
            // find gives the name's text view; walking up its parents reaches the row that holds
            // the iv_select tick box.
            while (row.findViewById(R.id.iv_select) == null) {
                row = (View) row.getParent();
            }
            click(row.findViewById(R.id.iv_select));
        }
        // tv_title_right1 sends the ticked files and asks for confirmation; after tv_agree the
        // browser finishes with its result.
        browser.findViewById(R.id.tv_title_right1).performClick();
        idle();
        click(dialogView().findViewById(R.id.tv_agree));
        assertTrue(browser.isFinishing());
        // The browser's result code and intent are handed to the chat by hand, since Robolectric
        // doesn't deliver results between activities.
        shadowOf(chat).receiveResult(browse, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        // The two messages are not all stored after one idle, so the store is polled until it
        // holds 2.
        AppRun.waitUntil(() -> stored("bob", SessionTypeEnum.P2P).size() == 2);

        List<IMMessage> sent = stored("bob", SessionTypeEnum.P2P);
        // The test doesn't depend on which of the two was stored first; the picture is picked out
        // by its attachment class.
        IMMessage image = sent.get(0).getAttachment() instanceof ImageAttachment ? sent.get(0) : sent.get(1);
        IMMessage clip = sent.get(0) == image ? sent.get(1) : sent.get(0);
        assertEquals("holiday.jpg", ((ImageAttachment) image.getAttachment()).getDisplayName());
        assertEquals(5000, ((VideoAttachment) clip.getAttachment()).getDuration());
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("holiday.jpg", "clip.mp4")));

        // tapping the picture opens it
        click(find(list, "holiday.jpg"));
        // Tapping the picture's row starts FileImageDetailActivity, which is checked from the
        // intent only.
        Intent detail = nextStarted();
        assertEquals(FileImageDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    /** An incoming audio message shows its length in seconds (the chat has no recorder to send one). */
    @Test
    public void anIncomingAudioShowsItsLength() throws Exception {
        // The audio arrives as though bob had sent it: a 512-byte file attached to a message for
        // alice's one-to-one session.
        File voice = deviceFile("voice.aac", 512);
        AudioAttachment audio = new AudioAttachment();
        // Worked value: 3000 ms shows as 3 seconds, the text 3 followed by a double quote, which
        // the assertion below looks for.
        audio.setDuration(3000);
        MessageImpl message = new MessageImpl("alice", SessionTypeEnum.P2P, MsgTypeEnum.audio);  // as bob's device records it
        message.attachFile(audio, voice, voice.getName());
        LocalImServer.sendMessageAs("bob", message);
        P2PMessageActivity chat = chatWith("bob");
        assertTrue(texts(chat.findViewById(R.id.message_list_view)).contains("3\""));
    }

    /** A message of a type this version doesn't know shows in the chat and is stored with its own type and data. */
    @Test
    public void aMessageOfAnUnknownTypeIsStoredWhole() {
        // A custom message whose attachment JSON has the type vote; for it the chat shows the
        // message's content text, [投票].
        LocalImServer.sendCustomAs("bob", "alice", SessionTypeEnum.P2P, "[投票]",
                "{\"type\":\"vote\",\"data\":{\"title\":\"周末去哪\"}}");
        P2PMessageActivity chat = chatWith("bob");
        assertTrue(texts(chat.findViewById(R.id.message_list_view)).contains("[投票]"));
        // toJson(false) of the stored attachment gives back the type and the nested data as they
        // arrived.
        JSONObject kept = JSON.parseObject(last(stored("bob", SessionTypeEnum.P2P)).getAttachment().toJson(false));
        assertEquals("vote", kept.getString("type"));
        assertEquals("周末去哪", kept.getJSONObject("data").getString("title"));
    }

    @Test
    public void aLocationShowsOpensItsMapAndIsForwarded() {
        // A place with a name, an address, coordinates, a zoom level and a cover; the chat row
        // shows the name and the address.
        MyLocationAttachment place = new MyLocationAttachment();
        place.locationName = "Drum Tower";
        place.address = "Gulou East Street 1";
        place.latitude = 39.94;
        place.longitude = 116.39;
        place.zoomLevel = 16;
        place.cover = "cover.png";
        IMMessage location = MessageBuilder.createCustomMessage("alice", SessionTypeEnum.P2P, place);
        location.setContent("[位置]");
        LocalImServer.sendMessageAs("bob", location);
        // carol's message gives alice a recent session with carol, which the forward picker below
        // lists.
        LocalImServer.sendMessageAs("carol", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "yo"));
        P2PMessageActivity chat = chatWith("bob");
        View list = chat.findViewById(R.id.message_list_view);
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("Drum Tower", "Gulou East Street 1")));

        // tapping it opens the map screen with the place
        click(find(list, "Drum Tower"));
        MapActivity map = open(MapActivity.class, nextStarted());
        assertTrue(texts(map.getWindow().getDecorView()).containsAll(Arrays.asList("Drum Tower", "Gulou East Street 1")));

        // "转发" from the map's menu sends the place to carol, picked among the recent sessions
        map.findViewById(R.id.iv_more).performClick();
        // idle runs what the tap on iv_more posted before the dialog is searched for 转发.
        idle();
        click(find(dialogView(), "转发"));
        ImSessionContactActivity picker = open(ImSessionContactActivity.class, nextStarted());
        // Tapping Carol asks for confirmation; after tv_agree the place is stored in carol's
        // session.
        click(find(picker.findViewById(R.id.rv_contact), "Carol"));
        click(dialogView().findViewById(R.id.tv_agree));
        IMMessage sent = last(stored("carol", SessionTypeEnum.P2P));
        assertEquals("Drum Tower", ((MyLocationAttachment) sent.getAttachment()).locationName);
        // The coordinates must reach carol unchanged: 39.94 within 1e-9.
        assertEquals(39.94, ((MyLocationAttachment) sent.getAttachment()).latitude, 1e-9);
    }

    @Test
    public void aQuotedReplyShowsTheQuoteWhichOpensItsText() {
        LocalImServer.sendMessageAs("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "meet at noon"));
        P2PMessageActivity chat = chatWith("bob");
        View list = chat.findViewById(R.id.message_list_view);
        View message = find(list, "meet at noon");
        // The text view itself doesn't take long clicks, so the loop climbs to the first ancestor
        // that does.
        while (!message.isLongClickable()) {
            message = (View) message.getParent();
        }
        message.performLongClick();
        idle();
        // The long-click menu is a PopupWindow rather than a dialog, so it is read from the
        // application's latest popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(find(pop.getContentView(), "引用"));
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("ok");
        // Sending ok after 引用 makes the reply carry a quote of bob's message; idle lets it reach
        // the list.
        chat.findViewById(R.id.buttonSendMessage).performClick();
        idle();

        // The quote line reads the sender's display name Bob, a colon, two spaces and the quoted
        // text.
        View quote = find(list, "Bob:  meet at noon");
        assertTrue(texts(list).toString(), quote != null);
        click(quote);
        QuoteMessageTextDetailActivity detail = open(QuoteMessageTextDetailActivity.class, nextStarted());
        // The detail screen shows the quoted text alone, without the name prefix.
        assertEquals("meet at noon", ((TextView) detail.findViewById(R.id.tv_quote_text_content_detail)).getText().toString());
    }

    @Test
    public void friendTipsShowInTheChat() {
        // the cloud's not-a-friend tip: its button opens the user card to ask for friendship
        IMMessage tip = MessageBuilder.createCustomMessage("alice", SessionTypeEnum.P2P, new IsNoFriendAttachment());
        LocalImServer.sendMessageAs("bob", tip);
        P2PMessageActivity chat = chatWith("bob");
        View list = chat.findViewById(R.id.message_list_view);
        // The apply button's id comes from com.alnoria.R, the app module's resources, not from the
        // uikit R imported above.
        click(list.findViewById(com.alnoria.R.id.tv_add_apply_friend));
        Intent card = nextStarted();
        assertEquals(ImUserCardActivity.class.getName(), card.getComponent().getClassName());

        // bob accepts alice's request: his tip reads as such
        IMMessage accepted = MessageBuilder.createTipMessage("alice", SessionTypeEnum.P2P);
        // Both the content and the attachment carry addFriend; the chat renders this tip with
        // bob's display name, as the last text shows.
        accepted.setContent("addFriend");
        accepted.setAttachment(new AskAddFriendAttachment("addFriend"));
        LocalImServer.sendMessageAs("bob", accepted);
        idle();
        assertEquals("Bob已通过你的好友申请，现在可以开始聊天了", last(texts(list)));

        // alice accepts carol's request: the chat with carol opens with alice's tip
        LocalImServer.runAs("carol", () -> NIMClient.getService(FriendService.class)
                .addFriend(new AddFriendData("alice", VerifyType.VERIFY_REQUEST, "hi")));
        // idle delivers carol's request, made as carol through runAs, to alice before
        // ackAddFriendRequest accepts it. Accepting then opens the chat with carol, whose last
        // text is alice's own tip.
        idle();
        assertTrue(AppRun.promise("IntentModule", "ackAddFriendRequest", "carol", true).isResolved());
        P2PMessageActivity carol = open(P2PMessageActivity.class, nextStarted());
        assertEquals("你已接受Carol的好友申请，现在可以开始聊天了", last(texts(carol.findViewById(R.id.message_list_view))));
    }

    // ---- job 6: message search

    private static SearchMessageActivity search(Activity from, String session, SessionTypeEnum type) {
        // Starts the search screen for one session and opens it from the intent it started.
        SearchMessageActivity.start(from, session, type);
        return open(SearchMessageActivity.class, nextStarted());
    }

    @Test
    public void collectionSearchListsOnlyTheSessionsCollections() {
        CollectionAttachment cup = new CollectionAttachment();
        cup.goodsname = "Jade Cup";
        cup.serialNumber = "S-77";
        cup.shopsId = "12";
        cup.category = "art";
        // Of bob's three messages only this one is a collection; the tip and the text naming the
        // goods must not count, so the list has 1 row.
        LocalImServer.sendMessageAs("bob", MessageBuilder.createCustomMessage("alice", SessionTypeEnum.P2P, cup));
        LocalImServer.sendMessageAs("bob", MessageBuilder.createCustomMessage("alice", SessionTypeEnum.P2P, new IsNoFriendAttachment()));
        LocalImServer.sendMessageAs("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "Jade Cup?"));
        idle();

        SearchMessageActivity search = search(main, "bob", SessionTypeEnum.P2P);
        // The 藏品 entry opens the collection list for the same session.
        click(find(search.getWindow().getDecorView(), "藏品"));
        SearchMsgCollectionListActivity list = open(SearchMsgCollectionListActivity.class, nextStarted());
        RecyclerView rows = list.findViewById(R.id.rv_media_msg);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(texts(rows).toString(), texts(rows).containsAll(Arrays.asList("Bob", "Jade Cup")));
        // With a row present, the empty tip stays gone.
        assertEquals(View.GONE, list.findViewById(R.id.tv_empty_tips).getVisibility());

        // a row opens the goods page of the React Native side with its serial number and shop
        click(find(rows, "Jade Cup"));
        Intent goods = nextStarted();
        // The goods page is checked by class name as a string; its parameters arrive as JSON text
        // under pageParams inside the pageParamsBundle bundle.
        assertEquals("com.alnoria.ui.activity.RNRechargeActivity", goods.getComponent().getClassName());
        String params = goods.getBundleExtra("pageParamsBundle").getString("pageParams");
        assertTrue(params, params.contains("\"serialNumber\":\"S-77\"") && params.contains("\"shopsId\":\"12\""));
    }

    /**
     * The holder at the position must be bound; findViewHolderForAdapterPosition returns null
     * otherwise, and the call then fails.
     */
    private static void tickMedia(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_media_select).performClick();
    }

    @Test
    public void mediaSearchDeletesAndForwardsTheTickedPictures() throws Exception {
        for (String name : new String[] {"p1.jpg", "p2.jpg"}) {
            File picture = deviceFile(name, 64);
            LocalImServer.sendMessageAs("bob", MessageBuilder.createImageMessage("alice", SessionTypeEnum.P2P, picture, name));
        }
        LocalImServer.sendMessageAs("carol", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "yo"));
        SearchMessageActivity search = search(main, "bob", SessionTypeEnum.P2P);
        click(find(search.getWindow().getDecorView(), "图片及视频"));
        SearchMsgMediaListActivity media = open(SearchMsgMediaListActivity.class, nextStarted());
        RecyclerView grid = media.findViewById(R.id.rv_media_msg);
        // Items don't all load within one idle, so the count is polled.
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() == 3);   // a date heading, then the two
        View selectButton = media.findViewById(R.id.tv_title_right1);

        // delete the first
        click(selectButton);
        assertTrue(!media.findViewById(R.id.iv_media_del).isEnabled());
        // Position 1 is the first picture, since position 0 is the heading; deleting it leaves
        // p2.jpg.
        tickMedia(grid, 1);
        click(media.findViewById(R.id.iv_media_del));
        assertTrue(texts(dialogView()).contains("确定删除?"));
        click(dialogView().findViewById(R.id.tv_agree));
        // Worked count: 3 items less the deleted picture make 2, and bob's session keeps 1
        // message.
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        List<IMMessage> left = stored("bob", SessionTypeEnum.P2P);
        assertEquals(1, left.size());
        assertEquals("p2.jpg", ((ImageAttachment) left.get(0).getAttachment()).getDisplayName());

        // forward the other to a friend picked in the contact screen
        click(selectButton);    // "取消"
        click(selectButton);    // "选择"
        // idle lets the grid rebind after select mode is left and entered again, so position 1 now
        // holds p2.jpg, the only picture left.
        idle();
        tickMedia(grid, 1);
        // Sharing opens a dialog whose forward_to_person choice starts the contact picker as an
        // intent.
        click(media.findViewById(R.id.iv_media_share));
        click(find(dialogView(), media.getString(R.string.forward_to_person)));
        Intent pick = nextStarted();
        assertEquals(ContactActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's answer, carol's account under RESULT_DATA, is delivered to the media screen
        // by hand; idle lets the forward finish.
        shadowOf(media).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Arrays.asList("carol"))));
        idle();
        IMMessage forwarded = last(stored("carol", SessionTypeEnum.P2P));
        assertEquals("p2.jpg", ((ImageAttachment) forwarded.getAttachment()).getDisplayName());
    }

    @Test
    public void theNewOwnerIsSearchedAmongTheOtherMembersAndConfirmed() {
        // The team is alice's, with bob and carol as members; the intent that createTeam started
        // carries its id as account.
        assertTrue(AppRun.promise("IntentModule", "createTeam", "[\"bob\",\"carol\"]", "Crew", "about").isResolved());
        String teamId = nextStarted().getStringExtra("account");
        TeamManagerActivity.start(main, teamId);
        TeamManagerActivity manager = open(TeamManagerActivity.class, nextStarted());
        // nnv_manager_transfer starts the member search; its intent is kept so the result can be
        // returned to the manager later.
        manager.findViewById(R.id.nnv_manager_transfer).performClick();
        Intent pick = nextStarted();
        SearchTeamMemberActivity members = open(SearchTeamMemberActivity.class, pick);
        View rows = members.findViewById(R.id.rv_team_member);
        assertTrue(texts(rows).toString(), texts(rows).containsAll(Arrays.asList("Bob", "Carol")));
        // alice, the owner, is not offered as her own successor.
        assertTrue(texts(rows).toString(), !texts(rows).contains("name-alice"));

        ((EditText) members.findViewById(R.id.edt_search_key)).setText("CAR");
        // Typing CAR keeps Carol and drops Bob, so the filter ignores letter case.
        idle();
        assertTrue(texts(rows).toString(), texts(rows).contains("Carol") && !texts(rows).contains("Bob"));
        click(find(rows, "Carol"));
        // The confirmation names the chosen member and says that the current owner gives up the
        // role.
        assertTrue(texts(dialogView()).toString(), texts(dialogView()).contains("确认选择 “Carol” 为新群主，你将自动放弃群主身份"));
        click(dialogView().findViewById(R.id.tv_agree));
        assertTrue(members.isFinishing());
        // The member screen's result is handed to the manager screen, and idle lets the transfer
        // reach the cloud, where carol becomes the creator.
        shadowOf(manager).receiveResult(pick, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        idle();
        assertEquals("carol", NIMClient.getService(TeamService.class).queryTeamBlock(teamId).getCreator());
    }

    // ---- the rules these jobs rest on

    @Test
    public void emptyResultsShowTheirTips() {
        LocalImServer.sendMessageAs("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "just text"));
        idle();
        // bob's only message is text, so the collection list has nothing to show; its empty tip is
        // visible right after opening.
        SearchMsgCollectionListActivity.start(main, "bob", SessionTypeEnum.P2P);
        SearchMsgCollectionListActivity collections = open(SearchMsgCollectionListActivity.class, nextStarted());
        assertEquals(View.VISIBLE, collections.findViewById(R.id.tv_empty_tips).getVisibility());
        assertEquals("暂无藏品内容", ((TextView) collections.findViewById(R.id.tv_empty_tips)).getText().toString());
        SearchMsgMediaListActivity.start(main, "bob", SessionTypeEnum.P2P);
        SearchMsgMediaListActivity media = open(SearchMsgMediaListActivity.class, nextStarted());
        // The media list's empty tip shows only after loading, so its visibility is polled.
        AppRun.waitUntil(() -> media.findViewById(R.id.tv_empty_tips).getVisibility() == View.VISIBLE);
        assertEquals("暂无图片及视频内容", ((TextView) media.findViewById(R.id.tv_empty_tips)).getText().toString());

        // A team with bob alone gives the member search one other member, whom the key zed doesn't
        // match.
        assertTrue(AppRun.promise("IntentModule", "createTeam", "[\"bob\"]", "Duo", "about").isResolved());
        TeamManagerActivity.start(main, nextStarted().getStringExtra("account"));
        open(TeamManagerActivity.class, nextStarted()).findViewById(R.id.nnv_manager_transfer).performClick();
        SearchTeamMemberActivity members = open(SearchTeamMemberActivity.class, nextStarted());
        ((EditText) members.findViewById(R.id.edt_search_key)).setText("zed");
        idle();
        assertTrue(texts(members.findViewById(R.id.rv_team_member)).contains("暂无该搜索的成员"));
    }
}
