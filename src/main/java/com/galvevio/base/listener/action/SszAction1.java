package com.galvevio.base.listener.action;

/**
 * Callback that takes one value of type T and returns nothing.
 */
public interface SszAction1<T> {

    void accept(T data);
}
