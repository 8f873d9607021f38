// JVM replacement for React Native's ThemedReactContext (the JavaScript runtime can't run here),
// written from the app's calls.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/**
 * The context that views are made with: over an activity's context (for themes and inflating),
 * sharing the application context's current activity, lifecycle listeners and event listeners.
 */
public class ThemedReactContext extends ReactContext {

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base, reactApplicationContext);
    }
}
