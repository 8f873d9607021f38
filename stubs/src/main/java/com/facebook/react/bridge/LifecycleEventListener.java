// JVM replacement for React Native's LifecycleEventListener (the JavaScript runtime can't run
// here), written from the app's calls.
package com.facebook.react.bridge;

/** Hears the current host activity resume, pause and be destroyed. */
public interface LifecycleEventListener {

    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
