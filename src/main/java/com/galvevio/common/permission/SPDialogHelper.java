/*
 * Holds one shared set of permission dialogs and picks between them. A request that may be retried
 * gets the explaining dialog, and any other case gets the dialog that sends the user to the system
 * settings. init builds the single instance from the first activity it receives, so getInstance
 * returns null until init has run. Showing the settings dialog also closes an explaining dialog
 * that is still open.
 */
package com.galvevio.common.permission;

import android.app.Activity;

import com.galvevio.common.permission.dialog.AttemptDialog;
import com.galvevio.common.permission.dialog.UserDeniedDialog;
import com.galvevio.common.permission.request.Request;

public class SPDialogHelper {
    private UserDeniedDialog deniedDialog;
    private AttemptDialog attemptDialog;
    private UserDeniedDialog spareDeniedDialog;


    public SPDialogHelper(Activity activity) {
        initDialogs(activity);
    }

    private static SPDialogHelper instance;

    /**
     * Later calls, even with a different activity, keep the dialogs built for the first one.
     */
    public static void init(Activity activity) {
        if (instance == null) {
            instance = new SPDialogHelper(activity);
        }
    }

    public static SPDialogHelper getInstance() {
        return instance;
    }

    public void initDialogs(Activity activity) {
        deniedDialog = new UserDeniedDialog(activity);
        attemptDialog = new AttemptDialog(activity);
        spareDeniedDialog = new UserDeniedDialog(activity);
    }


    /**
     * Does nothing while the settings dialog is already visible, so repeated denials neither stack
     * nor reset it.
     */
    public void showDeniedDialog(int requestCode, String[] permissions) {
        if (deniedDialog != null && !deniedDialog.isShowing()) {
            deniedDialog.setDeniedPermissions(requestCode, permissions).show();
            dismissAttemptDialog();
        }
    }

    /**
     * attempt true explains the permissions and then asks again through the request; false
     * sends the user to the settings page as for a denied request.
     */
    public void showRationaleDialog(boolean attempt, int requestCode, Request request, String[] permissions) {
        if (!attempt) {
            showDeniedDialog(requestCode, permissions);
            return;
        }
        if (attemptDialog != null && !attemptDialog.isShowing()) {
            attemptDialog.setRequest(request, permissions).show();
        }
    }

    public void dismissAttemptDialog() {
        try {
            if (attemptDialog != null && attemptDialog.isShowing()) {
                attemptDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

}
