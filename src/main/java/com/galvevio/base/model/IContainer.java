package com.galvevio.base.model;

/**
 * Container接口
 *
 */
public interface IContainer {

    void put(int key, Object value);

    Object get(int key);

    void clear();

    boolean containsKey(int key);

    /**
     * For Cargo the copy is shallow, so values are shared rather than duplicated.
     */
    IContainer copyContainer();
}
