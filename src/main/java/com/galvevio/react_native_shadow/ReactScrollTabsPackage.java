/*
 * Tells React Native what this library provides. Each call returns a new list with one
 * ReactScrollTabsModule built from the given application context, or a new list with one
 * ReactTabsScrollViewManager.
 */
package com.galvevio.react_native_shadow;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class ReactScrollTabsPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.asList(new ReactScrollTabsModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new ReactTabsScrollViewManager());
    }

}
