/*
 * Drives the uikit's one-to-one chat and team screens under Robolectric, with alice logged in and
 * bob and carol known only to the local IM cloud. A screen is reached either through an
 * IntentModule method, called as the JavaScript side would, or through the screen's static start.
 * The test then opens the intent that Screens.nextStarted reports, taps views found by their text,
 * and hands picker results back with receiveResult. Outcomes are checked on screen, through the
 * texts of a view tree, and in what the local cloud stored for the session or the team.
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
import android.view.View;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.facebook.react.bridge.RecordingPromise;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.my.file.ui.activity.FileBrowserActivity;
import com.netease.nim.uikit.my.session.attachment.ContactCardAttachment;
import com.netease.nim.uikit.my.ui.activity.ContactActivity;
import com.netease.nim.uikit.my.ui.MySelectOption;
import com.netease.nim.uikit.my.ui.activity.MyTeamListActivity;
import com.netease.nim.uikit.my.ui.activity.MyTeamRemoveActivity;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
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

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 4 (one-to-one chat: file and contact card actions, not-a-friend tips) and 5 (teams). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatActionsTeamJobTest extends AppRunCase {

    /**
     * Runs before each test, after AppRunCase has started the class's server. It sets up a fresh
     * IM cloud and application, grants storage permissions for the file actions, logs alice in
     * with balance 100 and pay password 123456, and builds a resumed MainActivity.
     */
    @Before
    public void start() {
        AppRun.startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("alice", "100", "123456");
        // bob and carol are registered with the local IM cloud only, not with the app server as
        // login does for alice.
        LocalImServer.register("bob", "token-bob", "Bob", "");
        LocalImServer.register("carol", "token-carol", "Carol", "");
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Calls toP2PSessionActivity without waiting on the RecordingPromise in its arguments, then
     * opens the chat from the intent that call started.
     */
    private static P2PMessageActivity chatWithBob() {
        call("IntentModule", "toP2PSessionActivity", "bob", new RecordingPromise());
        return open(P2PMessageActivity.class, nextStarted());
    }

    /** Taps the chat's action (in its "more" panel) with the title. */
    private static void action(Activity chat, int title) {
        // The more-functions button is clicked first so that the actions panel, where the title's
        // text is searched, is shown.
        chat.findViewById(R.id.buttonMoreFunction).performClick();
        click(find(chat.findViewById(R.id.message_actions_panel), chat.getString(title)));
    }

    /**
     * Returns the latest dialog's decor view after asserting that the dialog is showing; tests
     * look up its texts and its tv_agree button there.
     */
    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void fileAndContactCardInOneToOneChat() throws Exception {
        // bob must be alice's friend first; without that, the same two actions show tips instead
        // of pickers, as the last test checks.
        assertTrue(AppRun.promise("IntentModule", "addFriend", "bob", "", false).isResolved());
        P2PMessageActivity chat = chatWithBob();
        View list = chat.findViewById(R.id.message_list_view);

        // a file: "本机文件" opens the file browser, whose pick the action sends
        action(chat, R.string.input_panel_file);
        click(find(dialogView(), "本机文件"));
        // The file browser is only started as an intent here; the test checks its target class and
        // supplies the browser's result itself below.
        Intent browse = nextStarted();
        assertEquals(FileBrowserActivity.class.getName(), browse.getComponent().getClassName());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        try (FileWriter out = new FileWriter(file)) {
            out.write("some notes");
        }
        // The result carries ready-built file messages under messageList, with isSystemFile set.
        // The chat sends what it gets, so the last message stored for bob has the file's display
        // name.
        ArrayList<IMMessage> picked = new ArrayList<>(Arrays.asList(
                MessageBuilder.createFileMessage("bob", SessionTypeEnum.P2P, file, file.getName())));
        // Robolectric doesn't run the started activity, so receiveResult delivers its result to
        // the chat with RESULT_OK.
        shadowOf(chat).receiveResult(browse, Activity.RESULT_OK,
                new Intent().putExtra("messageList", picked).putExtra("isSystemFile", true));
        idle();
        IMMessage sent = last(stored("bob", SessionTypeEnum.P2P));
        assertEquals("notes.txt", ((FileAttachment) sent.getAttachment()).getDisplayName());
        assertTrue(texts(list).toString(), texts(list).contains("notes.txt"));

        // a contact card: carol picked in the contact screen, confirmed, sent to bob
        action(chat, R.string.input_panel_contact_card);
        Intent pick = nextStarted();
        assertEquals(ContactActivity.class.getName(), pick.getComponent().getClassName());
        // The contact picker answers with account ids under RESULT_DATA, here carol alone.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Arrays.asList("carol"))));
        // The confirmation names both sides by the display names they were registered with, Carol
        // and Bob, not by account ids.
        assertTrue(texts(dialogView()).contains("确定要将“Carol”的名片发送 给 Bob ?"));
        click(dialogView().findViewById(R.id.tv_agree));
        IMMessage card = last(stored("bob", SessionTypeEnum.P2P));
        assertEquals("carol", ((ContactCardAttachment) card.getAttachment()).account);
        assertTrue(texts(list).toString(), texts(list).contains("Carol"));
    }

    @Test
    public void teamListAndRemovingAMember() {
        // createTeam takes the members as a JSON array string, a name and a third text; the intent
        // it starts carries the new team's id as its account extra.
        assertTrue(AppRun.promise("IntentModule", "createTeam", "[\"bob\",\"carol\"]", "Crew", "about").isResolved());
        String teamId = nextStarted().getStringExtra("account");

        call("IntentModule", "toTeamChatList");
        MyTeamListActivity teams = open(MyTeamListActivity.class, nextStarted());
        assertTrue(texts(teams.getWindow().getDecorView()).toString(),
                texts(teams.getWindow().getDecorView()).contains("Crew"));

        // The removal screen is started directly from the team list, with 7 and a new
        // MySelectOption passed as they are.
        MyTeamRemoveActivity.start(teams, 7, new MySelectOption(), teamId);
        MyTeamRemoveActivity remove = open(MyTeamRemoveActivity.class, nextStarted());
        View members = remove.findViewById(R.id.rv_contact);
        assertTrue(texts(members).toString(), texts(members).containsAll(Arrays.asList("Bob", "Carol")));
        // alice, who created the team and was registered by login as name-alice, is not offered
        // for removal.
        assertTrue(!texts(members).contains("name-alice"));
        click(find(members, "Bob"));
        // tv_title_right1 confirms removing the ticked member; idle lets the removal reach the
        // cloud before the result and the team are read.
        remove.findViewById(R.id.tv_title_right1).performClick();
        idle();
        assertTrue(remove.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(remove).getResultCode());
        // Worked count: alice, bob and carol make 3 members, and removing bob leaves 2.
        assertEquals(2, NIMClient.getService(TeamService.class).queryTeamBlock(teamId).getMemberCount());
    }

    // ---- the rules these jobs rest on

    @Test
    public void aNonFriendGetsTipsInsteadOfTheFileOrCardPicker() {
        P2PMessageActivity chat = chatWithBob();
        action(chat, R.string.input_panel_file);
        assertTrue(texts(dialogView()).contains("请先添加好友，才能发送文件"));
        click(dialogView().findViewById(R.id.tv_agree));
        action(chat, R.string.input_panel_contact_card);
        assertTrue(texts(dialogView()).contains("请先添加好友，才能发送个人名片"));
        // chatWithBob already took the chat's own intent, so null here means that neither the file
        // browser nor the contact picker was started.
        assertEquals(null, nextStarted());
    }
}
