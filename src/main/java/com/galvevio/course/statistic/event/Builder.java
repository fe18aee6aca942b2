/*
 * Callback that fills in a given event object of type E and returns it.
 */
package com.galvevio.course.statistic.event;

public interface Builder<E> {
    E build(E e);
}
