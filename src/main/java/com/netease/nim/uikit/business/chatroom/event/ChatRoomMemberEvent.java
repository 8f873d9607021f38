/*
 * Event naming an account and whether it was added or removed.
 */
package com.netease.nim.uikit.business.chatroom.event;

public class ChatRoomMemberEvent {
  public boolean isAdd;
  public String account;

}
