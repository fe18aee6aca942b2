/*
 * Builds a rounded button from an inflated layout holding a text label, an optional replacement
 * content view and a progress spinner. setSizeAndStyle picks a corner radius and text size, then
 * calls setTypeStyle, which builds four backgrounds and four text colors using that radius.
 * setButtonState later applies one color and background pair and switches clickability. The order
 * matters: drawables capture the radius when they are created, and states only repaint after a
 * style has been chosen. buttonState is shared with the click wrapper, which ignores clicks in
 * states 3 and 4.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;

/**
 * 通用按钮
 **/

public class CommonButton extends FrameLayout {

    public interface TYPE_SIZE {
    }

    public interface TYPE_STYLE {
    }

    public interface TYPE_STATE {
    }

    private LinearLayout contentLayout;

    private View customView;

    private TextView textView;

    private ProgressBar progressBar;

    /**
     * Corner radius passed through ScreenUtil.dpToPx when drawables are built. A value of -1 means
     * the drawables get no corner radius, which is what setTypeStyle produces if no recognised
     * size was set first.
     */
    private int cornerRadius = -1;

    //color
    private int normalTextColor = 0x00000000;
    /**
     * The text colors start at fully transparent 0. setButtonState reads that as "no style chosen
     * yet" and skips repainting; each style case assigns all four colors from color resources.
     */
    private int pressedTextColor = 0x00000000;
    private int disabledTextColor = 0x00000000;
    private int inactiveTextColor = 0x00000000;

    //background
    private GradientDrawable normalBackground; //正常状态背景
    private GradientDrawable pressedBackground; //按下状态背景
    private GradientDrawable disabledBackground; //禁用状态背景
    private GradientDrawable inactiveBackground; //灰色状态背景

    /**
     * State code as last passed to setButtonState: 1 normal, 2 pressed, 3 disabled, 4 inactive
     * (grey). It starts at 0, so the click guard lets clicks through before any state is set.
     */
    private int buttonState;

    public CommonButton(Context context) {
        this(context, null);
    }

