// JVM replacement for React Native's DeviceEventManagerModule (the JavaScript runtime can't run
// here), written from the app's calls.
package com.facebook.react.modules.core;

/** Holds the emitter of app-wide (device) events to JavaScript. */
public final class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    /**
     * Got with ReactContext.getJSModule; what it emits goes to the context's JSEventListeners,
     * with a null view tag.
     */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
