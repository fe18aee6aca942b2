package com.galvevio.nanohttpd.util;

/**
 * Handle object.
 *
 * @param <I> Input class for handle
 * @param <O> Result class after handle.
 */
public interface IHandler<I, O> {

    O handle(I input);
}
