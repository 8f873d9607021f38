// JVM replacement for React Native's NativeModule (the JavaScript runtime can't run here),
// written from the app's calls.
package com.facebook.react.bridge;

/** A module that JavaScript reaches by its name. */
public interface NativeModule {

    String getName();
}
