/*
 * Callbacks through which a recorder reports start, end with a time value, and cancellation.
 */
package com.garrano.lib.base.video;

/**
 * 录制状态监听.
 */
public interface RecordStateListener {
    void recordStart();

    void recordEnd(long time);

    void recordCancel();
}
