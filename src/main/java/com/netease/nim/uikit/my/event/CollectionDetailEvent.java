/*
 * Plain holder of a shopsId and a serialNumber string, both public.
 */
package com.netease.nim.uikit.my.event;

public class CollectionDetailEvent {
    public String shopsId;
    public String serialNumber;
}
