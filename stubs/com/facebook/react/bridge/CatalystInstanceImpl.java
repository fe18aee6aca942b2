// Stand-in for React Native 0.61 (com.facebook.react:react-native) CatalystInstanceImpl, which no
// registry serves. No JS engine runs: the instance holds the native modules the packages made, loads
// no script, and records every call made through a JS module interface (getJSModule) instead of
// sending it to JS. Only the members the project uses, plus the stand-in hooks marked below.
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CatalystInstanceImpl implements CatalystInstance {

    private final List<NativeModule> mNativeModules;
    private final List<JSCall> mJSCalls = Collections.synchronizedList(new ArrayList<JSCall>());
    private volatile boolean mDestroyed;

    public CatalystInstanceImpl(List<NativeModule> nativeModules) {
        mNativeModules = new ArrayList<>(nativeModules);
    }

    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
    }

    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return jsInterface.getSimpleName() + "@JSModule";
                    }
                }
                if (!mDestroyed) {
                    mJSCalls.add(new JSCall(jsInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args));
                }
                return null;
            }
        });
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : mNativeModules) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        for (NativeModule module : mNativeModules) {
            module.onCatalystInstanceDestroy();
        }
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * STAND-IN HOOK (not in React Native): the calls made through JS module interfaces, oldest
     * first. An event sent with DeviceEventManagerModule.RCTDeviceEventEmitter.emit(name, data)
     * shows as module "RCTDeviceEventEmitter", method "emit", args {name, data}; a view event sent
     * with RCTEventEmitter.receiveEvent(tag, name, data) as module "RCTEventEmitter", method
     * "receiveEvent", args {tag, name, data}.
     */
    public List<JSCall> getRecordedJSCalls() {
        synchronized (mJSCalls) {
            return new ArrayList<>(mJSCalls);
        }
    }

    /**
     * STAND-IN HOOK (not in React Native): one call made through a JS module interface.
     */
    public static final class JSCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return module + "." + method + Arrays.toString(args);
        }
    }
}
