// JVM replacement for React Native's Arguments (the JavaScript runtime can't run here), written
// from the app's calls.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Makes the maps that native code sends to JavaScript. */
public final class Arguments {

    private Arguments() {
    }

    public static WritableMap createMap() {
        return new MapImpl();
    }

    /** A WritableMap that keeps its entries in the order they were put. */
    private static final class MapImpl implements WritableMap {

        private final Map<String, Object> values = new LinkedHashMap<>();

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public String getString(String key) {
            return (String) values.get(key);
        }

        @Override
        public HashMap<String, Object> toHashMap() {
            return new HashMap<>(values);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
