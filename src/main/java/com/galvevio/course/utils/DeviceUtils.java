/*
 * An empty class; it declares no fields, methods or constructors.
 */
package com.galvevio.course.utils;

public class DeviceUtils {
}
