/*
 * Base adapter for a list with two row kinds: type 1 rows use the subclass layout and bindItem,
 * and type 2 rows host one shared exception view set through setExceptionView. convert casts each
 * item to T, and dispatchConvert routes it by getItemType.
 */
package com.zy.course.ui.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.service.net.bean.BaseMultiItemEntity;
import com.zy.course.R;
import com.zy.course.ui.widget.common.TabList;

import java.util.List;

public abstract class TabListAdapter<T extends BaseMultiItemEntity> extends BaseMultiItemQuickAdapter
{
    protected Context context;
    private String tag = TabList.TAG;

    private View exceptionView;

    @Override protected void convert (BaseViewHolder helper, Object item)
    {
        // Unchecked cast: every item in the data list must be a T.
        dispatchConvert(helper, (T) item);
    }

    public TabListAdapter (@Nullable List data)
    {
        super(data);
        // 1: normal item, 2: exception item
        addItemType(1, getLayoutResId());
        addItemType(2, R.layout.tab_list_item_exception);
    }

    protected void dispatchConvert (BaseViewHolder holder, T item)
    {
        // Refreshed on every bind from the row's own view, so bindItem and showException can rely
        // on it.
        context = holder.itemView.getContext();
        // Item types other than 1 or 2 bind nothing.
        switch (item.getItemType())
        {
            case 1:
                bindItem(holder, item);
                break;
            case 2:
                showException(holder, item);
                break;
        }
    }

    protected void showException (BaseViewHolder holder, T item)
    {
        ViewGroup layout = (ViewGroup) holder.getView(R.id.exception);
        layout.removeAllViews();
        // setExceptionView must be called before any type 2 row binds, since exceptionView is read
        // here without a null check. A view can have only one parent, so it is detached from its
        // previous row before addView.
        ViewGroup parent = (ViewGroup) exceptionView.getParent();
        if (parent != null)
        {
            parent.removeView(exceptionView);
        }
        layout.addView(exceptionView);
    }

    public void setExceptionView (View exceptionView)
    {
        this.exceptionView = exceptionView;
    }

    protected abstract int getLayoutResId ();

    protected abstract void bindItem (BaseViewHolder helper, T item);
}
