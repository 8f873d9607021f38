/*
 * Carries a sessionId and a type meant to be compared with TO_USER_CARD or TO_SET_USER.
 */
package com.netease.nim.uikit.my.event;

public class SessionToNextEvent {

    public static final int TO_USER_CARD=1;
    public static final int TO_SET_USER=2;

    public String sessionId;
    public int type;
}
