/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: a team.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A team: its fields as set, its members in the order they joined. */
final class TeamImpl implements Team {
    private final String id;
    final Map<TeamFieldEnum, Serializable> fields = new EnumMap<>(TeamFieldEnum.class);
    final Map<String, TeamMemberImpl> members = new LinkedHashMap<>();
    String extServer;

    TeamImpl(String id) {
        this.id = id;
    }

    TeamMemberImpl owner() {
        for (TeamMemberImpl member : members.values()) {
            if (member.getType() == TeamMemberType.Owner) {
                return member;
            }
        }
        return null;
    }

    boolean isOwner(String account) {
        TeamMemberImpl member = members.get(account);
        return member != null && member.getType() == TeamMemberType.Owner;
    }

    private String text(TeamFieldEnum field) {
        Serializable value = fields.get(field);
        return value == null ? null : value.toString();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return text(TeamFieldEnum.Name);
    }

    @Override
    public String getIcon() {
        return text(TeamFieldEnum.ICON);
    }

    @Override
    public String getAnnouncement() {
        return text(TeamFieldEnum.Announcement);
    }

    @Override
    public String getCreator() {
        TeamMemberImpl owner = owner();
        return owner == null ? null : owner.getAccount();
    }

    @Override
    public String getExtension() {
        return text(TeamFieldEnum.Extension);
    }

    @Override
    public String getExtServer() {
        return extServer;
    }

    @Override
    public int getMemberCount() {
        return members.size();
    }

    /** Manager unless set: then only the owner invites. */
    @Override
    public TeamInviteModeEnum getTeamInviteMode() {
        Serializable mode = fields.get(TeamFieldEnum.InviteMode);
        return mode instanceof TeamInviteModeEnum ? (TeamInviteModeEnum) mode : TeamInviteModeEnum.Manager;
    }

    @Override
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        TeamMemberImpl member = members.get(LocalImServer.currentAccount());
        return member == null ? TeamMessageNotifyTypeEnum.All : member.notifyType;
    }

    @Override
    public boolean isMyTeam() {
        return members.containsKey(LocalImServer.currentAccount());
    }
}
