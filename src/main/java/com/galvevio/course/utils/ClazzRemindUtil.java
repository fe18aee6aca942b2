/*
 * Keeps the device calendar in step with the server's class reminder list. syncClazzRemind is the
 * entry point. It stops when the user is logged out, or when the stored function switch or device
 * blacklist forbids reminders. Otherwise it either fetches the list to show a tip dialog, or, if
 * calendar permission is held, fetches it on a thread pool and rewrites the calendar.
 * syncCalendarEvents compares the titles stored in user preferences with the calendar's current
 * events, so an event the user removed stays absent after the calendar is cleared and refilled.
 * requestCalendarPermission starts a fetch once permission is granted.
 */
package com.galvevio.course.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.RemindListBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.statistics.LogUtil;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.ui.dialog.other.ClazzRemidTipDialog;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Syncs class reminders from the server into the device calendar and shows the reminder tip. All
 * storage, calendar and permission calls use the current FragmentContainerActivity instance.
 */
public class ClazzRemindUtil {
    /**
     * Read from FragmentContainerActivity.instance on every call, so the current activity is used.
     */
    private static Context getAppContext() {
        return FragmentContainerActivity.instance;
    }
    /**
     * Read and write calendar permissions are always requested and checked together as one set.
     */
    private static String[] calendarPermissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * True only when the device check passes and the user's stored reminder-tip preference is also
     * set.
     */
    public static boolean isClazzRemindEnabled() {
        boolean state = StorageService.getInstance(getAppContext()).getUserPreferences().isClazzRemindTip();
        return isRemindAllowedOnDevice() && state;
    }

    /**
     * Returns false when a stored function switch exists and turns reminders off, or when a
     * blacklist entry matches this device. A missing switch falls through to the blacklist check.
     */
    public static boolean isRemindAllowedOnDevice() {
        ClientConfigResultBean.DataBean.FunctionSwitch functionSwitch = StorageService.getInstance(getAppContext()).getUserPreferences().getFunctionSwitch();
        //是否开启上课提醒
        if (functionSwitch != null && functionSwitch.isAllowClazzRemidTip() == false) {
            return false;
        }
        //设备是否在存的范围内
        List<ClientConfigResultBean.DataBean.FunctionSwitch.DeviceBean> blackDevices = StorageService.getInstance(getAppContext()).getUserPreferences().getClazzRemindBlackList();
        // No stored blacklist means every device is allowed.
        if (blackDevices == null) return true;
        for (ClientConfigResultBean.DataBean.FunctionSwitch.DeviceBean deviceBean : blackDevices) {
            // Brand and model must both match the same entry, ignoring case; a brand match alone
            // does not block.
            if (deviceBean.getBrand().equalsIgnoreCase(Build.BRAND)
                    && deviceBean.getModel().equalsIgnoreCase(Build.MODEL)) {
                return false;
            }
        }

        return true;
    }

    /**
     * With showRemindTip set and reminders enabled, only the tip path runs and the calendar is not
     * written here. Otherwise a calendar sync runs only if permission is already held, so this
     * method never prompts for permission.
     */
    public static void syncClazzRemind(boolean showRemindTip) {
        //退出登录后不再进行上课提醒的同步
        if (!PersonManager.getInstance().isLoggedIn()) {
            return;
        }

        if (!isRemindAllowedOnDevice()) {
            LogUtil.debug(CalendarUtil.TAG, "线上配置关闭了上课提醒功能");
            return;
        }

        if (showRemindTip && isClazzRemindEnabled()) {
            showClazzRemindTip();
        } else if (hasCalendarPermission()) {
            fetchAndSyncRemind();
        }
    }

    /**
     * Fetches the list on the thread pool and handles it on the main thread because it opens a
     * dialog. The dialog appears only for a non-empty list, and network failures are ignored.
     */
    private static void showClazzRemindTip() {
        NetService.getInstance()
                .getBusinessService()
                .getClazzRemindList()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean data) {
                        handleRemindList((RemindListBean) data);
                    }

                    @Override
                    protected void onFail(int code, String error) {
                    }

