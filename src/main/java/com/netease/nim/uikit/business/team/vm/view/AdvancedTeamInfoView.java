/*
 * Callback contract for a team info screen, one method per completed team action.
 */
package com.netease.nim.uikit.business.team.vm.view;

public interface AdvancedTeamInfoView{

    void onDismissTeam();

    void onQuitTeam();

    void onTeamName(String str);

    void onTeamMemberResult();

    void onRemoveResult();

    void onSetMyTeamNick(String str);
}
