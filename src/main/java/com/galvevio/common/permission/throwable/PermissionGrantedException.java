/*
 * Extends Throwable directly, so catching Exception does not catch it.
 */
package com.galvevio.common.permission.throwable;

public class PermissionGrantedException extends Throwable {
}
