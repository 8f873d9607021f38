// Stand-in for JPush's vivo plugin receiver (JPush and vivo push deliver through remote services that can't run here), written from the app's calls.
package cn.jpush.android.service;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/** Takes vivo's callbacks for JPush: the reg id is kept as vivo's token; clicks are logged. */
public class PluginVivoMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        Log.i("JPush", "vivo notification clicked: " + message.getTitle());
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        PlatformTokens.keep(context, "vivo", regId);
    }
}
