/*
 * Event object carrying a single long time value.
 */
package com.garrano.lib.base.event;

public class StartAvChatTimeEvent {

    public long time;
}
