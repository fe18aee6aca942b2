/*
 * Groups app-level helpers: clipboard copy, a cached user agent tagged with the app version and
 * channel, SIM detection, permission-aware phone calls and an environment check on the API host.
 * The user agent path is getUserAgent, which caches its first result in a static field; it calls
 * getRawUserAgent for the platform string escaped to printable ASCII, then buildUserAgent to
 * insert the app tokens. The other helpers are independent and keep no state.
 */
package com.galvevio.course.utils;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.galvevio.base.util.VersionUtil;
import com.galvevio.course.R;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.statistics.utils.ChannelUtil;
import com.zy.mvvm.function.permission.PermissionManager;
import com.zy.mvvm.utils.ToastUtil;

public class AppUtil {

    @Nullable
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * A null text does nothing; any failure reaching the clipboard service is printed rather than
     * thrown.
     */
    public static void copyToClipboard(String text, @NonNull Context context) {
        if (text != null) {
            try {
                //  获取系统剪贴板
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("复制链接", text);
                clipboard.setPrimaryClip(clip);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Empty means not built yet; getUserAgent fills it once per process.
     */
    private static String userAgent = "";

    public static String getUserAgent(Context context)
    {
        // escapeUnicode turns a null raw agent into "", and buildUserAgent appends tokens to any
        // non-null input, so the cached value is never empty after the first call.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = buildUserAgent(context, getRawUserAgent(context));
        }
        return userAgent;
    }

    /**
     * Inserts "Course-Student Course/<versionName> CourseVersionCode/<versionCode> " just before
     * "Mobile Safari" when it is present, and otherwise appends those tokens after the default
     * agent; the channel token always ends the string. With "X Mobile Safari/537", version 1.0 and
     * code 10, the result is "X Course-Student Course/1.0 CourseVersionCode/10 Mobile Safari/537
     * Download-Channel/<channel>/".
     */
    public static String buildUserAgent(Context context, String defaultUserAgent) {
        if (defaultUserAgent == null) {
            return "";
        }
        String versionName = VersionUtil.getVersionName(context);
        if (TextUtils.isEmpty(versionName)) {
            versionName = "unknown";
        }
        int versionCode = VersionUtil.getVersionCode(context);
        StringBuilder sb = new StringBuilder();
        String marketInfo = "Download-Channel/" + ChannelUtil.channel + "/";
        String version = "Course/" + versionName;
        String appCode = "CourseVersionCode/" + versionCode;
        int position = defaultUserAgent.indexOf("Mobile Safari");
        if (position >= 0) {
            sb.append(defaultUserAgent.substring(0, position));
            sb.append("Course-Student");
            sb.append(" ");
            sb.append(version);
            sb.append(" ");
            sb.append(appCode);
            sb.append(" ");
            sb.append(defaultUserAgent.substring(position, defaultUserAgent.length()));
        } else {
            sb.append(defaultUserAgent);
            sb.append(" ");
            sb.append("Course-Student");
            sb.append(" ");
            sb.append(version);
            sb.append(" ");
            sb.append(appCode);
        }
        sb.append(" ");
        sb.append(marketInfo);
        return sb.toString();
    }

    /**
     * From API 17, WebSettings.getDefaultUserAgent supplies the agent; older releases, or an
     * exception from that call, fall back to the http.agent system property.
     */
    private static String getRawUserAgent(Context context) {
        String originUserAgent = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                originUserAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                originUserAgent = System.getProperty("http.agent");
            }
        } else {
            originUserAgent = System.getProperty("http.agent");
        }

        return escapeUnicode(originUserAgent);
    }

    public static String escapeUnicode(String src) {
        if (src == null) {
            return "";
        }

        StringBuffer tmp = new StringBuffer();
        int len = src.length();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            if (c > 31 && c < 127) {
                tmp.append(c);
            } else {
                tmp.append(String.format("\\u%04x", (int) c));
            }
        }

        return tmp.toString();
    }


    // 是否有SIM卡
    public static boolean hasSim(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        boolean result = true;
        // Only ABSENT and UNKNOWN count as no SIM; locked, ready and all other states return true.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
            default:
                break;
        }
        return result;
    }

    public static void callPhone(String phone, Context context) {
        try {
            // Below API 23 there is no runtime request, so it checks the install-time grant and
            // returns silently without it. The phone string is parsed as given here, while the
            // branch below prefixes "tel:".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                context.startActivity(intent);

            } else {
                // Asks for CALL_PHONE. A grant rechecks the permission before starting the call, a
                // plain denial shows the call_denied toast, and a permanent denial does nothing.
                PermissionManager.requestPermissions(context, new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = null;
                        try {
                            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            int hasPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
                            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            context.startActivity(intent);
                        } catch (Throwable e) {
                            ExceptionUtil.report(e);
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.Temp.make(context, context.getResources().getString(R.string.call_denied), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAlwaysDenied() {

                    }
                }, new PermissionManager.Model("callphone", "拨打电话", "无法拨打电话"), Manifest.permission.CALL_PHONE);
            }
        } catch (Throwable t) {
            ExceptionUtil.report(t);
        }

    }

    /**
     * Debug builds talk to test services: true whenever the API host is not the online one.
     */
    public static boolean isDebug() {
        return !isOnlineEnv();
    }

    /**
     * The host counts as online unless it contains "uae" or "192.168", so a 192.168.x.x host gives
     * false and isDebug gives true.
     */
    public static boolean isOnlineEnv() {
        return !ConstDef.apiHost.contains("uae") && !ConstDef.apiHost.contains("192.168");

    }
}
