/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: the team service.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Teams of the account the calls are made as. The creator is the owner. Only the owner removes
 * members, dismisses or transfers the team; invites need the owner unless the invite mode is All,
 * and add the invited at once only if the team's be-invite mode is NoAuth (else the invitation is
 * only sent); fields need the owner unless the update mode (the extension update mode for the
 * extension) is All. One joins at once a team whose verify type is Free, else one only applies.
 */
public final class TeamServiceImpl implements TeamService {
    /**
     * The team type and postscript are ignored in this stub, unlike the SDK, where the type
     * decides between a normal and an advanced team and the postscript goes out with the
     * invitations to the listed members.
     */
    @Override
    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                                         String postscript, List<String> members) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        ArrayList<String> failed = new ArrayList<>();
        TeamImpl team = LocalImServer.newTeam(me, fields, members, failed);
        return Result.ok(new CreateTeamResult(team, failed));
    }

    /** The team, if the account making the call is in it; else the failure code. */
    private static Object memberTeam(String teamId) {
        LocalImServer.Account me = LocalImServer.me();
        TeamImpl team = LocalImServer.teams.get(teamId);
        if (me == null || (team != null && !team.members.containsKey(me.id))) {
            return ResponseCode.RES_FORBIDDEN;
        }
        return team == null ? (Object) ResponseCode.RES_ENONEXIST : team;
    }

    private static boolean isOwner(TeamImpl team) {
        return team.isOwner(LocalImServer.currentAccount());
    }

    /**
     * The postscript and extension are ignored in this stub, unlike the SDK, which sends them
     * along with the invitation.
     */
    @Override
    public InvocationFuture<List<String>> addMembersEx(String teamId, List<String> accounts, String postscript,
                                                       String extension) {
        Object found = memberTeam(teamId);
        if (!(found instanceof TeamImpl)) {
            return Result.fail((Integer) found);
        }
        TeamImpl team = (TeamImpl) found;
        if (team.getTeamInviteMode() != TeamInviteModeEnum.All && !isOwner(team)) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        if (team.fields.get(TeamFieldEnum.BeInviteMode) != TeamBeInviteModeEnum.NoAuth) {
            return Result.fail(ResponseCode.TEAM_INVITATION_SENT);
        }
        List<String> failed = new ArrayList<>();
        LocalImServer.addMembers(team, LocalImServer.me(), accounts, failed);
        return Result.ok(failed);
    }

    @Override
    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        Object found = memberTeam(teamId);
        if (!(found instanceof TeamImpl)) {
            return Result.fail((Integer) found);
        }
        TeamImpl team = (TeamImpl) found;
        if (!isOwner(team)) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        for (String account : accounts) {
            if (!team.isOwner(account)) {
                team.members.remove(account);
            }
        }
        return Result.ok(null);
    }

    /**
     * The postscript is ignored in this stub, unlike the SDK, which sends it along with the
     * application to join.
     */
    @Override
    public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        LocalImServer.Account me = LocalImServer.me();
        TeamImpl team = LocalImServer.teams.get(teamId);
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        if (team == null) {
            return Result.fail(ResponseCode.RES_ENONEXIST);
        }
        if (team.members.containsKey(me.id)) {
            return Result.fail(ResponseCode.ALREADY_IN_TEAM);
        }
        Serializable max = team.fields.get(TeamFieldEnum.MaxMemberCount);
        if (max instanceof Integer && team.members.size() >= (Integer) max) {
            return Result.fail(ResponseCode.TEAM_FULL);
        }
        if (team.fields.get(TeamFieldEnum.VerifyType) != VerifyTypeEnum.Free) {
            return Result.fail(ResponseCode.TEAM_APPLICATION_SENT);
        }
        team.members.put(me.id, new TeamMemberImpl(me.id, TeamMemberType.Normal, LocalImServer.now()));
        return Result.<Team>ok(team);
    }

    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        Object found = memberTeam(teamId);
        if (!(found instanceof TeamImpl)) {
            return Result.fail((Integer) found);
        }
        TeamImpl team = (TeamImpl) found;
        if (isOwner(team)) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        team.members.remove(LocalImServer.currentAccount());
        return Result.ok(null);
    }

    @Override
    public InvocationFuture<Void> dismissTeam(String teamId) {
        Object found = memberTeam(teamId);
        if (!(found instanceof TeamImpl)) {
            return Result.fail((Integer) found);
        }
        if (!isOwner((TeamImpl) found)) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        LocalImServer.teams.remove(teamId);
        ((TeamImpl) found).members.clear();
        return Result.ok(null);
    }

    @Override
    public InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit) {
        Object found = memberTeam(teamId);
        if (!(found instanceof TeamImpl)) {
            return Result.fail((Integer) found);
        }
        TeamImpl team = (TeamImpl) found;
        TeamMemberImpl next = team.members.get(account);
        if (!isOwner(team)) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        if (next == null) {
            return Result.fail(ResponseCode.RES_ENONEXIST);
        }
        TeamMemberImpl owner = team.members.get(LocalImServer.currentAccount());
        owner.type = TeamMemberType.Normal;
        next.type = TeamMemberType.Owner;
        List<TeamMember> changed = new ArrayList<>();
        changed.add(next);
        if (quit) {
            team.members.remove(owner.getAccount());
        } else {
            changed.add(owner);
        }
        return Result.ok(changed);
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        return updateTeamFields(teamId, Collections.singletonMap(field, value));
    }

    @Override
    public InvocationFuture<Void> updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> fields) {
        Object found = memberTeam(teamId);
        if (!(found instanceof TeamImpl)) {
            return Result.fail((Integer) found);
        }
        TeamImpl team = (TeamImpl) found;
        boolean all = team.fields.get(TeamFieldEnum.TeamUpdateMode) == TeamUpdateModeEnum.All;
        boolean allExtension = team.fields.get(TeamFieldEnum.TeamExtensionUpdateMode) == TeamExtensionUpdateModeEnum.All;
        for (TeamFieldEnum field : fields.keySet()) {
            boolean open = field == TeamFieldEnum.Extension ? allExtension : all;
            if (!open && !isOwner(team)) {
                return Result.fail(ResponseCode.RES_FORBIDDEN);
            }
        }
        team.fields.putAll(fields);
        if (LocalImServer.client != null && team.members.containsKey(LocalImServer.client)) {
            LocalImServer.observers.team.fire(LocalImServer.list((Team) team));
        }
        return Result.ok(null);
    }

    @Override
    public InvocationFuture<Void> updateMemberNick(String teamId, String account, String nick) {
        Object found = memberTeam(teamId);
        if (!(found instanceof TeamImpl)) {
            return Result.fail((Integer) found);
        }
        TeamImpl team = (TeamImpl) found;
        TeamMemberImpl member = team.members.get(account);
        if (member == null) {
            return Result.fail(ResponseCode.RES_ENONEXIST);
        }
        if (!account.equals(LocalImServer.currentAccount()) && !isOwner(team)) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        member.teamNick = nick;
        return Result.ok(null);
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        Object found = memberTeam(teamId);
        if (!(found instanceof TeamImpl)) {
            return Result.fail((Integer) found);
        }
        ((TeamImpl) found).members.get(LocalImServer.currentAccount()).notifyType = notifyType;
        return Result.ok(null);
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        String me = LocalImServer.currentAccount();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        List<Team> result = new ArrayList<>();
        for (TeamImpl team : LocalImServer.teams.values()) {
            if (team.members.containsKey(me)) {
                result.add(team);
            }
        }
        return Result.ok(result);
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        return LocalImServer.teams.get(teamId);
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        TeamImpl team = LocalImServer.teams.get(teamId);
        if (team == null) {
            return Result.fail(ResponseCode.RES_ENONEXIST);
        }
        return Result.<List<TeamMember>>ok(new ArrayList<TeamMember>(team.members.values()));
    }

    @Override
    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        TeamImpl team = LocalImServer.teams.get(teamId);
        return team == null ? null : team.members.get(account);
    }
}
