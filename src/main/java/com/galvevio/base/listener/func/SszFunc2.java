package com.galvevio.base.listener.func;

/**
 * Empty generic interface over T1, T2 and R; it declares no method.
 */
public interface SszFunc2<T1, T2, R> {

}
