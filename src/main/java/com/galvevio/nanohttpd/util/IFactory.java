package com.galvevio.nanohttpd.util;

/**
 * Factory method for creating new instances.
 *
 * @param <T> Object class which provide instances.
 */
public interface IFactory<T> {

    T create();

}
