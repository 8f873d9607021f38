/*
 * Holds one public uri string, null until a caller assigns it.
 */
package com.netease.nim.uikit.my.event;

public class ToRnBrowserEvent {
    public String uri;
}
