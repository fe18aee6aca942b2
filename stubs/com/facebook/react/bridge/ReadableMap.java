// Stand-in for React Native 0.61 (com.facebook.react:react-native), which no registry serves.
// Only the members the project uses.
package com.facebook.react.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public interface ReadableMap {

    boolean hasKey(@NonNull String name);

    boolean isNull(@NonNull String name);

    boolean getBoolean(@NonNull String name);

    double getDouble(@NonNull String name);

    int getInt(@NonNull String name);

    @Nullable String getString(@NonNull String name);

    @Nullable ReadableArray getArray(@NonNull String name);

    @Nullable ReadableMap getMap(@NonNull String name);

    @NonNull ReadableType getType(@NonNull String name);

    @NonNull ReadableMapKeySetIterator keySetIterator();

    @NonNull HashMap<String, Object> toHashMap();
}
