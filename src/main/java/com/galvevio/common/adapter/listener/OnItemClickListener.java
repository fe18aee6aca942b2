/*
 * Callbacks for clicks on a list row or on a child view inside it. Each comes in a form with and
 * without an extra int named second, and the row forms return a boolean.
 */
package com.galvevio.common.adapter.listener;

import android.view.View;

import com.galvevio.common.adapter.RecyclerViewHolder;

/**
 * Item Click
 *
 */

public interface OnItemClickListener<T> {
    void onItemChildClick(RecyclerViewHolder holder, View childView, T data, int position);


    void onItemChildClick(RecyclerViewHolder holder, View childView, T data, int position, int second);

    boolean onItemClick(RecyclerViewHolder viewHolder, View itemView, T data, int position);

    boolean onItemClick(RecyclerViewHolder viewHolder, View itemView, T data, int position, int second);
}
