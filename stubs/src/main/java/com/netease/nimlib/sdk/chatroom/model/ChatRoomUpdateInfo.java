/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.chatroom.model;

/** The fields of a room to change; those left null stay. */
public class ChatRoomUpdateInfo {
    private String name;
    private String announcement;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }
}
