/*
 * Builds the personal settings page and wires each row to its action: preference switches,
 * diagnostic dialogs, page routes, log upload, app restart and logout. initViews binds every row
 * from the layout, gives it default text and a listener, then starts an asynchronous resource
 * check whose callback rewrites the resource row. initData registers the fragment on the default
 * EventBus and then starts an app update check; the reply arrives as a CommonMessage with code
 * 2602 and decides what the version row shows. Each dialog handler and each callback reuses the
 * same row fields, so whichever runs last sets the row's text and button listener.
 */
package com.zy.course.module.personal.module.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.util.VersionUtil;
import com.galvevio.common.utils.RestartUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.main.controller.MainToastFactory;
import com.galvevio.course.module.main.screen.main.ScreenMain;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.AppUpdateUtil;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.CommonMessage;
import com.zy.course.manager.HandlerManager;
import com.zy.course.manager.LoginManager;
import com.zy.course.manager.UpdateManager;
import com.zy.course.module.personal.ui.dialog.ResourceUpdateDialog;
import com.zy.course.module.personal.utils.ResourceUpdateManager;
import com.zy.course.so.NativeSoManager;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;
import com.zy.course.ui.dialog.common.CommonTextContentDialog;
import com.zy.course.ui.dialog.other.LoadingDialog;
import com.zy.course.ui.dialog.other.NetCheckDialog;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonDoubleItemLayout;
import com.zy.course.ui.widget.common.CommonSingleItemLayout;
import com.zy.course.ui.widget.common.CommonTextItemLayout;
import com.zy.mvvm.function.logcat.LogcatHelper;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends BaseActionBarFragment {

    private CommonSingleItemLayout accountItem;
    private CommonDoubleItemLayout eyeProtectionItem;
    private CommonSingleItemLayout networkCheckItem;
    private CommonSingleItemLayout deviceCheckItem;
    private CommonDoubleItemLayout allowSilentDownloadItem;
    /**
     * Unlike the other rows, this field is package-private. It is rewritten from nested callbacks
     * in checkResourceUpdate and showResourceUpdates.
     */
    CommonDoubleItemLayout resourceUpdateItem;
    private CommonDoubleItemLayout versionUpdateItem;
    private CommonSingleItemLayout updateLogItem;
    private CommonSingleItemLayout resetItem;
    private CommonTextItemLayout logoutItem;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_page_personal_setting;
    }

    @Override
    protected MainActionBar createActionBar() {
        // The action bar title is "设置" ("Settings").
        return new CommonActionBar(getContext(), "设置");
    }

    /**
     * Every findViewById must return a view before any setter runs, because a missing id would
     * leave a field null and the next call would throw. Listeners capture the fields, not local
     * copies, so later reassignments are seen.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        accountItem = view.findViewById(R.id.item_account);
        eyeProtectionItem = view.findViewById(R.id.item_eye_protection);
        networkCheckItem = view.findViewById(R.id.item_network_check);
        deviceCheckItem = view.findViewById(R.id.item_device_check);
        allowSilentDownloadItem = view.findViewById(R.id.item_allow_silent_download);
        resourceUpdateItem = view.findViewById(R.id.item_resource_update);
        versionUpdateItem = view.findViewById(R.id.item_version_update);
        updateLogItem = view.findViewById(R.id.item_update_log);
        resetItem = view.findViewById(R.id.item_reset);
        logoutItem = view.findViewById(R.id.item_logout);
        accountItem.setTitle("账号与安全");
        accountItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                RouteManager.getInstance().parseRoute(new PageRoute.UserAccount(context));
            }
        });

        eyeProtectionItem.setTitle("护眼模式");
        eyeProtectionItem.setContent("开启后所有页面默认打开护眼模式");
        eyeProtectionItem.showSwitch();
        // The switch starts from the stored preference, so the page shows the saved value each
        // time it opens.
        eyeProtectionItem.setSwitchOn(StorageService.getInstance(LiveApplicationLike.application)
                .getUserPreferences().isEyeProtectionMode());
        eyeProtectionItem.setOnSwitchListener(new CommonDoubleItemLayout.OnSwitchListener() {
            @Override
            public void onSwitchChanged(View view, boolean isOpen) {
                // The choice is saved before the floating view is changed. The cast requires the
                // host activity to be a FragmentContainerActivity; any other host throws
                // ClassCastException on the first toggle.
                StorageService.getInstance(LiveApplicationLike.application)
                        .getUserPreferences().setEyeProtectionMode(isOpen);
                // Turning eye protection on hides the host's floating view, and turning it off
                // restores it.
                if(isOpen){
                    ((FragmentContainerActivity)getContext()).dismissFloatingView();
                }else{
                    ((FragmentContainerActivity)getContext()).restoreFloatingView();
                }
            }
        });
        networkCheckItem.setTitle("网络诊断");
        networkCheckItem.showDivider();
        networkCheckItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                new NetCheckDialog(context).show();
            }
        });
        deviceCheckItem.setTitle("设备检测");
        deviceCheckItem.showDivider();
        deviceCheckItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                RouteManager.getInstance().parseRoute(new PageRoute.DeviceTest(context));
                // The tip value "1" is written after the route is parsed, so it is stored on every
                // click, not only the first.
                StorageService.getInstance(LiveApplicationLike.application)
                        .getUserPreferences().setDeviceTestTip("1");
            }
        });
        allowSilentDownloadItem.setTitle("自动下载更新包");
        allowSilentDownloadItem.setContent("仅Wi-Fi环境下会自动下载");
        allowSilentDownloadItem.showSwitch();
        allowSilentDownloadItem.showDivider();
        // The switch reflects UpdateManager's current flag, and each toggle writes straight back
        // to it, with no local copy in between.
        allowSilentDownloadItem.setSwitchOn(UpdateManager.getInstance().isSilentAllowed());
        allowSilentDownloadItem.setOnSwitchListener(new CommonDoubleItemLayout.OnSwitchListener() {
            @Override
            public void onSwitchChanged(View view, boolean isOpen) {
                UpdateManager.getInstance().setSilentAllowed(isOpen);
            }
        });

        // String tags on the switch and the two operation buttons let these inner views be found
        // by tag instead of by id.
        allowSilentDownloadItem.switchView.setTag("switch_allow_silent");
        resourceUpdateItem.setTitle("资源更新");
        // These texts and button settings are defaults. They stay in place until the check's
        // callback replaces them or, for the version row, until the update event arrives.
        resourceUpdateItem.setContentWithColor("当前资源为最新版本", R.color.textContentCommon);
        resourceUpdateItem.setButtonStyle(3, 2);
        resourceUpdateItem.setButtonState(1);
        resourceUpdateItem.setButtonText("查看");
        resourceUpdateItem.showDivider();
        resourceUpdateItem.operationButton.setTag("btn_operation_resource");
        // This runs only after the resource row is fully configured, so the callback's changes
        // override the defaults rather than being overwritten by them.
        checkResourceUpdate();
        versionUpdateItem.setTitle("版本更新");
        versionUpdateItem.setContentWithColor("当前为最新版本",R.color.textContentCommon);
        versionUpdateItem.setButtonStyle(3, 2);

        // No button listener is attached to the version row here; one is attached only after
        // updateVersionState runs from the EventBus reply.
        versionUpdateItem.setButtonState(1);
        versionUpdateItem.setButtonText("查看");

        versionUpdateItem.operationButton.setTag("btn_operation_version");
        updateLogItem.setTitle("日志上传");
        updateLogItem.showDivider();
        updateLogItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Logging is stopped with the reason "setting end" and then uploaded. Both
                // callbacks call startLogging, so capture resumes whether or not the upload
                // succeeded. A failure shows no message.
                LogcatHelper.getInstance().stopAndUpload("setting end", new LogcatHelper.LogUpdateCallback() {
                    @Override
                    public void onSuccess() {
                        // The toast is posted through HandlerManager instead of being shown inside
                        // the callback, while startLogging below runs at once on the callback's
                        // own thread.
                        HandlerManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(getContext(), "上传成功，方便技术小哥哥分析与定位");

                            }
                        });

                        LogcatHelper.getInstance().startLogging();
                    }

                    @Override
                    public void onError() {
                        LogcatHelper.getInstance().startLogging();
                    }
                });

            }
        });
        resetItem.setTitle("重启APP");
        resetItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {

                // The toast is shown before restart is called, which is given 500L as its second
                // argument.
                MainToastFactory.getInstance(getContext()).getToast()
                        .withText("正在重启应用").show();
                RestartUtil.restart(getContext(), 500L);
            }
        });
        logoutItem.setTitle("退出登录");
        logoutItem.setTitleColor(R.color.brand);
        logoutItem.setTitleTypeface(Typeface.DEFAULT_BOLD);
        logoutItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // LoginManager is obtained with the host cast to BaseFragmentActivity, and the
                // confirmation flow is left to confirmLogout.
                LoginManager.getInstance((BaseFragmentActivity) getContext()).confirmLogout(getContext());
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registration comes before the update check, so a reply posted while checkUpdate runs
        // still reaches onMessageEvent. Otherwise the non-sticky event would be lost.
        EventBus.getDefault().register(this);
        // false is passed as the second argument here. The version row's update button later
        // passes true.
        AppUpdateUtil.checkUpdate(getActivity(), false, VersionUtil.getVersionName(getActivity()));

    }

    /**
     * Plain pass-throughs with no extra behaviour.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        // The guard makes unregister run only if initData registered this fragment. It pairs the
        // subscription with the fragment's attachment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }

    /**
     * ThreadMode.MAIN delivers the message on the main thread, which is required because the
     * handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonMessage message) {

        int code = message.getCode();
        IContainer container = message.getData();
        switch (code) {

            // 检测升级
            case 2602:
                // The value stored under key 75 is cast to Boolean and unboxed, so a null or
                // non-Boolean value throws here. Any other code falls through to the default
                // branch and is ignored.
                updateVersionState(((Boolean) container.get(75)).booleanValue());
                break;
            default:
                break;
        }
    }

    /**
     * needUpdate becomes true if any resource config has isNeedUpDate set. Separately, if either
     * native library is not up to date, both needUpdate and needSo are set. Example: two resources
     * with the flag false, libcocos2djs.so current and libagora-rtc-sdk.so stale gives
     * needUpdate=true and needSo=true. With an empty list, only the library check decides.
     */
    private void checkResourceUpdate() {
        ResourceUpdateManager.getInstance().checkNeedUpdateResource(context,
                new ResourceUpdateManager.OnCheckNeedUpdateResourceListener() {
                    @Override
                    public void onResourcesChecked(final List<ResourceUpdateManager.ResourceModel> resources) {
                        boolean needSo = false;
                        boolean needUpdate = false;
                        for (ResourceUpdateManager.ResourceModel model : resources) {
                            if (model.getConfig().isNeedUpDate) {
                                needUpdate = true;
                            }
                        }
                        // so 库也需要更新
                        if (!NativeSoManager.getInstance().isSoUpToDate("libcocos2djs.so") || !NativeSoManager.getInstance().isSoUpToDate("libagora-rtc-sdk.so")) {
                            needUpdate = true;
                            needSo = true;
                        }
                        if(needUpdate){
                            resourceUpdateItem.setContentWithColor("你有待更新的资源", R.color.textContentCommon);
                            resourceUpdateItem.setButtonText("更新");
                            // needSo is reassigned above, so the anonymous listeners cannot
                            // capture it. Java requires this effectively final copy.
                            final boolean finalNeedSo = needSo;
                            resourceUpdateItem.setOnClickButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The first argument true and the needSo flag are passed to
                                    // the dialog. The "取消" (Cancel) button's listener does
                                    // nothing, and the "更新" (Update) button starts the download.
                                    ResourceUpdateDialog dialog = new ResourceUpdateDialog(context, true, resources, finalNeedSo);
                                    dialog.buildDialog("资源更新");
                                    dialog.setPrimaryButtonText("取消");
                                    dialog.setFirstClickListener(new DebounceClickListener() {
                                        @Override
                                        protected void onDebounceClick(View v) {

                                        }
                                    });
                                    dialog.setSecondaryButtonText("更新");
                                    dialog.setSecondClickListener(new DebounceClickListener() {
                                        @Override
                                        protected void onDebounceClick(View v) {
                                            // The loading dialog is created here but shown only
                                            // when updateAllResources calls onStart.
                                            final LoadingDialog loadingDialog = new LoadingDialog(context, "更新资源中...");

                                            // finalNeedSo is passed through, so stale native
                                            // libraries are updated together with the listed
                                            // resources.
                                            ResourceUpdateManager.getInstance().updateAllResources(resources, new ResourceUpdateManager.OnUpdateListener() {
                                                @Override
                                                public void onStart() {
                                                    loadingDialog.show();
                                                    resourceUpdateItem.setButtonText("更新中");
                                                    resourceUpdateItem.setButtonState(3);
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    loadingDialog.dismiss();
                                                    // On success the row is reset by showResourceUpdates
                                                    // using the same list, which replaces the button's
                                                    // update listener with the view-only one.
                                                    showResourceUpdates(resources);
                                                    ToastUtil.showToast(context, "更新成功！");
                                                }

                                                @Override
                                                public void onFail(String errorTip) {
                                                    loadingDialog.dismiss();
                                                    // The button text and state go back to their
                                                    // pre-update values. The update listener is still
                                                    // attached, so the user can retry. The server's
                                                    // errorTip is shown start-aligned in its own dialog.
                                                    resourceUpdateItem.setButtonText("更新");
                                                    resourceUpdateItem.setButtonState(1);
                                                    final CommonTextContentDialog dialog = new CommonTextContentDialog(context, errorTip);
                                                    dialog.setTitle("资源更新失败");
                                                    dialog.setContentGravity(Gravity.START);
                                                    dialog.setMainText("知道了");
                                                    dialog.setMainClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.show();
                                                }
                                            }, finalNeedSo);

                                        }
                                    });
                                    dialog.show();
                                }
                            });

                        }else {
                            // When nothing needs updating, the row ends in the same state as after
                            // a successful update.
                            showResourceUpdates(resources);
                        }

                    }
                });
    }


    /**
     * Each call replaces the button's click listener. The dialog is built with false and without a
     * needSo argument, and its only button, "知道了" ("Got it"), does nothing beyond closing.
     */
    private void showResourceUpdates(final List<ResourceUpdateManager.ResourceModel> resources){
        resourceUpdateItem.setContentWithColor("当前资源为最新版本", R.color.textContentCommon);
        resourceUpdateItem.setButtonText("查看");
        resourceUpdateItem.setButtonState(1);
        resourceUpdateItem.setOnClickButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUpdateDialog dialog = new ResourceUpdateDialog(context, false, resources);
                dialog.buildDialog("当前为最新的资源版本");
                dialog.setSecondaryButtonText("知道了");
                dialog.setSecondClickListener(new DebounceClickListener() {
                    @Override
                    public void onDebounceClick(View v) {
                    }
                });
                dialog.show();
            }
        });
    }



    /**
     * true shows the pending-update text and makes the button call checkUpdate with true; false
     * shows the latest-version text and an info dialog. The button state is left as initViews set
     * it, unlike the resource row. Each call replaces the earlier listener.
     */
    private void updateVersionState(boolean isNetWorkmsg) {
        if (isNetWorkmsg) {
            versionUpdateItem.setContentWithColor("你有待更新的版本",R.color.textContentCommon);
            versionUpdateItem.setButtonText("更新");
            versionUpdateItem.setOnClickButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUpdateUtil.checkUpdate(getActivity(),true,VersionUtil.getVersionName(getActivity()));

                }
            });

        } else {
            versionUpdateItem.setContentWithColor("当前为最新版本",R.color.textContentCommon);
            versionUpdateItem.setButtonText("查看");
            versionUpdateItem.setOnClickButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message appends "v" and the current version name, so a version name of
                    // 2.3.0 yields "当前为最新版本v2.3.0".
                    CommonNotificationDialog dialog=new CommonNotificationDialog(context,null, "当前为最新版本v"+ VersionUtil.getVersionName(context));
                    dialog.showSingleButton("知道了", new CommonNotificationDialog.OnSingleButtonClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    dialog.show();
                }
            });

        }
    }

}
