/*
 * Looks up display labels for numeric result codes and for text tags in two fixed maps built once
 * when the class loads.
 */
package com.galvevio.course.utils;

import java.util.HashMap;

public class ResultTranslateUtil {

    private static HashMap<Integer, String> codeLabels;
    private static HashMap<String, String> tagLabels;

    static {
        codeLabels = new HashMap<>();
        codeLabels.put(0, "正常");
        codeLabels.put(16, "漏读");
        codeLabels.put(32, "增读");
        codeLabels.put(64, "回读");
        codeLabels.put(128, "替换");
        tagLabels = new HashMap<>();
        tagLabels.put("sil", "静音");
        tagLabels.put("silv", "静音");
        tagLabels.put("fil", "噪音");
    }

    public static String getCodeLabel(int code) {
        // Matches exact keys only: any code other than the five listed, including sums such as 48,
        // returns null.
        return codeLabels.get(code);
    }

    public static String translateTag(String orig) {
        String trans = tagLabels.get(orig);
        // Unknown tags, and null, are returned unchanged.
        return (trans == null) ? orig : trans;
    }
}
