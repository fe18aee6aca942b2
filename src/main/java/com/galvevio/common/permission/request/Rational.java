/*
 * Empty marker interface; both default request classes implement it.
 */
package com.galvevio.common.permission.request;

public interface Rational {
}
