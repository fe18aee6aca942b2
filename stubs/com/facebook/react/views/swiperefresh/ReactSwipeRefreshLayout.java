// Stand-in for React Native 0.61 (com.facebook.react:react-native), which no registry serves.
// Only the members the project uses.
package com.facebook.react.views.swiperefresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.react.bridge.ReactContext;

public class ReactSwipeRefreshLayout extends SwipeRefreshLayout {

    public ReactSwipeRefreshLayout(ReactContext reactContext) {
        super(reactContext);
    }
}
