/*
 * Base adapter for a RecyclerView whose rows have different layouts; each item's getItemType value
 * serves as both the view type and the layout resource inflated for it. On every bind it attaches
 * the row click handlers from ComRecyclerViewAdapter, then per-child click and long-click handlers
 * for the view ids the item lists, and finally passes the item to the subclass's bindItemData.
 * Child handlers look up the row's current position when they fire and forward to the listener set
 * with setOnItemClickListener. OnListItemClickListener turns those untyped callbacks into typed
 * ones.
 */
package com.galvevio.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.adapter.bean.IMultiTypeBean;
import com.galvevio.common.adapter.listener.OnItemClickListener;

import java.util.List;

/**
 * RecyclerViewAdapter 基类 多个item类型
 */
public abstract class BaseMultiTypeRecyclerAdapter<T extends IMultiTypeBean> extends ComRecyclerViewAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only produces RecyclerViewHolder instances.
        bindItem((RecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseMultiTypeRecyclerAdapter(Context context) {
        super(context);
    }

    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so it is inflated directly as a layout resource id;
        // an item type that is not a layout id fails here.
        return RecyclerViewHolder.inflateHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return ((IMultiTypeBean) items.get(position)).getItemType();
    }

    @SuppressWarnings("unchecked")
    public void bindItem(RecyclerViewHolder holder, int position) {
        // Child listeners are set on each bind, not once at creation, because a recycled holder
        // may now show an item with different click and touch id lists.
        IMultiTypeBean itemBean = (IMultiTypeBean) items.get(position);

        bindItemListeners(holder, position);

        bindClickListeners(holder, itemBean.getClickIds(), itemBean.getItemType());

        bindLongClickListeners(holder, itemBean.getTouchIds(), itemBean.getItemType());

        // holder.getLayoutId() equals the item's type, so bindItemData can branch on which layout
        // it received.
        bindItemData(holder,
                items == null ? null : (T) items.get(position),
                position,
                holder.getLayoutId());
    }

    public BaseMultiTypeRecyclerAdapter setOnItemClickListener(OnListItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /** 绑定点击事件 */
    private void bindClickListeners(final RecyclerViewHolder holder, List<Integer> clickIds, int viewType) {
        // Nothing is attached when the item lists no ids or no listener is set yet, so the
        // listener must be installed before rows are bound for child clicks to reach it.
        if (clickIds == null || clickIds.size() <= 0) {
            return;
        }
        if (itemClickListener == null) {
            return;
        }
        for (Integer viewId : clickIds) {
            View view = holder.getView(viewId);
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at bind
                    // time, because the row may have moved since; this needs setRecyclerView to
                    // have been called first. NO_POSITION, or an index past the list end such as a
                    // row still animating out after clearItems, is ignored.
                    int adapterPosition = recyclerView.getChildLayoutPosition(holder.itemView);
                    if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= items.size()) {
                        return;
                    }
                    // Child clicks go to onItemChildClick, with the clicked view's id as the last
                    // argument.
                    itemClickListener.onItemChildClick(holder, v, items.get(adapterPosition),
                            adapterPosition, v.getId());
                }
            });
        }
    }

    /** 绑定长按事件 */
    private void bindLongClickListeners(final RecyclerViewHolder holder, List<Integer> touchIds, int viewType) {
        if (touchIds == null || touchIds.size() <= 0) {
            return;
        }
        if (itemClickListener == null) {
            return;
        }
        for (Integer viewId : touchIds) {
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
                    // Long presses go to onItemClick, and its boolean decides whether the long
                    // press is consumed.
                    return itemClickListener.onItemClick(holder, v, items.get(adapterPosition),
                            adapterPosition, v.getId());
                }
            });
        }
    }

    /**
     * Adapter 中点击的监听事件
     */
    public static abstract class OnListItemClickListener<T extends IMultiTypeBean> implements OnItemClickListener {

        /**
         * Untyped callbacks are cast to T and forwarded across names: the adapter's onItemClick
         * (long press) reaches the typed onItemChildClick methods and returns their result, while
         * the adapter's onItemChildClick (click) reaches the typed onItemClick methods.
         */
        @SuppressWarnings("unchecked")
        @Override
        public boolean onItemClick(RecyclerViewHolder holder, View view, Object itemBean, int position) {
            return onItemChildClick(holder, view, (T) itemBean, position);
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onItemClick(RecyclerViewHolder holder, View view, Object itemBean, int position, int viewType) {
            return onItemChildClick(holder, view, (T) itemBean, position, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onItemChildClick(RecyclerViewHolder holder, View view, Object itemBean, int position) {
            onItemClick(holder, view, (T) itemBean, position);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onItemChildClick(RecyclerViewHolder holder, View view, Object itemBean, int position, int viewType) {
            onItemClick(holder, view, (T) itemBean, position, viewType);
        }


        /**
         * The typed click hooks do nothing by default; override the four- or five-argument form
         * depending on whether the view id is needed.
         */
        public void onItemClick(RecyclerViewHolder holder, View view, T itemBean, int position) {
        }


        public void onItemClick(RecyclerViewHolder holder, View view, T itemBean, int position, int viewType) {

        }

        /**
         * @param holder       Item Holder
         * @param view         被点击的控件
         * @param itemBean     Item 对应的 bean 对象
         * @param position     Item 对应的位置
         * @param viewResIdVal Item 对应的控件资源id
         */
        public boolean onItemChildClick(RecyclerViewHolder holder, View view, T itemBean, int position, int viewResIdVal) {
            // Returns false by default, which leaves the long press unconsumed.
            return false;
        }


        public boolean onItemChildClick(RecyclerViewHolder holder, View view, T itemBean, int position) {
            return false;
        }
    }
}
