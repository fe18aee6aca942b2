/*
 * Turns one ActionEntity into one row of the log list. onCreateViewHolder inflates item_log_action
 * through inflateViewHolder, and onBindViewHolder writes the entity's toString text into that row
 * through bindContent. A subclass can override these two protected hooks to change the row layout
 * or the rendered text without touching the binder callbacks.
 */
package com.zy.course.ui.dialog.log.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.ItemViewBinder;
import com.zy.course.R;
import com.zy.mvvm.function.database.entity.ActionEntity;

public class ActionLogBinder extends ItemViewBinder<ActionEntity, ActionLogBinder.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ActionEntity item) {
        bindContent(holder, item);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected @NonNull
    ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; parent is
        // still passed so the root's layout params are resolved.
        View rootView = inflater.inflate(R.layout.item_log_action, parent, false);
        return new ViewHolder(rootView);
    }

    protected void bindContent(@NonNull ViewHolder holder, @NonNull ActionEntity item) {
        holder.contentText.setText(item.toString());
    }

    /**
     * Looks up the text view once per row, so rebinding does not search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText;

        public ViewHolder(View rootView) {
            super(rootView);

            contentText = rootView.findViewById(R.id.tv_content);
        }
    }
}
