/*
 * Reads CPU figures from Linux proc and sysfs files. getCpuUsage samples the aggregate line of
 * /proc/stat twice, 360 ms apart, through readCpuStat and getTotalTime, and returns the busy share
 * of the elapsed ticks. getCpuCount counts cpuN directories. getMaxCpuFreq takes the highest
 * per-core cpuinfo_max_freq, falling back to the "cpu MHz" entry of /proc/cpuinfo through
 * parseValueByKey and parseIntAt. getCpuInfoText joins the count and frequency into one string;
 * the usage methods live on a lazily created shared instance and the rest are static.
 */
package com.galvevio.course.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Class of cpu
 */
public class CPUUtil {

    private static CPUUtil instance;
    /** Filter to accept only devices cpu# entries */
    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Double-checked lazy creation. The instance has no fields of its own, so it only groups the
     * usage methods.
     */
    public static CPUUtil getInstance() {
        if (instance == null) {
            synchronized (CPUUtil.class) {
                if (instance == null) {
                    instance = new CPUUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks the caller for about 360 ms between the two reads. The result is a fraction from 0 to
     * 1, not a percent: if total ticks grow by 100 and idle by 75, usage is (100 - 75) / 100 =
     * 0.25. It is rounded half-up to two decimals.
     */
    public float getCpuUsage() {
        try {
            Map<String, String> cpuInfoMap = readCpuStat();
            long total_a = getTotalTime(cpuInfoMap);
            long idle_a = Long.parseLong(cpuInfoMap.get("idle"));
            try {
                Thread.sleep(360);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Map<String, String> cpuInfoMap2 = readCpuStat();
            long total_b = getTotalTime(cpuInfoMap2);
            long idle_b = Long.parseLong(cpuInfoMap2.get("idle"));
            float usage = ((total_b - total_a) - (idle_b - idle_a)) * 1.0f
                    / (total_b - total_a) * 1.0f;
            BigDecimal bd = new BigDecimal(Float.valueOf(usage));
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            return -1.0f;
        }
    }

    /**
     * Sums seven tick counters. A missing key or a non-numeric value makes parseLong throw to the
     * caller.
     */
    public long getTotalTime(Map<String, String> infoMap) {
        long totalTime = Long.parseLong(infoMap.get("user"))
                + Long.parseLong(infoMap.get("nice"))
                + Long.parseLong(infoMap.get("system"))
                + Long.parseLong(infoMap.get("idle"))
                + Long.parseLong(infoMap.get("iowait"))
                + Long.parseLong(infoMap.get("irq"))
                + Long.parseLong(infoMap.get("softirq"));
        return totalTime;
    }

//    cpu user nice system idle iowait irq softirq
//    cpu 10976252 309984 1759311 81550854 243812 220 60616

    public Map<String, String> readCpuStat() {
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")));
            String load = reader.readLine();
            reader.close();
            // The kernel writes "cpu" followed by two spaces on this line. A single-space split
            // therefore leaves an empty token at index 1 and user time at index 2, which is why
            // the mapping below starts at 2.
            cpuInfos = load.split(" ");
        } catch (FileNotFoundException e) {
            System.out.println("文件未找到");
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("线程异常");
            e.printStackTrace();
        }
        // If the read failed, cpuInfos is still null and the lookups below throw
        // NullPointerException to the caller; getCpuUsage turns that into -1.
        Map<String, String> cpuInfoMap = new HashMap<String, String>();
        cpuInfoMap.put("user", cpuInfos[2]);
        cpuInfoMap.put("nice", cpuInfos[3]);
        cpuInfoMap.put("system", cpuInfos[4]);
        cpuInfoMap.put("idle", cpuInfos[5]);
        cpuInfoMap.put("iowait", cpuInfos[6]);
        cpuInfoMap.put("irq", cpuInfos[7]);
        cpuInfoMap.put("softirq", cpuInfos[8]);
        return cpuInfoMap;
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or -1 if failed to get result
     */
    public static int getCpuCount() {
        // Devices at Gingerbread MR1 or older are reported as single-core without touching the
        // filesystem.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int count = -1;
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(cpuDirFilter);

            //Return the number of cores (virtual CPU devices)
            count = files.length;

        } catch (SecurityException | NullPointerException e) {
            //Default to return -1
        }
        // A missing or unreadable directory makes listFiles return null; the resulting
        // NullPointerException is caught and -1 is returned.
        return count;
    }

    /**
     * Values from cpuinfo_max_freq are in kHz. The result is the highest value across cores, or -1
     * when nothing could be read.
     */
    public static int getMaxCpuFreq() {
        int result = -1;
        try {
            int freq = -1;
            // When getCpuCount returns -1, the loop is skipped and the /proc/cpuinfo fallback
            // runs.
            for (int i = 0; i < getCpuCount(); i++) {
                String filename =
                        "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);
                        int endIndex = 0;
                        //Trim the first number out of the byte buffer
                        while (buffer[endIndex] >= '0'
                                && buffer[endIndex] <= '9'
                                && endIndex < buffer.length) {
                            endIndex++;
                        }
                        // Only the leading digit run is kept, so "1804800\n" becomes 1804800. An
                        // empty or non-numeric file throws NumberFormatException, and that core is
                        // skipped.
                        String str = new String(buffer, 0, endIndex);
                        Integer freqBound = Integer.parseInt(str);
                        if (freqBound > freq) {
                            freq = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        //Fall through and use /proc/cpuinfo.
                    } finally {
                        stream.close();
                    }
                }
            }
            if (freq == -1) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    // cpuinfo reports MHz, so multiplying by 1000 gives kHz to match the sysfs
                    // values. A missing key gives -1 * 1000 = -1000, which does not beat -1, so
                    // the result stays -1.
                    int freqBound = parseValueByKey("cpu MHz", stream) * 1000;
                    if (freqBound > freq) {
                        freq = freqBound;
                    }
                } finally {
                    stream.close();
                }
            }
            result = freq;
        } catch (IOException e) {
            //Ignored.
        }
        return result;
    }

    /**
     * Reads only the first 1024 bytes, then tries to match the key at the start of the buffer and
     * after each newline. On a full match it parses the first number on that line. A key beyond
     * the first chunk gives -1.
     */
    private static int parseValueByKey(String key, FileInputStream inputStream) {
        byte[] buffer = new byte[1024];
        try {
            int len = inputStream.read(buffer);
            for (int i = 0; i < len; i++) {
                int l = 0;
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') {
                        i++;
                    }
                    for (int j = i; j < len; j++) {
                        l = j - i;
                        if (buffer[j] != key.charAt(l)) {
                            break;
                        } else if (l == key.length() - 1) {
                            return parseIntAt(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException e) {
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    /**
     * Skips ahead to the first digit before the end of the line and parses the digit run there, so
     * "cpu MHz\t\t: 1800.000" yields 1800, stopping at the decimal point. A line with no digit
     * gives -1. The String constructor with a high byte of 0 maps each byte to the same char code.
     */
    private static int parseIntAt(byte[] buffer, int start) {
        while (start < buffer.length && buffer[start] != '\n') {
            if (buffer[start] >= '0'
                    && buffer[start] <= '9') {
                int end = start + 1;
                while (end < buffer.length && buffer[end] >= '0' && buffer[end] <= '9') {
                    end++;
                }
                String cpuInfo = new String(buffer, 0, start, end - start);
                return Integer.parseInt(cpuInfo);
            }
            start++;
        }
        return -1;
    }

    /**
     * The frequency in kHz is divided by 1000 twice to get GHz and formatted with at most two
     * fraction digits: 1804800 gives 1.8048, shown as 1.8 in an English locale. The core count is
     * inserted unchanged, including -1.
     */
    public static String getCpuInfoText() {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        return String.format("%d核 %s GHz", CPUUtil.getCpuCount(), nf.format(CPUUtil.getMaxCpuFreq() / 1000f / 1000));
    }


}
