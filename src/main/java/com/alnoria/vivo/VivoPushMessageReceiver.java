/*
 * A broadcast receiver whose onReceive is final and empty, so any broadcast delivered to it does
 * nothing. The two vivo callback methods also have empty bodies, so calling them has no effect
 * unless a subclass overrides them.
 */
package com.alnoria.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public class VivoPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    /**
     * 通知被点击
     *
     * @param context
     * @param msg
     */
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    /**
     * 当vivo为应用提供RegId, 应用可以通过该方法获取到。
     *
     * @param context
     * @param regId
     */
    public void onReceiveRegId(Context context, String regId) {
    }
}
