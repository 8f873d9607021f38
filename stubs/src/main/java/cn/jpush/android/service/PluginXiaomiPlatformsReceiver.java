// Stand-in for JPush's Xiaomi plugin receiver (JPush and Xiaomi push deliver through remote services that can't run here), written from the app's calls.
package cn.jpush.android.service;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * Takes Xiaomi's callbacks for JPush: a successful "register" command result gives Xiaomi's
 * token, which is kept; messages are logged, as this JPush has no server to report them to.
 */
public class PluginXiaomiPlatformsReceiver {

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.i("JPush", "xiaomi pass-through message: " + message.getContent());
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.i("JPush", "xiaomi notification clicked: " + message.getTitle());
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.i("JPush", "xiaomi notification arrived: " + message.getTitle());
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        keepToken(context, message);
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
        keepToken(context, message);
    }

    private static void keepToken(Context context, MiPushCommandMessage message) {
        if ("register".equals(message.getCommand()) && message.getResultCode() == 0
                && message.getCommandArguments() != null && !message.getCommandArguments().isEmpty()) {
            PlatformTokens.keep(context, "xiaomi", message.getCommandArguments().get(0));
        }
    }
}
