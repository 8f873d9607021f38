/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.team.model.CreateTeamResult
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.team.model;

import java.util.ArrayList;

/** The new team and the accounts that could not be added (unknown ones). */
public class CreateTeamResult {
    private final Team team;
    private final ArrayList<String> failedInviteAccounts;

    public CreateTeamResult(Team team, ArrayList<String> failedInviteAccounts) {
        this.team = team;
        this.failedInviteAccounts = failedInviteAccounts;
    }

    public Team getTeam() {
        return team;
    }

    public ArrayList<String> getFailedInviteAccounts() {
        return failedInviteAccounts;
    }
}
