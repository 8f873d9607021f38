// Stand-in for OPPO (HeyTap) push's DataMessageCallbackService (OPPO push delivers through the phone maker's remote service, which can't run here), written from the app's calls.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

/**
 * A service that hands each start intent to processMessage as a message made of its extras
 * "title" and "content". It offers no binding.
 */
public class DataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            DataMessage message = new DataMessage();
            message.setTitle(intent.getStringExtra("title"));
            message.setContent(intent.getStringExtra("content"));
            processMessage(this, message);
        }
        return START_NOT_STICKY;
    }

    /** Called for each message; does nothing unless overridden. */
    public void processMessage(Context context, DataMessage message) {
    }
}
