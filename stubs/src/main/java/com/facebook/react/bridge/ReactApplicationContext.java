// JVM replacement for React Native's ReactApplicationContext (the JavaScript runtime can't run
// here), written from the app's calls.
package com.facebook.react.bridge;

import android.content.Context;

/** The one ReactContext of an instance manager, over the application's context. */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context);
    }
}
