/*
 * Wraps a non-cancellable CommonNotificationDialog telling the user that the named permission is
 * blocked. The dialog is built in the constructor, and its two buttons are set through
 * setButtonListener before show is called.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zy.course.ui.dialog.common.CommonNotificationDialog;

public class PermissionAlwaysDeniedDialog {
    private Context context;
    private String title;
    private String permissionName;

    private CommonNotificationDialog notificationDialog;

    public PermissionAlwaysDeniedDialog(@NonNull Context context, String title, String permissionName) {
        this.context = context;
        this.title = title;
        this.permissionName = permissionName;
        // Because createDialog and buildMessage are protected and called from the constructor, a
        // subclass override runs before that subclass's own fields are assigned.
        createDialog();
    }

    protected void createDialog() {
        notificationDialog = new CommonNotificationDialog(context, title, buildMessage());
        notificationDialog.setCancelable(false);
        notificationDialog.setCanceledOnTouchOutside(false);
    }

    protected String buildMessage() {
        String suffix = "若跳转界面无法设置,请手动前往手机管家/安全中心设置";
        // The fixed suffix is joined after a newline into the format string, so permissionName
        // fills the single %s.
        return String.format("检测到%s权限被禁止或拒绝，请点击前往设置，去【手机设置页 -  权限】授予权限，否则无法使用相应的功能\n" + suffix, permissionName);
    }

    public void setButtonListener(CommonNotificationDialog.OnDoubleButtonClickListener clickListener) {
        // The button labels and the listener are set together here. Calling this again replaces
        // both.
        notificationDialog.showDoubleButton("取消", "前往设置", clickListener);
    }

    public void show() {
        notificationDialog.show();
    }
}
