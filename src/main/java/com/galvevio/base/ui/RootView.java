/*
 * Concrete root view that only passes its context and event manager to BaseRootView.
 */
package com.galvevio.base.ui;

import android.content.Context;

import com.galvevio.base.controler.IUserEventManager;

public class RootView extends BaseRootView {

    public RootView(Context context, IUserEventManager eventManager) {
        super(context, eventManager);
    }
}
