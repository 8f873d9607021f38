// Stand-in for JPush's JPushInterface (JPush registers with a remote push service that can't run here), written from the app's calls.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Keeps JPush's state in the app's SharedPreferences file "jpush": the registration id is made
 * on this install the first time it is asked for, and stays.
 */
public class JPushInterface {

    public static String getRegistrationID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        synchronized (JPushInterface.class) {
            String id = preferences.getString("registration_id", null);
            if (id == null) {
                id = Long.toHexString(new SecureRandom().nextLong() & Long.MAX_VALUE);
                preferences.edit().putString("registration_id", id).commit();
            }
            return id;
        }
    }
}
