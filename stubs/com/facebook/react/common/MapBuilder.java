// Stand-in for React Native 0.61 (com.facebook.react:react-native), which no registry serves.
// Only the members the project uses.
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    public static <K, V> Map<K, V> of(K k1, V v1) {
        Map<K, V> map = new HashMap<>();
        map.put(k1, v1);
        return map;
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    public static final class Builder<K, V> {
        private Map<K, V> mMap;
        private boolean mUnderConstruction;

        private Builder() {
            mMap = new HashMap<>();
            mUnderConstruction = true;
        }

        public Builder<K, V> put(K k, V v) {
            if (!mUnderConstruction) {
                throw new IllegalStateException("Underlying map has already been built");
            }
            mMap.put(k, v);
            return this;
        }

        public Map<K, V> build() {
            if (!mUnderConstruction) {
                throw new IllegalStateException("Underlying map has already been built");
            }
            mUnderConstruction = false;
            return mMap;
        }
    }
}
