package com.netease.nim.uikit.api.model.team;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * Teams and their members as the UI kit reads them.
 */
public interface TeamProvider {
    /** The team with this id that the IM service holds locally, or null. */
    Team getTeamById(String teamId);

    /**
     * The members that the last fetch of this team brought, or null while none has come yet (a
     * fetch is then started, so a later call has them).
     */
    List<TeamMember> getTeamMemberList(String teamId);

    /** Asks the IM service for the team's members; the callback gets them. */
    void fetchTeamMemberList(String teamId, SimpleCallback<List<TeamMember>> callback);
}
