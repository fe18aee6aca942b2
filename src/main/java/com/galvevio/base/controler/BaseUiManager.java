/*
 * Builds the activity's views from two factory methods: a root view holding a single frame view.
 * It passes every UI command it handles on to the controller's dispatchCommand. rootView and
 * frameView stay null until initViews runs, which BaseController.initUi does.
 */
package com.galvevio.base.controler;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseFrameView;
import com.galvevio.base.ui.BaseRootView;

/**
 * UI管理类基类
 */

public abstract class BaseUiManager<C extends BaseController, R extends BaseRootView, F extends BaseFrameView> implements ICommandReceiver, IObserver {
    protected Activity activity;
    protected C controller;
    protected R rootView;
    protected F frameView;

    public BaseUiManager(Activity activity, C controller) {
        this.activity = activity;
        this.controller = controller;
    }

    public void initViews(){
        this.rootView = createRootView();
        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootView.setFitsSystemWindows(false);
        this.activity.setContentView(rootView);
        // The root is already the content view here; removeAllViews drops any children it created
        // itself, leaving the frame as its only child.
        this.rootView.removeAllViews();
        this.rootView.setFocusableInTouchMode(true);
        this.frameView = createFrameView();
        this.frameView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootView.addView(this.frameView);
    }


    @Override
    public boolean handleCommand(int commandID, IContainer inputCargo, IContainer outputCargo){
        return this.controller.dispatchCommand(commandID, inputCargo, outputCargo);
    }


    @NonNull
    protected abstract R createRootView();



    @NonNull
    protected abstract F createFrameView();



}
