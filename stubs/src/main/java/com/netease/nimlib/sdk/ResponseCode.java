/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.ResponseCode
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk;

/** The answer codes this replacement gives. */
public final class ResponseCode {
    public static final int RES_SUCCESS = 200;
    /** Wrong or empty account or token. */
    public static final int RES_EPASSWORD = 302;
    /** Not allowed: not logged in, not a member, not the owner. */
    public static final int RES_FORBIDDEN = 403;
    /** No such account, team, room, message or request. */
    public static final int RES_ENONEXIST = 404;
    /** The team has as many members as it may have. */
    public static final int TEAM_FULL = 806;
    /** Joining the team needs the owner's approval: the application was sent. */
    public static final int TEAM_APPLICATION_SENT = 808;
    /** Already a member of the team. */
    public static final int ALREADY_IN_TEAM = 809;
    /** The invited must agree to join the team: the invitation was sent. */
    public static final int TEAM_INVITATION_SENT = 810;
    /** The call could not be carried out here. */
    public static final int RES_EXCEPTION = 1000;

    private ResponseCode() {
    }
}
