// JVM replacement for React Native's ReactContextBaseJavaModule (the JavaScript runtime can't run
// here), written from the app's calls.
package com.facebook.react.bridge;

import android.app.Activity;

/** A native module made with the instance manager's context. */
public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /** The context's current activity, or null. */
    protected final Activity getCurrentActivity() {
        return reactContext.getCurrentActivity();
    }
}
