/*
 * Holds the item list, context, host RecyclerView and click listener shared by the single- and
 * multi-type adapters. The list belongs to the adapter: the constructors and setItems copy the
 * caller's elements into it, so later changes to the caller's list do not show. setItems and
 * clearItems trigger a full refresh. bindItemListeners gives each row click and long-click
 * handlers that resolve the position when they fire, and subclasses supply the row content through
 * bindItemData.
 */
package com.galvevio.common.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.adapter.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class ComRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context context;
    protected List<T> items;
    protected RecyclerView recyclerView;

    protected OnItemClickListener itemClickListener;

    public ComRecyclerViewAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public ComRecyclerViewAdapter(Context context, List<T> items) {
        this(context);
        // A null or empty list leaves the adapter empty instead of failing.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    /**
     * 获取Item数量
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 设置Recyclerview
     */
    public ComRecyclerViewAdapter setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    /**
     * 更新Item列表
     */
    public ComRecyclerViewAdapter setItems(List<T> items) {
        this.items.clear();
        // Replaces the whole content and redraws every row; a null argument makes addAll throw
        // after the list has already been cleared.
        this.items.addAll(items);
        notifyDataSetChanged();
        return this;
    }

    /**
     * 清空Item
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * 绑定Item布局监听器
     */
    protected void bindItemListeners(final RecyclerViewHolder holder, final int position) {
        // A subclass can return false from shouldBindItem to leave a row without row-level
        // handlers; its first argument is the value of getItemViewType, not a layout read from the
        // holder.
        if (!shouldBindItem(getItemViewType(position), position)) {
            return;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so a listener set after binding still
                // receives row clicks.
                if (itemClickListener != null) {
                    int adapterPosition = getItemPosition(holder);
                    // getAdapterPosition returns -1 (NO_POSITION) for a row being removed, and
                    // this range check drops it.
                    if (adapterPosition >= 0 && adapterPosition < items.size()) {
                        itemClickListener.onItemChildClick(holder, v, items.get(adapterPosition),
                                adapterPosition);
                    }
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    int adapterPosition = getItemPosition(holder);
                    if (adapterPosition >= 0 && adapterPosition < items.size()) {
                        // Long presses go to onItemClick, and its result decides whether they are
                        // consumed; without a listener or a valid position, the press is not
                        // consumed.
                        return itemClickListener.onItemClick(holder, v, items.get(adapterPosition),
                                adapterPosition);
                    }
                }

                return false;
            }
        });
    }

    /**
     * 绑定Item数据
     */
    public abstract void bindItemData(RecyclerViewHolder holder,
                                      T itemData,
                                      int position,
                                      int layoutId);

    /**
     * 是否绑定Item 监听器
     */
    protected boolean shouldBindItem(int layoutId, int position) {
        return true;
    }

    /**
     * 获取ItemPosition
     */
    protected int getItemPosition(RecyclerView.ViewHolder holder) {
        // Overridable hook that row handlers use to turn a holder into an index into items.
        return holder.getAdapterPosition();
    }




}
