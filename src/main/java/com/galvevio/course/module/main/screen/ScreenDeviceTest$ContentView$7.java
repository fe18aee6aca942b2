package com.galvevio.course.module.main.screen;

import com.galvevio.common.permission.SPDialogHelper;
import com.galvevio.common.permission.listener.RationaleListener;
import com.galvevio.common.permission.request.Request;

/**
 * Rationale for the device test's permission requests: shows the shared rationale dialog.
 */
class ScreenDeviceTest$ContentView$7 implements RationaleListener {

    @Override
    public void showRationale(int requestCode, Request rationale, String[] permissions) {
        SPDialogHelper.getInstance().showRationaleDialog(true, requestCode, rationale, permissions);
    }
}
