package com.galvevio.common.component.multitype;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * manager class of all registry
 */
public class MultiTypePool implements TypePool {

    /**
     * list of classes
     */
    @NonNull
    private final List<Class<?>> classes = new ArrayList<>();
    /**
     * list of item view binders
     */
    @NonNull
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();
    /**
     * list of linkers for binders
     */
    @NonNull
    private final List<Linker<?>> linkers = new ArrayList<>();

    /**
     * Register relationships(Class <-> {@link ItemViewBinder} <-> {@link Linker}), information will be stored in
     * {@link #classes}, {@link #binders} and {@link #linkers}
     *
     * @param clazz         the specified item view data class.
     * @param binder        the specified item view binder.
     * @param linker        the specified binder linker.
     * @param <T>           the type of item data.
     */
    @Override
    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder, @NonNull Linker<T> linker) {
        // The three lists are parallel: one registration occupies the same index in each.
        // Duplicates are not checked, so a class may appear more than once.
        classes.add(clazz);
        binders.add(binder);
        linkers.add(linker);
    }

    /**
     * Remove all registrations whose data class equals the parameter
     *
     * @param clazz data class to be unregistered
     * @return whether data class is removed
     */
    @Override
    public boolean unregister(@NonNull Class<?> clazz) {
        boolean result = false;
        int index;
        // This loops because a class can be registered several times. Each pass removes the first
        // remaining entry from all three lists, which keeps them aligned.
        while ((index = classes.indexOf(clazz)) != -1) {
            classes.remove(index);
            binders.remove(index);
            linkers.remove(index);
            result = true;
        }

        return result;
    }

    /**
     * Get the index of the class, falling back to the first registered class it is assignable to
     *
     * @param clazz class type
     * @return the index of clazz in list, or -1
     */
    @Override
    public int indexOf(@NonNull Class<?> clazz) {
        // An exact match takes priority over any assignable entry.
        final int index = classes.indexOf(clazz);
        if (index != -1) {
            return index;
        }

        // The fallback picks the first supertype in registration order. Example: with Object at 0
        // and String at 1, String gives 1 and Integer gives 0.
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }

        return -1;
    }

    @NonNull
    @Override
    public ItemViewBinder<?, ?> getItemViewBinder(int index) {
        // The index normally comes from indexOf. Passing -1 or an index past the end throws
        // IndexOutOfBoundsException from List.get.
        return binders.get(index);
    }

    @NonNull
    @Override
    public Linker<?> getLinker(int index) {
        return linkers.get(index);
    }

}
