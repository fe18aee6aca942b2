package com.zy.course.module.video.ui.widget;

/**
 * Task that hides the mic tip; panel must be assigned before it runs.
 */
class InteractionPanelView$2 implements Runnable {
    InteractionPanelView panel;

    InteractionPanelView$2() {
    }

    @Override
    public void run() {
        panel.hideMicTips();
    }
}
