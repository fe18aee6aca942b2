// Stand-in for React Native 0.61 (com.facebook.react:react-native) FrescoModule, which no registry
// serves. Only the members the project uses; the project reaches the private getDefaultConfig and
// mConfig by reflection, so they keep their names and types.
package com.facebook.react.modules.fresco;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class FrescoModule extends ReactContextBaseJavaModule {

    public static final String NAME = "FrescoModule";
    private static boolean sHasBeenInitialized = false;

    private @Nullable ImagePipelineConfig mConfig;

    public FrescoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        if (!hasBeenInitialized()) {
            if (mConfig == null) {
                mConfig = getDefaultConfig(getReactApplicationContext());
            }
            Context context = getReactApplicationContext().getApplicationContext();
            Fresco.initialize(context, mConfig);
            sHasBeenInitialized = true;
        }
        mConfig = null;
    }

    @Override
    public String getName() {
        return NAME;
    }

    public static boolean hasBeenInitialized() {
        return sHasBeenInitialized;
    }

    private static ImagePipelineConfig getDefaultConfig(ReactContext context) {
        return ImagePipelineConfig.newBuilder(context.getApplicationContext())
                .setDownsampleEnabled(false)
                .build();
    }
}
