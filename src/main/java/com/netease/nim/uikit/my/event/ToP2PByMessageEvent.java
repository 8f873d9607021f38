/*
 * Wraps one IMMessage in a public field of a Serializable class.
 */
package com.netease.nim.uikit.my.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class ToP2PByMessageEvent implements Serializable {
    public  IMMessage message;

    public ToP2PByMessageEvent() {
    }
}
