/*
 * Vertical timeline. setData replaces all children with one horizontal row per non-null entry, and
 * each row holds a LineView with a dot and a connecting line beside a TextView. Style values are
 * read from XML attributes once, at construction. setDotAlign and setTextSize change only rows
 * built by a later setData. The first and last rows get their own line types.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.galvevio.course.R;
import com.galvevio.statistics.LogUtil;
import com.galvevio.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeLineLayout extends LinearLayout
{
    /**
     * Copied into every LineView when a row is built, so changing it affects only rows created
     * afterwards.
     */
    private int dotAlign = 11;
    private int dotColor;
    private int dotRadius;
    private int dotMarginTop;
    private int lineColor;
    private int lineWidth;
    private int itemMinHeight;
    private int textLeftMargin;
    /**
     * -1 means keep the TextView's default size; any other value is used as pixels.
     */
    private int textSize;
    private int textColor;
    private List<CharSequence> data = new ArrayList<>();

    public TimeLineLayout(Context context)
    {
        this(context, null);
    }

    public TimeLineLayout(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TimeLineLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs)
    {
        // Attributes are read by their position in the styleable array, and the fallback values
        // are raw pixels, not dp.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TimeLineLayout);
        itemMinHeight = (int)typedArray.getDimension(3, 40f);
        textSize = (int)typedArray.getDimension(8, -1f);
        textColor = typedArray.getColor(7, Color.BLACK);
        textLeftMargin = (int)typedArray.getDimension(6, 10f);
        dotColor = typedArray.getColor(0, Color.RED);
        dotRadius = (int)typedArray.getDimension(2, 4f);
        dotMarginTop = (int)typedArray.getDimension(1, 0f);
        lineColor = typedArray.getColor(4, Color.GRAY);
        lineWidth = (int)typedArray.getDimension(5, 1f);
        typedArray.recycle();
    }

    public void setData(List<CharSequence> data)
    {
        // Assigned before rendering because createLineView compares each index with this list's
        // size.
        this.data = data;
        renderItems(data);
    }

    public void setDotAlign(int dotAlign)
    {
        this.dotAlign = dotAlign;
    }

    public void setTextSize(int size)
    {
        this.textSize = size;
    }

    private void renderItems(@NonNull List<CharSequence> data)
    {
        // Starts from no children, so the rows always reflect only the latest list.
        removeAllViews();
        for (int i = 0; i < data.size(); i++)
        {
            addItem(data.get(i), i);
        }
    }

    private void addItem(CharSequence text, int index)
    {
        // A null entry adds no row but still uses up an index, so if the last entry is null, no
        // row gets the last-row line type.
        if (text == null)
            return;
        LinearLayout linearLayout = createItemLayout();
        // The line view matches the row's height, so its line runs alongside the full text,
        // including the text's bottom padding.
        linearLayout.addView(createLineView(index), new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView textView = createTextView(text);
        linearLayout.addView(textView);
        // Queues another layout request for the text on the UI thread, to run after the row has
        // been added.
        textView.post(new Runnable()
        {
            @Override
            public void run()
            {
                LogUtil.info("timeline", "textview requestLayout");
                textView.requestLayout();
            }
        });
        addView(linearLayout);
    }

    private LinearLayout createItemLayout()
    {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        return linearLayout;
    }

    private View createLineView(int index)
    {
        LineView lineView = new LineView(getContext());
        lineView.setDotColor(dotColor);
        lineView.setDotRadius(dotRadius);
        lineView.setLineColor(lineColor);
        lineView.setLineWidth(lineWidth);
        lineView.setDotAlign(dotAlign);
        lineView.setDotMarginTop(dotMarginTop);
        // first item and last item use their own line types
        if (index == 0)
        {
            lineView.setLineType(3);
        } else if (index == data.size() - 1)
        {
            lineView.setLineType(2);
        }
        return lineView;
    }

    private TextView createTextView(CharSequence text)
    {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = textLeftMargin;
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(textColor);
        // The 20dp bottom padding spaces the rows apart, and the line spacing adds 10dp between
        // wrapped lines.
        textView.setPadding(0, 0, 0, ScreenUtil.dpToPx(getContext(), 20.0f));
        textView.setLineSpacing(ScreenUtil.dpToPx(getContext(), 10.0f), 1.0f);
        if (textSize != -1)
        {
            // Sets the paint size directly in pixels, bypassing TextView.setTextSize and its sp
            // conversion.
            textView.getPaint().setTextSize(textSize);
        }
        return textView;
    }
}
