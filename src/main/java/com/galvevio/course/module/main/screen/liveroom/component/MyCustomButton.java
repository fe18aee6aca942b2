/*
 * Rounded pill-style button with fixed styling: 16sp white text centred with 12dp by 6dp padding
 * and a 16dp corner radius, the same fill colour at rest and when touched, a 1-pixel stroke, and a
 * white fill with gray text and gray stroke when disabled.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;

public class MyCustomButton extends CustomButton {
    public MyCustomButton(Context context) {
        // Delegates with null attributes so both constructors apply the same styling.
        this(context,null);
    }

    public MyCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16.0F));
        setPadding(ResourcesManager.getInstance().dpToPx(12.0F),ResourcesManager.getInstance().dpToPx(6.0F),ResourcesManager.getInstance().dpToPx(12.0F),ResourcesManager.getInstance().dpToPx(6.0F));
        setRadius(ResourcesManager.getInstance().dpToPx(16.0F));
        setSolidColor(getResources().getColor(R.color.button_normal_solid_color_1));
        setSolidTouchColor(getResources().getColor(R.color.button_normal_solid_color_1));
        setDisableColor(0xffffffff);
        setGravity(Gravity.CENTER);
        setTextColor(0xffffffff);
        setDisableTextColor(0xff979797);
        setStrokeWidth(1);
        setStrokeDisableColor(0xff979797);
    }
}
