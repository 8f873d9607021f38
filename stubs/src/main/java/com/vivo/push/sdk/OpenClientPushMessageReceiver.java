// Stand-in for vivo push's OpenClientPushMessageReceiver (vivo push delivers through the phone maker's remote service, which can't run here), written from the app's calls.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Hands a broadcast to the callbacks by its extra "type": "regId" calls onReceiveRegId with the
 * extra "regId"; "notificationClicked" calls onNotificationMessageClicked with a message made of
 * the extras "title", "content" and the string values of the bundle "params".
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("regId".equals(type)) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        } else if ("notificationClicked".equals(type)) {
            UPSNotificationMessage message = new UPSNotificationMessage();
            message.setTitle(intent.getStringExtra("title"));
            message.setContent(intent.getStringExtra("content"));
            Bundle params = intent.getBundleExtra("params");
            if (params != null) {
                for (String key : params.keySet()) {
                    message.getParams().put(key, params.getString(key));
                }
            }
            onNotificationMessageClicked(context, message);
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);
}
