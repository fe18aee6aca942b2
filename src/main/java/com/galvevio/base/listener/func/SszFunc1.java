package com.galvevio.base.listener.func;

/**
 * Empty generic interface over type parameters T and R; it declares no method.
 */
public interface SszFunc1<T, R> {

}
