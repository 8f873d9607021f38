// JVM replacement for React Native's WritableMap (the JavaScript runtime can't run here),
// written from the app's calls.
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map that native code fills to send to JavaScript; made by Arguments.createMap(). */
public interface WritableMap {

    void putString(String key, String value);

    void putInt(String key, int value);

    /** The string put under the key, or null. */
    String getString(String key);

    /** A copy of everything put, by key. */
    HashMap<String, Object> toHashMap();
}
