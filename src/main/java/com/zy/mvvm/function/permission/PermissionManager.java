/*
 * Wraps AndPermission runtime requests for any caller. requestPermissions asks for the given
 * permissions and turns the outcome into one of the OnPermissionListener callbacks, reporting each
 * refusal with the Model's scene. An ordinary refusal gets a PermissionDeniedDialog built from the
 * Model's title and message, whose confirm button re-runs the request. A permanent refusal gets a
 * PermissionAlwaysDeniedDialog that can open system settings. hasPermissions and installApk pass
 * straight through to AndPermission.
 */
package com.zy.mvvm.function.permission;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;
import com.zy.course.ui.dialog.other.PermissionAlwaysDeniedDialog;
import com.zy.course.ui.dialog.other.PermissionDeniedDialog;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.util.List;

public class PermissionManager {

    /**
     * requestPermissions calls onAlwaysDenied only from the left button of the always-denied
     * dialog. Choosing settings there calls none of these methods.
     */
    public interface OnPermissionListener {
        void onGranted();
        void onDenied();
        void onAlwaysDenied();
    }

    /**
     * Per-request settings. scene labels the refusal report, and a non-null title turns on the
     * re-ask dialog, supplying its heading, with message as its body. Both visibility flags
     * default to true. requestPermissions reads only scene, title and message.
     */
    public static class Model {
        private String scene;
        private String title;
        private String message;
        private String confirmText;
        private String cancelText;
        private boolean confirmVisible = true;
        private boolean cancelVisible = true;

        public Model(String scene, String title, String message) {
            this.scene = scene;
            this.title = title;
            this.message = message;
        }

        public String getScene() {
            return scene;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public void setConfirmText(String confirmText) {
            this.confirmText = confirmText;
        }

        public void setCancelText(String cancelText) {
            this.cancelText = cancelText;
        }

        public void setConfirmVisible(boolean confirmVisible) {
            this.confirmVisible = confirmVisible;
        }

        public void setCancelVisible(boolean cancelVisible) {
            this.cancelVisible = cancelVisible;
        }
    }

    public static void requestPermissions(
            final Context context,
            final OnPermissionListener listener,
            @NonNull final Model model,
            String... permissions
    ) {
        // A null array only shows a toast, and the listener is never called.
        if (permissions == null) {
            ToastUtil.showToast(context, "请求的权限不能为空！");
            return;
        }
        // Only an Activity context starts a request. A null context, or any other Context, shows a
        // toast and calls no callback.
        if (context != null && (context instanceof Activity)) {
            AndPermission.with(context)
                    .runtime().permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> grantedPermissions) {
                            listener.onGranted();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> deniedPermissions) {
                            // "权限" is appended to the joined names, so refusing A and B is
                            // reported and shown as "A、B权限".
                            String permissionName = TextUtils.join("、",  Permission.transformText(context, deniedPermissions)) + "权限";
                            // A permanent refusal is reported with refuseType 2. An ordinary
                            // refusal uses 1 in the else branch.
                            if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                                SszStatisticsManager.ErrorReport().Permission()
                                        .setPermissionName(permissionName)
                                        .setScene(model.getScene())
                                        .setRefuseType(2)
                                        .record();
                                PermissionAlwaysDeniedDialog permissionDeniedDialog = new PermissionAlwaysDeniedDialog(
                                        context,
                                        "权限被禁止，无法正常使用",
                                        permissionName
                                );
                                permissionDeniedDialog.setButtonListener(new CommonNotificationDialog.OnDoubleButtonClickListener() {
                                    @Override
                                    public void onLeftClick(View v) {
                                        listener.onAlwaysDenied();
                                    }

                                    @Override
                                    public void onRightClick(View v) {
                                        // Opens the app's system settings page with request code
                                        // 1000 and calls no listener method.
                                        AndPermission
                                                .with(context)
                                                .runtime()
                                                .setting()
                                                .start(1000);
                                    }
                                });
                                permissionDeniedDialog.show();
                            } else {
                                SszStatisticsManager.ErrorReport().Permission()
                                        .setPermissionName(permissionName)
                                        .setScene(model.getScene())
                                        .setRefuseType(1)
                                        .record();
                                // With a null title, an ordinary refusal goes straight to onDenied
                                // with no dialog.
                                if (model.getTitle() != null) {
                                    PermissionDeniedDialog permissionDeniedDialog = new PermissionDeniedDialog(
                                            context,
                                            model.getTitle(),
                                            permissionName,
                                            model.getMessage()
                                    );
                                    permissionDeniedDialog.setButtonListener(new CommonNotificationDialog.OnDoubleButtonClickListener() {
                                        @Override
                                        public void onLeftClick(View v) {
                                            listener.onDenied();
                                        }

                                        @Override
                                        public void onRightClick(View v) {
                                            // Retrying re-runs the whole request with the same
                                            // arguments, so the user can be asked again after each
                                            // ordinary refusal with no limit on attempts.
                                            requestPermissions(context, listener, model, permissions);
                                        }
                                    });
                                    permissionDeniedDialog.show();
                                } else {
                                    listener.onDenied();
                                }
                            }
                        }
                    })
                    .start();
        } else {
            ToastUtil.showToast(context, "申请权限出现异常！");
        }
    }

    /**
     * LaunchPermissionManager uses this both for the full required set and for single groups such
     * as the two storage permissions.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    /**
     * Starts AndPermission's install flow for the given APK file. No callback is registered, so
     * the caller is not told how it ends.
     */
    public static void installApk(Context context, File apkFile) {
        AndPermission.with(context)
                .install()
                .file(apkFile)
                .start();
    }


}
