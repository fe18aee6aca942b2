/*
 * Declares the layout contract: the repository is told of screen size changes, and the view
 * manager applies area sizes, margins and fullscreen orientation.
 */
package com.zy.course.module.video.contract.layout;

public class LayoutContract {
    public interface IRepository {

        void onSizeChanged(int w, int h);
    }

    public interface IViewManager {
        void setVideoLayout(int videoAreaWidth, int videoAreaHeight, int videoAreaLeftMargin, int videoAreaTopMargin);

        void setPptSize(int pptAreaWidth, int pptAreaHeight);

        void setCameraSize(int cameraAreaWidth, int cameraAreaHeight);

        void setBottomHeight(int keyboardAreaHeight);

        void setTopRightMargin(int functionAreaMarginTop, int functionAreaMarginRight);

        void enterFullscreen();

        void exitFullscreen();
    }
}
