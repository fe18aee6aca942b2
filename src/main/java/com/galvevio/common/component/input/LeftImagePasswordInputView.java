/*
 * Password field with an image in the left slot and PasswordInputView's show/hide toggle on the
 * right. Margin and image come from the LeftImageInputView styleable, so both left-image views
 * share attribute names. createLeftView makes the ImageView during InputView's constructor, and
 * this class's initAttributes styles it after PasswordInputView has finished its own setup.
 */
package com.galvevio.common.component.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Dimension;
import androidx.annotation.Nullable;

import com.galvevio.common.R;

public class LeftImagePasswordInputView extends PasswordInputView implements ILeftImageInputPassword {

    /**
     * 显示的内容
     */
    protected ImageView leftImage;

    @Dimension
    private int leftMarginHorizontal;

    private Drawable leftDrawable;

    public LeftImagePasswordInputView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LeftImagePasswordInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LeftImagePasswordInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            // onlyNum is not read here, so the password input type set by the parent stays in
            // place.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LeftImageInputView, 0, 0);
            leftMarginHorizontal = a.getDimensionPixelSize(R.styleable.LeftImageInputView_leftImageMarginHorizontal, leftMarginHorizontal);
            Drawable drawable = a.getDrawable(R.styleable.LeftImageInputView_leftImageSrc);
            if (drawable != null) {
                leftDrawable = drawable;
            }

            a.recycle();
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = leftMarginHorizontal;
        // Equal margins on both sides; 0 without the attribute.
        layoutParams.rightMargin = leftMarginHorizontal;

        leftImage.setLayoutParams(layoutParams);
        leftImage.setImageDrawable(leftDrawable);
    }


    @Override
    protected View createLeftView() {
        // Called from InputView's constructor, before this class's field initializers and
        // constructor body run.
        leftImage = new ImageView(getContext());
        return leftImage;
    }

}
