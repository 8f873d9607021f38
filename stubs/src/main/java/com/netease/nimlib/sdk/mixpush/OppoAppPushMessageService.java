/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.mixpush.OppoAppPushMessageService
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.mixpush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

/** The app-side push service of one device maker: a plain service here, it binds to nothing. */
public class OppoAppPushMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A push message for the IM client; nothing to do without the device's push channel. */
    public void processMessage(Context context, DataMessage message) {
    }
}
