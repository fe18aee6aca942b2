/*
 * Dialog button listener: the right button asks again for calendar permission with no caller
 * listener, and the left button does nothing.
 */
package com.galvevio.course.utils;

import android.view.View;

import com.zy.course.ui.dialog.common.CommonNotificationDialog;

final class ClazzRemindRetryListener implements CommonNotificationDialog.OnDoubleButtonClickListener {
    @Override
    public void onRightClick(View view) {
        ClazzRemindUtil.requestCalendarPermission(null);
    }

    @Override
    public void onLeftClick(View view) {

    }
}
