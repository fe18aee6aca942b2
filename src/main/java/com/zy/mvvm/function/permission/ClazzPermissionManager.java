/*
 * Checks and requests the microphone and camera permissions for the class detail screen and
 * records analytics for each request. ensurePermissions either tells the list presenter to show
 * loading at once, or shows a tips dialog naming the missing permissions. That dialog's button
 * logs a click and calls requestWithDialog. requestWithDialog snapshots the missing permissions
 * into a shared static list and runs the AndPermission runtime request. On grant or denial,
 * recordResults compares each snapshotted permission with its current state and logs granted,
 * reject or reject_forever through the class detail presenter. Denial paths show a dialog offering
 * a retry or the settings page.
 */
package com.zy.mvvm.function.permission;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.module.clazz.detail.ClazzDetailPresenter;
import com.zy.course.module.clazz.detail.ClazzDetailRouter;
import com.zy.course.module.clazz.detail.module.list.ListPresenter;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;
import com.zy.course.ui.dialog.other.PermissionTipsDialog;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ClazzPermissionManager {

    /**
     * hasPermissions returns true only when both of these are held.
     */
    private static String[] permissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};

    /**
     * requestWithDialog fills this before each request and recordResults reads it afterwards.
     * Being one static list, it is shared by all calls, so a new request clears what an earlier
     * one saved.
     */
    private static List<String> missingPermissions = new ArrayList<>();

    public static boolean hasPermissions(Context context) {
        return PermissionManager.hasPermissions(context, permissions);
    }

    /**
     * When both permissions are held, nothing is asked and the list presenter shows loading
     * directly. Otherwise the tips dialog appears first, and the request starts only from its
     * button.
     */
    public static void ensurePermissions(final Activity activity) {
        if (hasPermissions(activity)) {
            ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<ListPresenter>() {
                @Override
                public void accept(ListPresenter presenter) {
                    presenter.showLoadingState();
                }
            });
            return;
        }

        // Names are listed in a fixed order, microphone then camera, and only for permissions that
        // are missing.
        List<String> permissionNameList = new ArrayList<>();
        if (!PermissionManager.hasPermissions(activity, "android.permission.RECORD_AUDIO")) {
            permissionNameList.add("麦克风");
        }
        if (!PermissionManager.hasPermissions(activity, "android.permission.CAMERA")) {
            permissionNameList.add("相机");
        }

        PermissionTipsDialog tipsDialog = new PermissionTipsDialog(activity, permissionNameList);
        // On click the event is logged through the class detail presenter, then the dialog is
        // dismissed before the request starts.
        tipsDialog.setBottomClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<ClazzDetailPresenter>() {
                    @Override
                    public void accept(final ClazzDetailPresenter presenter) {
                        SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_permission_next_btn>() {
                            @Override
                            public EventObject.myclazzdetail.click.click_myclazzdetail_permission_next_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_permission_next_btn event) {
                                event.clazz_id = String.valueOf(presenter.getClazzId());
                                return event;
                            }
                        }).record();
                    }
                });

                tipsDialog.dismiss();

                // The non-null title lets the ordinary denial path in requestWithDialog offer a
                // retry dialog. The confirm and cancel settings are set here, but
                // requestWithDialog never reads them.
                PermissionManager.Model model = new PermissionManager.Model("clazz_detail", "上课", "无法正常上课");
                model.setConfirmText("知道了");
                model.setCancelText("退出");
                model.setConfirmVisible(false);
                model.setCancelVisible(false);
                // Only a grant moves on to the loading state; both denial callbacks are empty, so
                // the screen stays as it is.
                ClazzPermissionManager.requestWithDialog(activity, new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        // 权限都已经有了
                        ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<ListPresenter>() {
                            @Override
                            public void accept(ListPresenter presenter) {
                                presenter.showLoadingState();
                            }
                        });
                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onAlwaysDenied() {
                    }
                }, model, permissions);
            }
        });
        tipsDialog.show();
    }

    /**
     * Shows a toast and stops for a null permission array or a non-Activity context. A grant
     * records results and calls onGranted. A permanent denial shows a dialog leading to settings.
     * Any other denial shows a retry dialog when the model has a title, and otherwise calls
     * onDenied directly.
     */
    private static void requestWithDialog(final Context context,
                                          final PermissionManager.OnPermissionListener listener,
                                          @NonNull final PermissionManager.Model model, String... permissions) {
        if (permissions == null) {
            ToastUtil.showToast(context, "请求的权限不能为空！");
            return;
        }
        if (context == null || !(context instanceof Activity)) {
            ToastUtil.showToast(context, "申请权限出现异常！");
            return;
        }

        // The snapshot is taken before the request, so recordResults logs only permissions that
        // were missing, not ones already held.
        missingPermissions.clear();
        if (!PermissionManager.hasPermissions(context, "android.permission.RECORD_AUDIO")) {
            missingPermissions.add("android.permission.RECORD_AUDIO");
        }
        if (!PermissionManager.hasPermissions(context, "android.permission.CAMERA")) {
            missingPermissions.add("android.permission.CAMERA");
        }

        AndPermission.with(context)
                .runtime().permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        recordResults(context);

                        listener.onGranted();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Denied permission strings become readable names, joined with "、" for the
                        // dialog text.
                        List<String> permissionNameList = Permission.transformText(context, data);
                        String permissionNames = TextUtils.join("、", permissionNameList);

                        // 之前已经永远拒绝说过不再询问，这里显示提示框，可跳转到权限设置页面
                        if (AndPermission.hasAlwaysDeniedPermission(context, data)) {

                            recordResults(context);

                            String content = "由于示例学堂无法获取" + permissionNames + "权限，可能无法正常使用某些功能，请开启权限后使用。\n设置路径：应用管理 > 示例学堂 > 权限";
                            CommonNotificationDialog dialog = new CommonNotificationDialog(context, "温馨提示", content);
                            dialog.showDoubleButton("忽略", "去设置", new CommonNotificationDialog.OnDoubleButtonClickListener() {
                                @Override
                                public void onLeftClick(View view) {
                                    listener.onDenied();
                                }

                                @Override
                                public void onRightClick(View view) {
                                    // Opens the app's permission settings with request code 1003;
                                    // the listener is not called on this path.
                                    AndPermission.with(context).runtime().setting().start(1003);
                                }
                            });
                            dialog.show();
                        } else {

                            recordResults(context);

                            if (model.getTitle() != null) {

                                String content = "应用使用需要获取" + permissionNames + "权限，否则您可能无法正常使用示例学堂";
                                CommonNotificationDialog dialog = new CommonNotificationDialog(context, "温馨提示", content);
                                dialog.showDoubleButton("忽略", "确定", new CommonNotificationDialog.OnDoubleButtonClickListener() {
                                    @Override
                                    public void onLeftClick(View view) {
                                        listener.onDenied();
                                    }

                                    @Override
                                    public void onRightClick(View view) {
                                        // The retry reuses the same listener, model and
                                        // permissions, so the user can loop through request and
                                        // dialog until they grant or choose to ignore.
                                        ClazzPermissionManager.requestWithDialog(context, listener, model, permissions);
                                    }
                                });
                                dialog.show();
                            } else {

                                listener.onDenied();
                            }
                        }
                    }
                })
                .start();
    }

    /**
     * Runs after the system prompt returns. For example, if only the camera was missing and the
     * user denied it once, one camera event with "reject" is logged, and the microphone, already
     * held, is not logged.
     */
    private static void recordResults(Context context) {
        for (String permission : missingPermissions) {

            if (PermissionManager.hasPermissions(context, permission)) {

                recordPermissionEvent(permission, "granted");
            } else if (AndPermission.hasAlwaysDeniedPermission(context, permission)) {

                recordPermissionEvent(permission, "reject_forever");
            } else {

                recordPermissionEvent(permission, "reject");
            }
        }
    }

    /**
     * Only the two known permission strings produce events; any other string is ignored. Events
     * are built inside the class detail presenter task, which supplies the class id.
     */
    private static void recordPermissionEvent(final String permission, final String result) {
        ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<ClazzDetailPresenter>() {
            @Override
            public void accept(final ClazzDetailPresenter presenter) {
                if (permission.equals("android.permission.RECORD_AUDIO")) {

                    SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.ask_myclazzdetail_mic_permission>() {
                        @Override
                        public EventObject.myclazzdetail.click.ask_myclazzdetail_mic_permission build(EventObject.myclazzdetail.click.ask_myclazzdetail_mic_permission event) {
                            event.clazz_id = String.valueOf(presenter.getClazzId());
                            event.ask_permission_result = result;
                            return event;
                        }
                    }).record();

                } else if (permission.equals("android.permission.CAMERA")) {

                    SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.ask_myclazzdetail_cam_permission>() {
                        @Override
                        public EventObject.myclazzdetail.click.ask_myclazzdetail_cam_permission build(EventObject.myclazzdetail.click.ask_myclazzdetail_cam_permission event) {
                            event.clazz_id = String.valueOf(presenter.getClazzId());
                            event.ask_permission_result = result;
                            return event;
                        }
                    }).record();
                }
            }
        });
    }
}
