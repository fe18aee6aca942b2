/*
 * Picks the index of one binder for an item at a given position.
 */
package com.galvevio.common.component.multitype;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public interface Linker<T> {

    @IntRange
    int link(int position, @NonNull T t);
}
