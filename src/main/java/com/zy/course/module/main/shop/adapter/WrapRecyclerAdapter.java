/*
 * Shows registered header views before a wrapped adapter's items and footer views after them, all
 * in one position range. With h headers and n items, headers take positions 0 to h−1, wrapped
 * items the next n, and footers the rest. Each header or footer gets a unique view type key from a
 * static counter, so onCreateViewHolder can tell a key from a wrapped type and wrap the stored
 * view in a bare holder. Binding skips headers and footers and shifts wrapped positions back by h.
 * adjustGridSpan makes headers and footers fill a grid row.
 */
package com.zy.course.module.main.shop.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 包装另一个adapter，在其前后添加header和footer
 */
public class WrapRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter wrappedAdapter;
    private SparseArray<View> headerViews;
    private SparseArray<View> footerViews;

    /**
     * These counters are static and shared by every instance, so keys never repeat across
     * adapters. The wrapped adapter's view types must not equal any key, because keys are checked
     * first.
     */
    private static int headerKeyBase = 10000000;
    private static int footerKeyBase = 20000000;

    public WrapRecyclerAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        headerViews = new SparseArray<>();
        footerViews = new SparseArray<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 说明这是headerView 或者 footerView
        if (isHeaderKey(viewType)) return wrapView(headerViews.get(viewType));
        else if (isFooterKey(viewType)) return wrapView(footerViews.get(viewType));
        // Reached only for view types that are not registered header or footer keys.
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    private boolean isFooterKey(int viewType) {
        return footerViews.indexOfKey(viewType) >= 0;
    }

    private RecyclerView.ViewHolder wrapView(View view) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the stored
        // view.
        return new RecyclerView.ViewHolder(view) {};
    }

    private boolean isHeaderKey(int viewType) {
        return headerViews.indexOfKey(viewType) >= 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // 针对header和footer布局不做任何处理
        if (isHeaderPosition(position) || isFooterPosition(position)) return;
        else {
            // With 2 headers, position 5 binds wrapped item 3.
            int adjPosition = position - headerViews.size();
            wrappedAdapter.onBindViewHolder(viewHolder, adjPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 需要使用viewType来创建不同类型的viewHolder
        if (isHeaderPosition(position)) return headerViews.keyAt(position);
        else if (isFooterPosition(position)) {
            // With 2 headers and 4 wrapped items, position 7 gives footer index 1.
            int adjPosition = position - headerViews.size() - wrappedAdapter.getItemCount();
            return footerViews.keyAt(adjPosition);
        } else {
            int adjPosition = position - headerViews.size(); // 需要重新获取position
            return wrappedAdapter.getItemViewType(adjPosition);
        }
    }

    private boolean isFooterPosition(int position) {
        return position >= headerViews.size() + wrappedAdapter.getItemCount();
    }

    private boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount() + headerViews.size() + footerViews.size();
    }

    public void addHeaderView(View view) {
        // A view already present is not added again, but the notify call still runs.
        if(headerViews.indexOfValue(view) < 0)
            headerViews.put(headerKeyBase++,view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        if(footerViews.indexOfValue(view) < 0)
            footerViews.put(footerKeyBase++,view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        int removeIndex = headerViews.indexOfValue(view);
        if(removeIndex < 0) return;
        // The other keys stay unchanged, and the removed key is never reused because the counter
        // only increments.
        headerViews.removeAt(removeIndex);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        int removeIndex = footerViews.indexOfValue(view);
        if(removeIndex < 0) return;
        footerViews.removeAt(removeIndex);
        notifyDataSetChanged();
    }

    public void clearFooterViews() {
        footerViews.clear();
        notifyDataSetChanged();
    }

    public void adjustGridSpan(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Replaces any span lookup already set on the manager. Call this after the
            // GridLayoutManager is attached, or nothing is changed.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isHeaderOrFooter = isHeaderPosition(position) || isFooterPosition(position);
                    // Headers and footers take manager.getSpanCount() spans. Each wrapped item takes one.
                    return isHeaderOrFooter ? manager.getSpanCount() : 1;
                }
            });
        }
    }
}
