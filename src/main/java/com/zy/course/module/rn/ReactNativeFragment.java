/*
 * Hosts a React Native screen, ScreenRN, for the module named in the fragment's "cargo" argument,
 * and relays app events and download progress to the RN side. The fragment registers with EventBus
 * in onAttach and unregisters in onDetach. initData reads the module name and clazz plan id, then
 * initializes the screen only when the activity's last fragment is a ReactNativeFragment for the
 * same module. onHiddenChanged retries that initialization when the screen is shown without a root
 * view, and otherwise refreshes the module's bundle. For the LiveLessonDetail module, the download
 * listener forwards progress for the task whose id equals clazzPlanId.
 */
package com.zy.course.module.rn;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.rn.RNManager;
import com.galvevio.common.rn.RNUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.main.screen.rn.ScreenRN;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.listener.DownloadTaskListener;
import com.galvevio.download.main.tasks.BaseTask;
import com.galvevio.download.util.FileUtils;
import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.event.AliPayMessage;
import com.zy.course.event.CommonMessage;
import com.zy.mvvm.function.download.CourseDownloader;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReactNativeFragment extends BaseFragment implements DownloadTaskListener {

    /**
     * Decides which module the screen hosts, the page name that is reported, and whether download
     * events are listened to.
     */
    private String moduleName = "";
    private String clazzPlanId = "";
    public ScreenRN screenRN;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rectnative;
    }

    @Override
    protected void initViews(View view) {
        // The root of fragment_rectnative must be a ScreenRN, otherwise this cast fails.
        screenRN = (ScreenRN) view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so this subscription spans the whole attachment,
        // including any recreation of the view.
        EventBus.getDefault().register(this);
    }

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
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData(Bundle bundle) {

        screenRN.reportPageScene();

        screenRN.onScreenCreate();

        Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
        if (cargo != null) {
            // The map is built from cargo entry 21. Entry 25, when present, takes priority over
            // the map's "module" value.
            ReadableMap map = Arguments.makeNativeMap((HashMap<String, Object>) cargo.get(21));
            if (cargo.containsKey(25)) {
                moduleName = (String) cargo.get(25);
            } else {
                moduleName = RNUtil.getValueAsString(map, "module");
            }
            if (map != null && map.hasKey("clazz_plan_id")) {
                clazzPlanId = RNUtil.getValueAsString(map, "clazz_plan_id");
            }

            // context must be a FragmentActivity. Only the last fragment in the manager is
            // examined, and the screen is initialized only when that fragment is a
            // ReactNativeFragment whose module name equals moduleName.
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            List<Fragment> fragmentList = fm.getFragments();
            int size = fragmentList.size();
            if (size > 0) {
                Fragment fragment = fragmentList.get(size - 1);
                if (fragment instanceof ReactNativeFragment) {
                    WritableNativeMap bundleData = Arguments.makeNativeMap((HashMap<String, Object>) ((Cargo) ((Fragment) fragment).getArguments().getSerializable("cargo")).get(21));
                    String moduleNameNative;
                    if (cargo.containsKey(25)) {
                        moduleNameNative = (String) cargo.get(25);
                    } else {
                        moduleNameNative = RNUtil.getValueAsString(bundleData, "module");
                    }
                    if (moduleName.equals(moduleNameNative)) {
                        // On a match, the screen receives the full cargo, and the download
                        // listener is added for the LiveLessonDetail module.
                        screenRN.initFromContainer(cargo);
                        registerDownload();
                    }
                }
            }
        } else {
            // Without a cargo there is no module to render, so the fragment removes itself from
            // the back stack.
            popBackStackSafely();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            screenRN.reportPageScene();
            // With no root view yet, the same last-fragment check as in initData is repeated. With
            // a root view, the module's local bundle is resolved again instead.
            if (screenRN.getReactRootView() == null) {
                Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
                if (cargo != null) {
                    FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                    List<Fragment> fragmentList = fm.getFragments();
                    int size = fragmentList.size();
                    if (size > 0) {
                        Fragment fragment = fragmentList.get(size - 1);
                        if (fragment instanceof ReactNativeFragment) {
                            Cargo bundle = (Cargo) fragment.getArguments().getSerializable("cargo");
                            WritableNativeMap bundleData = Arguments.makeNativeMap((HashMap<String, Object>) bundle.get(21));
                            String moduleNameNative;
                            if (bundle.containsKey(25)) {
                                moduleNameNative = (String) bundle.get(25);
                            } else {
                                moduleNameNative = RNUtil.getValueAsString(bundleData, "module");
                            }
                            if (moduleName.equals(moduleNameNative)) {
                                screenRN.initFromContainer(cargo);
                                registerDownload();
                            }
                        }

                    }
                }
            } else {
                String bundleName = RNManager.getInstance(getContext()).getBundleName(moduleName);
                String bundlePath = RNManager.getInstance(getContext()).getBundlePath(bundleName);
                // If the local bundle check fails, null is passed to notifyBundleChanged in place
                // of the path.
                if (!RNManager.getInstance(getContext()).checkLocalBundle(moduleName, bundleName, bundlePath)) {
                    bundlePath = null;
                }
                RNManager.getInstance(getContext()).notifyBundleChanged(bundlePath);
            }
        } else {
            // Hiding drops the screen's subscriptions. Showing the fragment again reports the page
            // scene once more.
            screenRN.unsubscribeAll();
        }
    }

    /**
     * This removes the download listener added by registerDownload, under the same module check.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown runs in order: the screen's subscriptions, the screen itself, then the download
        // listener.
        screenRN.unsubscribeAll();
        screenRN.onScreenDestroy();
        unregisterDownload();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonMessage message) throws Throwable {
        int code = message.getCode();
        IContainer container = message.getData();
        // Codes 15, 16 and 1303 are passed to the screen together with their container. Code 22
        // adds the download listener again. Any other code is ignored.
        switch (code) {
            case 15:
            case 16:
            case 1303:
                screenRN.handleEvent(code, container, null);
                break;
            case 22:
                registerDownload();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AliPayMessage message) {
        int code = message.getCode();
        message.getData();
        // Each of the three codes becomes an RN payment notification with no payload. The message
        // data is read but not used.
        switch (code) {
            case 1707:
                LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("SSZPaySucNotification", null);
                break;
            case 1708:
                LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("SSZPayFailNotification", null);
                break;
            case 1709:
                LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("SSZPayCancelNotification", null);
                break;
        }
    }

    @Override
    public String getPageName() {
        // Empty until initData resolves the module name.
        return moduleName;
    }

    private void registerDownload() {
        // The same module condition guards unregisterDownload, so adding and removing the listener
        // happen as a pair.
        if ("LiveLessonDetail".equals(moduleName)) {
            CourseDownloader.getInstance().addTaskListener(this);
        }
    }

    private void unregisterDownload() {
        if ("LiveLessonDetail".equals(moduleName)) {
            CourseDownloader.getInstance().removeTaskListener(this);
        }
    }

    /**
     * Every download callback ends up here. Tasks without an entity, or whose task id differs from
     * clazzPlanId, are dropped.
     */
    private void sendDownloadStatus(BaseTask baseTask) {
        TaskEntity task = baseTask.getEntity();
        if (task == null)
            return;
        if (!clazzPlanId.equals(task.getTaskId()))
            return;

        WritableMap param = Arguments.createMap();
        int status = task.getTaskStatus();
        param.putString("url", task.getUrl());
        // The percentage is sent as a fraction, so 45 becomes "0.45". The sizes are sent as
        // decimal strings.
        param.putString("progress", String.valueOf(FileUtils.getProgressPercent(task) / 100f));
        param.putString("totalSize", String.valueOf(task.getTotalSize()));
        param.putString("downloadSize", String.valueOf(task.getCompletedSize()));
        // Raw status 0 is sent as 1. Raw 6 and raw 7 are both sent as 6, each with its own msg.
        // Raw 8 is sent as 7. Any other status, such as 3, passes through unchanged with an empty
        // msg.
        String msg = "";
        // map the task state to the status code expected by the RN page
        if (task.getTaskStatus() == 0) {
            status = 1;
        } else if (task.getTaskStatus() == 6) {
            status = 6;
            msg = "请求失败";
        } else if (task.getTaskStatus() == 7) {
            status = 6;
            msg = "存储不足";
        } else if (task.getTaskStatus() == 8) {
            status = 7;
        }
        param.putInt("status", status);
        param.putString("msg", msg);

        LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("download_status", param);
    }

    @Override
    public void onTaskStart(BaseTask task) {
        // Every callback sends a full snapshot of the task rather than an incremental change.
        sendDownloadStatus(task);
    }

    @Override
    public void onTaskWaiting(BaseTask task) {
        sendDownloadStatus(task);
    }

    @Override
    public void onTaskProgress(BaseTask task) {
        sendDownloadStatus(task);
    }

    @Override
    public void onTaskPause(BaseTask task) {
        sendDownloadStatus(task);
    }

    @Override
    public void onTaskComplete(BaseTask task) {
        sendDownloadStatus(task);
    }

    @Override
    public void onTaskCancel(BaseTask task) {
        sendDownloadStatus(task);
    }

    @Override
    public void onTaskError(BaseTask task, int state) {
        sendDownloadStatus(task);
    }


}
