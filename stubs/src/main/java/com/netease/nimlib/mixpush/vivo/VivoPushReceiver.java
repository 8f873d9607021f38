/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.mixpush.vivo.VivoPushReceiver
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.mixpush.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/** The push receiver of one device maker: a plain receiver here, there is no push channel. */
public class VivoPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
