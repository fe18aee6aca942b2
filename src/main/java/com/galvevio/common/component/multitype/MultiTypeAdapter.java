/*
 * Shows a mixed list by looking up each item's class in a TypePool. getItemViewType turns an item
 * into a view type, and onCreateViewHolder asks the binder at that type to make the holder.
 * onBindViewHolder finds the binder again from the holder's view type and passes it the item, so
 * binders must be registered before the list is shown.
 */
package com.galvevio.common.component.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter that picks the binder of each item by the item's class.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    private List<?> items;
    @NonNull
    private final TypePool typePool;

    public MultiTypeAdapter() {
        // Starts empty, so getItemCount is 0 before setItems is called.
        this.items = Collections.emptyList();
        this.typePool = new MultiTypePool();
    }

    /**
     * Registers the binder for items of the class; an earlier binder of the same class is replaced.
     */
    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder) {
        typePool.unregister(clazz);
        typePool.register(clazz, binder, new DefaultLinker<T>());
        binder.adapter = this;
    }

    /**
     * The list is kept, not copied: later changes to it show after a notify call.
     */
    public void setItems(@NonNull List<?> items) {
        this.items = items;
    }

    @NonNull
    public List<?> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return indexInTypesOf(position, item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int indexViewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemViewBinder<?, ?> binder = typePool.getItemViewBinder(indexViewType);
        return binder.onCreateViewHolder(inflater, parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Looks the binder up by the holder's view type, not by the item's class, so the view type
        // and the binder's pool index must agree.
        ItemViewBinder binder = typePool.getItemViewBinder(holder.getItemViewType());
        binder.onBindViewHolder(holder, item);
    }

    @SuppressWarnings("unchecked")
    private int indexInTypesOf(int position, @NonNull Object item) {
        // Keyed on the item's runtime class; -1 means no binder was registered for it.
        int index = typePool.indexOf(item.getClass());
        if (index != -1) {
            Linker<Object> linker = (Linker<Object>) typePool.getLinker(index);
            // The view type is the pool index plus the linker's offset, so a linker returning 0
            // gives the index of the class itself.
            return index + linker.link(position, item);
        }
        // An item of an unregistered class stops the list with this exception as soon as its view
        // type is asked for.
        throw new IllegalStateException("Do you have registered the binder for "
                + item.getClass().getName() + " in the adapter/pool?");
    }
}
