/*
 * Holds an orderNo and a stackInitialName string, both public and initially null.
 */
package com.netease.nim.uikit.my.event;

public class ToRnRecycleOrderDetailsEvent {
    public String orderNo;
    public String stackInitialName;
}
