/*
 * Routes integer command codes to the activity's UI pieces: dialogs by class through the dialog
 * factory, screens through the view factory and the frame view's stack, the floating view, the
 * progress dialog, the toast singleton and the update dialog. Each handled code returns true,
 * except 2101 when the top screen isn't a web screen. Any other code is handed to the current top
 * screen, whose answer is returned. The constructor builds both factories and primes the toast
 * singleton with the activity before any command arrives.
 */
package com.galvevio.course.module.main.controller;

import android.app.Activity;

import com.galvevio.base.controler.Controller;
import com.galvevio.base.controler.UiManager;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.FrameView;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.common.utils.ViewUtil;
import com.galvevio.course.module.main.dialog.AppUpdateDialogForAPI;
import com.galvevio.course.module.main.screen.commonweb.ScreenCommonWeb;
import com.galvevio.statistics.LogUtil;

public class MainUiManager extends UiManager {
    private MainViewFactory viewFactory;
    private MainDialogFactory dialogFactory;

    public MainUiManager(Activity activity, Controller controller) {
        super(activity, controller);
        viewFactory = new MainViewFactory(activity,this);
        dialogFactory = new MainDialogFactory(activity);
        MainToastFactory.getInstance(activity);
    }

    @Override
    public void initViews() {
        super.initViews();
        SystemBarCompat.setStatusBarColor(activity, 0);
        SystemBarCompat.setStatusBarMode(activity);
    }

    @Override
    public boolean receiveCommand(int commandCode, IContainer parameterContainer, IContainer resultContainer) {
        switch (commandCode) {
            // A missing container or class key under -14 is ignored, yet the command still counts
            // as handled.
            case -7:
                if (parameterContainer != null && parameterContainer.containsKey(-14)) {
                    Class cls = (Class) parameterContainer.get(-14);
                    dialogFactory.showDialog(cls, parameterContainer, resultContainer);
                }
                break;
            // Posted to the frame view's queue, so the floating view changes on a later pass
            // rather than during this call; -10 does the same for hiding.
            case -9:
                ((FrameView) frameView).post(new Runnable() {
                    @Override
                    public void run() {
                        floatingView.show();
                    }
                });
                break;
            case -10:
                ((FrameView) frameView).post(new Runnable() {
                    @Override
                    public void run() {
                        floatingView.hideImmediately();
                    }
                });
                break;
            // The Boolean under -16 must be present whenever -14 is, because it is unboxed; the
            // screen is shown first and only then receives the same command and containers.
            case -5:
                if (parameterContainer != null && parameterContainer.containsKey(-14)) {
                    Class cls = (Class) parameterContainer.get(-14);
                    boolean fromCreate = (Boolean) parameterContainer.get(-16);
                    Screen screen = viewFactory.obtainPooledScreen(cls, fromCreate);
                    LogUtil.debug("lyg", "show screen " + screen.getClass().getSimpleName());
                    ((FrameView) frameView).showScreen(screen);
                    screen.receiveCommand(commandCode, parameterContainer, resultContainer);
                }
                break;
            // Unlike the other cases, this one reads the container without a null check, so -6
            // needs a container holding the Boolean under -15 whenever a screen is popped. The
            // popped screen gets the command before it is recycled with that flag.
            case -6:
                Screen screen = ((FrameView) frameView).popTopScreen();
                if (screen != null) {
                    screen.receiveCommand(commandCode, parameterContainer, resultContainer);
                    boolean refreshScreen = (Boolean)parameterContainer.get(-15);
                    viewFactory.recycleScreen(screen,refreshScreen);
                }
                break;
            // Dropped while the activity is invalid, but still reported as handled.
            case 1700:
            case 1701:
                if (!ViewUtil.isActivityInvalid(activity))
                    dialogFactory.getProgressDialog().receiveCommand(commandCode, parameterContainer, resultContainer);
                break;
            case 2100:
                ScreenCommonWeb screenCommonWeb = viewFactory.acquireWebScreen();
                ((FrameView) frameView).showScreen(screenCommonWeb);
                break;
            // Returns false when the top screen isn't a web screen, leaving the stack untouched;
            // otherwise that screen is hidden and returned to the pool.
            case 2101:
                if(((FrameView) frameView).getTopScreen() instanceof ScreenCommonWeb){
                    ScreenCommonWeb topScreen = (ScreenCommonWeb)((FrameView) frameView).getTopScreen();
                    ((FrameView) frameView).hideScreen(topScreen);
                    viewFactory.recycleWebScreen(topScreen);
                } else {
                    return false;
                }
                break;
            case -8:
                if (parameterContainer != null && parameterContainer.containsKey(-14)) {
                    Class cls = (Class) parameterContainer.get(-14);
                    dialogFactory.hideDialog(cls);
                }
                break;
            case -2:
                MainToastFactory.getInstance(activity).getToast().onContainerAction(commandCode, parameterContainer, resultContainer);
                break;
            // Here the key equals the command code, and its value must be a String array.
            case -12:
                if (parameterContainer != null && parameterContainer.containsKey(-12)) {
                    String[] infos = (String[]) parameterContainer.get(-12);
                    floatingView.setPropertyMonitorInfo(infos);
                }
                break;
            case 25:
                // Defaults to an empty URL when the container or key 4 is missing.
                String strUrl = "";
                if (parameterContainer != null && parameterContainer.containsKey(4)) {
                    strUrl = (String) parameterContainer.get(4);
                }
                AppUpdateDialogForAPI appUpdateDialogForAPI = AppUpdateDialogForAPI.getInstance(activity, strUrl);
                appUpdateDialogForAPI.show();
                break;
            default:
                // Also returns false when the frame view itself is null.
                if (frameView != null && ((FrameView) frameView).getTopScreen() != null)
                    return ((FrameView) frameView).getTopScreen().receiveCommand(commandCode, parameterContainer, resultContainer);
                else
                    return false;
        }

        return true;
    }
}
