/*
 * Gathers a snapshot of device details and permission states into a request body for a device
 * check. getAutoTestBean and getUserClickTestBean both call obtain and differ only in checkType.
 * obtain fills the five cache fields inherited from DeviceTestRequestCacheBean as well as the
 * fields declared here. Because the parent's equals and hashCode look only at those five fields,
 * two beans whose model, CPU, storage or permission values differ still compare equal when the
 * five match. checkPermission turns each Android permission check into 1 for granted and 0
 * otherwise.
 */
package com.galvevio.course.service.net.bean;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.galvevio.base.util.VersionUtil;
import com.galvevio.course.utils.CPUUtil;
import com.galvevio.course.utils.MemoryUtil;
import com.galvevio.course.utils.StorageQueryUtil;
import com.galvevio.statistics.DeviceInfo;
import com.zy.mvvm.utils.SystemUtil;

public class DeviceTestRequestBean extends DeviceTestRequestCacheBean {

    @SerializedName("udid")
    private String udid;

    @SerializedName("model")
    private String model;

    @SerializedName("brand")
    private String brand;

    @SerializedName("cpu")
    private String cpu;

    @SerializedName("disk_size")
    private int diskSize;

    @SerializedName("memory_size")
    private int memorySize;

    @SerializedName("platform")
    private int platform;

    @SerializedName("disk_usage")
    private int diskUsage;

    @SerializedName("cpu_usage")
    private double cpuUsage;

    @SerializedName("app_memory_usage")
    private int appMemoryUsage;

    @SerializedName("memory_usage")
    private int memoryUsage;

    /**
     * obtain never sets serverIp, netSpeed or dnsLiveStatus, so they stay null or 0 unless a
     * caller sets them afterwards.
     */
    @SerializedName("server_ip")
    private String serverIp;

    /**
     * 网速
     */
    @SerializedName("net_speed")
    private int netSpeed;

    @SerializedName("network")
    private int network;


    @SerializedName("net_status")
    private int netStatus;

    @SerializedName("pic_status")
    private int picStatus;

    @SerializedName("disk_status")
    private int diskStatus;

    @SerializedName("cam_status")
    private int camStatus;

    @SerializedName("mic_status")
    private int micStatus;

    @SerializedName("dns_live_status")
    private int dnsLiveStatus;

    @SerializedName("location_status")
    private int locationStatus;

    /**
     * 检测的类型，1：自动，2：用户点击
     */
    @SerializedName("check_type")
    private int checkType;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public int getDiskSize() {
        return diskSize;
    }

    public void setDiskSize(int diskSize) {
        this.diskSize = diskSize;
    }

