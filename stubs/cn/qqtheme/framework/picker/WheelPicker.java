// Stand-in for AndroidPicker (cn.qqtheme.framework:WheelPicker) WheelPicker, which no registry serves.
// Only the members the project uses: the project embeds the picker's content view (getContentView)
// in its own dialogs; each wheel is an android.widget.NumberPicker.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;

public abstract class WheelPicker {

    protected Activity activity;
    protected int textColorNormal = 0xFF999999;
    protected int textColorFocus = 0xFF0288CE;
    protected int labelTextColor = 0xFF0288CE;
    protected int dividerColor = 0xFF0288CE;
    private View contentView;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTextColor(int textColorFocus, int textColorNormal) {
        this.textColorFocus = textColorFocus;
        this.textColorNormal = textColorNormal;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public View getContentView() {
        if (contentView == null) {
            contentView = makeCenterView();
        }
        return contentView;
    }

    protected abstract View makeCenterView();

    protected NumberPicker createWheelView() {
        NumberPicker wheelView = new NumberPicker(activity);
        wheelView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheelView.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            wheelView.setTextColor(textColorFocus);
        }
        return wheelView;
    }
}
