// JVM replacement for React Native's RCTEventEmitter (the JavaScript runtime can't run here),
// written from the app's calls.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/**
 * Sends a view's events to JavaScript. Got with ReactContext.getJSModule; what it receives goes to
 * the context's JSEventListeners, with the view tag.
 */
public interface RCTEventEmitter {

    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
