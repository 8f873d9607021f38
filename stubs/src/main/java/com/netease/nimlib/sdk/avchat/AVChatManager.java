/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.avchat.AVChatManager
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nrtc.video.render.IVideoRender;

/**
 * The audio and video call engine, a device: there is no camera, microphone or media server here,
 * so its calls return without doing anything.
 */
public final class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    private AVChatManager() {
    }

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void setupLocalVideoRender(IVideoRender render, boolean mirror, int scalingType) {
    }

    public void setupRemoteVideoRender(String account, IVideoRender render, boolean mirror, int scalingType) {
    }
}
