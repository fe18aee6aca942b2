/*
 * Fills a TableLayout with name/value rows. Each row is inflated from a layout, its two text views
 * are found once and cached in the row's tag, and texts are set through that cache. Callers keep
 * the returned row to change its value later with setRowValue.
 */
package com.zy.mvvm.function.ijkplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zy.course.R;

public class TableLayoutBinder {
    private Context    context;
    public ViewGroup  container;
    public TableLayout table;

    public TableLayoutBinder(Context context, TableLayout table) {
        this.context = context;
        this.container = table;
        this.table = table;
    }

    /**
     * Uses the default row layout for a plain name and value pair.
     */
    public View appendRow(String name, String value) {
        return addRow(R.layout.table_media_info_row2, name, value);
    }

    /**
     * Resolves the string resource id to text before delegating.
     */
    public View appendRow(int name, String value) {
        return appendRow(context.getString(name), value);
    }

    /**
     * Inflates with attachToRoot false so the table supplies layout params without adding the row,
     * then adds it explicitly and returns it for later updates.
     */
    public View addRow(int resId, String name, String value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup rowView = (ViewGroup) inflater.inflate(resId, table, false);
        setRowText(rowView, name, value);
        table.addView(rowView);
        return rowView;
    }

    /**
     * Either view is null when the row layout lacks that id, and the matching setter then does
     * nothing.
     */
    private static class ViewHolder {
        public TextView nameView;
        public TextView valueView;

        public void setName(String name) {
            if (nameView != null)
                nameView.setText(name);
        }

        public void setValue(String value) {
            if (valueView != null)
                valueView.setText(value);
        }
    }

    /**
     * The first call on a row looks up both views and stores the holder as the row's tag. Later
     * calls reuse it, so a row's tag must hold nothing else.
     */
    public ViewHolder getViewHolder(View rowView){
        Object tag = rowView.getTag();
        ViewHolder viewHolder = null;
        if (tag != null)
            viewHolder = (ViewHolder) tag;
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.nameView = rowView.findViewById(R.id.name);
            viewHolder.valueView = rowView.findViewById(R.id.value);

            rowView.setTag(viewHolder);
        }

        return viewHolder;
    }
    public void setRowText(View rowView, String name, String value) {
        ViewHolder holder = getViewHolder(rowView);
        holder.setName(name);
        holder.setValue(value);
    }

    public void setRowValue(View rowView, String value) {
        ViewHolder holder = getViewHolder(rowView);
        holder.setValue(value);
    }
}
