/*
 * Holds one public productId string, null until a caller assigns it.
 */
package com.netease.nim.uikit.my.event;

public class NewGoodsDetailEvent {
    public String productId;
}
