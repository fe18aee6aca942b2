/*
 * Reads memory figures from three places: the ActivityManager for the whole device,
 * Debug.MemoryInfo for this process, and /proc/meminfo for a fallback total. It also turns byte
 * counts into texts. Device figures are in bytes, while Debug reports kilobytes, which are scaled
 * by BYTES_PER_KB wherever a byte count is returned. No state is kept, and every call queries
 * afresh.
 */
package com.galvevio.course.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Device and app memory figures, in bytes, and their texts.
 */
public class MemoryUtil {

    public static final long BYTES_PER_KB = 1024;
    private static final long BYTES_PER_MB = BYTES_PER_KB * 1024;
    private static final long BYTES_PER_GB = BYTES_PER_MB * 1024;

    private static ActivityManager.MemoryInfo getSystemMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Without an ActivityManager the new MemoryInfo is returned unfilled, so totalMem and
        // availMem read 0 and the used memory is 0.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        return memoryInfo;
    }

    public static long getTotalMemory(Context context) {
        return getSystemMemoryInfo(context).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return getSystemMemoryInfo(context).availMem;
    }

    public static long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getSystemMemoryInfo(context);
        return memoryInfo.totalMem - memoryInfo.availMem;
    }

    /**
     * This process's proportional set size.
     */
    public static long getAppMemory(Context context) {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // getTotalPss is in kilobytes, so 51200 kB becomes 52428800 bytes.
        return memoryInfo.getTotalPss() * BYTES_PER_KB;
    }

    /**
     * This process's proportional set sizes in kB: Dalvik heap, native heap and the rest.
     */
    public static int[] getMemoryInfo(Context context) {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // The context is not used, and callers read the array by position: 0 dalvik, 1 native, 2
        // other.
        return new int[]{memoryInfo.dalvikPss, memoryInfo.nativePss, memoryInfo.otherPss};
    }

    /**
     * The sum of the sizes that getMemoryInfo gives, in whole megabytes.
     */
    public static int getUsedMemory(int[] memoryInfo) {
        int kilobytes = 0;
        for (int size : memoryInfo) {
            kilobytes += size;
        }
        // Integer division truncates: {30000, 20000, 15000} sums to 65000 kB, which gives 63
        // rather than 63.47. An empty array gives 0.
        return kilobytes / 1024;
    }

    /**
     * MemTotal of /proc/meminfo; 0 when it cannot be read.
     */
    public static long getDefaultTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // A line such as "MemTotal:  3884560 kB" splits into the label, the kilobyte
                    // count and the unit, so parts[1] is the count.
                    String[] parts = line.split("\\s+");
                    return Long.parseLong(parts[1]) * BYTES_PER_KB;
                }
            }
        } catch (IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // A read or parse failure falls through to the 0 return once the reader is closed.
            ExceptionUtil.report(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return 0;
    }

    /**
     * Whole megabytes, e.g. 1572864 gives "1".
     */
    public static String formatMegabytes(long bytes) {
        return String.valueOf(bytes / BYTES_PER_MB);
    }

    /**
     * "1.5GB", "512.0MB", "3.2KB" or "100B".
     */
    public static String formatSize(long bytes) {
        return formatSizeWithPattern(bytes, "0.0");
    }

    /**
     * The size in its largest unit, the number formatted with the DecimalFormat pattern.
     */
    public static String formatSizeWithPattern(long bytes, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        // The thresholds use >=, so exactly 1024 bytes shows as "1.0KB" and 1536 bytes gives
        // "1.5KB". The decimal separator follows the default locale, which DecimalFormat(pattern)
        // uses.
        if (bytes >= BYTES_PER_GB) {
            return format.format((double) bytes / BYTES_PER_GB) + "GB";
        }
        if (bytes >= BYTES_PER_MB) {
            return format.format((double) bytes / BYTES_PER_MB) + "MB";
        }
        if (bytes >= BYTES_PER_KB) {
            return format.format((double) bytes / BYTES_PER_KB) + "KB";
        }
        // Below one kilobyte the pattern is not applied and the raw count is shown.
        return bytes + "B";
    }
}
