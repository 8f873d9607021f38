/*
 * Holds a JSON string in goodJson; this class never parses it.
 */
package com.netease.nim.uikit.my.event;

public class SendGoodsJsonEvent {
    public String goodJson;
}
