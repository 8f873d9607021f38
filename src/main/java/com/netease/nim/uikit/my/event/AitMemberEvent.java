/*
 * Holds one member's account, in field accont, and nickname, both public.
 */
package com.netease.nim.uikit.my.event;

public class AitMemberEvent {

    public AitMemberEvent() {
    }

    public String accont;

    public String nickname;
}
