package com.galvevio.common.utils;

/**
 * demo工具类
 */
public class DemoUtil {
}
