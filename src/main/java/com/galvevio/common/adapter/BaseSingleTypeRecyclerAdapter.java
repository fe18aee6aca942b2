/*
 * Adapter base for lists in which every row uses the one layout set with setLayoutId, whatever the
 * view type. Holders are inflated with that layout, and child click and long-click handlers for
 * the ids in clickViewIds and longClickViewIds are attached once, when a holder is created.
 * Binding then only refreshes the row-level handlers from ComRecyclerViewAdapter and calls the
 * subclass's bindItemData. Handlers resolve the row's position when they fire and forward to the
 * listener set with setOnItemClickListener.
 */
package com.galvevio.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.adapter.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一列表 Item adapter
 */
public abstract class BaseSingleTypeRecyclerAdapter<T> extends ComRecyclerViewAdapter<T> {
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The layout for every row; it must be set before the first holder is created, since
     * createHolder inflates it directly.
     */
    protected int layoutId;
    private List<Integer> clickViewIds = new ArrayList<>();
    private List<Integer> longClickViewIds = new ArrayList<>();

    public BaseSingleTypeRecyclerAdapter(Context context, List<T> list) {
        super(context, list);
    }




    public BaseSingleTypeRecyclerAdapter setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all holders share layoutId.
        RecyclerViewHolder viewHolder = RecyclerViewHolder.inflateHolder(parent, layoutId);
        // Child handlers are bound only here, so if the listener is set after a holder exists,
        // that holder's child views get no handlers; row-level handlers still check the listener
        // at click time.
        bindClickListeners(viewHolder, layoutId);
        bindLongClickListeners(viewHolder, layoutId);
        return viewHolder;
    }

    @SuppressWarnings("unchecked")
    public void bindItem(RecyclerViewHolder holder, int position) {
        bindItemListeners(holder, position);
        // holder.getLayoutId() is the layoutId that was in effect when this holder was created.
        bindItemData(holder,
                items == null ? null : (T) items.get(position),
                position,
                holder.getLayoutId());
    }


    private void bindClickListeners(final RecyclerViewHolder holder, int viewType) {
        // Nothing is attached when there is no listener or no registered id.
        if (itemClickListener == null || clickViewIds.size() <= 0) {
            return;
        }

        for (Integer viewId : clickViewIds) {
            View view = holder.getView(viewId);
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at click time through the RecyclerView given to
                    // setRecyclerView; a removed row (NO_POSITION) or an index past the end is
                    // ignored.
                    int adapterPosition = recyclerView.getChildLayoutPosition(holder.itemView);
                    if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= items.size()) {
                        return;
                    }
                    itemClickListener.onItemChildClick(holder, v, items.get(adapterPosition),
                            adapterPosition, v.getId());
                }

            });
        }
    }

    private void bindLongClickListeners(final RecyclerViewHolder holder, int viewType) {
        if (itemClickListener == null || longClickViewIds.size() <= 0) {
            return;
        }

        for (Integer viewId : longClickViewIds) {
            View view = holder.getView(viewId);
            if (view == null) {
                continue;
            }
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int adapterPosition = recyclerView.getChildLayoutPosition(holder.itemView);
                    if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= items.size()) {
                        return false;
                    }
                    // The returned boolean decides whether the long press is consumed; the default
                    // listener returns false.
                    return itemClickListener.onItemClick(holder, v, items.get(adapterPosition),
                            adapterPosition,v.getId());
                }

            });
        }
    }

    /**
     * No-op defaults, so a subclass overrides only the callbacks it needs; clicks arrive in
     * onItemChildClick and long presses in onItemClick.
     */
    public static abstract class OnListItemClickListener<T> implements OnItemClickListener<T> {

        @Override
        public void onItemChildClick(RecyclerViewHolder holder, View view, T itemBean, int position) {
        }

        @Override
        public void onItemChildClick(RecyclerViewHolder holder, View view, T itemBean, int position, int viewType) {
        }


        @Override
        public boolean onItemClick(RecyclerViewHolder holder, View view, T itemBean, int position) {
            return false;
        }


        @Override
        public boolean onItemClick(RecyclerViewHolder holder, View view, T itemBean, int position, int viewType) {
            return false;
        }

    }
    public BaseSingleTypeRecyclerAdapter setOnItemClickListener(OnListItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }
}
