/*
 * Empty class with no fields or methods; only its type identifies it.
 */
package com.zy.course.event;

public class CouponDialogMessage {
}
