/*
 * Default UI manager that builds a RootView, a FrameView and, on top of them, a FloatingView
 * filling the root. The root view is given the controller, while the frame and floating views are
 * given this manager.
 */
package com.galvevio.base.controler;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.BaseFrameView;
import com.galvevio.base.ui.BaseRootView;
import com.galvevio.base.ui.FloatingView;
import com.galvevio.base.ui.FrameView;
import com.galvevio.base.ui.RootView;

/**
 * UI管理类
 */

public abstract class UiManager extends BaseUiManager {

    protected FloatingView floatingView;

    public UiManager(Activity activity, Controller controller) {
        super(activity, controller);
    }

    @Override
    public void initViews(){
        super.initViews();
        // Added after super.initViews, so the floating view is the root's last child and is drawn
        // above the frame.
        floatingView = new FloatingView(activity, this);
        floatingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((RootView)rootView).addView(floatingView);
    }


    @NonNull
    protected RootView newRootView(){
        return new RootView(activity, controller);
    }


    @NonNull
    protected FrameView newFrameView(){
        return new FrameView(activity, this);
    }

    /**
     * initViews casts the result to RootView, so an override must return one.
     */
    @NonNull
    @Override
    protected BaseRootView createRootView(){
        return newRootView();
    }


    @NonNull
    @Override
    protected BaseFrameView createFrameView(){
        return newFrameView();
    }
}
