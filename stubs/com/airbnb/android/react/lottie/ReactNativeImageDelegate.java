// Stand-in for ReactNativeImageDelegate of a lottie-react-native fork (com.airbnb.android.react.lottie),
// which no registry serves and whose source is not public. The project tells it the folder of the
// current React Native bundle (a "file://.../" URL) and the application context; it keeps both.
// The fork's member names are not known (the project called them under obfuscated names), so
// setResourcePath and init are this stand-in's names.
package com.airbnb.android.react.lottie;

import android.content.Context;

public class ReactNativeImageDelegate {

    private static String sResourcePath;
    private static Context sContext;

    public static void setResourcePath(String resourcePath) {
        sResourcePath = resourcePath;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
