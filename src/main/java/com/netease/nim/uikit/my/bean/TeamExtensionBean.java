/*
 * Team state for a shared audio or video call: room id, team id, caller count, joined accounts and
 * the promoter.
 */
package com.netease.nim.uikit.my.bean;

import java.util.ArrayList;

/**
 * 群聊信息
 */
public class TeamExtensionBean {
    //与后台约定的房间号
    public String roomId;
    //群ID
    public String teamId;
    //正在音视频此群聊的人数
    public int avCallingCount;
    //已经在音视频聊天（到会议里面去）的会议
    public ArrayList<String> accounts;
    //是否正在音视频聊天
    public boolean isChating;
    public String promoter;

    /**
     * Creates the list lazily and stores it, so callers never get null and items they add stay on
     * this bean.
     */
    public ArrayList<String> getAccounts() {
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        return accounts;
    }
}
