/*
 * Drives the team screens through their real views in Robolectric: the team info screen, the
 * member pickers, invite confirmation, the announcement editor and the solitary screens, checking
 * what they show and what the IM SDK and the app server then hold. A screen is opened by taking
 * the intent that a tap started, checking its class and building that activity. Results from
 * pickers are handed back to the caller with receiveResult. Tests that need another user's view
 * log out and log in again as that account through the JavaScript module. Each test begins with
 * team(), where alice creates a team with bob and carol and its chat opens.
 */
package com.alnoria.jobs;

import static com.alnoria.AppRun.idle;
import static com.alnoria.AppRun.login;
import static com.alnoria.jobs.Screens.click;
import static com.alnoria.jobs.Screens.last;
import static com.alnoria.jobs.Screens.nextStarted;
import static com.alnoria.jobs.Screens.open;
import static com.alnoria.jobs.Screens.stored;
import static com.alnoria.jobs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.facebook.react.bridge.RecordingPromise;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.session.search.ui.SearchMessageActivity;
import com.netease.nim.uikit.business.session.search.ui.SearchMsgTeamMemberActivity;
import com.netease.nim.uikit.business.team.activity.AdvancedTeamInfoActivity;
import com.netease.nim.uikit.business.team.activity.TeamInviteDetailActivity;
import com.netease.nim.uikit.my.session.attachment.SolitaryAttachment;
import com.netease.nim.uikit.my.session.attachment.TeamInviteConfirmAttachment;
import com.netease.nim.uikit.my.ui.activity.MyTeamAddActivity;
import com.netease.nim.uikit.my.ui.activity.MyTeamRemoveActivity;
import com.netease.nim.uikit.my.ui.activity.TeamAnnounceDetailActivity;
import com.netease.nim.uikit.my.ui.activity.TeamSolitaryActivity;
import com.netease.nim.uikit.my.ui.activity.team.TeamAitMemberActivity;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Job 5 (teams): the team info screen, invite confirmation, announcement, solitary and the member notices in the chat. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TeamScreensJobTest extends AppRunCase {

    private MainActivity main;

    /**
     * Each other account is registered on the local IM server with token-<name> and on the app
     * server under auth-<name> with password 123456; switchTo relies on those same strings.
     */
    @Before
    public void start() {
        AppRun.startApp();
        login("alice", "100", "123456");
        for (String other : Arrays.asList("bob", "carol", "dave")) {
            LocalImServer.register(other, "token-" + other, "name-" + other, "");
            AppRun.server.state().registerAccount("auth-" + other, other, "name-" + other, "0", "123456");
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** alice's team with bob and carol; its chat is open. */
    private static TeamMessageActivity team() {
        // createTeam resolves and starts the team chat; open takes that started intent and checks
        // it is a TeamMessageActivity.
        assertTrue(AppRun.promise("IntentModule", "createTeam", "[\"bob\",\"carol\"]", "Crew", "about").isResolved());
        return open(TeamMessageActivity.class, nextStarted());
    }

    private static String id(Activity chat) {
        // The team chat carries its team id in the account extra.
        return chat.getIntent().getStringExtra("account");
    }

    private static View list(Activity chat) {
        return chat.findViewById(R.id.message_list_view);
    }

    /** bob asks the owner to let dave in, sent at the time given. */
    private static IMMessage invite(String teamId, String inviteNo, long time) {
        // Invites one account, dave, in bob's name; inviteNo links the message to a group
        // notification record on the server, and the time is what the one-day limit on confirming
        // is checked against.
        TeamInviteConfirmAttachment a = new TeamInviteConfirmAttachment();
        a.inviteAccounts = Arrays.asList("dave");
        a.inviteNicks = Arrays.asList("name-dave");
        a.inviterId = "bob";
        a.inviterName = "name-bob";
        a.inviteTime = time;
        a.inviteNo = inviteNo;
        IMMessage message = MessageBuilder.createCustomMessage(teamId, SessionTypeEnum.Team, a);
        LocalImServer.sendMessageAs("bob", message);
        idle();
        return message;
    }

    /** The text view under the root whose text holds the part, or null. */
    private static TextView holding(View root, String part) {
        // Matches by substring, unlike Screens.find, which needs the whole text; the first match
        // in depth-first order wins, and hidden views are searched too.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = holding(((ViewGroup) root).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fires the first clickable span, which is how the link inside an invite tip is tapped; it
     * throws if the text is not Spanned or has no span.
     */
    private static void tapLink(TextView tip) {
        Spanned text = (Spanned) tip.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tip);
    }

    private static long count(View list, String text) {
        // Counts the visible texts equal to the given text, which tells how many times a notice
        // shows in the message list.
        return texts(list).stream().filter(text::equals).count();
    }

    private static void switchTo(String account) {
        // Logs out, then calls loginNim with the token and auth strings set up in start, so the
        // app runs as that account.
        AppRun.call("IntentModule", "logoutNim");
        assertTrue(AppRun.promise("IntentModule", "loginNim", account, "token-" + account, "auth-" + account, 0)
                .isResolved());
    }

    // ---- the team info screen, from the team chat's "···"

    private static AdvancedTeamInfoActivity info(TeamMessageActivity chat) {
        // The title's more button starts the info screen, which open then checks and builds.
        chat.findViewById(R.id.message_title_more).performClick();
        return open(AdvancedTeamInfoActivity.class, nextStarted());
    }

    /** Taps the member grid's tile at the position (members first, then add and remove). */
    private static void tile(Activity info, int position) {
        // The view holder is taken by adapter position, so the tile must already be laid out; with
        // three members, position 3 is add and 4 is remove.
        RecyclerView grid = info.findViewById(R.id.rv_team_member);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageViewHeader).performClick();
        idle();
    }

    /** Opens the picker that the screen started, picks the member shown by the name and confirms. */
    private static <T extends Activity> void pick(Activity from, Class<T> picker, String name) {
        // The picker's result is passed back to the calling screen by hand once the picker
        // finishes.
        Intent started = nextStarted();
        T screen = open(picker, started);
        // The list loads asynchronously, so the name is polled before its row is tapped.
        AppRun.waitUntil(() -> texts(screen.findViewById(R.id.rv_contact)).contains(name));
        click(Screens.find(screen.findViewById(R.id.rv_contact), name));
        screen.findViewById(R.id.tv_title_right1).performClick();
        AppRun.waitUntil(screen::isFinishing);
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static EditText editText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        // The loop's guard fails at once for views that are not groups, so leaves end the search.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void menu(Activity screen, String item) {
        // The quit button opens a dialog of choices; the item is found by its exact text in the
        // newest dialog and tapped.
        screen.findViewById(R.id.tv_quit_team).performClick();
        idle();
        click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
    }

    @Test
    public void theOwnerAddsRemovesRenamesSearchesAndDismissesFromTheTeamInfoScreen() {
        // dave becomes alice's friend first, so the add picker lists him.
        assertTrue(AppRun.promise("IntentModule", "addFriend", "dave", "", false).isResolved());
        TeamMessageActivity chat = team();
        String teamId = id(chat);
        TeamService teams = NIMClient.getService(TeamService.class);
        // The announcement is stored as JSON under an announcement key, and the info screen shows
        // its value.
        teams.updateTeam(teamId, TeamFieldEnum.Announcement, "{\"announcement\":\"Meet at nine\"}");
        LocalImServer.sendMessageAs("carol", MessageBuilder.createTextMessage(teamId, SessionTypeEnum.Team, "from carol"));
        LocalImServer.sendMessageAs("bob", MessageBuilder.createTextMessage(teamId, SessionTypeEnum.Team, "from bob"));
        AdvancedTeamInfoActivity info = info(chat);
        RecyclerView grid = info.findViewById(R.id.rv_team_member);
        // Five tiles: three members, then the add and remove tiles that the owner gets; the
        // manager row shows too.
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() == 5);   // 3 members, add, remove
        List<String> shown = texts(info.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Crew", "Meet at nine", "name-bob", "name-alice", "解散群聊")));
        assertEquals(View.VISIBLE, info.findViewById(R.id.nv_team_manager).getVisibility());

        tile(info, 3);   // add dave: the owner adds at once
        pick(info, MyTeamAddActivity.class, "name-dave");
        // Membership is polled on the SDK, then on the grid, then on the team extension, which
        // gains an icon hash once the avatar is made again.
        AppRun.waitUntil(() -> teams.queryTeamMemberBlock(teamId, "dave") != null);
        AppRun.waitUntil(() -> texts(grid).contains("name-dave"));
        // and the team's avatar is made anew from its members
        AppRun.waitUntil(() -> String.valueOf(teams.queryTeamBlock(teamId).getExtension()).contains("teamIconMd5"));

        tile(info, 5);   // remove bob
        pick(info, MyTeamRemoveActivity.class, "name-bob");
        // Checked at once, since pick already idled after the picker finished.
        assertTrue(teams.queryTeamMemberBlock(teamId, "bob") == null);
        assertFalse(texts(grid).toString(), texts(grid).contains("name-bob"));

        // Confirming the nickname dialog sets alice's team nick, which the row then shows.
        info.findViewById(R.id.nv_team_nick).performClick();
        AlertDialog nick = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(nick.getWindow().getDecorView()).setText("Boss");
        nick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil(() -> "Boss".equals(teams.queryTeamMemberBlock(teamId, "alice").getTeamNick()));
        assertTrue(texts(info.findViewById(R.id.nv_team_nick)).contains("Boss"));

        info.findViewById(R.id.nv_team_announce).performClick();
        // The announcement row only starts TeamAnnounceDetailActivity; here just the started class
        // is checked.
        assertEquals(TeamAnnounceDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        // search by member: each member once, and the one picked lists their messages
        info.findViewById(R.id.nv_search_record).performClick();
        SearchMessageActivity search = open(SearchMessageActivity.class, nextStarted());
        click(Screens.find(search.findViewById(R.id.rv_search_msg_menu), "群成员"));
        Intent members = nextStarted();
        TeamAitMemberActivity byMember = open(TeamAitMemberActivity.class, members);
        AppRun.waitUntil(() -> texts(byMember.findViewById(R.id.rv_team_member)).contains("name-carol"));
        // Texts of one character are dropped before comparing; bob, removed above, is absent, and
        // each member left shows once.
        assertEquals(Arrays.asList("name-alice", "name-carol", "name-dave"), texts(byMember.findViewById(R.id.rv_team_member))
                .stream().filter(t -> t.length() > 1).sorted().collect(Collectors.toList()));
        click(Screens.find(byMember.findViewById(R.id.rv_team_member), "name-carol"));
        // Picking carol returns a result that makes the search screen start the per-member search
        // with carol's id.
        shadowOf(search).receiveResult(members, shadowOf(byMember).getResultCode(), shadowOf(byMember).getResultIntent());
        Intent carols = nextStarted();
        assertEquals(SearchMsgTeamMemberActivity.class.getName(), carols.getComponent().getClassName());
        assertEquals("carol", carols.getStringExtra("teamMemberId"));

        menu(info, "解散群聊并清除记录");
        // settle advances the looper clock until the info screen finishes; the team is then gone
        // or no longer alice's.
        Screens.settle(info::isFinishing);
        assertTrue(teams.queryTeamBlock(teamId) == null || !teams.queryTeamBlock(teamId).isMyTeam());
        // The info screen's result goes back to the chat with no data, and the chat finishes on
        // it.
        shadowOf(chat).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), null);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aMemberInvitesAFriendWhomTheOwnerConfirmsThenQuits() {
        TeamMessageActivity chat = team();
        String teamId = id(chat);
        // With invite mode set to Manager, bob, a plain member, sees no manager row and only the
        // add tile, four tiles in all.
        NIMClient.getService(TeamService.class).updateTeam(teamId, TeamFieldEnum.InviteMode, TeamInviteModeEnum.Manager);
        switchTo("bob");
        // bob befriends dave before picking him.
        assertTrue(AppRun.promise("IntentModule", "addFriend", "dave", "", false).isResolved());
        AppRun.call("IntentModule", "toTeamSessionActivity", teamId, new RecordingPromise());
        TeamMessageActivity bobsChat = open(TeamMessageActivity.class, nextStarted());
        AdvancedTeamInfoActivity info = info(bobsChat);
        RecyclerView grid = info.findViewById(R.id.rv_team_member);
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() == 4);   // 3 members, add
        assertEquals(View.GONE, info.findViewById(R.id.nv_team_manager).getVisibility());

        tile(info, 3);
        pick(info, MyTeamAddActivity.class, "name-dave");
        // bob's pick leaves one sent-invite notice in his chat while dave stays out of the team.
        AppRun.waitUntil(() -> count(list(bobsChat), "你邀请了 “name-dave”请等待群主确认") == 1);
        assertTrue(NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, "dave") == null);

        // bob quits through the same menu and is no longer a member.
        menu(info, "退出群聊");
        Screens.settle(info::isFinishing);
        assertTrue(NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, "bob") == null);

        // the owner gets the invite in the team chat and confirms it
        switchTo("alice");
        AppRun.call("IntentModule", "toTeamSessionActivity", teamId, new RecordingPromise());
        TeamMessageActivity alicesChat = open(TeamMessageActivity.class, nextStarted());
        // The invite tip arrives asynchronously, so it is polled before its link is tapped;
        // confirming on the detail screen adds dave.
        AppRun.waitUntil(() -> holding(list(alicesChat), "想邀请1位朋友加入群聊") != null);
        tapLink(holding(list(alicesChat), "想邀请1位朋友加入群聊"));
        TeamInviteDetailActivity detail = open(TeamInviteDetailActivity.class, nextStarted());
        TextView confirm = detail.findViewById(R.id.btn_confirm);
        AppRun.waitUntil(confirm::isEnabled);
        confirm.performClick();
        AppRun.waitUntil(() -> NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, "dave") != null);
    }

    @Test
    public void anInviteIsConfirmedByTheOwnerAndTheNewMemberIsAnnouncedInTheChat() {
        TeamMessageActivity chat = team();
        String teamId = id(chat);
        // Creating the team with bob and carol leaves one new-member notice.
        assertEquals(1, count(list(chat), "你邀请了新成员加入群聊"));
        Map<String, String> notice = new HashMap<>();
        notice.put("groupId", teamId);
        notice.put("status", "0");
        AppRun.server.state().groupNotifications.put("bob-1", notice);   // as bob's client posted it
        // Sent now, so it is within the one-day limit.
        invite(teamId, "bob-1", System.currentTimeMillis());

        TextView tip = holding(list(chat), "想邀请1位朋友加入群聊");
        // The tip names the inviter and ends with the link part that tapLink fires.
        assertTrue(tip.getText().toString(), tip.getText().toString().contains("“name-bob”想邀请1位朋友加入群聊 去确认"));
        tapLink(tip);
        TeamInviteDetailActivity detail = open(TeamInviteDetailActivity.class, nextStarted());
        TextView confirm = detail.findViewById(R.id.btn_confirm);
        AppRun.waitUntil(confirm::isEnabled);
        assertEquals("确认邀请", confirm.getText().toString());
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("name-bob", "name-dave")));

        confirm.performClick();
        // notice is the same map the server state holds, so confirming shows here as its status
        // turning to 1.
        AppRun.waitUntil(() -> "1".equals(notice.get("status")));
        assertNotNull(NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, "dave"));
        assertEquals("已确认", confirm.getText().toString());
        assertFalse(confirm.isEnabled());
        // Confirming also adds a second new-member notice and the confirmed suffix to the tip.
        assertEquals(2, count(list(chat), "你邀请了新成员加入群聊"));
        assertTrue(holding(list(chat), "想邀请1位朋友加入群聊").getText().toString().endsWith(" 已确认 "));
    }

    @Test
    public void anInviteOlderThanADayCanNoLongerBeConfirmed() {
        TeamMessageActivity chat = team();
        // Dated 25 hours back, one hour past a day, so the button shows the expired label, stays
        // disabled and dave is never added.
        invite(id(chat), "bob-2", System.currentTimeMillis() - 25 * 3600 * 1000L);
        tapLink(holding(list(chat), "想邀请1位朋友加入群聊"));
        TeamInviteDetailActivity detail = open(TeamInviteDetailActivity.class, nextStarted());
        TextView confirm = detail.findViewById(R.id.btn_confirm);
        AppRun.waitUntil(() -> "已失效".contentEquals(confirm.getText()));
        assertFalse(confirm.isEnabled());
        assertTrue(NIMClient.getService(TeamService.class).queryTeamMemberBlock(id(chat), "dave") == null);
    }

    @Test
    public void theOwnerPublishesTheAnnouncementAndAMemberReadsIt() {
        TeamMessageActivity chat = team();
        String teamId = id(chat);
        TeamAnnounceDetailActivity.start(main, teamId);
        TeamAnnounceDetailActivity edit = open(TeamAnnounceDetailActivity.class, nextStarted());
        View done = edit.findViewById(R.id.tv_title_right1);
        // alice owns the team, so the editor opens; done stays disabled until there is text.
        assertFalse(done.isEnabled());
        ((EditText) edit.findViewById(R.id.et_team_announce_content)).setText("Meet at nine");
        // "Meet at nine" is 12 characters, so the counter shows 12 of the 300 allowed.
        assertEquals("12/300", ((TextView) edit.findViewById(R.id.tv_team_announce_max)).getText().toString());
        done.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Done asks for confirmation in a dialog; agreeing publishes and finishes the editor with
        // RESULT_OK.
        click(dialog.findViewById(R.id.tv_agree));   // 发布
        AppRun.waitUntil(edit::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        String announcement = NIMClient.getService(TeamService.class).queryTeamBlock(teamId).getAnnouncement();
        assertTrue(announcement, announcement.contains("\"announcement\":\"Meet at nine\""));
        // Publishing also sends an @all text with the announcement, whose push option forces the
        // aitAll entry, and the open chat shows it.
        IMMessage sent = last(stored(teamId, SessionTypeEnum.Team));
        assertEquals("@所有人  群公告:\nMeet at nine", sent.getContent());
        assertEquals(Arrays.asList("aitAll"), sent.getMemberPushOption().getForcePushList());
        assertTrue(texts(list(chat)).contains("@所有人  群公告:\nMeet at nine"));

        // in bob's team alice is a member: the announcement shows, not the editor
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "Bobs");
        fields.put(TeamFieldEnum.Announcement, announcement);
        // bob's team reuses the same announcement JSON; idle lets alice's client learn of the team
        // before the screen opens.
        String bobs = LocalImServer.createTeam("bob", fields, Arrays.asList("alice"), null);
        idle();
        TeamAnnounceDetailActivity.start(main, bobs);
        TeamAnnounceDetailActivity read = open(TeamAnnounceDetailActivity.class, nextStarted());
        // For a member the text shows, while the editor block and done button are hidden.
        assertEquals("Meet at nine", ((TextView) read.findViewById(R.id.tv_team_notify_content)).getText().toString());
        assertEquals(View.GONE, read.findViewById(R.id.cl_team_notify).getVisibility());
        assertEquals(View.GONE, read.findViewById(R.id.tv_title_right1).getVisibility());
    }

    @Test
    public void aSolitaryIsStartedInTheChatAndAnotherMemberJoinsIt() {
        TeamMessageActivity chat = team();
        String teamId = id(chat);
        chat.findViewById(R.id.buttonMoreFunction).performClick();
        // The more-functions panel holds the solitary entry, found by its string resource.
        click(Screens.find(chat.findViewById(R.id.message_actions_panel), chat.getString(R.string.input_panel_solitary)));
        TeamSolitaryActivity create = open(TeamSolitaryActivity.class, nextStarted());
        RecyclerView rows = create.findViewById(R.id.rv_solitary_join);
        View send = create.findViewById(R.id.tv_title_right1);
        assertFalse(send.isEnabled());
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_solitary_content)).setText("Lunch order");
        // Send enables once the first row has content.
        assertTrue(send.isEnabled());
        send.performClick();
        AppRun.waitUntil(create::isFinishing);

        // the server posts it into the team as alice's message, with her entry
        AppRun.waitUntil(() -> texts(list(chat)).contains("name-alice发起的  #接龙"));
        assertTrue(texts(list(chat)).containsAll(Arrays.asList("Lunch order", "1.name-alice ")));
        // The newest stored team message carries the solitary attachment; its positive id is
        // matched against bob's entry below.
        SolitaryAttachment posted = (SolitaryAttachment) last(stored(teamId, SessionTypeEnum.Team)).getAttachment();
        assertTrue(posted.solitaireId > 0);

        // alice, already in it, can add no second entry
        chat.findViewById(R.id.tv_solitary_join_right).performClick();
        TeamSolitaryActivity mine = open(TeamSolitaryActivity.class, nextStarted());
        AppRun.waitUntil(() -> texts(mine.getWindow().getDecorView()).contains("由name-alice发起的接龙，目前共1人参与接龙"));
        mine.findViewById(R.id.iv_add_solitary_join).performClick();
        // Tapping add leaves send disabled, since alice already has an entry.
        assertFalse(mine.findViewById(R.id.tv_title_right1).isEnabled());

        // bob opens it from the message, adds his entry and sends it
        switchTo("bob");
        AppRun.call("IntentModule", "toTeamSessionActivity", teamId, new RecordingPromise());
        TeamMessageActivity bobsChat = open(TeamMessageActivity.class, nextStarted());
        // bob opens the solitary from the message's left button; the screen shows the join title
        // at once, then loads the one-entry count.
        bobsChat.findViewById(R.id.tv_solitary_join_left).performClick();
        TeamSolitaryActivity join = open(TeamSolitaryActivity.class, nextStarted());
        assertTrue(texts(join.getWindow().getDecorView()).contains("参与接龙"));
        AppRun.waitUntil(() -> texts(join.getWindow().getDecorView()).contains("由name-alice发起的接龙，目前共1人参与接龙"));
        join.findViewById(R.id.iv_add_solitary_join).performClick();
        View joinSend = join.findViewById(R.id.tv_title_right1);
        // Adding his row enables send.
        assertTrue(joinSend.isEnabled());
        joinSend.performClick();
        AppRun.waitUntil(join::isFinishing);

        AppRun.waitUntil(() -> texts(list(bobsChat)).contains("1.name-alice \n2.name-bob "));
        SolitaryAttachment joined = (SolitaryAttachment) last(stored(teamId, SessionTypeEnum.Team)).getAttachment();
        // bob's entry reuses the same solitaire id and is the newest stored team message, sent
        // from bob.
        assertEquals(posted.solitaireId, joined.solitaireId);
        assertEquals("bob", last(stored(teamId, SessionTypeEnum.Team)).getFromAccount());
    }
}
