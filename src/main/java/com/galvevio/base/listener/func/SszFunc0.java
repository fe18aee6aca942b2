package com.galvevio.base.listener.func;

/**
 * Empty generic interface over one type parameter R; it declares no method.
 */
public interface SszFunc0<R> {

}
