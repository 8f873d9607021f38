/*
 * Relays vivo push callbacks to two delegate receivers. A notification click goes only to the
 * NetEase mixpush receiver. A new registration id goes to that receiver first and then to the
 * JPush vivo plugin, so both SDKs get the same id.
 */
package com.alnoria.vivo;

import android.content.Context;

import cn.jpush.android.service.PluginVivoMessageReceiver;

import com.netease.nimlib.mixpush.vivo.VivoPushReceiver;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class MyJPushMessageReceiver extends OpenClientPushMessageReceiver {
    final VivoPushReceiver vivoPushReceiver = new VivoPushReceiver();
    final PluginVivoMessageReceiver jPushReceiver = new PluginVivoMessageReceiver();

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        vivoPushReceiver.onNotificationMessageClicked(context, msg);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        vivoPushReceiver.onReceiveRegId(context, regId);
        jPushReceiver.onReceiveRegId(context, regId);
    }
}
