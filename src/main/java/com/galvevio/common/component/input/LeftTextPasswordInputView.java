/*
 * Password field with a text label in the left slot and PasswordInputView's show/hide toggle on
 * the right. Label settings come from the LeftTextInputView styleable and are applied in this
 * class's initAttributes, after the parent constructors have built the layout and put the field in
 * hidden-password mode. onlyNum is not read, so the input type stays the password type.
 */
package com.galvevio.common.component.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.Nullable;

import com.galvevio.common.R;

public class LeftTextPasswordInputView extends PasswordInputView implements ILeftTextInputPassword {

    /**
     * 显示的内容
     */
    protected TextView leftText;
    @Dimension
    private int leftTextWidth;

    @Dimension
    private int leftTextSize;

    @ColorInt
    private int leftTextColor;

    private String leftTextValue;

    public LeftTextPasswordInputView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LeftTextPasswordInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LeftTextPasswordInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            // Shares attribute names with LeftTextInputView; missing ones stay 0 or null and are
            // still applied, e.g. no leftTextWidth gives a zero-width label.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LeftTextInputView, 0, 0);
            leftTextSize = a.getDimensionPixelSize(R.styleable.LeftTextInputView_leftTextSize, leftTextSize);
            leftTextColor = a.getInteger(R.styleable.LeftTextInputView_leftTextColor, leftTextColor);
            leftTextWidth = a.getDimensionPixelSize(R.styleable.LeftTextInputView_leftTextWidth, leftTextWidth);
            leftTextValue = a.getString(R.styleable.LeftTextInputView_leftText);
            a.recycle();
        }
        leftText.setLayoutParams(new LinearLayout.LayoutParams(leftTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Color 0 is applied as is rather than skipped.
        leftText.setTextColor(leftTextColor);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        leftText.setText(leftTextValue);
    }

    @Override
    protected View createLeftView() {
        leftText = new TextView(getContext());
        // Left-aligned so the text starts at the label's left edge.
        leftText.setGravity(Gravity.LEFT);
        return leftText;
    }

    @Override
    public void setViewVisibility(int visibility) {
        // Sets visibility of the whole compound view, label and toggle included, as InputView
        // does.
        setVisibility(visibility);
    }
}
