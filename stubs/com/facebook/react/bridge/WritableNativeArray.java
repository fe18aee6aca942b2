// Stand-in for React Native 0.61 (com.facebook.react:react-native) WritableNativeArray, which no
// registry serves. The real class wraps a C++ array; this one keeps the values in an ArrayList.
// As in the native array, every number is held as a double.
package com.facebook.react.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {

    private final List<Object> mBackingList = new ArrayList<>();

    public WritableNativeArray() {
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public boolean isNull(int index) {
        return mBackingList.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mBackingList.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mBackingList.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mBackingList.get(index)).intValue();
    }

    @Override
    public @Nullable String getString(int index) {
        return (String) mBackingList.get(index);
    }

    @Override
    public @Nullable ReadableArray getArray(int index) {
        return (ReadableArray) mBackingList.get(index);
    }

    @Override
    public @Nullable ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public @NonNull ReadableType getType(int index) {
        return WritableNativeMap.typeOf(mBackingList.get(index));
    }

    @Override
    public @NonNull ArrayList<Object> toArrayList() {
        ArrayList<Object> arrayList = new ArrayList<>();
        for (Object value : mBackingList) {
            arrayList.add(WritableNativeMap.toJavaObject(value));
        }
        return arrayList;
    }

    @Override
    public void pushNull() {
        mBackingList.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mBackingList.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mBackingList.add(value);
    }

    @Override
    public void pushInt(int value) {
        mBackingList.add((double) value);
    }

    @Override
    public void pushString(@Nullable String value) {
        mBackingList.add(value);
    }

    /**
     * Takes any ReadableArray, unlike React Native, which asserts a ReadableNativeArray or null
     * here; pushMap likewise takes any map where React Native wants a ReadableNativeMap.
     */
    @Override
    public void pushArray(@Nullable ReadableArray array) {
        mBackingList.add(array);
    }

    @Override
    public void pushMap(@Nullable ReadableMap map) {
        mBackingList.add(map);
    }

    /**
     * Prints Java list text such as [1.0, a], unlike React Native, whose native toString gives
     * JSON.
     */
    @Override
    public String toString() {
        return toArrayList().toString();
    }
}
