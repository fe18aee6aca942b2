package com.galvevio.common.component.multitype;

import androidx.annotation.NonNull;

/**
 * Implementations keep each registered class, binder and linker under one shared index. indexOf
 * returns that index, and getItemViewBinder and getLinker take it back. Indices shift after
 * unregister, so a stored index may point to a different registration afterwards.
 */
public interface TypePool {


    /**
     * Register relationships(Class <-> ItemViewBinder <-> Linker).
     *
     * @param clazz   the specified class of item data. The corresponding item view binder will be found by this.
     * @param binder  the specified item view binder.
     * @param linker  the specified linker.
     * @param <T>     the type of item data.
     */
    <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder, @NonNull Linker<T> linker);

    /**
     * Remove all relationships registered for the class.
     *
     * @param clazz   the specified class
     * @return true if remove it successfully
     */
    boolean unregister(@NonNull Class<?> clazz);

    /**
     * Get {@link ItemViewBinder} index by class
     *
     * @param clazz the class of item data
     * @return index
     */
    int indexOf(@NonNull Class<?> clazz);

    /**
     * Get {@link ItemViewBinder} which add by {@link #register(Class, ItemViewBinder, Linker)}
     *
     * @param index index for {@link ItemViewBinder}
     * @return {@link ItemViewBinder}
     */
    @NonNull
    ItemViewBinder<?, ?> getItemViewBinder(int index);

    /**
     * Get linker which add by {@link #register(Class, ItemViewBinder, Linker)}
     *
     * @param index index for {@link Linker}
     * @return {@link Linker}
     */
    @NonNull
    Linker<?> getLinker(int index);
}
