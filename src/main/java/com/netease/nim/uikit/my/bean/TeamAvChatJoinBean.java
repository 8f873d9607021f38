package com.netease.nim.uikit.my.bean;

/**
 * 进入多人音视频的bean
 */
public class TeamAvChatJoinBean {
    //房间号
    public String roomId;
    //群聊的id
    public String teamId;
    //是否在群聊中
    public String type = "";
    //账号
    public String account;

}
