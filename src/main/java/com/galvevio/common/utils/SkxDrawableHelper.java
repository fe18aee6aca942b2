/*
 * Declares an empty class with no members.
 */
package com.galvevio.common.utils;

public class SkxDrawableHelper {
}
