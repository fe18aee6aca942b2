/*
 * Routes statistics log messages to android.util.Log and writes nothing unless
 * StatisticsLogManager.verboseLog is set. Every public method funnels into the four-argument
 * logWithLevel. That method splits long messages into chunks and hands each chunk to
 * dispatchToLog, where the level letter picks the Log method.
 */
package com.galvevio.statistics;

import android.util.Log;

import com.galvevio.statistics.manager.StatisticsLogManager;

public class LogUtil {
    interface TYPE_LOG {
        String WRANING = "w";
        String INFO = "i";
        String ERROR = "e";
        String DEBUG = "d";
    }

    public static void warn(String tag, String msg, Throwable t) {
        logWithLevel(TYPE_LOG.WRANING, tag, msg, t);
    }

    public static void info(String tag, String msg) {
        logWithLevel(TYPE_LOG.INFO, tag, msg);
    }

    public static void log(String tag, String msg) {
        logWithLevel(TYPE_LOG.INFO, tag, msg);
    }

    private static void logWithLevel(String level, String tag, String msg, Throwable t) {
        if (StatisticsLogManager.verboseLog) {
            // 0 * 1024 is 0, so any non-empty message takes this branch; an empty one goes to the
            // else branch with the same result. A null msg throws here.
            if (msg.length() > 0 * 1024) {
                String temp;
                // Example: a 7000-character message is logged as chunks of 3072, 3072 and 856
                // characters, each with the same throwable.
                while (msg.length() > 3 * 1024) {
                    temp = msg.substring(0, 3 * 1024);
                    msg = msg.substring(3 * 1024);
                    dispatchToLog(level, tag, temp, t);
                }
                dispatchToLog(level, tag, msg, t);
            } else {
                dispatchToLog(level, tag, msg, t);
            }
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        logWithLevel(TYPE_LOG.ERROR, tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        logWithLevel(TYPE_LOG.DEBUG, tag, msg);
    }

    private static void logWithLevel(String level, String tag, String msg) {
        logWithLevel(level, tag, msg, null);
    }

    /**
     * Only the warning and error levels pass the throwable on; info and debug drop it, and an
     * unknown level logs nothing.
     */
    private static void dispatchToLog(String level, String tag, String msg, Throwable t) {
        switch (level) {
            case TYPE_LOG.WRANING:
                Log.w(tag, msg, t);
                break;
            case TYPE_LOG.INFO:
                Log.i(tag, msg);
                break;
            case TYPE_LOG.ERROR:
                Log.e(tag, msg, t);
                break;
            case TYPE_LOG.DEBUG:
                Log.d(tag, msg);
                break;
        }
    }

}
