// JVM replacement for React Native's ReactApplication (the JavaScript runtime can't run here),
// written from the app's calls.
package com.facebook.react;

/** An application that hosts React Native: ReactActivity takes its instance manager from here. */
public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
