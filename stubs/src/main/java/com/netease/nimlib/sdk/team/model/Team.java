/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.team.model.Team
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

/** A team, as the logged-in account sees it. */
public interface Team {
    String getId();

    String getName();

    String getIcon();

    String getAnnouncement();

    String getCreator();

    /** The extension the app sets. */
    String getExtension();

    /** The extension the app's server sets. */
    String getExtServer();

    int getMemberCount();

    TeamInviteModeEnum getTeamInviteMode();

    /** The logged-in account's alert setting for this team. */
    TeamMessageNotifyTypeEnum getMessageNotifyType();

    /** Whether the logged-in account is a member. */
    boolean isMyTeam();
}
