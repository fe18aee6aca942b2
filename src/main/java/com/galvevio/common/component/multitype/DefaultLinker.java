/*
 * Links every item to index 0, the first binder, whatever its position.
 */
package com.galvevio.common.component.multitype;

import androidx.annotation.NonNull;

final class DefaultLinker<T> implements Linker<T> {

    @Override
    public int link(int position, @NonNull T t) {
        return 0;
    }
}
