/*
 * A list-row layout built on BaseCommonItemLayout. The constructor inflates a layout, binds the
 * inherited icon, title, content, arrow and divider fields plus a switch image and a CommonButton,
 * and paints a white background. The switch keeps its on/off state in switchOn, and each button
 * method forwards to the embedded CommonButton, showing it first where needed.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;

public class CommonDoubleItemLayout extends BaseCommonItemLayout {


    /**
     * 开关view
     */
    public ImageView switchView;

    /**
     * 是否开启开关
     */
    private boolean switchOn;

    /**
     * 操作按钮
     */
    public CommonButton operationButton;

    public CommonDoubleItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_double_item, this);
        icon = view.findViewById(R.id.img_icon);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        secondIcon = view.findViewById(R.id.img_arrow);
        switchView = view.findViewById(R.id.img_switch);
        divider = view.findViewById(R.id.view_split);
        operationButton = view.findViewById(R.id.btn_operation);

        setBackgroundColor(getResources().getColor(R.color._FFFFFF));
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        if (switchView.getVisibility() != View.VISIBLE) {
            showSwitch();
        }
        // A click flips the state through setSwitchOn before notifying, so the listener receives
        // the new value; for example, off becomes on and true is reported.
        switchView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                setSwitchOn(!switchOn);
                listener.onSwitchChanged(v, switchOn);
            }
        });
    }

    /**
     * Image and flag are set together here, the only place switchOn is written, so the icon
     * matches the flag.
     */
    public void setSwitchOn(boolean switchOn) {
        if (switchOn) {
            switchView.setImageResource(R.drawable.ic_common_switch_on);
            this.switchOn = true;
        } else {
            switchView.setImageResource(R.drawable.ic_common_switch_off);
            this.switchOn = false;
        }
    }

    public void showSwitch() {
        switchView.setVisibility(View.VISIBLE);
    }

    public interface OnSwitchListener {
        void onSwitchChanged(View view, boolean isChecked);
    }

    /**
     * Shows the button if hidden, then applies size before style. Call setButtonState afterwards
     * to paint the new colors.
     */
    public void setButtonStyle(int sizeStyle, int typeStyle) {
        if (operationButton.getVisibility() != View.VISIBLE) {
            showButton();
        }
        operationButton.setSizeAndStyle(sizeStyle, typeStyle);
    }

    public void setButtonState(int state) {
        operationButton.setButtonState(state);
    }

    public void setButtonText(String text) {
        operationButton.setText(text);
    }

    public void setOnClickButtonListener(OnClickListener listener) {
        operationButton.setOnClickButtonListener(listener);
    }

    public void showButton() {
        operationButton.setVisibility(View.VISIBLE);
    }

}
