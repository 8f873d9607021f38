/*
 * Input-panel action that opens TeamSolitaryActivity for the team whose id is the session account,
 * but only when a team record is found and the user is still a member of it.
 */
package com.netease.nim.uikit.business.session.actions;

import android.content.Intent;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.ui.activity.TeamSolitaryActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.garrano.lib.base.utils.ToastUtil;

public class SolitaryAction extends BaseAction {

  private final static String TAG = "LocationAction";

  public SolitaryAction() {
    super(R.drawable.im_msg_action_solitary, R.string.input_panel_solitary);
    this.rqCode=108;
    this.isLocation=true;
  }

  @Override
  public void onClick() {
    // queryTeamBlock returns the team synchronously; when it is null, the click does nothing and
    // shows no toast.
    Team team = NIMClient.getService(TeamService.class).queryTeamBlock(getAccount());
    if (team == null) {
      return;
    }
    // A team that exists but is not the user's own gets a toast instead of opening the screen.
    if (!team.isMyTeam()) {
      ToastUtil.showToast("您不属于该群成员，无法发起");
      return;
    }
    TeamSolitaryActivity.start(getActivity(), getAccount());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }
}
