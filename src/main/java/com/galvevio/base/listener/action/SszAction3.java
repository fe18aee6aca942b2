package com.galvevio.base.listener.action;

/**
 * Empty generic interface over three type parameters; it declares no method.
 */
public interface SszAction3<T1, T2, T3> {

}
