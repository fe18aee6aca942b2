/*
 * Base for swipe-back screens that can hold an action bar and a bottom bar, receive commands and
 * pass them up to an IObserver. Every constructor runs initScreen, which records the context when
 * it is an Activity and swallows touches that reach the screen itself. Subclasses override the
 * empty lifecycle hooks. The fragment-facing hooks map onto the stack-facing ones: show to resume,
 * hide to pause, destroy to hidden.
 */
package com.galvevio.base.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.galvevio.base.component.BaseBottomBar;
import com.galvevio.base.component.actionbar.BaseMainActionBar;
import com.galvevio.base.component.swipeback.BaseSwipeBackLayout;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.listener.BottomBarListener;
import com.galvevio.base.ui.listener.MainActionBarListener;

public abstract class BaseScreen<N extends BaseBottomBar, M extends BaseMainActionBar>
        extends BaseSwipeBackLayout implements BaseSwipeBackLayout.OnSwipeBackListener, ICommandReceiver, IObserver, BottomBarListener,MainActionBarListener {

    /**
     * Set only by the observer constructor; with the other constructors it stays null and
     * handleCommand returns false.
     */
    protected IObserver observer;
    /**
     * Null when the context is not itself an Activity, for example a ContextWrapper around one.
     */
    protected Activity activity;

    protected M actionBar;
    protected N bottomBar;

    public BaseScreen(Context context) {
        super(context);
        initScreen(context);
    }

    public BaseScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreen(context);
    }

    public BaseScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreen(context);
    }

    public BaseScreen(@NonNull Context context, @NonNull IObserver observer) {
        super(context);
        this.observer = observer;
        initScreen(context);
    }

    private void initScreen(Context context) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // A touch that no child consumes is taken here, so it does not fall through to whatever
        // lies under this screen.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    // ----------------------------------lifecycle-------------------------------
    // Called by BaseFrameView as the screen is pushed onto or removed from its stack.

    public void onPrepareShow() {
    }

    public void onScreenResume() {
    }

    public void onScreenPause() {
    }

    public void onShown() {
    }

    public void onPrepareHide() {
    }

    public void onHidden() {
    }

    public void onStackChanged() {
    }

    // Called by the fragments that host a screen as their content view.

    public void onScreenCreate() {
    }

    public void onScreenShow() {
        onScreenResume();
    }

    public void onScreenHide() {
        onScreenPause();
    }

    public void onScreenDestroy() {
        onHidden();
    }

    // ----------------------------------ICommand-------------------------------

    @CallSuper
    @Override
    public boolean handleCommand(int commandId, IContainer data, IContainer extraData) {
        // Commands go on to the observer; the result is false when there is no observer or it
        // declines. Overrides must call super so this forwarding still happens.
        return observer != null && observer.handleCommand(commandId, data, extraData);
    }
}
