/*
 * Input view with a text label in the left slot, whose width, size, color and text come from the
 * LeftTextInputView attributes. createLeftView creates a left-aligned TextView during InputView's
 * constructor; initAttributes then applies the label settings from this class's constructor body.
 * If onlyNum is true, the field is switched to number input.
 */
package com.galvevio.common.component.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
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

public class LeftTextInputView extends InputView implements ILeftTextInput {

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

    private boolean numericOnly;

    public LeftTextInputView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LeftTextInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LeftTextInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LeftTextInputView, 0, 0);
            // Attributes missing from XML leave these at 0 or null.
            leftTextSize = a.getDimensionPixelSize(R.styleable.LeftTextInputView_leftTextSize, leftTextSize);
            leftTextColor = a.getInteger(R.styleable.LeftTextInputView_leftTextColor, leftTextColor);
            leftTextWidth = a.getDimensionPixelSize(R.styleable.LeftTextInputView_leftTextWidth, leftTextWidth);
            leftTextValue = a.getString(R.styleable.LeftTextInputView_leftText);
            numericOnly = a.getBoolean(R.styleable.LeftTextInputView_onlyNum, numericOnly);
            a.recycle();
        }
        // Fixed pixel width with no weight; unlike InputView, 0 is applied too, so a label without
        // leftTextWidth gets zero width.
        leftText.setLayoutParams(new LinearLayout.LayoutParams(leftTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Color 0 is applied as is, not skipped as InputView does for its text color.
        leftText.setTextColor(leftTextColor);
        // Pixel size from getDimensionPixelSize, so no further scaling is applied.
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        leftText.setText(leftTextValue);
        // Applied after the label setup, on top of the input type InputView already set.
        if (numericOnly) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    protected View createLeftView() {
        leftText = new TextView(getContext());
        // Gravity.LEFT keeps the text at the label's left edge when the set width exceeds the
        // text.
        leftText.setGravity(Gravity.LEFT);
        return leftText;
    }
}
