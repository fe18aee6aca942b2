package com.galvevio.base.model;

/**
 * Container接口
 *
 */
public interface IContainer {

    void put(int key, Object value);

    /**
     * The value under the key, as the type the caller assigns it to.
     */
    <T> T get(int key);

    void clear();

    boolean containsKey(int key);

    /**
     * Clears the container and hands it back to its pool; it must not be used afterwards.
     */
    void release();

    /**
     * For Cargo the copy is shallow, so values are shared rather than duplicated.
     */
    IContainer copyContainer();
}
