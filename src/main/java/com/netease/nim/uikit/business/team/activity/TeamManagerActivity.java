/*
 * Manages a team whose id arrives in the "teamId" extra. It offers a switch for whether joining
 * needs approval and an entry for transferring ownership. initView hands the intent to the
 * presenter first, so the switch's starting state comes from presenter data. The transfer entry
 * opens a single-select member picker with request code GET_NEW_MASTER, and every activity result
 * is forwarded to the presenter. getData does nothing here.
 */
package com.netease.nim.uikit.business.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.search.ui.SearchTeamMemberActivity;
import com.netease.nim.uikit.business.team.vm.TeamInviteManagerVM;
import com.netease.nim.uikit.my.ui.vm.TeamInfoDeleteOption;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.widget.SwitchButton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TeamManagerActivity extends BaseMvpActivity<TeamInviteManagerVM> {

    SwitchButton sbInviteTeam;
    View mBtnTransfer;
    /**
     * 获取新的群主数据
     */
    public static final int GET_NEW_MASTER = 1;

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamManagerActivity.class);
        intent.putExtra("teamId",teamId);
        context.startActivity(intent);
    }

    @Override
    public @NotNull Class<TeamInviteManagerVM> getPresenterClazz() {
        return TeamInviteManagerVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.nim_advance_team_invite_manager;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mPresenter.activity = this;
        setTitle("群管理");
        mPresenter.getIntentData(getIntent());
        sbInviteTeam = findViewById(R.id.switch_invite_team);
        mBtnTransfer = findViewById(R.id.nnv_manager_transfer);

        // The initial state is set before the listener is attached, so loading the screen does not
        // call updateInvite.
        sbInviteTeam.setChecked(mPresenter.isNeedApplyJoinTeam());
        sbInviteTeam.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mPresenter.updateInvite(isChecked);
            }
        });
        addClickListener(mBtnTransfer);
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        if (v.getId() == R.id.nnv_manager_transfer) {
            // The picker is set to one choice (isMoreSelect false) and hides the current user
            // (isExMe true). The confirmContent text is shown when a new owner is picked.
            TeamInfoDeleteOption teamInfoDeleteOption = new TeamInfoDeleteOption();
            teamInfoDeleteOption.title = "选择新群主";
            teamInfoDeleteOption.teamId = mPresenter.mTeamId;
            teamInfoDeleteOption.isMoreSelect = false;
            teamInfoDeleteOption.isExMe = true;
            teamInfoDeleteOption.isGetData = true;
            teamInfoDeleteOption.confirmContent = "为新群主，你将自动放弃群主身份";
            SearchTeamMemberActivity.start(mContext,teamInfoDeleteOption,GET_NEW_MASTER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the presenter after super, whatever the request code.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getData() {

    }
}
