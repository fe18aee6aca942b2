/*
 * Binds a single-layout list into a RecyclerView: onCreateViewHolder inflates layoutResId and
 * wraps it through createViewHolder, and onBindViewHolder attaches tap handlers before passing the
 * row's item to the subclass's bindTheData. The adapter shares the caller's list, so changes made
 * through getData or to the list itself show only after the caller's own notify call.
 */
package com.galvevio.common.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list whose rows all inflate one layout; subclasses fill a row in bindTheData.
 * Taps and long presses on a row go to the OnItemClickLitener with the row's position.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final int layoutResId;
    /**
     * Never null after construction or setData. getItemCount and onBindViewHolder read it
     * directly, so a bound position must be below its size.
     */
    protected List<T> data;
    private OnItemClickLitener onItemClickLitener;

    /**
     * The list is kept, not copied; null becomes an empty list.
     */
    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Replaces the list without notifying; callers notify as they need.
     */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Every view type inflates the same layout.
     */
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return createViewHolder(itemView);
    }

    /**
     * The default holder is a BaseViewHolder cast to VH, so a subclass whose VH is another holder
     * class must override this.
     */
    @SuppressWarnings("unchecked")
    protected VH createViewHolder(View itemView) {
        return (VH) new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        // The listener is checked at bind time, so rows bound before setOnItemClickLitener get
        // handlers only when they are bound again. The handlers are set again on every bind
        // because holders are recycled.
        if (onItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the tap happens instead of capturing position, so a
                    // row moved by later inserts or removals reports where it is now. NO_POSITION,
                    // as during a removal, drops the tap.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION && onItemClickLitener != null) {
                        onItemClickLitener.onItemClick(v, adapterPosition);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION && onItemClickLitener != null) {
                        onItemClickLitener.onItemLongClick(v, adapterPosition);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        bindTheData(holder, data.get(position), position);
    }

    protected abstract void bindTheData(VH holder, T item, int position);

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The child with the id, looked up once and then cached.
         */
        public View getView(int viewId) {
            // A missing id is stored as null and is therefore looked up again on each call.
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return view;
        }
    }

    public interface OnItemClickLitener {

        void onItemClick(View view, int position);

        default void onItemLongClick(View view, int position) {
        }
    }
}
