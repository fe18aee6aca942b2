package com.galvevio.react_native_pdf;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Exposes PdfView to React Native as RCTPdf; its "path" prop is the local PDF file to show.
 */
public class RCTPdfManager extends SimpleViewManager<PdfView> {

    private static final String REACT_CLASS = "RCTPdf";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected PdfView createViewInstance(ThemedReactContext reactContext) {
        return new PdfView(reactContext);
    }

    @ReactProp(name = "path")
    public void setPath(PdfView pdfView, String path) {
        pdfView.setPath(path);
    }
}
