/*
 * Input view with an image in the left slot, spaced and filled from the leftImageMarginHorizontal
 * and leftImageSrc attributes. createLeftView creates the ImageView while InputView's constructor
 * runs, and this class's initAttributes styles it later, from its own constructor body. It also
 * reads onlyNum from its own styleable and, when true, switches the field to number input.
 */
package com.galvevio.common.component.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Dimension;
import androidx.annotation.Nullable;

import com.galvevio.common.R;

public class LeftImageInputView extends InputView implements ILeftImageInput {

    /**
     * 显示的内容
     */
    protected ImageView leftImage;

    @Dimension
    private int leftMarginHorizontal;

    private Drawable leftDrawable;

    private boolean numericOnly;

    public LeftImageInputView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LeftImageInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LeftImageInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    /**
     * Runs after InputView built the layout, so leftImage is already set; InputView's private
     * initAttributes is a separate method, not overridden by this one.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LeftImageInputView, 0, 0);
            leftMarginHorizontal = a.getDimensionPixelSize(R.styleable.LeftImageInputView_leftImageMarginHorizontal, leftMarginHorizontal);
            Drawable drawable = a.getDrawable(R.styleable.LeftImageInputView_leftImageSrc);
            if (drawable != null) {
                leftDrawable = drawable;
            }
            // When true, sets number input again on top of whatever InputView applied.
            numericOnly = a.getBoolean(R.styleable.LeftImageInputView_onlyNum, numericOnly);
            if (numericOnly) {
                setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            a.recycle();
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same margin on both sides, e.g. 8px gives 8px left and right of the image; 0 when the
        // attribute is absent.
        layoutParams.leftMargin = leftMarginHorizontal;
        layoutParams.rightMargin = leftMarginHorizontal;

        leftImage.setLayoutParams(layoutParams);
        // With no leftImageSrc the drawable is null and the image stays empty.
        leftImage.setImageDrawable(leftDrawable);
    }


    @Override
    protected View createLeftView() {
        leftImage = new ImageView(getContext());
        return leftImage;
    }

}
