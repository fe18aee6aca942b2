/*
 * Gets the first look at key, pre-IME and touch events from BaseRootView; returning false lets
 * normal view dispatch continue.
 */
package com.galvevio.base.controler;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface IUserEventManager {
    boolean dispatchKeyDown(KeyEvent event);

    boolean dispatchKeyUp(KeyEvent event);

    boolean dispatchTouchEvent(MotionEvent event);

    boolean onKeyPreIme(KeyEvent event);
}
