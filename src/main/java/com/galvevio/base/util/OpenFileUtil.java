/*
 * Class body is empty: it declares no fields or methods.
 */
package com.galvevio.base.util;

public class OpenFileUtil {
}
