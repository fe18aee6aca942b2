/*
 * Exposes GrayLine to React Native as a leaf view named "GrayLine". It builds each instance from
 * the themed React context and declares no props.
 */
package com.galvevio.react_native_shadow;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class ReactGrayLineManager extends SimpleViewManager<GrayLine> {

    private static final String GRAYLINE = "GrayLine";

    @Override
    protected GrayLine createViewInstance(ThemedReactContext reactContext) {
        return new GrayLine(reactContext);
    }

    @Override
    public String getName() {
        return GRAYLINE;
    }

}
