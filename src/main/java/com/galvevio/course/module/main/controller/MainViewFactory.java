/*
 * Adds a pool of web screens to the base view factory: acquireWebScreen takes one from the pool
 * and recycleWebScreen hands it back, returning the pool's result.
 */
package com.galvevio.course.module.main.controller;

import android.content.Context;

import com.galvevio.base.controler.UiManager;
import com.galvevio.base.controler.ViewFactory;
import com.galvevio.course.module.main.screen.commonweb.ScreenCommonWeb;
import com.galvevio.course.module.main.screen.commonweb.ScreenCommonWebPool;

public class MainViewFactory extends ViewFactory {

    private ScreenCommonWebPool screenPool;

    public MainViewFactory(Context context, UiManager uiManager) {
        super(context, uiManager);
        // The pool gets the same context and UI manager as the factory.
        screenPool = new ScreenCommonWebPool(context,uiManager);
    }

    public ScreenCommonWeb acquireWebScreen(){
        return screenPool.obtain();
    }

    public boolean recycleWebScreen(ScreenCommonWeb screenCommonWeb){
        return screenPool.release(screenCommonWeb);
    }

}
