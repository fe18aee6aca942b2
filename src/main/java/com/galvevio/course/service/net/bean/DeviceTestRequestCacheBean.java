/*
 * Holds the five device values that DeviceTestRequestBean treats as cacheable and defines equality
 * over exactly those values. equals compares the net operator, then the operating system, OS
 * version, user agent and version, and returns false at the first mismatch. hashCode hashes the
 * same five values, so equal beans hash alike. Subclass fields play no part in either method.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.galvevio.statistics.LogUtil;

import java.util.Objects;

public class DeviceTestRequestCacheBean {

    @SerializedName("operate_system")
    private String operateSystem;
    @SerializedName("operate_system_version")
    private String operateSystemVersion;
    @SerializedName("user_agent")
    private String userAgent;
    @SerializedName("version")
    private String version;
    @SerializedName("net_operator")
    private int netOperator;

    public String getOperateSystem() {
        return operateSystem;
    }

    public void setOperateSystem(String operateSystem) {
        this.operateSystem = operateSystem;
    }

    public String getOperateSystemVersion() {
        return operateSystemVersion;
    }

    public void setOperateSystemVersion(String operateSystemVersion) {
        this.operateSystemVersion = operateSystemVersion;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getNetOperator() {
        return netOperator;
    }

    public void setNetOperator(int netOperator) {
        this.netOperator = netOperator;
    }

    /**
     * Logs the instanceof result on every comparison that is not an identity match. A null
     * argument logs false and then returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        boolean isDeviceTestRequestCacheBean = obj instanceof DeviceTestRequestCacheBean;
        LogUtil.info("devtest", "设备信息是否为DeviceTestRequestCacheBean " + isDeviceTestRequestCacheBean);
        if (obj == null || (!isDeviceTestRequestCacheBean)) {
            return false;
        }

        // The argument may be any subclass, so a DeviceTestRequestBean compares equal to a plain
        // cache bean that holds the same five values.
        DeviceTestRequestCacheBean oldBean = (DeviceTestRequestCacheBean) obj;
        boolean operatorEquals = this.getNetOperator() == oldBean.getNetOperator();
        if (!operatorEquals) {
            return false;
        }
        // Strings are compared by calling equals on this bean's own values, so this bean's string
        // fields must be non-null here.
        boolean operateSystemEquals = this.getOperateSystem().equals(oldBean.getOperateSystem());
        if (!operateSystemEquals) {
            return false;
        }
        // Despite the variable's name, this step compares the operating-system versions. The user
        // agent is checked next.
        boolean userAgentEquals = this.getOperateSystemVersion().equals(oldBean.getOperateSystemVersion());
        if (!userAgentEquals) {
            return false;
        }
        boolean UA = this.getUserAgent().equals(oldBean.getUserAgent());
        if (!UA) {
            return false;
        }
        boolean versionEquals = this.getVersion().equals(oldBean.getVersion());
        if (!versionEquals) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields and covers exactly the five values that equals
        // compares.
        return Objects.hash(this.getOperateSystem(), this.getOperateSystemVersion(), this.getUserAgent(), this.getVersion(), this.getNetOperator());
    }
}
