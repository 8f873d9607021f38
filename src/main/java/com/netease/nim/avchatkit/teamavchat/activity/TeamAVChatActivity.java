package com.netease.nim.avchatkit.teamavchat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.homeket.FloatVideoWindowService;
import com.netease.nim.avchatkit.teamavchat.adapter.TeamAvChatAccountAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The team call screen: the team, the members already in its room, and whether this user was
 * invited (then it waits to be accepted) or is in the call. The team call is on
 * (TeamAVChatProfile) while this user is in it. Left while in the call, the screen puts the call
 * into the floating call window, which closes when the screen shows again. Started again without a
 * team (as the floating call window's tap does), it shows the running call, or closes when there
 * is none. A configuration change keeps the call, and the recreated screen shows it.
 */
public class TeamAVChatActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String KEY_RECEIVED_CALL = "call";
    private static final String KEY_TEAM_ID = "teamid";
    private static final String KEY_ROOM_ID = "roomid";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_TNAME = "teamName";

    private static final String TAG = "TeamAVChatActivity";

    /** The intent of the team call this user is in, as joined; null when none is on. */
    private static Intent runningCall;

    private TextView stateText;
    private View acceptView;
    private boolean isInCall;

    public static void startActivity(Context context, boolean receivedCall, String teamId, String roomId,
                                     ArrayList<String> accounts, String teamName) {
        Intent intent = new Intent(context, TeamAVChatActivity.class);
        intent.putExtra(KEY_RECEIVED_CALL, receivedCall);
        intent.putExtra(KEY_TEAM_ID, teamId);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_ACCOUNTS, accounts);
        intent.putExtra(KEY_TNAME, teamName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((savedInstanceState != null || !getIntent().hasExtra(KEY_TEAM_ID)) && runningCall != null) {
            setIntent(runningCall);
        }
        String teamId = getIntent().getStringExtra(KEY_TEAM_ID);
        if (TextUtils.isEmpty(teamId)) {
            finish();
            return;
        }
        setContentView(R.layout.avchat_activity_team_avchat);
        boolean receivedCall = getIntent().getBooleanExtra(KEY_RECEIVED_CALL, false);

        ((TextView) findViewById(R.id.tv_team_avchat_name)).setText(getTeamName(teamId));
        stateText = findViewById(R.id.tv_team_avchat_state);
        acceptView = findViewById(R.id.tv_team_avchat_accept);
        acceptView.setOnClickListener(this);
        findViewById(R.id.tv_team_avchat_hang_up).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rv_team_avchat_account);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new TeamAvChatAccountAdapter(getMembers()));

        if (receivedCall) {
            stateText.setText(R.string.avchat_team_invited);
            acceptView.setVisibility(View.VISIBLE);
        } else {
            joinCall();
        }
        if (AVChatKit.getiLogUtil() != null) {
            AVChatKit.getiLogUtil().i(TAG, "team " + teamId + ", room " + getIntent().getStringExtra(KEY_ROOM_ID)
                    + (receivedCall ? ", invited" : ", joining"));
        }
    }

    private void joinCall() {
        isInCall = true;
        TeamAVChatProfile.sharedInstance().setTeamAVChatting(true);
        runningCall = new Intent(getIntent()).putExtra(KEY_RECEIVED_CALL, false);
        stateText.setText(R.string.avchat_team_in_call);
        acceptView.setVisibility(View.GONE);
    }

    /**
     * The team's name as the team has it now; the name given at the start if the team isn't known.
     */
    private String getTeamName(String teamId) {
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        if (team != null && !TextUtils.isEmpty(team.getName())) {
            return team.getName();
        }
        String teamName = getIntent().getStringExtra(KEY_TNAME);
        return TextUtils.isEmpty(teamName) ? teamId : teamName;
    }

    /**
     * The profiles of the accounts already in the room, this user's own left out.
     */
    private List<NimUserInfo> getMembers() {
        List<String> accounts = new ArrayList<>();
        ArrayList<String> given = getIntent().getStringArrayListExtra(KEY_ACCOUNTS);
        if (given != null) {
            for (String account : given) {
                if (!TextUtils.isEmpty(account) && !account.equals(AVChatKit.getAccount())) {
                    accounts.add(account);
                }
            }
        }
        List<NimUserInfo> members = new ArrayList<>();
        List<NimUserInfo> infos = NIMClient.getService(UserService.class).getUserInfoList(accounts);
        if (infos != null) {
            for (NimUserInfo info : infos) {
                if (info != null) {
                    members.add(info);
                }
            }
        }
        return members;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_team_avchat_accept) {
            joinCall();
        } else if (v.getId() == R.id.tv_team_avchat_hang_up) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopService(new Intent(this, FloatVideoWindowService.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing() && isInCall) {
            startService(new Intent(this, FloatVideoWindowService.class)
                    .putExtra("localUserId", AVChatKit.getAccount())
                    .putExtra("sessionTypeEnum", SessionTypeEnum.Team));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isInCall && !isChangingConfigurations()) {
            TeamAVChatProfile.sharedInstance().setTeamAVChatting(false);
            runningCall = null;
            stopService(new Intent(this, FloatVideoWindowService.class));
        }
    }
}
