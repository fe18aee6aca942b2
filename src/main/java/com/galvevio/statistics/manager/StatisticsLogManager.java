/*
 * Debug logging and toast output for the statistics pipeline, held as one lazily created shared
 * instance. Statistics calls it at each recording and sending step. The basic-parameter log and
 * the toast each return early unless their flag is set, record-event logging skips "course" events
 * unless courseEventsEnabled is set, and the three send-timing methods log on every call. Toasts
 * use the context stored through the static setContext, so it must be set before toasts are
 * enabled.
 */
package com.galvevio.statistics.manager;

import android.content.Context;
import android.widget.Toast;

import com.galvevio.statistics.Event;
import com.galvevio.statistics.LogUtil;
import com.galvevio.statistics.Statistics;

import java.util.Map;

public class StatisticsLogManager {

    /**
     * Process-wide switches, shared by every caller because they are static.
     */
    public static boolean toastEnabled = false;
    public static boolean verboseLog = false;

    private Context context;
    private boolean basicParamsEnabled = false;//是否打印基础参数
    private boolean courseEventsEnabled = false;//是否打印课程的打点



    private static class Holder {
        private static final StatisticsLogManager instance = new StatisticsLogManager();
    }

    private StatisticsLogManager() {
    }

    public static StatisticsLogManager getInstance() {
        return Holder.instance;
    }

    /**
     * The context passed in stays referenced by the singleton for the life of the process.
     */
    public static void setContext(Context appContext) {
        StatisticsLogManager manager = getInstance();
        manager.context = appContext;
    }

    /**
     * Synchronized so that the blocks of lines printed by two threads do not interleave.
     */
    public synchronized void logBasicParams(Map<String, String> basicParams) {
        if (!basicParamsEnabled) return;
        logSeparator("打印基础参数开始");
        LogUtil.info(Statistics.TAG, "--basicParams-- ua (userAgent):                  " + basicParams.get("ua"));
        LogUtil.info(Statistics.TAG, "--basicParams-- udid:                            " + basicParams.get("udid"));
        LogUtil.info(Statistics.TAG, "--basicParams-- v (version):                     " + basicParams.get("v"));
        LogUtil.info(Statistics.TAG, "--basicParams-- vc (versionCode):                " + basicParams.get("vc"));
        LogUtil.info(Statistics.TAG, "--basicParams-- pl (platform):                   " + basicParams.get("pl"));
        LogUtil.info(Statistics.TAG, "--basicParams-- ch (channel):                   " + basicParams.get("ch"));
        LogUtil.info(Statistics.TAG, "--basicParams-- uid (userid):                    " + basicParams.get("uid"));
        LogUtil.info(Statistics.TAG, "--basicParams-- sid (sessionid):                 " + basicParams.get("sid"));
        LogUtil.info(Statistics.TAG, "--basicParams-- pi:                              " + basicParams.get("pi"));
        LogUtil.info(Statistics.TAG, "--basicParams-- model:                           " + basicParams.get("mo"));
        LogUtil.info(Statistics.TAG, "--basicParams-- brand:                           " + basicParams.get("bd"));
        LogUtil.info(Statistics.TAG, "--basicParams-- gi (gps):                        " + basicParams.get("gi"));
        LogUtil.info(Statistics.TAG, "--basicParams-- nk:                         " + basicParams.get("nk"));
        LogUtil.info(Statistics.TAG, "--basicParams-- nkop (networkOperator):          " + basicParams.get("nkop"));
        LogUtil.info(Statistics.TAG, "--basicParams-- imei:                            " + basicParams.get("imei"));
        LogUtil.info(Statistics.TAG, "--basicParams-- imsi:                            " + basicParams.get("imsi"));
        LogUtil.info(Statistics.TAG, "--basicParams-- mac:                             " + basicParams.get("mac"));
        LogUtil.info(Statistics.TAG, "--basicParams-- os (operatorSystem):             " + basicParams.get("os"));
        LogUtil.info(Statistics.TAG, "--basicParams-- osv (operatorSystemVersion):     " + basicParams.get("osv"));
        LogUtil.info(Statistics.TAG, "--basicParams-- rnv:                             " + basicParams.get("rnv"));
        logSeparator("打印基础参数结束");
    }

