/*
 * Abstract base for a selectable collection: it holds the items, a stored selected count and one
 * listener. Subclasses supply getItems, and the TrashListener callbacks report each selection
 * change with the current count, plus the list of removed items.
 */
package com.galvevio.course.module.main.screen.downloadcenter;

import java.util.ArrayList;
import java.util.List;

public abstract class Trash<T>
{
    protected TrashListener listener;
    protected List<T> items = new ArrayList<>();
    protected int selectedCount;

    public void setSelectedCount(int i)
    {
        this.selectedCount = i;
    }

    public int getSelectedCount()
    {
        return selectedCount;
    }


    public interface TrashListener<T>
    {
        void onItemSelected(T item, int selectedCount);

        void onAllSelected(List<T> items, int selectedCount);

        void onItemDeselected(T item, int selectedCount);

        void onAllDeselected(List<T> items, int selectedCount);

        void onItemsRemoved(List<T> removedItems);
    }

    public abstract List<T> getItems();

    public void setListener(TrashListener listener)
    {
        this.listener = listener;
    }
}
