/*
 * Root FrameLayout that offers every key, pre-IME and touch event to an IUserEventManager before
 * its own children. When the manager returns true, the event stops there and true is returned;
 * otherwise FrameLayout's normal dispatch runs.
 */
package com.galvevio.base.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.galvevio.base.controler.IUserEventManager;

/**
 * 事件在此截留处理
 * <p>根事件分发，始于Activity，这里用于拦截
 *
 */
public abstract class BaseRootView extends FrameLayout {

    protected IUserEventManager eventManager;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_DOWN goes to dispatchKeyDown; every other action, including ACTION_UP and
        // ACTION_MULTIPLE, goes to dispatchKeyUp.
        boolean consumed = event.getAction() == KeyEvent.ACTION_DOWN
                ? eventManager.dispatchKeyDown(event) : eventManager.dispatchKeyUp(event);
        if (!consumed) {
            return super.dispatchKeyEvent(event);
        } else {
            return consumed;
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean consumed = eventManager.onKeyPreIme(event);
        if (!consumed) {
            return super.dispatchKeyEventPreIme(event);
        } else {
            return consumed;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = eventManager.dispatchTouchEvent((ev));
        if (!consumed) {
            return super.dispatchTouchEvent(ev);
        } else {
            return consumed;
        }
    }

    /**
     * The manager has to be given here because each dispatch method calls it directly.
     */
    protected BaseRootView(Context context, IUserEventManager eventManager) {
        super(context);
        this.eventManager = eventManager;
    }
}
