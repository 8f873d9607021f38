/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.friend.model.Friend
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.friend.model;

/** A friend of the logged-in account, with the alias given to it. */
public class Friend {
    private final String alias;

    public Friend(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
