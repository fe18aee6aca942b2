/*
 * Has no members, and the private constructor throws, so no instance can exist.
 */
package com.galvevio.common.component.multitype;

public final class MultiTypeAsserts {

    private MultiTypeAsserts() {
        throw new AssertionError();
    }

}
