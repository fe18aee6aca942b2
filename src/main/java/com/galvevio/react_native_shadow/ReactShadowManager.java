/*
 * Exposes RNShadow to React Native under the name "RNShadow". As a ViewGroupManager it allows JS
 * children to be nested inside the shadow view.
 */
package com.galvevio.react_native_shadow;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class ReactShadowManager extends ViewGroupManager<RNShadow> {

    private static final String REACTSHADOW = "RNShadow";

    @Override
    protected RNShadow createViewInstance(ThemedReactContext reactContext) {
        return new RNShadow(reactContext);
    }

    @Override
    public String getName() {
        return REACTSHADOW;
    }

}
