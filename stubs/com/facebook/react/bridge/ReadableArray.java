// Stand-in for React Native 0.61 (com.facebook.react:react-native), which no registry serves.
// Only the members the project uses.
package com.facebook.react.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public interface ReadableArray {

    int size();

    boolean isNull(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    @Nullable String getString(int index);

    @Nullable ReadableArray getArray(int index);

    @Nullable ReadableMap getMap(int index);

    @NonNull ReadableType getType(int index);

    @NonNull ArrayList<Object> toArrayList();
}
