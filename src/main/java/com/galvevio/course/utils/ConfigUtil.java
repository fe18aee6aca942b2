/*
 * Holds one global mutable flag, configEnabled, which starts false.
 */
package com.galvevio.course.utils;

public class ConfigUtil {
    public static boolean configEnabled = false;
}
