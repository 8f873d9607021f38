/*
 * Forwards each Xiaomi push callback unchanged to one JPush Xiaomi plugin receiver: pass-through
 * messages, notification arrivals and clicks, registration results, and command results. onReceive
 * is final and empty, so a plain broadcast delivered to this class does nothing. Only direct calls
 * to the five callback methods reach the plugin.
 */
package com.alnoria.xiaomi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.PluginXiaomiPlatformsReceiver;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class MiPushMessageReceiver extends BroadcastReceiver {
    /**
     * Created together with this receiver and reused for every forwarded callback.
     */
    final PluginXiaomiPlatformsReceiver receiver = new PluginXiaomiPlatformsReceiver();

	@Override
	public final void onReceive(Context context, Intent intent) {
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        receiver.onReceivePassThroughMessage(context, message);
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        receiver.onNotificationMessageClicked(context, message);
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        receiver.onNotificationMessageArrived(context, message);
	}

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        receiver.onReceiveRegisterResult(context, message);
    }

    public void onCommandResult(Context context, com.xiaomi.mipush.sdk.MiPushCommandMessage message) {
        receiver.onCommandResult(context, message);
    }
}
