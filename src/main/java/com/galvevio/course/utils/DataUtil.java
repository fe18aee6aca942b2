/*
 * Offers one helper that reports whether an int equals zero.
 */
package com.galvevio.course.utils;

public class DataUtil {

    public static boolean isZero(int value) {
        if (value == 0) {
            return true;
        }
        return false;
    }

}
