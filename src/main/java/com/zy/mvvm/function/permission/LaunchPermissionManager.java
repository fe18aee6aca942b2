/*
 * Runs the permission step once at app launch. It checks storage, location and phone-state access,
 * and if any is missing it shows a tips dialog whose button starts an AndPermission runtime
 * request, with a follow-up dialog when the user refuses. Granting, or tapping the ignore button
 * on a refusal dialog, leads to initAfterPermissions, which starts services, posts the device
 * location if one can be read and reports phone state once. The only shared state is the static
 * flag that lets requestLaunchPermissions act on its first call alone.
 * requestPermissionsWithDialog follows the same steps as PermissionManager.requestPermissions but
 * builds its dialogs from CommonNotificationDialog.
 */
package com.zy.mvvm.function.permission;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.web.WebService;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.base.util.VersionUtil;
import com.galvevio.course.module.main.screen.main.ScreenMain;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.AppUpdateUtil;
import com.galvevio.course.utils.ClazzRemindUtil;
import com.galvevio.statistics.Statistics;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.module.clazz.main.MyClazzPresenter;
import com.zy.course.module.clazz.main.MyClazzRouter;
import com.zy.course.module.login.module.index.LoginIndexFragment;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;
import com.zy.course.ui.dialog.other.PermissionTipsDialog;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.LocationUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;

public class LaunchPermissionManager {


    /**
     * These are the four permissions the launch flow needs. The same array is checked up front and
     * then passed whole to the runtime request.
     */
    private static String[] requiredPermissions = new String[]{Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.ACCESS_FINE_LOCATION, Permission.READ_PHONE_STATE};
    // The launch permission flow runs only once per process
    private static boolean permissionCheckStarted;

