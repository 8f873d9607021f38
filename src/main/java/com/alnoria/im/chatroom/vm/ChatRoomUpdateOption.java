/*
 * Serializable holder of room id, title, announcement and the edit target.
 */
package com.alnoria.im.chatroom.vm;

import java.io.Serializable;

public class ChatRoomUpdateOption implements Serializable {
    public String roomId;
    public String title;
    public String desc;
    public boolean isUpTitle;
}
