/*
 * Plain text view styled as an outlined button: a rounded-box background drawn in the dialog
 * confirm colour with a 1dp value, no padding, and centred 16sp text in that same colour.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.galvevio.base.component.RoundBoxColorDrawable;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.R;

public class MyCustomCutOutButton extends TextView {
    public MyCustomCutOutButton(Context context) {
        super(context);
        setBackgroundDrawable(new RoundBoxColorDrawable(ResourcesManager.getInstance().getColor(R.color.dialog_confirm_button_text_color),ResourcesManager.getInstance().dpToPx(1.0F)));
        setPadding(0,0,0,0);
        // Size is given in pixels after converting from sp, so it matches MyCustomButton.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourcesManager.getInstance().spToPx(16.0F));
        setTextColor(ResourcesManager.getInstance().getColor(R.color.dialog_confirm_button_text_color));
        setGravity(Gravity.CENTER);
    }
}
