package com.galvevio.react_native_shadow;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers this library's views with React Native: RNShadow, GrayLine and ReactTabsScrollView.
 * ReactScrollTabsModule is left out: it has no methods and no name.
 */
public class RNShadowPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new ReactShadowManager(),
                new ReactGrayLineManager(),
                new ReactTabsScrollViewManager());
    }

}
