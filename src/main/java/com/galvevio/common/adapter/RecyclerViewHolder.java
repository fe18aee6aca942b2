/*
 * Row holder that remembers which layout it was inflated from and caches child view lookups, so
 * repeated binds avoid searching the view tree again.
 */
package com.galvevio.common.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView Holder
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private int layoutId;
    private SparseArray<View> views;
    private Object tag;

    public static final RecyclerViewHolder inflateHolder(ViewGroup group, int layoutId) {
        // attachToRoot is false: the parent supplies layout params, but RecyclerView attaches the
        // view itself.
        View itemView = LayoutInflater.from(group.getContext())
                .inflate(layoutId, group, false);
        return new RecyclerViewHolder(itemView, layoutId);
    }

    public RecyclerViewHolder(View itemView, int layoutId) {
        super(itemView);
        this.layoutId = layoutId;
        views = new SparseArray<>(10);
    }

    /**
     * 获取View
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Lookups are cached by id; a miss stores null, so that id is searched again on the next
        // call. The cast to T is unchecked, so asking for the wrong view type fails with
        // ClassCastException where the result is used.
        View view = views.get(viewId);
        if (view == null && this.itemView != null) {
            view = this.itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        // A free slot for caller data, separate from the item view's own tag.
        this.tag = tag;
    }
}
