/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.avchat.video;

import android.content.Context;
import android.view.SurfaceView;

import com.netease.nrtc.video.render.IVideoRender;

/** A view that a call's video would be drawn into; a plain view here (no call engine runs). */
public class AVChatSurfaceViewRenderer extends SurfaceView implements IVideoRender {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}
