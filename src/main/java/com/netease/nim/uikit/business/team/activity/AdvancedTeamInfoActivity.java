/*
 * Backs the team info screen with AdvancedTeamInfoVM as presenter. initView wires the VM to this
 * view and the intent, builds a five-column member grid over the VM's teamMemberBeanList, and
 * registers for SDK team updates, which it forwards to the VM. Taps either open other screens with
 * request codes or call VM methods. The VM answers through the AdvancedTeamInfoView callbacks at
 * the end, which refresh the grid, the nickname, the management row and the quit label. Results
 * from the add, remove and announcement screens come back through onActivityResult, which hands
 * them to the VM.
 */
package com.netease.nim.uikit.business.team.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.search.ui.SearchMessageActivity;
import com.netease.nim.uikit.business.team.vm.AdvancedTeamInfoVM;
import com.netease.nim.uikit.business.team.vm.view.AdvancedTeamInfoView;
import com.netease.nim.uikit.my.event.ToUserCardEvent;
import com.netease.nim.uikit.my.ui.MySelectOption;
import com.netease.nim.uikit.my.ui.activity.MyTeamAddActivity;
import com.netease.nim.uikit.my.ui.activity.MyTeamRemoveActivity;
import com.netease.nim.uikit.my.ui.activity.TeamAnnounceDetailActivity;
import com.netease.nim.uikit.my.ui.adapater.TeamAccountAdapter;
import com.netease.nim.uikit.my.ui.vm.MyTeamRemoveActivityVm;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.widget.view.NavNextView;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊信息: the team's name, its members (with the add and remove tiles that AdvancedTeamInfoVM
 * gives), the announcement, my nickname in the team, message search, management for the owner
 * (the VM's admin), clearing the record, and quitting (or, for the owner, dismissing) the team.
 * Leaving the team finishes with RESULT_OK, so that the team chat closes too. The SDK's team
 * updates reach the VM's teamDataObserver.
 */
public class AdvancedTeamInfoActivity extends BaseMvpActivity<AdvancedTeamInfoVM> implements AdvancedTeamInfoView {

    /**
     * Request codes for the screens started from here. onActivityResult tells their results apart
     * by these codes.
     */
    private static final int RQ_ADD = 301, RQ_REMOVE = 302, RQ_ANNOUNCE = 303;

    /**
     * The team id travels under EXTRA_ID. The caller's requestCode receives RESULT_OK when this
     * screen closes after the team is quit or dismissed.
     */
    public static void start(Activity context, String teamId, int requestCode) {
        Intent intent = new Intent(context, AdvancedTeamInfoActivity.class);
        intent.putExtra("EXTRA_ID", teamId);
        context.startActivityForResult(intent, requestCode);
    }

    TeamAccountAdapter teamAccountAdapter;
    NavNextView mNvName, mNvNick, mNvAnnounce, mNvManager, mNvTeamId;
    TextView mTvAnnounce, mTvQuit;

    /**
     * Kept as a field so that the same instance is passed when registering in initView and when
     * unregistering in onDestroy.
     */
    private final Observer<List<Team>> teamUpdate = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            mPresenter.teamDataObserver.onUpdateTeams(teams);
        }
    };

    @NotNull
    @Override
    public Class<AdvancedTeamInfoVM> getPresenterClazz() {
        return AdvancedTeamInfoVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.nim_advanced_team_info_activity;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("群聊信息");
        // The VM receives the activity, the view and the intent before the lines below read its
        // team, teamId and isShowTeamIdView.
        mPresenter.activity = this;
        mPresenter.setAdvancedTeamInfoView(this);
        mPresenter.getIntent(getIntent());
        RecyclerView members = findViewById(R.id.rv_team_member);
        mNvName = findViewById(R.id.nv_team_name);
        mNvNick = findViewById(R.id.nv_team_nick);
        mNvAnnounce = findViewById(R.id.nv_team_announce);
        mTvAnnounce = findViewById(R.id.tv_team_announce);
        mNvManager = findViewById(R.id.nv_team_manager);
        mNvTeamId = findViewById(R.id.nv_team_id);
        mTvQuit = findViewById(R.id.tv_quit_team);
        members.setLayoutManager(new GridLayoutManager(mContext, 5));
        // The adapter shares the VM's list instead of copying it, so the VM changes the list and
        // this screen only calls notifyDataSetChanged.
        teamAccountAdapter = new TeamAccountAdapter(mPresenter.teamMemberBeanList);
        members.setAdapter(teamAccountAdapter);
        teamAccountAdapter.setOnClickListener(new TeamAccountAdapter.OnClickListener() {
            @Override
            public void onAdd() {
                // The chosen accounts come back in onActivityResult under RQ_ADD. The delete tile
                // does the same under RQ_REMOVE.
                MyTeamAddActivity.start(mContext, RQ_ADD, selectOption(), mPresenter.teamId);
            }

            @Override
            public void onDelete() {
                MyTeamRemoveActivity.start(mContext, RQ_REMOVE, selectOption(), mPresenter.teamId);
            }

            @Override
            public void onDetail(String account) {
                // A tapped member's account is posted as the event's sessionId. Whatever
                // subscribes to ToUserCardEvent on the default EventBus shows the card.
                ToUserCardEvent event = new ToUserCardEvent();
                event.sessionId = account;
                EventBus.getDefault().post(event);
            }
        });
        // Without a team object, the name and announcement views keep their laid-out state.
        if (mPresenter.team != null) {
            onTeamName(mPresenter.team.getName());
            // The stored announcement is JSON, so it is reduced to its text and kept in the VM as
            // teamNotifyContent.
            mPresenter.teamNotifyContent = announcement(mPresenter.team.getAnnouncement());
            mTvAnnounce.setText(mPresenter.teamNotifyContent);
        }
        mNvTeamId.setVisibility(mPresenter.isShowTeamIdView ? View.VISIBLE : View.GONE);
        mNvTeamId.setContent(mPresenter.teamId);
        // Registered here and unregistered in onDestroy, so team updates reach the VM only while
        // this screen exists.
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdate, true);
        addClickListener(mNvNick);
        addClickListener(mNvAnnounce);
        addClickListener(mTvAnnounce);
        addClickListener(mNvManager);
        addClickListener(findViewById(R.id.nv_search_record));
        addClickListener(findViewById(R.id.tv_clear_record));
        addClickListener(mTvQuit);
    }

    @Override
    public void getData() {
        // Loading members is left to the VM, and the grid and related rows refresh in
        // onTeamMemberResult.
        mPresenter.requestMembers(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdate, false);
    }

    /** Several members at a time, 200 at most. */
    private static MySelectOption selectOption() {
        // The add and remove screens receive this option.
        MySelectOption option = new MySelectOption();
        option.isMoreSelect = true;
        option.selectMax = 200;
        return option;
    }

    /** The announcement's text, kept as the JSON that TeamAnnounceDetailVm saves. */
    private static String announcement(String json) {
        // A null or empty value gives an empty announcement without parsing.
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            // Example: {"announcement":"hello"} gives "hello". JSON without that key gives ""
            // through optString, and unparsable text gives "" through the catch.
            return new JSONObject(json).optString("announcement");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        int id = v.getId();
        if (id == R.id.nv_team_nick) {
            showSetNickDialog();
        } else if (id == R.id.nv_team_announce || id == R.id.tv_team_announce) {
            TeamAnnounceDetailActivity.start(mContext, mPresenter.teamId, RQ_ANNOUNCE);
        } else if (id == R.id.nv_team_manager) {
            TeamManagerActivity.start(mContext, mPresenter.teamId);
        } else if (id == R.id.nv_search_record) {
            SearchMessageActivity.start(mContext, mPresenter.teamId, SessionTypeEnum.Team);
        } else if (id == R.id.tv_clear_record) {
            mPresenter.showClearMsgRecord(mContext);
        } else if (id == R.id.tv_quit_team) {
            // isSelfAdmin also turns the label into the dismiss wording in onTeamMemberResult, so
            // this branch matches the label shown.
            if (mPresenter.isSelfAdmin) {
                mPresenter.showRegularTeamMenu(mContext);
            } else {
                mPresenter.showQuitTeamMenu(mContext);
            }
        }
    }

    private void showSetNickDialog() {
        final EditText input = new EditText(mContext);
        // The field starts with the current nickname, so saving unchanged text sends the same
        // value again.
        input.setText(mPresenter.myTeamNick);
        new AlertDialog.Builder(mContext)
                .setTitle("我在本群的昵称")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String nick = input.getText().toString().trim();
                        // Input that is blank after trim is ignored, so the nickname cannot be
                        // cleared from this dialog.
                        if (!TextUtils.isEmpty(nick)) {
                            mPresenter.setBusinessCard(mContext, nick);
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for all three request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == RQ_ADD && data != null) {
            // The two extras are parallel lists of the chosen accounts and their names, passed
            // together to the VM.
            mPresenter.inviteMembers(mContext, data.getStringArrayListExtra("result_data"),
                    data.getStringArrayListExtra("result_name"));
        } else if (requestCode == RQ_REMOVE && data != null) {
            ArrayList<String> removed = data.getStringArrayListExtra(MyTeamRemoveActivityVm.RESULT_DATA);
            // Each account is removed by its own VM call, and onRemoveResult redraws the grid.
            for (String account : removed) {
                mPresenter.removeMember(account);
            }
        } else if (requestCode == RQ_ANNOUNCE && data != null) {
            // The detail screen returns the same JSON form as the team's announcement, so the same
            // parsing applies.
            mPresenter.teamNotifyContent = announcement(data.getStringExtra("announceContent"));
            mTvAnnounce.setText(mPresenter.teamNotifyContent);
        }
    }

    @Override
    public void onDismissTeam() {
        // RESULT_OK tells the screen that started this one that the team is gone. onQuitTeam does
        // the same after quitting.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onQuitTeam() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onTeamName(String str) {
        mNvName.setContent(str);
    }

    @Override
    public void onTeamMemberResult() {
        // Called after the VM has refreshed the shared member list and its own fields. This
        // redraws the grid and shows the management row and dismiss label only to the VM's admin.
        teamAccountAdapter.notifyDataSetChanged();
        mNvNick.setContent(mPresenter.myTeamNick);
        mNvManager.setVisibility(mPresenter.isSelfAdmin ? View.VISIBLE : View.GONE);
        mTvQuit.setText(mPresenter.isSelfAdmin ? "解散群聊" : "退出群聊");
    }

    @Override
    public void onRemoveResult() {
        teamAccountAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSetMyTeamNick(String str) {
        mNvNick.setContent(str);
    }
}
