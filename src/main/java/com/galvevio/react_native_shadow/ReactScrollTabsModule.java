/*
 * Native module that only passes the React application context to its superclass and reports its
 * name through getName, with no bridge methods.
 */
package com.galvevio.react_native_shadow;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ReactScrollTabsModule extends ReactContextBaseJavaModule {

    public ReactScrollTabsModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return null;
    }

}
