// Stand-in for JPush's report of vendor push tokens to its remote service (which can't run here):
// the plugins keep each vendor's token in JPush's SharedPreferences file "jpush" under "token.<vendor>".
// Not a type of the SDK.
package cn.jpush.android.service;

import android.content.Context;
import android.util.Log;

final class PlatformTokens {

    private PlatformTokens() {
    }

    static void keep(Context context, String vendor, String token) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("token." + vendor, token).apply();
        Log.i("JPush", vendor + " token " + token);
    }
}
