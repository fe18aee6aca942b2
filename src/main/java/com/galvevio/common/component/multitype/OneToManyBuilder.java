package com.galvevio.common.component.multitype;

/**
 * Default implementation of {@link OneToManyEndpoint} and {@link OneToManyFlow}.
 */
class OneToManyBuilder<T> implements OneToManyEndpoint<T>, OneToManyFlow<T> {

}
