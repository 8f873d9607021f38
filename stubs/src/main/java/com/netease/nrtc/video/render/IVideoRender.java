/*
 * Local replacement for the NIM SDK type com.netease.nrtc.video.render.IVideoRender (the IM cloud
 * and its call engine can't be reached here), written from the app's calls.
 */
package com.netease.nrtc.video.render;

/** Something a call's video is drawn into. */
public interface IVideoRender {
}
