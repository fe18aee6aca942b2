/*
 * Builds a non-cancellable CommonNotificationDialog with a fixed title, explaining why a
 * permission is needed. Its message is formatted from the target, the permission name and the
 * consequence. Callers attach the two-button listener through setButtonListener and then call
 * show.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zy.course.ui.dialog.common.CommonNotificationDialog;

public class PermissionDeniedDialog {
    private Context context;
    private String target;
    private String permissionName;
    private String consequence;

    private CommonNotificationDialog notificationDialog;

    public PermissionDeniedDialog(@NonNull Context context, String target, String permissionName, String consequence) {
        this.context = context;
        this.target = target;
        this.permissionName = permissionName;
        this.consequence = consequence;
        createDialog();
    }

    /**
     * Touching outside the dialog also does not dismiss it, so the user must choose a button.
     */
    protected void createDialog() {
        notificationDialog = new CommonNotificationDialog(context, "提示", buildMessage());
        notificationDialog.setCancelable(false);
        notificationDialog.setCanceledOnTouchOutside(false);
    }

    protected String buildMessage() {
        // The arguments fill the placeholders in order: target, then permissionName, then
        // consequence.
        return String.format("%s必须要有%s，否则%s", target, permissionName, consequence);
    }

    public void setButtonListener(CommonNotificationDialog.OnDoubleButtonClickListener clickListener) {
        // Sets the labels for the ignore and request buttons together with the listener. Calling
        // it again replaces both.
        notificationDialog.showDoubleButton("忽略", "允许请求权限", clickListener);
    }

    public void show() {
        notificationDialog.show();
    }
}
