/*
 * Factory whose create method may throw the checked exception type E.
 */
package com.galvevio.nanohttpd.util;

public interface IFactoryThrowing<T, E extends Throwable> {

    T create() throws E;

}
