// Stand-in for React Native 0.61 (com.facebook.react:react-native) ReactInstanceManager, which no
// registry serves. No JS engine runs here. createReactContextInBackground posts the context set-up
// to the main thread: it makes a ReactApplicationContext, has every package make its native modules
// and view managers, initializes the modules, hands the context a CatalystInstanceImpl that records
// the script to load and every JS module call, attaches the root views waiting for it, and then
// calls the ReactInstanceEventListeners, as the library does once its background work is done.
// Only the members the project uses.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Application mApplicationContext;
    private final @Nullable String mJSBundleAssetUrl;
    private final @Nullable String mJSBundleFile;
    private final List<ReactPackage> mPackages;
    private final @Nullable NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private final Set<ReactInstanceEventListener> mReactInstanceEventListeners = new CopyOnWriteArraySet<>();
    private final Set<ReactRootView> mAttachedRootViews = Collections.synchronizedSet(new CopyOnWriteArraySet<ReactRootView>());
    private final Map<String, ViewManager> mViewManagers = new HashMap<>();
    private volatile @Nullable ReactContext mCurrentReactContext;
    private volatile boolean mHasStartedCreatingInitialContext = false;
    private LifecycleState mLifecycleState;
    private @Nullable WeakReference<Activity> mCurrentActivity;
    private @Nullable DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    ReactInstanceManager(
            Application applicationContext,
            @Nullable Activity currentActivity,
            @Nullable String jsBundleAssetUrl,
            @Nullable String jsBundleFile,
            List<ReactPackage> packages,
            LifecycleState initialLifecycleState,
            @Nullable NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler) {
        mApplicationContext = applicationContext;
        mCurrentActivity = currentActivity == null ? null : new WeakReference<>(currentActivity);
        mJSBundleAssetUrl = jsBundleAssetUrl;
        mJSBundleFile = jsBundleFile;
        mPackages = new ArrayList<>(packages);
        mLifecycleState = initialLifecycleState == null ? LifecycleState.BEFORE_CREATE : initialLifecycleState;
        mNativeModuleCallExceptionHandler = nativeModuleCallExceptionHandler;
    }

    public void createReactContextInBackground() {
        if (mHasStartedCreatingInitialContext) {
            throw new IllegalStateException("createReactContextInBackground should only be called when creating the react "
                    + "application for the first time. When reloading JS, e.g. from a new file, explicitly"
                    + "use recreateReactContextInBackground");
        }
        mHasStartedCreatingInitialContext = true;
        recreateReactContextInBackgroundInner();
    }

    public void recreateReactContextInBackground() {
        if (!mHasStartedCreatingInitialContext) {
            throw new IllegalStateException("recreateReactContextInBackground should only be called after the initial "
                    + "createReactContextInBackground call.");
        }
        recreateReactContextInBackgroundInner();
    }

    private void recreateReactContextInBackgroundInner() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ReactContext oldContext = mCurrentReactContext;
                if (oldContext != null) {
                    mCurrentReactContext = null;
                    oldContext.destroy();
                }
                setupReactContext(createReactContext());
            }
        });
    }

    private ReactApplicationContext createReactContext() {
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
        }
        CatalystInstanceImpl catalystInstance = new CatalystInstanceImpl(modules);
        reactContext.initializeWithInstance(catalystInstance);
        getOrCreateViewManagers(reactContext);
        for (NativeModule module : modules) {
            try {
                module.initialize();
            } catch (RuntimeException e) {
                if (mNativeModuleCallExceptionHandler == null) {
                    throw e;
                }
                mNativeModuleCallExceptionHandler.handleException(e);
            }
        }
        if (mJSBundleFile != null) {
            catalystInstance.loadScriptFromFile(mJSBundleFile, mJSBundleFile, false);
        } else if (mJSBundleAssetUrl != null) {
            catalystInstance.loadScriptFromAssets(mApplicationContext.getAssets(), mJSBundleAssetUrl, false);
        }
        return reactContext;
    }

    private void setupReactContext(ReactApplicationContext reactContext) {
        mCurrentReactContext = reactContext;
        if (mLifecycleState == LifecycleState.RESUMED) {
            reactContext.onHostResume(getCurrentActivity());
        }
        for (ReactRootView rootView : mAttachedRootViews) {
            rootView.onAttachedToReactInstance();
        }
        for (ReactInstanceEventListener listener : mReactInstanceEventListeners) {
            listener.onReactContextInitialized(reactContext);
        }
    }

    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext catalystApplicationContext) {
        synchronized (mViewManagers) {
            // An empty map counts as not built, so the managers are made again on every call while
            // the packages give none, where the library builds its list once; two managers with
            // one name keep only the later one here, while the library's list keeps both.
            if (mViewManagers.isEmpty()) {
                for (ReactPackage reactPackage : mPackages) {
                    for (ViewManager viewManager : reactPackage.createViewManagers(catalystApplicationContext)) {
                        mViewManagers.put(viewManager.getName(), viewManager);
                    }
                }
            }
            return new ArrayList<>(mViewManagers.values());
        }
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public @Nullable ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.remove(listener);
    }

    /**
     * An already attached view is not attached again here; the library clears the root view and
     * attaches it each time.
     */
    public void attachRootView(ReactRootView rootView) {
        if (mAttachedRootViews.add(rootView) && mCurrentReactContext != null) {
            rootView.onAttachedToReactInstance();
        }
    }

    /**
     * This only forgets the view; the library also has JS unmount the component at its root tag
     * when a live instance exists.
     */
    public void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    /**
     * The event goes to JS as "hardwareBackPress" (recorded by the CatalystInstanceImpl). No JS
     * handler is there to take it, so, as React Native's JS does when no handler takes it, the
     * default back handling runs.
     */
    public void onBackPressed() {
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        }
        invokeDefaultOnBackPressed();
    }

    private void invokeDefaultOnBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    /**
     * This does nothing here; the library hands it to its dev support manager, which shows the dev
     * menu when dev support is on.
     */
    public void showDevOptionsDialog() {
    }

    /**
     * The activity argument is ignored; the library asserts that it is the current activity and
     * fails otherwise.
     */
    public void onHostPause(Activity activity) {
        onHostPause();
    }

    private void onHostPause() {
        mDefaultBackButtonImpl = null;
        ReactContext currentContext = mCurrentReactContext;
        if (currentContext != null && mLifecycleState == LifecycleState.RESUMED) {
            currentContext.onHostPause();
        }
        mLifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mCurrentActivity = new WeakReference<>(activity);
        ReactContext currentContext = mCurrentReactContext;
        if (currentContext != null) {
            currentContext.onHostResume(activity);
        }
        mLifecycleState = LifecycleState.RESUMED;
    }

    /**
     * The context is destroyed here even while resumed; the library pauses a resumed context first
     * and then destroys it.
     */
    public void onHostDestroy(Activity activity) {
        if (activity == getCurrentActivity()) {
            ReactContext currentContext = mCurrentReactContext;
            if (currentContext != null) {
                currentContext.onHostDestroy();
            }
            mLifecycleState = LifecycleState.BEFORE_CREATE;
            mCurrentActivity = null;
        }
    }

    private @Nullable Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }
}
