/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.team.model.TeamMember
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.util.Map;

/** A member of a team. */
public interface TeamMember {
    String getAccount();

    String getTeamNick();

    TeamMemberType getType();

    long getJoinTime();

    Map<String, Object> getExtension();
}
