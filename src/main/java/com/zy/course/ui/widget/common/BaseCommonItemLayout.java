/*
 * Base item row with an icon, a title, a content text, a second icon and a divider. The setters
 * show a view when they first give it data.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;

public abstract class BaseCommonItemLayout extends ConstraintLayout
{
    /**
     * These view fields are never assigned here: a subclass must fill all of them before any
     * setter runs, since each setter dereferences them directly.
     */
    protected ImageView icon;
    protected TextView titleView, contentView;
    protected ImageView secondIcon;
    protected View divider;

    public BaseCommonItemLayout (Context context)
    {
        super(context);
    }

    public BaseCommonItemLayout (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setTitle (String title)
    {
        titleView.setText(title);
    }

    public void setTitleStyle (Typeface typeface)
    {
        titleView.setTypeface(typeface);
    }

    public void setIcon (@DrawableRes int resId)
    {
        // The icon is made visible on demand, so a row with no icon can stay hidden until setIcon
        // is called.
        if (icon.getVisibility() != VISIBLE)
        {
            showIcon();
        }
        icon.setImageResource(resId);
    }

    public void showIcon ()
    {
        icon.setVisibility(VISIBLE);
    }

    public void setContent (CharSequence content)
    {
        // Plain content always uses one fixed default color resource.
        setContentWithColor(content, R.color._666666);
    }

    public void setContentWithColor (CharSequence content, @ColorRes int colorId)
    {
        // A hidden content view (for example after hideContent) becomes visible again here.
        if (contentView.getVisibility() != VISIBLE)
        {
            showContent();
        }
        contentView.setText(content);
        // colorId is a resource id, not a color value; it is resolved through this view's
        // resources on each call.
        contentView.setTextColor(getResources().getColor(colorId));
    }

    public void showContent ()
    {
        contentView.setVisibility(VISIBLE);
    }

    public void hideContent ()
    {
        // GONE rather than INVISIBLE, so the hidden content takes no layout space.
        contentView.setVisibility(GONE);
    }

    public void showSecondIcon ()
    {
        secondIcon.setVisibility(VISIBLE);
    }

    public void hideSecondIcon ()
    {
        secondIcon.setVisibility(GONE);
    }

    public void showDivider ()
    {
        divider.setVisibility(VISIBLE);
    }
}