    /**
     * 日志打印
     */
    public synchronized void logRecordEvent(Event e, long startTime) {
        // Returning here also skips the toast at the end, so suppressed "course" events produce
        // neither log lines nor a toast.
        if (!courseEventsEnabled && e.getProduct().equals("course")) return;
        logSeparator("记录事件开始");
        LogUtil.info(Statistics.TAG, "--recordEvent-- p (productId):               " + e.getProduct());
        LogUtil.info(Statistics.TAG, "--recordEvent-- e_c (eventClass):            " + e.getEventCategory());
        LogUtil.info(Statistics.TAG, "--recordEvent-- e_a (eventAction):           " + e.getEventAction());
        LogUtil.info(Statistics.TAG, "--recordEvent-- e_n (eventName):             " + e.getEventName());
        LogUtil.info(Statistics.TAG, "--recordEvent-- e_v (eventValue):            " + e.getEventValue());
        Map<String, Object> other = e.getExtras();
        if (other != null) {
            logOtherParams(e.getExtras());
        }
        // startTime is taken in recordEvent just before the queue add, so this covers queueing
        // plus the logging above.
        LogUtil.info(Statistics.TAG, "--recordEvent-- time:                        " + (System.currentTimeMillis() - startTime));
        logSeparator("记录事件结束");
        showToast(e);
    }

    private void logOtherParams(Map<String, Object> other) {
        // These keys are fixed; absent ones print as "null".
        LogUtil.info(Statistics.TAG, "--recordEvent-- k1 (v1):                     " + other.get("k1") + " (" + other.get("v1") + ")");
        LogUtil.info(Statistics.TAG, "--recordEvent-- k2 (v2):                     " + other.get("k2") + " (" + other.get("v2") + ")");
        LogUtil.info(Statistics.TAG, "--recordEvent-- k3 (v3):                     " + other.get("k3") + " (" + other.get("v3") + ")");
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : other.entrySet()) {
                // Values whose text contains "{" are inserted unquoted as nested objects, e.g.
                // k1="tab", v1="{\"a\":1}" prints "k1":"tab","v1":{"a":1}; all other values are
                // wrapped in quotes.
                if (entry.getValue() != null && String.valueOf(entry.getValue()).contains("{")) {
                    sb.append("\"" + entry.getKey() + "\":" + entry.getValue() + ",");
                } else {
                    sb.append("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\",");
                }
            }
            String jsonString = sb.toString();
            if (jsonString.length() > 0) {
                // The substring removes the trailing comma; an empty extras map builds nothing and
                // logs no line.
                LogUtil.info(Statistics.TAG, "--recordEvent-- other:                       {" + jsonString.substring(0, jsonString.length() - 1) + "}");
            }
        } catch (Exception e1) {
            // Formatting errors are only printed, so a bad extras value does not stop the event
            // from being recorded.
            e1.printStackTrace();
        }
    }

    /**
     * 弹窗显示
     */
    public void showToast(Event e) {
        if (!toastEnabled) return;
        StringBuffer sb = new StringBuffer();
        sb.append("新版数据打点\n");
        appendLine(sb, "e_c", e.getEventCategory());
        appendLine(sb, "e_a", e.getEventAction());
        appendLine(sb, "e_n", e.getEventName());
        if (e.getExtras() != null) {
            // The concatenation is never null, so when extras exist these three lines always
            // appear, as "null (null)" for missing keys.
            appendLine(sb, "k1 (v1)", e.getExtras().get("k1") + " (" + e.getExtras().get("v1") + ")");
            appendLine(sb, "k2 (v2)", e.getExtras().get("k2") + " (" + e.getExtras().get("v2") + ")");
            appendLine(sb, "k3 (v3)", e.getExtras().get("k3") + " (" + e.getExtras().get("v3") + ")");
        }
        Toast.makeText(context, sb, Toast.LENGTH_SHORT).show();
    }

    private void appendLine(StringBuffer sb, String key, String value) {
        // Null values are left out of the toast text entirely.
        if (value != null) {
            sb.append(key + "：" + value + "\n");
        }
    }

    public void logSendEventsIfNeeded(long startTime) {
        logSeparator("recordEvent任务开始");
        // The caller takes startTime before reading the queue, so this covers reading it, building
        // the payload and passing it to ConnectionQueue.
        LogUtil.info(Statistics.TAG, "--sendEventsIfNeeded-- time:                     " + (System.currentTimeMillis() - startTime));
        logSeparator("recordEvent任务结束");
    }

    public void logSendEventsImmediately(long startTime) {
        logSeparator("onStop任务开始");
        LogUtil.info(Statistics.TAG, "--sendEventsImmediately-- time:                  " + (System.currentTimeMillis() - startTime));
        logSeparator("onStop任务结束");
    }

    public void logSendEventOnTimer(long startTime) {
        logSeparator("心跳任务开始");
        LogUtil.info(Statistics.TAG, "--sendEventOnTimer-- time:                       " + (System.currentTimeMillis() - startTime));
        logSeparator("心跳任务结束");
    }


    private void logSeparator(String label) {
        LogUtil.info(Statistics.TAG, "------------------------------" + label + "------------------------------");
    }
}
