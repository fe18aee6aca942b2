// Stand-in for React Native 0.61 (com.facebook.react:react-native), which no registry serves.
// Only the members the project uses.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {

    private final List<ReactPackage> mPackages = new ArrayList<>();

    private @Nullable String mJSBundleAssetUrl;
    private @Nullable String mJSBundleFile;
    private @Nullable String mJSMainModulePath;
    private @Nullable Application mApplication;
    private boolean mUseDeveloperSupport;
    private @Nullable LifecycleState mInitialLifecycleState;
    private @Nullable NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private @Nullable Activity mCurrentActivity;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        mJSBundleAssetUrl = (bundleAssetName == null ? null : "assets://" + bundleAssetName);
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        if (jsBundleFile.startsWith("assets://")) {
            mJSBundleAssetUrl = jsBundleFile;
            mJSBundleFile = null;
            return this;
        }
        mJSBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        mJSMainModulePath = jsMainModulePath;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        mPackages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        mApplication = application;
        return this;
    }

    public ReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        mUseDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        mInitialLifecycleState = initialLifecycleState;
        return this;
    }

    public ReactInstanceManagerBuilder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        mNativeModuleCallExceptionHandler = handler;
        return this;
    }

    public ReactInstanceManager build() {
        if (mApplication == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        if (mInitialLifecycleState == LifecycleState.RESUMED && mCurrentActivity == null) {
            throw new IllegalStateException("Activity needs to be set if initial lifecycle state is resumed");
        }
        if (!mUseDeveloperSupport && mJSBundleAssetUrl == null && mJSBundleFile == null) {
            throw new IllegalStateException("JS Bundle File or Asset URL has to be provided when dev support is disabled");
        }
        if (mJSMainModulePath == null && mJSBundleAssetUrl == null && mJSBundleFile == null) {
            throw new IllegalStateException("Either MainModulePath or JS Bundle File needs to be provided");
        }
        // The main module path and the developer-support flag only feed the checks above and are
        // not handed to the manager, unlike React Native, whose build passes both on together with
        // the JS executor factory and bundle loader it creates.
        return new ReactInstanceManager(
                mApplication,
                mCurrentActivity,
                mJSBundleAssetUrl,
                mJSBundleFile,
                mPackages,
                mInitialLifecycleState,
                mNativeModuleCallExceptionHandler);
    }
}
