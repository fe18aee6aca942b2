/*
 * Builds the button's look from plain fields. Each background setter stores its value and calls
 * updateBackground, which derives the pressed and disabled colours and puts three
 * GradientDrawables from createShape into one StateListDrawable. Text colour works the same way
 * through updateTextColor and a two-state ColorStateList. Every setter rebuilds the whole drawable
 * from all fields, so values set earlier are kept.
 */
package com.galvevio.common.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text button whose background is a GradientDrawable built from its solid, stroke and corner
 * settings, with separate fills for the pressed and the disabled state, and a disabled text colour.
 * An unset touch colour is a slightly darker solid colour; unset disabled colours equal the normal
 * ones. The background is only replaced once a setter is called, so one set in XML stays until then.
 */
public class CustomButton extends TextView {

    /**
     * Marks a colour field the caller has not set. A colour equal to Integer.MIN_VALUE cannot be
     * told apart from unset.
     */
    private static final int UNSET = Integer.MIN_VALUE;

    private int shapeType = GradientDrawable.RECTANGLE;
    private int solidColor = Color.TRANSPARENT;
    private int solidTouchColor = UNSET;
    private int disableColor = UNSET;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeDisableColor = UNSET;
    private int strokeWidth;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private int textColor;
    private int disableTextColor = UNSET;

    public CustomButton(Context context) {
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the text colour from XML or the theme as the enabled colour. Until a text colour
        // setter runs, the platform's own colour list stays in place.
        textColor = getCurrentTextColor();
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        updateBackground();
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        updateBackground();
    }

    public void setSolidTouchColor(int solidTouchColor) {
        this.solidTouchColor = solidTouchColor;
        updateBackground();
    }

    public void setDisableColor(int disableColor) {
        this.disableColor = disableColor;
        updateBackground();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        updateBackground();
    }

    public void setStrokeDisableColor(int strokeDisableColor) {
        this.strokeDisableColor = strokeDisableColor;
        updateBackground();
    }

    /**
     * In pixels.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        updateBackground();
    }

    /**
     * Same radius for all four corners, in pixels.
     */
    public void setRadius(float radius) {
        topLeftRadius = radius;
        topRightRadius = radius;
        bottomLeftRadius = radius;
        bottomRightRadius = radius;
        updateBackground();
    }

    public void setBottomLeftRadius(float radius) {
        bottomLeftRadius = radius;
        updateBackground();
    }

    public void setBottomRightRadius(float radius) {
        bottomRightRadius = radius;
        updateBackground();
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        updateTextColor();
    }

    public void setDisableTextColor(int disableTextColor) {
        this.disableTextColor = disableTextColor;
        updateTextColor();
    }

    private void updateTextColor() {
        int disabled = disableTextColor == UNSET ? textColor : disableTextColor;
        // The disabled entry must come first, because a ColorStateList takes the first matching
        // entry and the empty set matches every state.
        super.setTextColor(new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{disabled, textColor}));
    }

    private void updateBackground() {
        int touchColor = solidTouchColor == UNSET ? darker(solidColor) : solidTouchColor;
        int disabledFill = disableColor == UNSET ? solidColor : disableColor;
        int disabledStroke = strokeDisableColor == UNSET ? strokeColor : strokeDisableColor;
        StateListDrawable drawable = new StateListDrawable();
        // Order matters because a StateListDrawable uses the first matching state. A disabled
        // button that is also pressed shows the disabled shape, and the empty set last catches
        // every other state.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, createShape(disabledFill, disabledStroke));
        // The pressed shape keeps the normal stroke colour; only its fill changes.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createShape(touchColor, strokeColor));
        drawable.addState(new int[]{}, createShape(solidColor, strokeColor));
        setBackground(drawable);
    }

    private GradientDrawable createShape(int fill, int stroke) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(shapeType);
        shape.setColor(fill);
        // A zero or negative width draws no stroke, so stroke colours have no effect until
        // setStrokeWidth gets a positive value.
        if (strokeWidth > 0) {
            shape.setStroke(strokeWidth, stroke);
        }
        // Corner radii apply to rectangles only; other shape types ignore the four radius fields.
        if (shapeType == GradientDrawable.RECTANGLE) {
            // The array holds x and y radius pairs clockwise from the top-left corner: top-left,
            // top-right, bottom-right, bottom-left.
            shape.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        }
        return shape;
    }

    private static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Lowers the HSV value by a tenth and keeps alpha. A value of 1.0 becomes 0.9, while the
        // default transparent solid colour has value 0 and alpha 0, so its touch colour stays
        // transparent.
        hsv[2] *= 0.9f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
