/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: a team member.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Map;

/** A member of a team, with the alert setting the member chose. */
final class TeamMemberImpl implements TeamMember {
    private final String account;
    private final long joinTime;
    TeamMemberType type;
    String teamNick;
    TeamMessageNotifyTypeEnum notifyType = TeamMessageNotifyTypeEnum.All;

    TeamMemberImpl(String account, TeamMemberType type, long joinTime) {
        this.account = account;
        this.type = type;
        this.joinTime = joinTime;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }

    @Override
    public TeamMemberType getType() {
        return type;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }

    /** No member extension is set by the app. */
    @Override
    public Map<String, Object> getExtension() {
        return null;
    }
}
