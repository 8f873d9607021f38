/*
 * Carries a team id and its new avatar URL, posted as a sticky EventBus event after a successful
 * icon update.
 */
package com.netease.nim.uikit.my.team;

public class UpdateTeamAvatarEvent {
    public String teamId;
    public String avatar;
}
