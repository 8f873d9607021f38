/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.model.MemberPushOption
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.List;

/** Pushes a team message to the given members even if they muted the team (the device's part). */
public class MemberPushOption implements Serializable {
    private boolean forcePush;
    private List<String> forcePushList;
    private String forcePushContent;

    public void setForcePush(boolean forcePush) {
        this.forcePush = forcePush;
    }

    public List<String> getForcePushList() {
        return forcePushList;
    }

    public void setForcePushList(List<String> forcePushList) {
        this.forcePushList = forcePushList;
    }

    /** Text of the push (the device's part). */
    public void setForcePushContent(String forcePushContent) {
        this.forcePushContent = forcePushContent;
    }
}
