/*
 * Extends the NIM OPPO app push service and hands each bind and each data message to a HeyTap
 * DataMessageCallbackService as well, so both that service and the NIM parent receive them.
 */
package com.alnoria.oppo;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.netease.nimlib.sdk.mixpush.OppoAppPushMessageService;

public class MyOppoAppPushMessageService extends OppoAppPushMessageService {
    final DataMessageCallbackService dataMessageCallbackService = new DataMessageCallbackService();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The HeyTap service is only notified of the bind; the binder that is returned always
        // comes from the NIM parent.
        dataMessageCallbackService.onBind(intent);
        return super.onBind(intent);
    }

    @Override
    public void processMessage(Context context, DataMessage message) {
        // The NIM parent handles the message first, and then the same message goes to the HeyTap
        // service.
        super.processMessage(context, message);
        dataMessageCallbackService.processMessage(context, message);
    }
}