    public CommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children to the button, so the lookups
        // below search the button's own subtree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_button, this);
        contentLayout = view.findViewById(R.id.layout_content);
        progressBar = view.findViewById(R.id.view_progress);
        textView = view.findViewById(R.id.tv_text);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //5.0以下将进度条颜色设置为白色
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color._FFFFFF), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Size 1, 2 or 3 sets radius 22, 15 or 12 and the matching text dimension; any other value
     * keeps the previous radius and text size. The style is applied last so its drawables read the
     * new radius. For example, size 2 then style 1 gives gradient backgrounds with radius 15, and
     * later radius changes do not reshape drawables already built.
     */
    public void setSizeAndStyle(int size, int type) {
        switch (size) {
            case 1: {
                //大
                cornerRadius = 22;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_title_main));
                break;
            }
            case 2: {
                //中
                cornerRadius = 15;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_content));
                break;
            }
            case 3: {
                //小
                cornerRadius = 12;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_content_minor));
                break;
            }
        }
        setTypeStyle(type);
    }

    /**
     * Fills the four text colors and four backgrounds for one look. Style 1 uses gradients for
     * normal, pressed and disabled, while styles 2 and 3 use solid fills; any other value keeps
     * what was set before. Nothing is repainted here, so a following setButtonState call is needed
     * for the change to show.
     */
    public void setTypeStyle(int style) {
        switch (style) {
            case 1: {
                //填充
                normalTextColor = getResources().getColor(R.color._FFFFFF);
                pressedTextColor = getResources().getColor(R.color._FFFFFF);
                disabledTextColor = getResources().getColor(R.color._4DFFFFFF);
                inactiveTextColor = getResources().getColor(R.color._FFFFFF);

                // Stroke color -1 means none of these backgrounds gets a border.
                normalBackground = createGradientDrawable(getResources().getColor(R.color._FD5330), getResources().getColor(R.color._F9390D), -1);
                pressedBackground = createGradientDrawable(getResources().getColor(R.color._B03921), getResources().getColor(R.color._AD2709), -1);
                disabledBackground = createGradientDrawable(getResources().getColor(R.color._4DFD5330), getResources().getColor(R.color._4DF9390D), -1);
                inactiveBackground = createSolidDrawable(getResources().getColor(R.color._D3DBDE), -1);
                break;
            }
            case 2: {
                //描边
                normalTextColor = getResources().getColor(R.color._FB451D);
                pressedTextColor = getResources().getColor(R.color._FB451D);
                disabledTextColor = getResources().getColor(R.color._4DFB451D);
                inactiveTextColor = getResources().getColor(R.color._4DFB451D);

                normalBackground = createSolidDrawable(getResources().getColor(R.color._FFEFEF), -1);
                pressedBackground = createSolidDrawable(getResources().getColor(R.color._E5D6D6), -1);
                disabledBackground = createSolidDrawable(getResources().getColor(R.color._4DFFEFEF), -1);
                inactiveBackground = createSolidDrawable(getResources().getColor(R.color._4DFFEFEF), -1);
                break;
            }
            case 3: {
                //文字
                normalTextColor = getResources().getColor(R.color._333333);
                pressedTextColor = getResources().getColor(R.color._333333);
                disabledTextColor = getResources().getColor(R.color._80333333);
                inactiveTextColor = getResources().getColor(R.color._80333333);

                normalBackground = createSolidDrawable(getResources().getColor(R.color._F8F8F8), -1);
                pressedBackground = createSolidDrawable(getResources().getColor(R.color._DEDEDE), -1);
                disabledBackground = createSolidDrawable(getResources().getColor(R.color._80F8F8F8), -1);
                inactiveBackground = createSolidDrawable(getResources().getColor(R.color._80F8F8F8), -1);
                break;
            }
        }
    }

    /**
     * Records the state first, then repaints text and background only when the matching color is
     * non-zero, that is, after a style was set.
     */
    public void setButtonState(int state) {
        buttonState = state;
        switch (state) {
            case 1: {
                //正常
                if (normalTextColor != 0x00000000) {
                    textView.setTextColor(normalTextColor);
                    setBackground(normalBackground);
                }
                setClickable(true);
                // Entering normal registers callbacks that switch to state 2 on press and back to
                // 1 on release. The release path runs this case again, which re-registers the
                // callbacks and keeps the button clickable.
                CommonBackgroundHelper.setSelectionListener(this, new CommonBackgroundHelper.OnSelectedListener() {
                    @Override
                    public void onPressed() {
                        setButtonState(2);
                    }

                    @Override
                    public void onReleased() {
                        setButtonState(1);
                    }
                });
                break;
            }
            // Pressed only repaints; the clickability and callbacks set by state 1 stay in place.
            case 2: {
                //按下
                if (pressedTextColor != 0x00000000) {
                    textView.setTextColor(pressedTextColor);
                    setBackground(pressedBackground);
                }
                break;
            }
            case 3: {
                //禁用
                if (disabledTextColor != 0x00000000) {
                    textView.setTextColor(disabledTextColor);
                    setBackground(disabledBackground);
                }
                // Disabled and inactive both clear the touch listener and clickability, so press
                // feedback stays off until setButtonState(1) is called again.
                setClickable(false);
                setOnTouchListener(null);
                break;
            }
            case 4: {
                //灰色
                if (inactiveTextColor != 0x00000000) {
                    textView.setTextColor(inactiveTextColor);
                    setBackground(inactiveBackground);
                }
                setClickable(false);
                setOnTouchListener(null);
                break;
            }
        }
    }

    public int getButtonState() {
        return buttonState;
    }

    /**
     * Text and a custom view are exclusive: showing text discards any custom view, and
     * setCustomView hides the text.
     */
    public void setText(CharSequence text) {
        textView.setVisibility(VISIBLE);
        textView.setText(text);

        if (customView != null) {
            contentLayout.removeView(customView);
            customView = null;
        }
    }

    public void setCustomView(View customView) {
        textView.setVisibility(GONE);
        // Only one custom view is kept; the previous one is removed before the new one is appended
        // to the content layout.
        if (this.customView != null) {
            contentLayout.removeView(this.customView);
            this.customView = null;
        }
        this.customView = customView;
        contentLayout.addView(this.customView);
    }

    public TextView getTvText() {
        return textView;
    }

    /**
     * The wrapper checks buttonState at click time. A listener set once is skipped while the state
     * is 3 or 4, and works again after the state returns to 1 or 2.
     */
    public void setOnClickButtonListener(OnClickListener listener) {
        setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                //禁用和灰色状态下不响应点击
                if (buttonState == 3 || buttonState == 4) {
                    return;
                }
                listener.onClick(v);
            }
        });
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 创建圆角单色drawable
     */
    private GradientDrawable createSolidDrawable(int color, int strokeColor) {
        // Each call builds a new drawable. -1 in an argument or in cornerRadius leaves that
        // property unset, and the border width is 1.0F passed through ScreenUtil.dpToPx.
        GradientDrawable drawable = new GradientDrawable();
        if (cornerRadius != -1) {
            drawable.setCornerRadius(ScreenUtil.dpToPx(getContext(), cornerRadius));//设置圆角
        }
        if (color != -1) {
            drawable.setColor(color);
        }
        if (strokeColor != -1) {
            drawable.setStroke(ScreenUtil.dpToPx(getContext(), 1.0F), strokeColor);//设置边框
        }
        return drawable;
    }

    /**
     * 创建圆角渐变drawable
     */
    private GradientDrawable createGradientDrawable(int startColor, int endColor, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        if (cornerRadius != -1) {
            drawable.setCornerRadius(ScreenUtil.dpToPx(getContext(), cornerRadius));//设置圆角
        }
        // Both colors must be set; the linear gradient runs from startColor at bottom right to
        // endColor at top left.
        if (startColor != -1 && endColor != -1) {
            int[] colors = {startColor, endColor};
            drawable.setOrientation(GradientDrawable.Orientation.BR_TL);//设置渐变方向：右下到左上
            drawable.setColors(colors);
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
        if (strokeColor != -1) {
            drawable.setStroke(ScreenUtil.dpToPx(getContext(), 1.0F), strokeColor);//设置边框
        }
        return drawable;
    }
}
