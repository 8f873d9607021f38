// JVM replacement for React Native's MapBuilder (the JavaScript runtime can't run here), written
// from the app's calls.
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

/** Builds the small maps that view managers export. */
public final class MapBuilder {

    private MapBuilder() {
    }

    public static <K, V> Map<K, V> of(K k1, V v1) {
        Map<K, V> map = new HashMap<>();
        map.put(k1, v1);
        return map;
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    public static final class Builder<K, V> {

        private final Map<K, V> map = new HashMap<>();

        private Builder() {
        }

        public Builder<K, V> put(K k, V v) {
            map.put(k, v);
            return this;
        }

        public Map<K, V> build() {
            return map;
        }
    }
}
