/*
 * Declares an empty class with no fields or methods.
 */
package com.galvevio.course.utils;

public class AssetUtil {
}
