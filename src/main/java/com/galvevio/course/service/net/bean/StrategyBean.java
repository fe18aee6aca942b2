/*
 * Parsed strategy rule that `isValid` checks against the current time, app version, OS release,
 * phone brand, lesson ID and logged-in user. Each condition applies only when its field is set:
 * empty times and null or empty lists impose no limit. The checks run in a fixed order and stop at
 * the first mismatch, logging the reason under TAG.
 */
package com.galvevio.course.service.net.bean;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvevio.base.util.VersionUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.utils.TimeUtil;
import com.galvevio.statistics.LogUtil;

import java.util.Date;
import java.util.List;

/**
 * 策略
 */
public class StrategyBean {
    /**
     * 策略开始时间，为空则无开始时间
     */
    @SerializedName(value = "start_time")
    private String startTime;
    /**
     * 策略结束时间，为空则无结束时间
     */
    @SerializedName(value = "end_time")
    private String endTime;
    /**
     * 目标APP版本列表，空列表则无该条件限制
     */
    @SerializedName(value = "target_versions")
    private List<String> targetVersions;
    /**
     * 目标系统版本列表，空列表则无该条件限制
     */
    @SerializedName(value = "target_systems")
    private List<String> targetSystems;
    /**
     * 目标列表，空列表则无该条件限制
     */
    @SerializedName(value = "target_devices")
    private List<String> targetDevices;
    /**
     * 适用的课时ID
     */
    @SerializedName(value = "clazz_plan_ids")
    private List<Integer> clazzPlanIds;
    /**
     * 用户ID，空列表则无该条件限制
     */
    @SerializedName(value = "users")
    private List<Integer> users;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<String> getTargetVersions() {
        return targetVersions;
    }

    public void setTargetVersions(List<String> targetVersions) {
        this.targetVersions = targetVersions;
    }

    public List<String> getTargetSystems() {
        return targetSystems;
    }

    public void setTargetSystems(List<String> targetSystems) {
        this.targetSystems = targetSystems;
    }

    public List<String> getTargetDevices() {
        return targetDevices;
    }

    public void setTargetDevices(List<String> targetDevices) {
        this.targetDevices = targetDevices;
    }

    public List<Integer> getClazzPlanIds() {
        return clazzPlanIds;
    }

    public void setClazzPlanIds(List<Integer> clazzPlanIds) {
        this.clazzPlanIds = clazzPlanIds;
    }

    public List<Integer> getUsers() {
        return users;
    }

    public void setUsers(List<Integer> users) {
        this.users = users;
    }

    /**
     * Log tag for the mismatch messages written by `isValid`.
     */
    public String TAG = StrategyBean.class.getSimpleName();

    /**
     * Returns true only if every configured condition passes. An unparseable start or end time,
     * where `parseIsoDate` returns null, is treated as no limit rather than as a failure.
     */
    public boolean isValid(int clazzPlanId) {
        //开始时间
        if(!TextUtils.isEmpty(getStartTime())) {
            Date startDate = TimeUtil.parseIsoDate(getStartTime());
            // The start must be strictly before now. A start equal to the current instant still
            // counts as not yet in effect.
            if (startDate != null && !startDate.before(new Date())) {
                LogUtil.info(TAG, "策略未生效");
                return false;
            }
        }

        //结束时间
        if(!TextUtils.isEmpty(getEndTime())) {
            Date endDate = TimeUtil.parseIsoDate(getEndTime());
            // The end must be strictly after now, so a strategy ending exactly now is already
            // expired.
            if (endDate != null && !endDate.after(new Date())) {
                LogUtil.info(TAG, "策略已失效");
                return false;
            }
        }

        //APP版本
        List<String> versionList = getTargetVersions();
        if(versionList != null && versionList.size() > 0) {
            // Exact string match against the app's version name, so an entry such as "2.3" does
            // not match a version name "2.3.0".
            if(!versionList.contains(VersionUtil.getVersionName(LiveApplicationLike.application))) {
                LogUtil.info(TAG, "策略APP版本不匹配");
                return false;
            }
        }

        //系统版本
        List<String> osList = getTargetSystems();
        if(osList != null && osList.size() > 0) {
            // Compares with Build.VERSION.RELEASE, the Android release string such as "10", again
            // by exact match.
            if(!osList.contains(Build.VERSION.RELEASE)) {
                LogUtil.info(TAG, "策略系统版本不匹配");
                return false;
            }
        }

        //设备名称
        List<String> deviceList = getTargetDevices();
        if(deviceList != null && deviceList.size() > 0) {
            // Matches on Build.BRAND, case-sensitive, even though the field is described as a
            // device list.
            if(!deviceList.contains(Build.BRAND)) {
                LogUtil.info(TAG, "策略手机品牌不匹配");
                return false;
            }
        }

        //课时ID
        List<Integer> clazzPlanList = getClazzPlanIds();
        if(clazzPlanList != null && clazzPlanList.size() > 0) {
            // `clazzPlanId` is autoboxed to Integer, so `contains` compares by value.
            if(!clazzPlanList.contains(clazzPlanId)) {
                LogUtil.info(TAG, "策略课时id不匹配");
                return false;
            }
        }

        //用户ID
        List<Integer> usersList = getUsers();
        if(usersList != null && usersList.size() > 0) {
            if(!usersList.contains(PersonManager.getInstance().getUserId())) {
                LogUtil.info(TAG, "策略用户id不匹配");
                return false;
            }
        }

        // Reached only when no configured condition rejected the strategy.
        return true;
    }
}
