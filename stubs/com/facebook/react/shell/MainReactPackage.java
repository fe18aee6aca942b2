// Stand-in for React Native 0.61 (com.facebook.react:react-native) MainReactPackage, which no registry
// serves. Of the core modules only FrescoModule is made (the one the project reaches); the package
// adds no view managers. Only the members the project uses.
package com.facebook.react.shell;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.fresco.FrescoModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainReactPackage implements ReactPackage {

    private static final String[] MODULE_NAMES = {FrescoModule.NAME};

    public MainReactPackage() {
    }

    public NativeModule getModule(String name, ReactApplicationContext context) {
        switch (name) {
            case FrescoModule.NAME:
                return new FrescoModule(context);
            default:
                return null;
        }
    }

    @Override
    public @NonNull List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        for (String name : MODULE_NAMES) {
            NativeModule module = getModule(name, reactContext);
            if (module != null) {
                modules.add(module);
            }
        }
        return modules;
    }

    @Override
    public @NonNull List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
