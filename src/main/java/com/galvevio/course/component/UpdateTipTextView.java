/*
 * Splits a tip string on line breaks and adds one inflated row for each non-blank line to this
 * layout, each row with a 10dp top margin. The text comes either from the tipText XML attribute,
 * applied once in the attribute constructor, or from later setText calls, which add rows after any
 * rows already present.
 */
package com.galvevio.course.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;

public class UpdateTipTextView extends LinearLayout {
    /**
     * Filled only from the XML attribute; setText never writes back into this field.
     */
    private String text;

    public UpdateTipTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if(attrs != null) {
            TypedArray typedArray = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.UpdateTipTextView, 0, 0);
            // It is null when the XML omits it, in which case setText is skipped.
            text = typedArray.getString(R.styleable.UpdateTipTextView_tipText);
            typedArray.recycle();
        }

        if (!TextUtils.isEmpty(text)) {
            setText(text);
        }
    }

    public UpdateTipTextView(Context context) {
        super(context);
    }

    /**
     * Requires non-null text, because split is called on it.
     */
    public void setText(String text) {
        String arry[] = text.split("\n");
        for (String item : arry) {
            // For "a\n\n  \nb" the split gives four pieces; the two blank ones are skipped here,
            // so two rows are added.
            if (TextUtils.isEmpty(item.trim())) {
                continue;
            }
            LayoutParams relativeLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            relativeLayoutParams.topMargin = ScreenUtil.dpToPx(getContext(), 10.0F);
            // With a null root the inflated layout's own params are not applied, so the params
            // built above are the ones passed to addView.
            View tipItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_update_tips, null);
            TextView updateTipTextView = tipItem.findViewById(R.id.update_tips);
            updateTipTextView.setText(item);
            addView(tipItem, relativeLayoutParams);
        }
    }
}
