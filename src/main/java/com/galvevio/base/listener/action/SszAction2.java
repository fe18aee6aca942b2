package com.galvevio.base.listener.action;

/**
 * Empty generic interface over two type parameters; it declares no method.
 */
public interface SszAction2<T1, T2> {

}
