/*
 * Holds five containers through weak references and positions them by margins and size inside
 * FrameLayout parents. The first three setters replace each view's layout params with new ones
 * that carry only a size and left and top margins. The last two change the top margin and height
 * on the existing params and keep the rest. Every setter does nothing once its view has been
 * collected, so the manager never keeps the views alive.
 */
package com.zy.course.module.live.module.layout;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zy.course.module.video.BaseViewManager;

import java.lang.ref.WeakReference;

public class LayoutViewManager extends BaseViewManager implements LayoutContract.IView {
    private WeakReference<FrameLayout> firstFrame;
    private WeakReference<FrameLayout> secondFrame;
    private WeakReference<RelativeLayout> firstRelative;
    private WeakReference<RelativeLayout> secondRelative;
    private WeakReference<FrameLayout> thirdFrame;
    /**
     * The presenter and its model are created with this manager, and the manager itself never
     * calls the presenter.
     */
    private LayoutContract.IPresenter presenter = new LayoutPresenter(this);
    public LayoutViewManager(Context context, FrameLayout firstFrame, FrameLayout secondFrame,
                             RelativeLayout firstRelative, RelativeLayout secondRelative,
                             FrameLayout thirdFrame) {
        super(context);
        this.firstFrame = new WeakReference<>(firstFrame);
        this.secondFrame = new WeakReference<>(secondFrame);
        this.firstRelative = new WeakReference<>(firstRelative);
        this.secondRelative = new WeakReference<>(secondRelative);
        this.thirdFrame = new WeakReference<>(thirdFrame);

        setup();
    }

    private FrameLayout getFirstFrame() {
        // Returns null both when no reference was kept and when the view has been collected; the
        // other getters follow the same rule.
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

    private RelativeLayout getSecondRelative() {
        if (secondRelative != null && secondRelative.get() != null) {
            return secondRelative.get();
        }
        return null;
    }

    private FrameLayout getThirdFrame() {
        if (thirdFrame != null && thirdFrame.get() != null) {
            return thirdFrame.get();
        }
        return null;
    }

    @Override
    protected void setup() {

    }

    public void positionFirstFrame(int x, int y, int width, int height) {
        if (getFirstFrame() != null) {
            // New params drop any gravity or other margins set before, and they fit only a view
            // whose parent is a FrameLayout.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            getFirstFrame().setLayoutParams(layoutParams);
        }
    }

    public void positionSecondFrame(int x, int y, int width, int height) {
        if (getSecondFrame() != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            getSecondFrame().setLayoutParams(layoutParams);
        }
    }

    public void positionFirstRelative(int x, int y, int width, int height) {
        if (getFirstRelative() != null) {
            // A RelativeLayout gets FrameLayout params because the params type follows the parent,
            // which must therefore be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            getFirstRelative().setLayoutParams(layoutParams);
        }
    }

    public void setSecondRelativeTopAndHeight(int y, int height) {
        if (getSecondRelative() != null) {
            // The view's current params must be non-null FrameLayout params, or a
            // ClassCastException or NullPointerException follows; the width and the other margins
            // are kept.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getSecondRelative().getLayoutParams();
            layoutParams.topMargin = y;
            layoutParams.height = height;

            getSecondRelative().setLayoutParams(layoutParams);
        }
    }

    public void setThirdFrameTopAndHeight(int y, int height) {
        if (getThirdFrame() != null) {
            // The same rule holds as for the second relative layout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getThirdFrame().getLayoutParams();
            layoutParams.topMargin = y;
            layoutParams.height = height;

            getThirdFrame().setLayoutParams(layoutParams);
        }
    }

}
