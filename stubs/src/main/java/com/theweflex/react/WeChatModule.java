// JVM replacement for the React Native WeChat module's WeChatModule (the JavaScript runtime can't
// run here), written from the app's calls. Its WeChat side is a device stand-in: no WeChat app is
// installed.
package com.theweflex.react;

import android.content.Intent;

/**
 * Would hand the intent that WeChat opened an entry activity with (a request from WeChat or the
 * answer to a share, login or payment) to the module's WeChat API, which passes it on to
 * JavaScript. No WeChat app is installed here, so no such intent comes from WeChat and there is
 * nothing to pass on.
 */
public final class WeChatModule {

    private WeChatModule() {
    }

    public static void handleIntent(Intent intent) {
    }
}
