/*
 * Static lookups for the device, OS, app build, active network and SIM that travel with each
 * statistics event. The methods share no state and may be called in any order. Each call asks
 * Build, system properties, the package manager, the connectivity manager, TelephonyManager or the
 * network interfaces again. Lookups through those services turn a missing service, a null answer
 * or a caught exception into "" or 0, so callers get plain values instead of errors.
 */
package com.galvevio.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Device, app and network facts sent with every statistics event. Values the system does not give
 * (missing permission, no SIM) come back as "".
 */
public class DeviceInfo {

    /** Network types returned by getNetworkType. */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_2G = 2;
    private static final int NETWORK_3G = 3;
    private static final int NETWORK_4G = 4;
    private static final int NETWORK_5G = 5;
    /**
     * Also returned for a connected network that is neither Wi-Fi nor cellular, and for cellular
     * subtypes that the switch in getNetworkType does not list.
     */
    private static final int NETWORK_MOBILE = 6;

    /**
     * getPlatform and getOs return the same lowercase literal, while getOperateSystem returns a
     * capitalized one, so the two pairs are not interchangeable where the text is compared.
     */
    public static String getPlatform() {
        return "android";
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOperateSystem() {
        return "Android";
    }

    public static String getOperateSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Brand and model for display, e.g. "Xiaomi MI 8".
     */
    public static String getDeviceModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getUserAgent() {
        // Reads the JVM system property http.agent; when the property is not set the method
        // returns "" rather than null.
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed package lookup and a manifest with no version name both give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package lookup failed, which a caller cannot tell apart from a real version
        // code of 0.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The package that sends the events.
     */
    public static String getPageIndex(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic record of the app's own package;
            // NameNotFoundException becomes null, which both callers turn into "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * One of the NETWORK_* values; NETWORK_NONE when not connected.
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return NETWORK_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Only non-Wi-Fi types reach here; any type other than TYPE_MOBILE, such as Ethernet, is
        // reported as generic mobile.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Maps the cellular subtype to a generation, e.g. NETWORK_TYPE_HSPAP gives NETWORK_3G (3)
        // and NETWORK_TYPE_LTE gives NETWORK_4G (4).
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_MOBILE;
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // A null context gives a null manager, and every caller checks for that before using it.
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Name of the registered network's operator.
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        // No manager or a null name gives ""; an empty name from the system passes through
        // unchanged.
        return name == null ? "" : name;
    }

    /**
     * MCC and MNC of the SIM's operator as a number, e.g. 46000; 0 without a SIM.
     */
    public static int getNetOperator(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        String operator = tm == null ? null : tm.getSimOperator();
        try {
            // The digits are parsed as a decimal number, so leading zeros are lost: "46000" gives
            // 46000 and "00101" gives 101. Null, empty or non-numeric text gives 0.
            return operator == null || operator.isEmpty() ? 0 : Integer.parseInt(operator);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * SuppressLint only silences the lint check; a missing runtime permission still throws
     * SecurityException, which is caught below and answered with "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = getTelephonyManager(context);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = getTelephonyManager(context);
            // Same handling as getImei: no manager, a null subscriber id or a SecurityException
            // all give "".
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Hardware address of wlan0, e.g. "02:00:00:00:00:00"; "" when there is none.
     */
    public static String getMac() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the interface named wlan0, compared case-insensitively, counts. The first
                // match decides the result, even when its hardware address is null.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two uppercase hex digits, and negative bytes print as
                    // their unsigned value, e.g. (byte) 0xAB gives "AB". A 6-byte address
                    // therefore gives 17 characters including the colons.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure while listing interfaces or reading the address is logged and falls
            // through to "".
            LogUtil.warn(Statistics.TAG, "getMac", e);
        }
        // Also reached when no interface is named wlan0.
        return "";
    }

    /**
     * Cell signal strength in dBm, as text.
     */
    public static String getSignalStrength(Context context) {
        // TelephonyManager.getSignalStrength needs API 28 and
        // SignalStrength.getCellSignalStrengths needs API 29, so releases before Q always get "".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return "";
        }
        try {
            TelephonyManager tm = getTelephonyManager(context);
            SignalStrength strength = tm == null ? null : tm.getSignalStrength();
            if (strength == null) {
                return "";
            }
            List<CellSignalStrength> list = strength.getCellSignalStrengths();
            // Only the first entry is reported, e.g. a reading of -95 becomes "-95"; an empty list
            // gives "".
            return list.isEmpty() ? "" : String.valueOf(list.get(0).getDbm());
        } catch (Exception e) {
            return "";
        }
    }
}
