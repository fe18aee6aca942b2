/*
 * Extends the app's React package so that, when the Fresco module is requested, its image pipeline
 * uses FrescoExecutorSupplier. The config is built and patched through reflection on private
 * names. Every other module is returned exactly as the superclass creates it.
 */
package com.galvevio.common.rn;

import androidx.annotation.Nullable;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.fresco.FrescoModule;
import com.galvevio.base.util.ReflectUtils;
import com.galvevio.common.pool.FrescoExecutorSupplier;

public class RNMainReactPackage extends AppMainReactPackage{

    @Nullable
    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        NativeModule module = super.getModule(name, reactContext);
        switch (name) {
            case FrescoModule.NAME:
                // Swap in a custom executor supplier on Fresco's default pipeline config via reflection
                AppFrescoModule frescoModule = (AppFrescoModule) module;
                // Builds Fresco's default pipeline config for this context, then replaces its
                // executor supplier and stores the patched config in the module's mConfig field.
                // The reflected names must match the Fresco classes in use.
                ImagePipelineConfig pipelineConfig = (ImagePipelineConfig) ReflectUtils.invokeMethod(FrescoModule.class.getName(),
                            "getDefaultConfig", frescoModule, new Class[]{ReactContext.class}, new Object[]{reactContext});
                ReflectUtils.setFieldValue(ImagePipelineConfig.class.getName(), "mExecutorSupplier", pipelineConfig, new FrescoExecutorSupplier());
                ReflectUtils.setFieldValue(FrescoModule.class.getName(), "mConfig", frescoModule, pipelineConfig);
                break;
        }
        return module;
    }
}
