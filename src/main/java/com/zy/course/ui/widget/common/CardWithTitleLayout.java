/*
 * Linear container that reads a title from the CardWithTitle styleable and shows it in a TextView
 * of a layout appended to itself.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvevio.course.R;

public class CardWithTitleLayout extends LinearLayout
{
    private String title;

    public CardWithTitleLayout (Context context)
    {
        // Built from code with no attributes, title stays null and the TextView shows empty text.
        this(context, null);
    }

    public CardWithTitleLayout (Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        if (attrs != null)
        {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CardWithTitle, 0, 0);
            // Index 0 is the first attribute of the CardWithTitle styleable; getString gives null
            // when the XML does not set it.
            title = typedArray.getString(0);
            // A TypedArray must be recycled after use and cannot be read after this call.
            typedArray.recycle();
        }
        // This runs after the attribute read, so the inflated TextView receives the title from
        // XML.
        setupTitle();
    }

    private void setupTitle ()
    {
        // The styleable comes from com.galvevio.course.R, but the layout and id come from
        // com.zy.course.R.
        View rootView = LayoutInflater.from(getContext()).inflate(com.zy.course.R.layout.layout_card_with_title, this);
        TextView tvTitle = rootView.findViewById(com.zy.course.R.id.title);
        tvTitle.setText(title);
    }
}
