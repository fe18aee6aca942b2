/*
 * Shows a full-screen, focusable popup with a two-column filter: the left column lists FilterItems
 * and the right column lists the sub contents of the selected one. selectedIndex keeps its value
 * across showFilters calls, and showFilters reports the currently selected item to the listener
 * before drawing. Tapping a left item re-renders the left column with the new selection. An item
 * without sub contents is reported and closes the popup, while one with sub contents only reveals
 * them. A click on the root view dismisses the popup.
 */
package com.zy.course.module.clazz.detail.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zy.course.R;

import java.util.List;

public class ClazzFilterPopWindow extends PopupWindow implements View.OnClickListener
{
    private Context context;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    /**
     * Index of the highlighted left item; it starts at 0 and keeps its value between showFilters
     * calls.
     */
    int selectedIndex;

    public static class ListContent
    {
        /**
         * Written by showFilterItems to mirror which top-level entry is highlighted; sub contents
         * never have it set here.
         */
        public boolean selected;
        public int id;
        public String text;

        public ListContent(int id, String text)
        {
            this.id = id;
            this.text = text;
        }
    }

    public static class FilterItem
    {
        public int index;
        public ListContent content;
        public List<ListContent> subContents;

        public FilterItem(ListContent content, List<ListContent> subContents)
        {
            this.content = content;
            this.subContents = subContents;
        }
    }

    public interface OnSelectItemListenter
    {
        void onItemSelected(FilterItem content);
    }

    private OnSelectItemListenter selectListener;

    public ClazzFilterPopWindow(Context context)
    {
        this.context = context;

        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_clazz_filter, null);
        leftLayout = view.findViewById(R.id.left_layout);
        rightLayout = view.findViewById(R.id.right_layout);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable, so the popup receives key events and the back key can dismiss it.
        setFocusable(true);

        view.setOnClickListener(this);
    }

    public void showFilters(List<FilterItem> data)
    {
        // A null or empty list closes the popup instead of rendering anything.
        if (data == null || data.size() <= 0)
        {
            dismiss();
            return;
        }

        leftLayout.removeAllViews();
        rightLayout.removeAllViews();

        if (selectListener != null)
        {
            // Reports the current selection each time filters are shown, before any tap.
            selectListener.onItemSelected(data.get(selectedIndex));
        }

        showFilterItems(data);
    }

    private void showSubItems(List<ListContent> data)
    {
        // Sub rows are display only and get no click listener.
        rightLayout.removeAllViews();

        for (ListContent content : data)
        {
            View childView = LayoutInflater.from(context).inflate(R.layout.item_clazz_filter, null);
            TextView itemView = childView.findViewById(R.id.text);
            itemView.setText(content.text);

            rightLayout.addView(childView);
        }
    }

    private void showFilterItems(List<FilterItem> data)
    {
        for (FilterItem item : data)
        {
            View childView = LayoutInflater.from(context).inflate(R.layout.item_clazz_filter, null);
            childView.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    // Clearing first avoids duplicate rows, since showFilterItems only appends to
                    // the left column.
                    leftLayout.removeAllViews();
                    // indexOf compares with equals, which FilterItem inherits from Object, so this
                    // is the position of the first reference to this item.
                    selectedIndex = data.indexOf(item);
                    showFilterItems(data);

                    // Items without sub items are selected right away
                    if (item.subContents == null)
                    {
                        if (selectListener != null)
                        {
                            selectListener.onItemSelected(item);
                        }

                        dismiss();
                    }
                }
            });
            TextView itemView = childView.findViewById(R.id.text);
            itemView.setText(item.content.text);

            // The highlighted row gets the accent text colour and a visible tick; other rows get
            // dark text and a hidden tick.
            if (data.indexOf(item) == selectedIndex)
            {
                item.content.selected = true;

                ImageView iconView = childView.findViewById(R.id.icon_tick);
                itemView.setTextColor(Color.parseColor("#F73500"));
                iconView.setColorFilter(Color.parseColor("#F73500"));
                iconView.setVisibility(View.VISIBLE);
            }
            else
            {
                item.content.selected = false;

                ImageView iconView = childView.findViewById(R.id.icon_tick);
                itemView.setTextColor(Color.parseColor("#333333"));
                iconView.setColorFilter(Color.parseColor("#F73500"));
                iconView.setVisibility(View.GONE);
            }

            leftLayout.addView(childView);
        }

        // The right column shows the selected item's sub contents, or is hidden when there are
        // none.
        if (data.get(selectedIndex).subContents != null)
        {
            rightLayout.setVisibility(View.VISIBLE);
            showSubItems(data.get(selectedIndex).subContents);
        }
        else
        {
            rightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A root view click dismisses the popup without reporting a selection.
     */
    @Override public void onClick(View v)
    {
       dismiss();
    }

    public void setOnSelectItemListener(OnSelectItemListenter listener)
    {
        this.selectListener = listener;
    }
}
