package com.alnoria.im;

import android.app.Activity;
import android.os.Bundle;

import com.garrano.lib.AppManager;
import com.alnoria.MainActivity;
import com.alnoria.utils.UserLogoutManagerUtil;

/**
 * Where a tapped notification lands; it shows nothing. The "logout" notice (extra "eventAndroid")
 * shows the pending logged-out dialog on the screen under it. Any other notice goes on to the main
 * screen with its extras, where ImMsgOpenUtil opens what it names.
 */
public class MixPushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen is already in the stack, so more than one means the app was running.
        boolean isRunning = AppManager.getInstance().getLength() > 1;
        if ("logout".equals(getIntent().getStringExtra("eventAndroid")) && isRunning) {
            UserLogoutManagerUtil.getInstance().checkNotify();
            UserLogoutManagerUtil.getInstance().checkTask();
        } else {
            MainActivity.start(this, getIntent());
        }
        finish();
    }
}
