/*
 * Forwards screen sizes to the model, which calls applyLayout back with the computed layout;
 * applyLayout then maps its fields onto the view manager's five containers.
 */
package com.zy.course.module.live.module.layout;

import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.video.BasePresenter;

public class LayoutPresenter extends BasePresenter<LayoutViewManager> implements LayoutContract.IPresenter {
    private LayoutContract.IModel model = new LayoutModel(this);

    public LayoutPresenter(LayoutViewManager viewManager) {
        super(viewManager);
    }

    public void updateLayout(int width, int height) {
        model.updateLayout(width, height);
    }

    public void applyLayout(LayoutRepository.LayoutDataBean layout) {
        viewManager.positionFirstFrame(layout.sideRightX, layout.sideY, layout.mainWidth, layout.topHeight);
        viewManager.positionSecondFrame(layout.chatX, layout.chatY, layout.chatWidth, layout.chatHeight);
        viewManager.positionFirstRelative(layout.contentX, layout.contentY, layout.sideWidth, layout.contentHeight);
        // The second relative layout and the third frame take the same videoY and videoHeight, so
        // they share a top and a height.
        viewManager.setSecondRelativeTopAndHeight(layout.videoY, layout.videoHeight);
        viewManager.setThirdFrameTopAndHeight(layout.videoY, layout.videoHeight);
    }

}
