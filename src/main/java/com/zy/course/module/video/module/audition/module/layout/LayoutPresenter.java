/*
 * Forwards size saves to the LayoutModel it creates and receives the resulting layout bean back
 * from that model. It spreads the bean's fields over six setters on the view manager, and relays
 * landscape entry and exit to the view manager unchanged.
 */
package com.zy.course.module.video.module.audition.module.layout;

import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.video.BasePresenter;

public class LayoutPresenter extends BasePresenter<LayoutViewManager> implements LayoutContract.IPresenter {

    private LayoutContract.IModel model;

    public LayoutPresenter(LayoutViewManager viewManager) {
        super(viewManager);
        model = new LayoutModel(this);
    }

    public void saveLayout(int width, int height) {
        model.saveLayout(width, height);
    }

    public void applyLayoutData(LayoutRepository.LayoutDataBean layout) {
        viewManager.setFirstFrameLayout(layout.sideRightX, layout.sideY,layout.mainWidth,layout.topHeight);
        viewManager.setSecondFrameLayout(layout.chatX, layout.chatY,layout.chatWidth,layout.chatHeight);
        // Both relative-layout calls get the same content rectangle; setSecondRelativeLayout
        // applies it to the view manager's third relative layout.
        viewManager.setFirstRelativeLayout(layout.contentX, layout.contentY,layout.sideWidth,layout.contentHeight);
        viewManager.setSecondRelativeLayout(layout.contentX, layout.contentY,layout.sideWidth,layout.contentHeight);
        // titleY and iconX become the linear container's top and right margins; videoY and
        // videoHeight become the last frame's top margin and height.
        viewManager.setLinearMargins(layout.titleY, layout.iconX);
        viewManager.setLastFrameMargins(layout.videoY,layout.videoHeight);
    }

    public void enterLandscape() {
        viewManager.enterLandscape();
    }

    public void exitLandscape() {
        viewManager.exitLandscape();
    }
}
