/*
 * Holds weak references to the seven container views it is given and lets the presenter reposition
 * them. The four rectangle setters replace a view's params with a new width, height and left/top
 * margin. The two margin setters edit the existing params in place. Each setter does nothing once
 * its view has been collected. It also switches the host Activity between landscape and portrait,
 * hiding or showing the status bar with the change. The constructor creates the LayoutPresenter,
 * which creates the LayoutModel, then calls the empty setup hook.
 */
package com.zy.course.module.video.module.audition.module.layout;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.video.BaseViewManager;

import java.lang.ref.WeakReference;

public class LayoutViewManager extends BaseViewManager implements LayoutContract.IView {

    /**
     * Typed as the contract interface, which declares nothing, so the presenter's layout and
     * orientation methods are not reachable through this field.
     */
    private LayoutContract.IPresenter presenter;

    /**
     * Weak references keep this manager from holding the views, and through them their Context,
     * alive; each getter returns null once its view is gone.
     */
    private WeakReference<FrameLayout> firstFrame;
    private WeakReference<FrameLayout> secondFrame;
    private WeakReference<RelativeLayout> firstRelative;
    private WeakReference<RelativeLayout> secondRelative;
    private WeakReference<RelativeLayout> thirdRelative;
    private WeakReference<LinearLayout> linearContainer;
    private WeakReference<FrameLayout> lastFrame;

    public LayoutViewManager(Context context, FrameLayout firstFrame, FrameLayout secondFrame,
                             RelativeLayout firstRelative, RelativeLayout secondRelative, RelativeLayout thirdRelative,
                             LinearLayout linearContainer, FrameLayout lastFrame) {
        super(context);
        presenter = new LayoutPresenter(this);
        this.firstFrame = new WeakReference<>(firstFrame);
        this.secondFrame = new WeakReference<>(secondFrame);
        this.firstRelative = new WeakReference<>(firstRelative);
        this.secondRelative = new WeakReference<>(secondRelative);
        this.thirdRelative = new WeakReference<>(thirdRelative);
        this.linearContainer = new WeakReference<>(linearContainer);
        this.lastFrame = new WeakReference<>(lastFrame);
        setup();
    }

    private FrameLayout getFirstFrame() {
        if (firstFrame != null && firstFrame.get() != null) {
            return firstFrame.get();
        }
        return null;
    }

    private FrameLayout getSecondFrame() {
        if (secondFrame != null && secondFrame.get() != null) {
            return secondFrame.get();
        }
        return null;
    }

    private RelativeLayout getFirstRelative() {
        if (firstRelative != null && firstRelative.get() != null) {
            return firstRelative.get();
        }
        return null;
    }

    private RelativeLayout getThirdRelative() {
        if (thirdRelative != null && thirdRelative.get() != null) {
            return thirdRelative.get();
        }
        return null;
    }

    private LinearLayout getLinearContainer() {
        if (linearContainer != null && linearContainer.get() != null) {
            return linearContainer.get();
        }
        return null;
    }

    private FrameLayout getLastFrame() {
        if (lastFrame != null && lastFrame.get() != null) {
            return lastFrame.get();
        }
        return null;
    }

    @Override
    protected void setup() {
    }

    /**
     * New params replace the old ones, so any gravity or other margins set on the view before are
     * lost, leaving only width, height and the left/top offset.
     */
    public void setFirstFrameLayout(int x, int y, int width, int height) {
        if (getFirstFrame() != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            getFirstFrame().setLayoutParams(layoutParams);
        }
    }

    public void setSecondFrameLayout(int x, int y, int width, int height) {
        if (getSecondFrame() != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            getSecondFrame().setLayoutParams(layoutParams);
        }
    }

    /**
     * Builds FrameLayout params, which suit a FrameLayout parent, even though the view itself is a
     * RelativeLayout.
     */
    public void setFirstRelativeLayout(int x, int y, int width, int height) {
        if (getFirstRelative() != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            getFirstRelative().setLayoutParams(layoutParams);
        }
    }

    /**
     * The name notwithstanding, the rectangle goes to thirdRelative, with RelativeLayout params
     * that suit a RelativeLayout parent.
     */
    public void setSecondRelativeLayout(int x, int y, int width, int height) {
        if (getThirdRelative() != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            getThirdRelative().setLayoutParams(layoutParams);
        }
    }

    /**
     * Casts the existing params, so the container must already carry RelativeLayout params or a
     * ClassCastException is thrown. Only the top and right margins change; other rules on the
     * params are kept. Passing the same object back to setLayoutParams makes the view request a
     * new layout after the in-place edit.
     */
    public void setLinearMargins(int topMargin, int rightMargin) {
        if (getLinearContainer() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLinearContainer().getLayoutParams();
            layoutParams.topMargin = topMargin;
            layoutParams.rightMargin = rightMargin;
            getLinearContainer().setLayoutParams(layoutParams);
        }
    }

    /**
     * Edits the existing FrameLayout params in place: top margin and height are replaced, width
     * and the other margins are kept. The cast requires FrameLayout params.
     */
    public void setLastFrameMargins(int topMargin, int height) {
        if (getLastFrame() != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLastFrame().getLayoutParams();
            layoutParams.topMargin = topMargin;
            layoutParams.height = height;
            getLastFrame().setLayoutParams(layoutParams);
        }
    }

    /**
     * Acts only if the requested orientation is not already landscape, so repeated calls do not
     * hide the status bar again. The context must be an Activity; a failed cast or any other
     * throwable is reported rather than propagated.
     */
    public void enterLandscape() {
        try {
            if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                SystemBarCompat.hideStatusBar(((Activity) getContext()));
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Throwable throwable) {
            ExceptionUtil.report(throwable);
        }
    }

    /**
     * Unlike enterLandscape, this always requests portrait, and failures inside the try are
     * dropped without a report. The adjust-pan soft-input mode is set after the try, so it is
     * still applied when the orientation or status-bar call throws.
     */
    public void exitLandscape() {
        try {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            SystemBarCompat.showStatusBar(((Activity) getContext()));
        } catch (Throwable ignore) {
        }

        ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
