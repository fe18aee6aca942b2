package com.galvevio.common.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Error tip line of the login and register forms: shown while it has text, invisible (keeping its
 * space) when the text is empty.
 */
public class TipsTextView extends TextView {

    public TipsTextView(Context context) {
        super(context);
    }

    public TipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTipsText(CharSequence tips) {
        setText(tips);
        setVisibility(TextUtils.isEmpty(tips) ? INVISIBLE : VISIBLE);
    }
}
