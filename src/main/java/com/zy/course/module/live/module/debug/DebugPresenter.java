/*
 * Forwards evaluate to a DebugModel it creates itself, and showDebug to the view manager given at
 * construction.
 */
package com.zy.course.module.live.module.debug;

import com.zy.course.module.video.BasePresenter;

public class DebugPresenter extends BasePresenter<DebugViewManager> implements DebugContract.IPresenter {
    private DebugContract.IModel model;

    @Override
    public void evaluate(String questionId, String file) {
        model.evaluate(questionId, file);
    }

    protected DebugPresenter() {
        super(null);
    }

    public DebugPresenter(DebugViewManager viewManager) {
        super(viewManager);
        // The model is created here rather than passed in, so each presenter has its own model.
        model = new DebugModel();
    }

    @Override
    public void showDebug() {
        viewManager.showDebug();
    }
}
