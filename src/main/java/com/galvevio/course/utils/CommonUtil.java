/*
 * Declares an empty utility class with no fields or methods.
 */
package com.galvevio.course.utils;

public class CommonUtil {

}