    public int getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(int memorySize) {
        this.memorySize = memorySize;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getDiskUsage() {
        return diskUsage;
    }

    public void setDiskUsage(int diskUsage) {
        this.diskUsage = diskUsage;
    }

    public double getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(double cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public int getAppMemoryUsage() {
        return appMemoryUsage;
    }

    public void setAppMemoryUsage(int appMemoryUsage) {
        this.appMemoryUsage = appMemoryUsage;
    }

    public int getMemoryUsage() {
        return memoryUsage;
    }

    public void setMemoryUsage(int memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getNetSpeed() {
        return netSpeed;
    }

    public void setNetSpeed(int netSpeed) {
        this.netSpeed = netSpeed;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public int getNetStatus() {
        return netStatus;
    }

    public void setNetStatus(int netStatus) {
        this.netStatus = netStatus;
    }

    public int getPicStatus() {
        return picStatus;
    }

    public void setPicStatus(int picStatus) {
        this.picStatus = picStatus;
    }

    public int getCamStatus() {
        return camStatus;
    }

    public void setCamStatus(int camStatus) {
        this.camStatus = camStatus;
    }

    public int getDiskStatus() {
        return diskStatus;
    }

    public void setDiskStatus(int diskStatus) {
        this.diskStatus = diskStatus;
    }

    public int getMicStatus() {
        return micStatus;
    }

    public void setMicStatus(int micStatus) {
        this.micStatus = micStatus;
    }

    public int getDnsLiveStatus() {
        return dnsLiveStatus;
    }

    public void setDnsLiveStatus(int dnsLiveStatus) {
        this.dnsLiveStatus = dnsLiveStatus;
    }

    public int getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(int locationStatus) {
        this.locationStatus = locationStatus;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    /**
     * Uses checkType 2 and is otherwise identical to getAutoTestBean.
     */
    public static DeviceTestRequestBean getUserClickTestBean(Context context) {
        return obtain(context, 2);
    }

    /**
     * Uses checkType 1 and is otherwise identical to getUserClickTestBean.
     */
    public static DeviceTestRequestBean getAutoTestBean(Context context) {
        return obtain(context, 1);
    }

    /**
     * Builds a fresh bean on every call and caches nothing, so every reading is taken at call time
     * and two calls can report different usage figures.
     */
    private static DeviceTestRequestBean obtain(Context context, int checkType) {
        DeviceTestRequestBean bean = new DeviceTestRequestBean();
        bean.setCheckType(checkType);
        bean.setUdid(SystemUtil.getUniqueDeviceId(context));
        // platform is fixed at 2 for every bean built here.
        bean.setPlatform(2);

        /**
         * cache 部分字段
         */
        bean.setOperateSystem(DeviceInfo.getOperateSystem());
        bean.setUserAgent(DeviceInfo.getUserAgent());
        bean.setOperateSystemVersion(DeviceInfo.getOperateSystemVersion());
        /**
         * No cache part of the fields
         */
        bean.setModel(DeviceInfo.getModel());
        bean.setBrand(DeviceInfo.getBrand());
        // cpu
        bean.setCpu(CPUUtil.getCpuInfoText());
        // 存储
        long[] stat = StorageQueryUtil.queryStorage(context);
        // Disk size divides stat[0] by 1000 twice, while disk usage divides stat[0] minus stat[1]
        // by 1024 twice. With stat[0] = 64,000,000,000 and stat[1] = 53,514,240,000, size is 64000
        // and usage is 10,485,760,000 / 1,048,576 = 10000. Integer division drops remainders
        // before the int cast.
        bean.setDiskSize((int) (stat[0] / 1000 / 1000));
        bean.setDiskUsage((int) ((stat[0] - stat[1]) / 1024 / 1024));
        // Each memory figure is divided by 1024 twice, so 4,294,967,296 becomes 4096 and anything
        // under 1,048,576 becomes 0.
        bean.setMemorySize((int) (MemoryUtil.getTotalMemory(context) / 1024 / 1024));
        bean.setMemoryUsage((int) (MemoryUtil.getUsedMemory(context) / 1024 / 1024));
        bean.setAppMemoryUsage((int) (MemoryUtil.getAppMemory(context) / 1024 / 1024));
        // CPU usage is the only double field and is taken from the CPUUtil singleton without
        // rounding.
        bean.setCpuUsage(CPUUtil.getInstance().getCpuUsage());
        /**
         * cache 部分字段
         */
        bean.setVersion(VersionUtil.getVersionName(context));

        bean.setNetwork(DeviceInfo.getNetworkType(context));
        bean.setNetOperator(DeviceInfo.getNetOperator(context));
        // 网络
        int status = checkPermission(context, android.Manifest.permission.INTERNET);
        bean.setNetStatus(status);
        // 存储
        status = checkPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bean.setPicStatus(status);
        bean.setDiskStatus(status);
        // 相机
        status = checkPermission(context, android.Manifest.permission.CAMERA);
        bean.setCamStatus(status);
        // 录音
        status = checkPermission(context, android.Manifest.permission.RECORD_AUDIO);
        bean.setMicStatus(status);
        // 位置
        status = checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        bean.setLocationStatus(status);
        return bean;
    }


    /**
     * Maps ContextCompat.checkSelfPermission to 1 when it equals PERMISSION_GRANTED and to 0 for
     * any other result.
     */
    private static int checkPermission(Context context, String permission) {
        int state;
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            state = 0;
        } else {
            state = 1;
        }
        return state;
    }


}
