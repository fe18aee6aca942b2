package com.galvevio.common.rn;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.fresco.FrescoModule;
import com.facebook.react.shell.MainReactPackage;

/**
 * React Native's core package as the app uses it: the same modules, except that Fresco is the
 * app's AppFrescoModule.
 */
public class AppMainReactPackage extends MainReactPackage {

    @Nullable
    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        switch (name) {
            case FrescoModule.NAME:
                return new AppFrescoModule(reactContext);
            default:
                return super.getModule(name, reactContext);
        }
    }
}
