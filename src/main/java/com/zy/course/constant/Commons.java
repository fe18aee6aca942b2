/*
 * Declares no fields or methods; it is an empty class.
 */
package com.zy.course.constant;

public class Commons {
}
