/*
 * Extends the NIM OPPO push service and passes each bind and each data message on to a JPush
 * PluginOppoPushService too, so both push SDKs receive the same OPPO traffic.
 */
package com.alnoria.oppo;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import cn.jpush.android.service.PluginOppoPushService;

import com.heytap.msp.push.mode.DataMessage;
import com.netease.nimlib.sdk.mixpush.OppoPushMessageService;

public class MyOppoPushMessageService extends OppoPushMessageService {
    final PluginOppoPushService pluginOppoPushService = new PluginOppoPushService();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // JPush only hears about the bind; the IBinder handed back to the system is always the NIM
        // parent's.
        pluginOppoPushService.onBind(intent);
        return super.onBind(intent);
    }

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        // NIM processes the message first, then JPush gets the same DataMessage.
        super.processMessage(context, dataMessage);
        pluginOppoPushService.processMessage(context, dataMessage);
    }
}
