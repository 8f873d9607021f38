package com.netease.nim.avchatkit;

import com.netease.nim.uikit.ImAVChatProfile;

/**
 * Whether a one-to-one call is on. The UI kit's ImAVChatProfile flag follows it.
 */
public class AVChatProfile {

    private static final AVChatProfile instance = new AVChatProfile();

    private boolean isAVChatting = false;

    public static AVChatProfile getInstance() {
        return instance;
    }

    public boolean isAVChatting() {
        return isAVChatting;
    }

    public void setAVChatting(boolean chatting) {
        isAVChatting = chatting;
        ImAVChatProfile.isAVChatting = chatting;
    }
}
