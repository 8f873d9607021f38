// Stand-in for JPush's OPPO plugin service (JPush and OPPO push deliver through remote services that can't run here), written from the app's calls.
package cn.jpush.android.service;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

/** Takes OPPO's data messages for JPush: they are logged, as this JPush has no server to report them to. */
public class PluginOppoPushService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        Log.i("JPush", "oppo data message: " + message.getContent());
    }
}
