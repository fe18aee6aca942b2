package com.galvevio.common.rn;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.fresco.FrescoModule;

/**
 * FrescoModule that keeps the app's Fresco: when the app has already set Fresco up
 * (SszImageService.initFresco at start), React Native images use that pipeline and the module
 * does not initialize Fresco a second time with its own config.
 */
public class AppFrescoModule extends FrescoModule {

    public AppFrescoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        super.initialize();
    }
}
