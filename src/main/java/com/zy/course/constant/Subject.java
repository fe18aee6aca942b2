/*
 * Maps int subject codes 0 to 10 to display names in a static table that is filled once when the
 * class loads.
 */
package com.zy.course.constant;

import java.util.HashMap;
import java.util.Map;

public class Subject {

    private static Map<Integer, String> subjectNames = new HashMap<>();

    static {
        subjectNames.put(0, "系统课");

        subjectNames.put(1, "数学");
        subjectNames.put(2, "英语");
        subjectNames.put(3, "物理");
        subjectNames.put(4, "化学");
        subjectNames.put(5, "生物");
        subjectNames.put(6, "语文");
        subjectNames.put(7, "思想品德");
        subjectNames.put(8, "地理");
        subjectNames.put(9, "历史");
        subjectNames.put(10, "政治");
    }

    public static String getSubjectName(int subject) {
        if (subjectNames.containsKey(subject)) {
            return subjectNames.get(subject);
        }

        // Codes outside the table fall through to here, so callers must handle null: for example,
        // 2 yields "英语", but 11 or -1 yields null.
        return null;
    }
}
