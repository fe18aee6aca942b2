/*
 * Generic interface with no methods, implemented by OneToManyBuilder.
 */
package com.galvevio.common.component.multitype;

public interface OneToManyFlow<T> {

}
