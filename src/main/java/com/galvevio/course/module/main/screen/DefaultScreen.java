/*
 * Adds no behaviour of its own: each of the four constructors passes its arguments straight to the
 * matching Screen constructor, so subclasses can be built from code, from XML attributes, with a
 * style, or with an observer.
 */
package com.galvevio.course.module.main.screen;

import android.content.Context;
import android.util.AttributeSet;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.Screen;

/**
 * Base of screens that take the whole window, like ScreenVideoPlay.
 */
public abstract class DefaultScreen extends Screen {

    public DefaultScreen(Context context) {
        super(context);
    }

    public DefaultScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DefaultScreen(Context context, IObserver observer) {
        super(context, observer);
    }
}
