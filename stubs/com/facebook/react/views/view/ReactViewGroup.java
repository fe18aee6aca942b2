// Stand-in for React Native 0.61 (com.facebook.react:react-native), which no registry serves.
// Only the members the project uses.
// Children are laid out by React Native's layout engine, which does not run here, so onLayout
// places nothing, as in the library.
package com.facebook.react.views.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class ReactViewGroup extends ViewGroup {

    public ReactViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public void setTranslucentBackgroundDrawable(Drawable background) {
        setBackground(background);
    }
}
