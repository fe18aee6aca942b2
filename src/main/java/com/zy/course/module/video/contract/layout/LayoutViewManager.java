/*
 * Applies computed layout values by editing each area's current layout params and setting them
 * back, which requests a relayout. Video, PPT, camera and keyboard areas must carry
 * ConstraintLayout params and the function area FrameLayout params, or the casts throw. Fullscreen
 * switches the hosting activity between landscape and portrait and hides or shows the status bar.
 */
package com.zy.course.module.video.contract.layout;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;

public class LayoutViewManager extends BaseViewManager implements LayoutContract.IViewManager {
    public LayoutViewManager(BaseVideoFragment fragment, BaseVideoRouterManager routerManager) {
        super(fragment, routerManager);
    }

    @Override
    public void setVideoLayout(int videoAreaWidth, int videoAreaHeight, int videoAreaLeftMargin, int videoAreaTopMargin) {
        // The existing params object is edited, so constraints already on it are kept and only
        // size and left and top margins change.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) fragment.videoArea.getLayoutParams();
        params.width = videoAreaWidth;
        params.height = videoAreaHeight;
        params.leftMargin = videoAreaLeftMargin;
        params.topMargin = videoAreaTopMargin;
        fragment.videoArea.setLayoutParams(params);
    }

    @Override
    public void setPptSize(int pptAreaWidth, int pptAreaHeight) {
        ConstraintLayout.LayoutParams pptParams = (ConstraintLayout.LayoutParams) fragment.pptArea.getLayoutParams();
        pptParams.width = pptAreaWidth;
        pptParams.height = pptAreaHeight;
        fragment.pptArea.setLayoutParams(pptParams);
    }

    @Override
    public void setCameraSize(int cameraAreaWidth, int cameraAreaHeight) {
        ConstraintLayout.LayoutParams cameraParams = (ConstraintLayout.LayoutParams) fragment.cameraArea.getLayoutParams();
        cameraParams.width = cameraAreaWidth;
        cameraParams.height = cameraAreaHeight;
        fragment.cameraArea.setLayoutParams(cameraParams);
    }

    @Override
    public void setBottomHeight(int keyboardAreaHeight) {
        ConstraintLayout.LayoutParams keyboardParams = (ConstraintLayout.LayoutParams) fragment.keyboardArea.getLayoutParams();
        // Only height is set; width stays as the existing params define it.
        keyboardParams.height = keyboardAreaHeight;
        fragment.keyboardArea.setLayoutParams(keyboardParams);
    }

    @Override
    public void setTopRightMargin(int functionAreaMarginTop, int functionAreaMarginRight) {
        FrameLayout.LayoutParams functionParams = (FrameLayout.LayoutParams) fragment.functionArea.getLayoutParams();
        functionParams.topMargin = functionAreaMarginTop;
        functionParams.rightMargin = functionAreaMarginRight;
        fragment.functionArea.setLayoutParams(functionParams);
    }

    /**
     * routerManager.context must be an Activity; a ClassCastException or any other Throwable is
     * reported through ExceptionUtil, not thrown.
     */
    @Override
    public void enterFullscreen() {
        try {
            // Skipped when already landscape, so repeated calls neither hide the status bar again
            // nor request orientation again.
            if (((Activity)routerManager.context).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                SystemBarCompat.hideStatusBar((Activity) routerManager.context);
                ((Activity) routerManager.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Throwable throwable) {
            ExceptionUtil.report(throwable);
        }
    }

    /**
     * Requests portrait, then shows the status bar; a Throwable from either is reported. The pan
     * soft-input mode is set outside the try, so it applies even when the orientation change
     * failed.
     */
    @Override
    public void exitFullscreen() {
        try {
            ((Activity) routerManager.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            SystemBarCompat.showStatusBar((Activity) routerManager.context);
        } catch (Throwable throwable) {
            ExceptionUtil.report(throwable);
        }
        ((Activity) routerManager.context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
