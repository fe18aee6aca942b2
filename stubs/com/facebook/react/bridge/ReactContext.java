// Stand-in for React Native 0.61 (com.facebook.react:react-native) ReactContext, which no registry
// serves. Only the members the project uses. JS module calls go to the CatalystInstanceImpl, which
// records them (see CatalystInstanceImpl.getRecordedJSCalls).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ReactContext extends ContextWrapper {

    private @Nullable CatalystInstance mCatalystInstance;
    private @Nullable WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Only stores the instance, whereas React Native's version also sets up the message queue
     * threads from it.
     */
    public void initializeWithInstance(CatalystInstance catalystInstance) {
        if (catalystInstance == null) {
            throw new IllegalArgumentException("CatalystInstance cannot be null.");
        }
        if (mCatalystInstance != null) {
            throw new IllegalStateException("ReactContext has been already initialized");
        }
        mCatalystInstance = catalystInstance;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (mCatalystInstance == null) {
            throw new IllegalStateException("Tried to access a JS module before the React instance was fully set up.");
        }
        return mCatalystInstance.getJSModule(jsInterface);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        if (mCatalystInstance == null) {
            throw new IllegalStateException("Trying to call native module before CatalystInstance has been set!");
        }
        return mCatalystInstance.getNativeModule(nativeModuleInterface);
    }

    public CatalystInstance getCatalystInstance() {
        if (mCatalystInstance == null) {
            throw new IllegalStateException("Trying to call native module before CatalystInstance has been set!");
        }
        return mCatalystInstance;
    }

    /**
     * Only records the activity, and pause does nothing. React Native also updates the lifecycle
     * state and notifies lifecycle listeners on resume, pause and destroy.
     */
    public void onHostResume(@Nullable Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onHostPause() {
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    public void destroy() {
        if (mCatalystInstance != null) {
            mCatalystInstance.destroy();
        }
    }

    public boolean hasCurrentActivity() {
        return mCurrentActivity != null && mCurrentActivity.get() != null;
    }

    public @Nullable Activity getCurrentActivity() {
        if (mCurrentActivity == null) {
            return null;
        }
        return mCurrentActivity.get();
    }
}
