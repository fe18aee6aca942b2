// Stand-in for FlexibleRichTextView (com.daquexian:flexiblerichtextview), which no registry serves: a
// vertical LinearLayout showing the text as given in one TextView (no LaTeX rendering). Only the
// members the project uses.
package com.daquexian.flexiblerichtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FlexibleRichTextView extends LinearLayout {

    private OnViewClickListener mOnViewClickListener;
    private TextView mTextView;

    public FlexibleRichTextView(Context context) {
        this(context, null, true);
    }

    public FlexibleRichTextView(Context context, OnViewClickListener onViewClickListener) {
        this(context, onViewClickListener, true);
    }

    /**
     * Here enableNetImage is ignored and the listener is never called; the library uses both for
     * images.
     */
    public FlexibleRichTextView(Context context, OnViewClickListener onViewClickListener, boolean enableNetImage) {
        super(context);
        mOnViewClickListener = onViewClickListener;
        init();
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mTextView = new TextView(getContext());
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        setText(text, new ArrayList<Attachment>());
    }

    /**
     * Attachments are ignored; the library shows them.
     */
    public void setText(String text, List<Attachment> attachments) {
        mTextView.setText(text);
    }

    public interface OnViewClickListener {
    }
}
