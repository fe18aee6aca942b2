// Stand-in for React Native 0.61 (com.facebook.react:react-native), which no registry serves.
// Only the members the project uses.
package com.facebook.react;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {

    @NonNull List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext);

    @NonNull List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext);
}
