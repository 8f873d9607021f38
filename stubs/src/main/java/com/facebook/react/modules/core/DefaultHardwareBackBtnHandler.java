// JVM replacement for React Native's DefaultHardwareBackBtnHandler (the JavaScript runtime can't
// run here), written from the app's calls.
package com.facebook.react.modules.core;

/** Does what a back press does when JavaScript doesn't take it. */
public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