    /**
     * Initialises at once when every required permission is already held. Otherwise it shows the
     * tips dialog and leaves initialisation to the outcome of the request.
     */
    public static void requestLaunchPermissions(Activity activity) {
        if (permissionCheckStarted) return;
        // The flag is set before any check, so a second call returns at once even while the first
        // flow's dialogs are still on screen.
        permissionCheckStarted = true;
        if(PermissionManager.hasPermissions(activity, requiredPermissions)) {
            initAfterPermissions(activity);
            // syncClazzRemind(true) is called only on this branch, where everything was already
            // granted; the request paths below call initAfterPermissions alone.
            ClazzRemindUtil.syncClazzRemind(true);
        } else {
            // Builds one label per missing group for the tips dialog, and storage counts as
            // missing if either the read or the write permission is. For example, with storage
            // held but location and phone state missing, tips becomes [定位, 手机状态]. These labels are
            // the same strings used as keys in PermissionConfig.tipIcons.
            List<String> tips = new ArrayList<>();
            if(!PermissionManager.hasPermissions(activity, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE))
                tips.add("存储");
            if(!PermissionManager.hasPermissions(activity, Permission.ACCESS_FINE_LOCATION))
                tips.add("定位");
            if(!PermissionManager.hasPermissions(activity, Permission.READ_PHONE_STATE))
                tips.add("手机状态");

            PermissionTipsDialog tipsDialog = new PermissionTipsDialog(activity, tips);
            tipsDialog.setBottomClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    // Tapping the bottom button records the click event and closes the tips dialog
                    // before the system permission request starts.
                    SszStatisticsManager.Event().build(new Builder<EventObject.business.login.apprights_pop_click>() {
                        @Override
                        public EventObject.business.login.apprights_pop_click build(EventObject.business.login.apprights_pop_click eventObject) {
                            return eventObject;
                        }
                    }).record();
                    tipsDialog.dismiss();
                    // The scene "launch" goes into every refusal report. The non-null title makes
                    // requestPermissionsWithDialog show a re-ask dialog on an ordinary refusal
                    // instead of calling onDenied straight away. requestPermissionsWithDialog
                    // reads only the scene and the title of this model.
                    PermissionManager.Model model = new PermissionManager.Model("launch", "上课", "无法正常上课");
                    model.setConfirmText("知道了");
                    model.setCancelText("退出");
                    model.setConfirmVisible(false);
                    model.setCancelVisible(false);
                    requestPermissionsWithDialog(activity, new PermissionManager.OnPermissionListener() {
                        @Override
                        public void onGranted() {
                            // On a full grant, records the get_store and get_mid events, each
                            // tagged with LoginIndexFragment.bannerId when it is set, and then
                            // initialises.
                            SszStatisticsManager.Event().build(new Builder<EventObject.business.login.get_store>() {
                                @Override
                                public EventObject.business.login.get_store build(EventObject.business.login.get_store eventObject) {
                                    if (LoginIndexFragment.bannerId != null) {
                                        eventObject.banner_id = String.valueOf(LoginIndexFragment.bannerId);
                                    }
                                    return eventObject;
                                }
                            }).record();

                            SszStatisticsManager.Event().build(new Builder<EventObject.business.login.get_mid>() {
                                @Override
                                public EventObject.business.login.get_mid build(EventObject.business.login.get_mid eventObject) {
                                    if (LoginIndexFragment.bannerId != null) {
                                        eventObject.banner_id = String.valueOf(LoginIndexFragment.bannerId);
                                    }
                                    return eventObject;
                                }
                            }).record();
                            initAfterPermissions(activity);
                        }

                        @Override
                        public void onDenied() {
                            // A refusal still runs initAfterPermissions; the checks inside it
                            // decide, permission by permission, which steps to skip.
                            initAfterPermissions(activity);
                        }

                        @Override
                        public void onAlwaysDenied() {
                        }
                    }, model, requiredPermissions);
                }
            });
            tipsDialog.show();
            // Recorded after show(), so one apprights_pop event is logged each time the tips
            // dialog appears.
            SszStatisticsManager.Event().build(new Builder<EventObject.business.login.apprights_pop>() {
                @Override
                public EventObject.business.login.apprights_pop build(EventObject.business.login.apprights_pop eventObject) {
                    return eventObject;
                }
            }).record();
        }
    }

    /**
     * Called when all permissions are held at launch, on a grant, or on an ignored refusal. The
     * web environment setup, the update check and the teacher-reply load always run; the location
     * and phone-state steps each check their own permission first.
     */
    private static void initAfterPermissions(Activity activity) {
        WebService.getInstance().initX5Environment();
        AppUpdateUtil.checkUpdate(activity, false, VersionUtil.getVersionName(activity));
        MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>() {
            @Override
            public void accept(MyClazzPresenter myClazzPresenter) {
                myClazzPresenter.loadTeacherReply();
            }
        });
        // Posting a location needs both the permission and a non-null fix from LocationUtil.
        // Without a fix, no GPS info is set and nothing is sent.
        if(PermissionManager.hasPermissions(activity, Permission.ACCESS_FINE_LOCATION)) {
            Location location = LocationUtil.getInstance(activity).getLocation();
            if(location != null) {
                // %f prints six decimals, so lat 31.2 and lon 121.5 become
                // "lat:31.200000;lon:121.500000".
                Statistics.getInstance().setGpsInfo(String.format("lat:%f;lon:%f",location.getLatitude(),location.getLongitude()));

                // The same coordinates are sent to updateUserInfo as a JSON body such as
                // {"longitude":121.5,"latitude":31.2}. The key order follows the HashMap's
                // iteration order.
                Map<String, Object> postMap = new HashMap<String, Object>();
                postMap.put("longitude", location.getLongitude());
                postMap.put("latitude", location.getLatitude());
        String json = new Gson().toJson(postMap);

                RequestBody reqBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
                // The request runs on the shared thread-pool scheduler and delivers on the main
                // thread; neither callback acts on the outcome.
                NetService.getInstance().getBusinessService()
                        .updateUserInfo(reqBody)
                        .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetworkSubscriber<UserInfoResultBean>() {
                            @Override
                            protected void onSuccess(@NonNull UserInfoResultBean result) {

                            }

                            @Override
                            protected void onFail(int curStatus, String message) {

                            }
                        });
            }
        }
        {

            // The phone-state report runs only when READ_PHONE_STATE is held and the stored flag
            // is still false. The flag is set right after reportOppo is called, so later calls
            // skip the report while the preference keeps it.
            boolean imeiUploaded = StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().isImeiUploaded();
            if (PermissionManager.hasPermissions(activity, Permission.READ_PHONE_STATE)&&!imeiUploaded) {
                PersonManager.getInstance().reportOppo(activity, "7");
                StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setImeiUploaded(true);
            }
        }
    }

    /**
     * Requests the permissions through AndPermission and sends the outcome to listener. A full
     * grant calls onGranted. A refusal is reported with refuseType 2 when it is permanent and 1
     * otherwise, and then a dialog is shown. This method never calls onAlwaysDenied.
     */
    private static void requestPermissionsWithDialog(
            final Context context,
            final PermissionManager.OnPermissionListener listener,
            @NonNull final PermissionManager.Model model,
            String... permissions
    ) {
        // A null array only shows a toast, and no listener method is called.
        if (permissions == null) {
            ToastUtil.showToast(context, "请求的权限不能为空！");
            return;
        }
        // The request is made only with an Activity. A null context, or any other Context, gets a
        // toast and no listener callback.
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
                            // Joins the display names of the refused permissions with "、", so two
                            // names A and B become "A、B". The "权限" suffix is written into the
                            // dialog text below, so the reported name carries no suffix, unlike in
                            // PermissionManager.
                            String permissionName = TextUtils.join("、", Permission.transformText(context, deniedPermissions));
                            if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                                SszStatisticsManager.ErrorReport().Permission()
                                        .setPermissionName(permissionName)
                                        .setScene(model.getScene())
                                        .setRefuseType(2)
                                        .record();
                                String text = "由于示例课堂无法获取" + permissionName + "权限，可能无法正常使用某些功能，请开启权限后使用。\n" +
                                        "设置路径：应用管理 > 示例课堂 > 权限";
                                CommonNotificationDialog permissionDeniedDialog = new CommonNotificationDialog(context, "温馨提示", text);
                                // The left button calls onDenied, so initialisation still runs.
                                // The right button opens the app's system settings page with
                                // request code 1002 and calls no listener method.
                                permissionDeniedDialog.showDoubleButton("忽略", "去设置", new CommonNotificationDialog.OnDoubleButtonClickListener() {
                                    @Override
                                    public void onLeftClick(View view) {
                                        listener.onDenied();
                                    }

                                    @Override
                                    public void onRightClick(View view) {
                                        AndPermission
                                                .with(context)
                                                .runtime()
                                                .setting()
                                                .start(1002);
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
                                    String text = "应用使用需要获取" + permissionName +
                                            "权限，否则您可能无法正常使用示例课堂";
                                    CommonNotificationDialog permissionDeniedDialog = new CommonNotificationDialog(context, "温馨提示", text);
                                    permissionDeniedDialog.showDoubleButton("忽略", "确定", new CommonNotificationDialog.OnDoubleButtonClickListener() {
                                        @Override
                                        public void onLeftClick(View view) {
                                            listener.onDenied();
                                        }

                                        @Override
                                        public void onRightClick(View view) {
                                            SszStatisticsManager.Event().build(new Builder<EventObject.business.login.apprights_repop_click>() {
                                                @Override
                                                public EventObject.business.login.apprights_repop_click build(EventObject.business.login.apprights_repop_click eventObject) {
                                                    return eventObject;
                                                }
                                            }).record();
                                            // The confirm button re-runs the whole request with
                                            // the same arguments, so the user can be asked again
                                            // after every ordinary refusal; there is no limit on
                                            // attempts.
                                            requestPermissionsWithDialog(context, listener, model, permissions);
                                        }
                                    });
                                    permissionDeniedDialog.show();
                                    // One apprights_repop event is recorded each time the re-ask
                                    // dialog is shown.
                                    SszStatisticsManager.Event().build(new Builder<EventObject.business.login.apprights_repop>() {
                                        @Override
                                        public EventObject.business.login.apprights_repop build(EventObject.business.login.apprights_repop eventObject) {
                                            return eventObject;
                                        }
                                    }).record();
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

}
