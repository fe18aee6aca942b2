/*
 * Declares how an item and its position map to the binder class chosen for it.
 */
package com.galvevio.common.component.multitype;

import androidx.annotation.NonNull;

public interface ClassLinker<T> {

    @NonNull
    Class<? extends ItemViewBinder<T, ?>> getBinderClass(int position, @NonNull T t);
}
