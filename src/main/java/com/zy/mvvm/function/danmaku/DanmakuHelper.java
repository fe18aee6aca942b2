/*
 * Declares an empty class with no fields or methods.
 */
package com.zy.mvvm.function.danmaku;

public class DanmakuHelper {

}