                    // Any exception, including one from a null getData list, is caught and logged
                    // here instead of reaching the subscriber.
                    protected void handleRemindList(@NonNull RemindListBean data) {
                        try {
                            if (data.getData().size() > 0) {
                                new ClazzRemidTipDialog(getAppContext()).show();
                            }
                        } catch (Throwable throwable) {
                            LogUtil.error(CalendarUtil.TAG, "", throwable);
                        }
                    }
                });
    }

    /**
     * Unlike showClazzRemindTip there is no observeOn, so the calendar is written on the pool
     * thread. An empty list leaves the calendar and the stored titles untouched.
     */
    public static void fetchAndSyncRemind() {
        NetService.getInstance()
                .getBusinessService()
                .getClazzRemindList()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())//放到线程池中执行，不要阻塞业务
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean data) {
                        handleRemindList((RemindListBean) data);
                    }

                    @Override
                    protected void onFail(int code, String error) {
                    }

                    protected void handleRemindList(@NonNull RemindListBean data) {
                        try {
                            if (data.getData().size() > 0) {
                                syncCalendarEvents(data.getData());
                            }
                        } catch (Throwable throwable) {
                            LogUtil.error(CalendarUtil.TAG, "", throwable);
                        }
                    }
                });
    }

    /**
     * Example: stored titles are [A, B], queryReminds returns only A, and the server sends A, B,
     * C. B is marked deleted, the calendar is cleared, A and C are added, and [A, B, C] is stored,
     * so B stays suppressed on the next sync.
     */
    public static void syncCalendarEvents(List<RemindListBean.RemindBean> currentRemindList) {
//       1.将最新数据转换为list<Remind>  全部是未添加状态
        List<CalendarUtil.Remind> reminds = convertToReminds(currentRemindList);
//        2.得到本地应用删除但历史还存在的事件
        List<String> localName = StorageService.getInstance(getAppContext()).getUserPreferences().getClazzRemindList();
        LogUtil.info("CalendarUtil", "localName " + localName.size());
        List<CalendarUtil.Remind> localEvent = CalendarUtil.getInstance(getAppContext()).queryReminds();
        LogUtil.info("CalendarUtil", "localEvent " + localEvent.size());
        List<String> deleteName = new ArrayList<>();
        if (!localName.isEmpty()) {
            for (String item : localName) {
                // Empty stored titles are skipped, so they can never mark a remind deleted.
                if (TextUtils.isEmpty(item)) continue;
                // A stored title counts as user-deleted when no current calendar event has the
                // same title, ignoring case.
                boolean isDelete = true;
                for (CalendarUtil.Remind remind : localEvent) {
                    if (item.equalsIgnoreCase(remind.getTitle())) {
                        isDelete = false;
                        break;
                    }
                }
                if (isDelete) deleteName.add(item);
            }
//          3.如果存在则将最新数据中的对应元素都设置为已被删除
            for (String name : deleteName) {
                for (CalendarUtil.Remind remind : reminds) {
                    if (name.equalsIgnoreCase(remind.getTitle())) {
                        // Only the first remind with a matching title is marked for each name.
                        remind.setDeleted(true);
                        break;
                    }
                }
            }
        }
        LogUtil.info("CalendarUtil", "deleteName " + deleteName.size());
//        4.然后将日历中的数据全部清空
        if (!localEvent.isEmpty()) {
            CalendarUtil.getInstance(getAppContext()).deleteReminds();
            LogUtil.info("CalendarUtil", "清空后 localEvent " + CalendarUtil.getInstance(getAppContext()).queryReminds().size());
        }
//        5.把最新数据全部都添加，未添加则设为已添加
        List<String> nowName = new ArrayList<>();
        // An untitled remind gets a fixed prefix plus the current milliseconds, so the stored list
        // never holds an empty name.
        for (CalendarUtil.Remind remind : reminds) {
            if (TextUtils.isEmpty(remind.getTitle())) {
                remind.setTitle("默认标题 " + System.currentTimeMillis());
            }
            // Deleted reminds keep their title in the stored list without being added, so they
            // stay suppressed later. A remind whose addRemind returns false is left out of the
            // list.
            if (remind.isDeleted()) {
                nowName.add(remind.getTitle());
            } else {
                if (CalendarUtil.getInstance(getAppContext()).addRemind(remind)) {
                    nowName.add(remind.getTitle());
                }
            }
        }
        //6.将本地的名称数据都清空然后重新设置为最新数据的名称
        StorageService.getInstance(getAppContext()).getUserPreferences().setClazzRemindList(nowName);
        SszStatisticsManager.Event()
                .build(new Builder<EventObject.myclass.other.myclass_sync_calendar>() {
                    @Override
                    public EventObject.myclass.other.myclass_sync_calendar build(EventObject.myclass.other.myclass_sync_calendar eventObject) {
                        // The count covers every converted remind, including ones marked deleted
                        // or that failed to add.
                        eventObject.num = reminds.size() + "";
                        return eventObject;
                    }
                })
                .record();
        LogUtil.info("CalendarUtil", "添加后 localEvent " + CalendarUtil.getInstance(getAppContext()).queryReminds().size());
        LogUtil.info("CalendarUtil", "添加后 localName " + StorageService.getInstance(getAppContext()).getUserPreferences().getClazzRemindList().size());
    }

    /**
     * The caller's listener, which may be null, is told first; on grant a fetch and calendar sync
     * follow.
     */
    public static void requestCalendarPermission(PermissionManager.OnPermissionListener listener) {
        PermissionManager.requestPermissions(getAppContext(), new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                if (listener != null) listener.onGranted();
                fetchAndSyncRemind();
            }

            @Override
            public void onDenied() {
                if (listener != null) listener.onDenied();
            }

            @Override
            public void onAlwaysDenied() {
                if (listener != null) listener.onAlwaysDenied();
            }
        }, new PermissionManager.Model("clazz_remind", "课程上课提醒", "无法正常上课提醒"), calendarPermissions);
    }

    public static boolean hasCalendarPermission() {
        return PermissionManager.hasPermissions(getAppContext(), calendarPermissions);
    }

    /**
     * Server order is kept; each start and stop time is parsed with TimeUtil.parseIsoDate and
     * stored as its getTime value.
     */
    private static List<CalendarUtil.Remind> convertToReminds(List<RemindListBean.RemindBean> serverRemindList) {
        List<CalendarUtil.Remind> models = new ArrayList<>();
        for (RemindListBean.RemindBean bean : serverRemindList) {
            models.add(new CalendarUtil.Remind(TimeUtil.parseIsoDate(bean.getStartTime()).getTime(), TimeUtil.parseIsoDate(bean.getStopTime()).getTime(), bean.getName()));
        }
        return models;
    }
}
