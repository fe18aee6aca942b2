/*
 * A CommonList variant that places a subclass-supplied action bar view at index 0 of root, above
 * everything the list puts there.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.course.service.net.bean.BaseMultiItemEntity;

public
abstract class ActionBarList<T extends BaseMultiItemEntity> extends CommonList
{
    public static final String TAG2 = "ActionBarList";

    public ActionBarList (@NonNull Context context)
    {
        super(context);
    }

    public ActionBarList (@NonNull Context context,
                          @Nullable
                          AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ActionBarList (@NonNull Context context,
                          @Nullable
                          AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews ()
    {
        // Parent setup runs first, then the bar is inserted at the front of root.
        super.initViews();

        // A null action bar leaves the list without one.
        if (getActionBar() != null)
        {
            root.addView(getActionBar(), 0);
        }
    }

    abstract protected View getActionBar ();
}
