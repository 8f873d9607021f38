package com.netease.nim.uikit.api;

import com.netease.nim.uikit.R;

/**
 * The UI kit's settings, given to NimUIKit.init.
 */
public class UIKitOptions {
    /** The bubble behind a received message. */
    public int messageLeftBackground = R.drawable.im_msg_item_bg_left;

    /** The bubble behind a sent message. */
    public int messageRightBackground = R.drawable.im_msg_item_bg_right;

    /** When true, an audio message that ends doesn't start the next unread one. */
    public boolean disableAutoPlayNextAudio = false;

    /** When true, received audio messages show no unplayed dot. */
    public boolean disableAudioPlayedStatusIcon = false;

    /** The longest audio recording, in seconds. */
    public int audioRecordMaxTime = 60;
}
