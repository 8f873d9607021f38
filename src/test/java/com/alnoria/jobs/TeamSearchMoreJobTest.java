/*
 * Runs the team and message-search screens under Robolectric against a local IM server, with every
 * test starting the app, logging in as alice and building MainActivity first. Teams and
 * friendships are created through IntentModule bridge promises, and the new team id is read from
 * the intent started right after createTeam. Other accounts' messages are injected through
 * LocalImServer. Each screen is opened by calling its static start helper with main and building
 * the activity from the intent that helper launched. The tests then check list contents, the
 * intents and result intents the screens produce, and team state read back from TeamService after
 * idle().
 */
package com.alnoria.jobs;

import static com.alnoria.AppRun.idle;
import static com.alnoria.AppRun.login;
import static com.alnoria.jobs.Screens.click;
import static com.alnoria.jobs.Screens.find;
import static com.alnoria.jobs.Screens.nextStarted;
import static com.alnoria.jobs.Screens.open;
import static com.alnoria.jobs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.garrano.lib.base.widget.SwitchButton;
import com.netease.nim.uikit.business.session.search.ui.SearchMsgCalendarActivity;
import com.netease.nim.uikit.business.session.search.ui.SearchTeamMemberActivity;
import com.netease.nim.uikit.business.team.activity.TeamManagerActivity;
import com.netease.nim.uikit.business.session.search.ui.SearchMsgLinkListActivity;
import com.netease.nim.uikit.business.session.search.ui.SearchMsgMediaListActivity;
import com.netease.nim.uikit.business.session.search.ui.SearchMsgTeamMemberActivity;
import com.netease.nim.uikit.my.ui.MySelectOption;
import com.netease.nim.uikit.my.ui.activity.MyTeamAddActivity;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Jobs 5 (teams: adding a member, the member screens) and 6 (message search by date, media, link, member). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TeamSearchMoreJobTest extends AppRunCase {

    /**
     * Built fresh before each test; the tests use it only as the Context that the screens' start
     * helpers launch from.
     */
    private MainActivity main;

    @Before
    public void start() {
        // The app is started before login, and MainActivity is built only after the extra accounts
        // exist.
        AppRun.startApp();
        login("alice", "100", "123456");
        // Puts bob and carol on the local server so that createTeam and addFriend have real
        // accounts to name; this repeats before every test.
        LocalImServer.register("bob", "token-bob", "Bob", "");
        LocalImServer.register("carol", "token-carol", "Carol", "");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Delivers a text message as if the account from had sent it to session to, which is a team id
     * when type is Team.
     */
    private static void text(String from, String to, SessionTypeEnum type, String content) {
        LocalImServer.sendMessageAs(from, MessageBuilder.createTextMessage(to, type, content));
    }

    /**
     * Creates team "Crew" with bob and carol, fails the test unless the bridge promise resolved,
     * and returns the "account" extra of the next started intent as the team id.
     */
    private static String team() {
        assertTrue(AppRun.promise("IntentModule", "createTeam", "[\"bob\",\"carol\"]", "Crew", "about").isResolved());
        return nextStarted().getStringExtra("account");
    }

    @Test
    public void searchByDateMediaLinkAndMember() throws Exception {
        String teamId = team();
        text("bob", teamId, SessionTypeEnum.Team, "see www.example.com today");
        text("carol", teamId, SessionTypeEnum.Team, "no link here");
        // Three bytes are written so the file exists and is not empty before the image message is
        // built from it.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3});
        }
        LocalImServer.sendMessageAs("carol",
                MessageBuilder.createImageMessage(teamId, SessionTypeEnum.Team, picture, "p.jpg"));
        idle();

        // by date: today's cell holds a message and opens the team chat at it
        SearchMsgCalendarActivity.start(main, teamId, SessionTypeEnum.Team);
        SearchMsgCalendarActivity calendar = open(SearchMsgCalendarActivity.class, nextStarted());
        RecyclerView days = calendar.findViewById(R.id.rv_msg_calendar);
        // More than 28 cells rules out an empty or partial month grid.
        assertTrue(days.getAdapter().getItemCount() > 28);
        // Every message above was sent today, so the cell showing today's day of the month is the
        // one that should lead into the chat.
        click(find(days, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
        Intent chat = nextStarted();
        assertEquals(TeamMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(teamId, chat.getStringExtra("account"));

        // media: the picture
        SearchMsgMediaListActivity.start(main, teamId, SessionTypeEnum.Team);
        SearchMsgMediaListActivity media = open(SearchMsgMediaListActivity.class, nextStarted());
        // Media loads asynchronously, so the test waits for any item before checking the exact
        // count.
        AppRun.waitUntil(() -> ((RecyclerView) media.findViewById(R.id.rv_media_msg)).getAdapter().getItemCount() > 0);
        // Only one image message was sent, yet the adapter is expected to report two items.
        assertEquals(2, ((RecyclerView) media.findViewById(R.id.rv_media_msg)).getAdapter().getItemCount());
        assertEquals(View.GONE, media.findViewById(R.id.tv_empty_tips).getVisibility());

        // links: only the link, from bob
        SearchMsgLinkListActivity.start(main, teamId, SessionTypeEnum.Team);
        SearchMsgLinkListActivity links = open(SearchMsgLinkListActivity.class, nextStarted());
        List<String> shown = texts(links.findViewById(R.id.rv_media_msg));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("www.example.com", "Bob")));
        // Only bob's text holds a link, so carol's "no link here" must not produce a row.
        assertEquals(1, ((RecyclerView) links.findViewById(R.id.rv_media_msg)).getAdapter().getItemCount());
        assertEquals(View.GONE, links.findViewById(R.id.tv_empty_tips).getVisibility());

        // by member: carol's messages only, each once across the pages of 10
        for (int i = 0; i < 12; i++) text("carol", teamId, SessionTypeEnum.Team, "c" + i);
        // "carol" is the account whose messages are searched within the team.
        SearchMsgTeamMemberActivity.start(main, teamId, SessionTypeEnum.Team, "carol");
        SearchMsgTeamMemberActivity member = open(SearchMsgTeamMemberActivity.class, nextStarted());
        // Reads the presenter's list directly, because the screen's RecyclerView only shows what
        // has been bound.
        AppRun.waitUntil(() -> member.mPresenter.messageList.size() > 0);
        // Carol sent 12 "c" texts, "no link here" and the picture, 12 + 1 + 1 = 14. Bob's text is
        // excluded, and with pages of 10 a duplicated second page would push the count past 14.
        assertEquals(14, member.mPresenter.messageList.size());
        List<String> carols = texts(member.findViewById(R.id.rv_team_member));
        assertTrue(carols.toString(), carols.contains("c11"));
        assertTrue(carols.toString(), !carols.contains("see www.example.com today"));
    }

    @Test
    public void addingAMemberPicksAmongFriendsWhoAreNotInTheTeam() {
        assertTrue(AppRun.promise("IntentModule", "addFriend", "bob", "", false).isResolved());
        assertTrue(AppRun.promise("IntentModule", "addFriend", "carol", "", false).isResolved());
        // The team "Duo" holds only bob, while both bob and carol are friends, so carol is the
        // only friend who can be added.
        assertTrue(AppRun.promise("IntentModule", "createTeam", "[\"bob\"]", "Duo", "about").isResolved());
        String teamId = nextStarted().getStringExtra("account");
        MySelectOption option = new MySelectOption();
        option.isMoreSelect = true;
        option.selectMax = 10;
        MyTeamAddActivity.start(main, 9, option, teamId);
        MyTeamAddActivity add = open(MyTeamAddActivity.class, nextStarted());
        View contacts = add.findViewById(R.id.rv_contact);
        AppRun.waitUntil(() -> texts(contacts).contains("Carol"));
        // The text view itself has no listener, so the loop climbs the parents to the row that
        // takes taps and then expects that row to be disabled.
        View bob = find(contacts, "Bob");   // already a member: its row takes no tap
        while (!bob.hasOnClickListeners()) {
            bob = (View) bob.getParent();
        }
        assertTrue(!bob.isEnabled());
        click(find(contacts, "Carol"));
        // The title-bar confirm closes the picker with only the tapped friend in "result_data".
        add.findViewById(R.id.tv_title_right1).performClick();
        idle();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(Arrays.asList("carol"), shadowOf(add).getResultIntent().getStringArrayListExtra("result_data"));
    }

    @Test
    public void theOwnerSwitchesWhoMayInviteAndHandsTheTeamOn() {
        String teamId = team();
        TeamManagerActivity.start(main, teamId);
        TeamManagerActivity manager = open(TeamManagerActivity.class, nextStarted());
        TeamService teams = NIMClient.getService(TeamService.class);
        SwitchButton invite = manager.findViewById(R.id.switch_invite_team);
        // The mode is read first, so the test holds whichever invite mode a new team starts with.
        TeamInviteModeEnum before = teams.queryTeamBlock(teamId).getTeamInviteMode();
        invite.performClick();
        idle();
        // One tap is expected to flip All to Manager and anything else to All.
        assertEquals(before == TeamInviteModeEnum.All ? TeamInviteModeEnum.Manager : TeamInviteModeEnum.All,
                teams.queryTeamBlock(teamId).getTeamInviteMode());

        manager.findViewById(R.id.nnv_manager_transfer).performClick();
        Intent pick = nextStarted();
        assertEquals(SearchTeamMemberActivity.class.getName(), pick.getComponent().getClassName());
        // Feeds back the result the member picker would return, choosing bob, and the screen is
        // then expected to hand the team to bob and close.
        shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("account", "bob"));
        idle();
        assertEquals("bob", teams.queryTeamBlock(teamId).getCreator());
        assertTrue(manager.isFinishing());
    }
}
