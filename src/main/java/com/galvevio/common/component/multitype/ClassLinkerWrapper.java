/*
 * Adapts a ClassLinker into a Linker by turning the binder class it returns into that binder's
 * index within the array it was given.
 */
package com.galvevio.common.component.multitype;

import androidx.annotation.NonNull;

import java.util.Arrays;

final class ClassLinkerWrapper<T> implements Linker<T> {

    @NonNull
    private ClassLinker<T> classLinker;

    @NonNull
    private ItemViewBinder<T, ?>[] binders;

    ClassLinkerWrapper(@NonNull ClassLinker<T> classLinker, @NonNull ItemViewBinder<T, ?>[] binders) {
        this.classLinker = classLinker;
        this.binders = binders;
    }

    @Override
    public int link(int position, @NonNull T t) {
        Class<? extends ItemViewBinder> clazz = classLinker.getBinderClass(position, t);
        for (int i = 0; i < binders.length; i++) {
            // Only an exact class match counts; a subclass of the returned class doesn't match.
            if (binders[i].getClass().equals(clazz)) {
                return i;
            }
        }
        // For example, with binders of classes A and B, a returned class C ends here.
        throw new IndexOutOfBoundsException(String.format("%s is out of your registered binders'(%s) bounds.",
                clazz.getName(), Arrays.toString(binders)));
    }
}
