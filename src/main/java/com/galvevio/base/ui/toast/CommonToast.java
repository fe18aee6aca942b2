/*
 * A Toast whose view is a padded TextView with a rounded background, centered on screen, that can
 * also show text in answer to a numeric command. The constructor calls initView before initStyle,
 * because initStyle sets colors and the background on the TextView that initView creates.
 */
package com.galvevio.base.ui.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.ScreenUtil;

public class CommonToast extends Toast implements ICommandReceiver {
    private Context context;
    private TextView textView;

    public CommonToast(Context context) {
        super(context);
        this.context = context;
        initView();
        initStyle();
    }

    private void initView() {
        textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setIncludeFontPadding(false);
        // Padding is 30dp horizontally and 16dp vertically, converted to pixels through
        // ScreenUtil's cached density.
        int paddingX = ScreenUtil.dpToPx(context, 30);
        int paddingY = ScreenUtil.dpToPx(context, 16);
        textView.setPadding(paddingX, paddingY, paddingX, paddingY);
        // The size is already in pixels after spToPx, so it is set with COMPLEX_UNIT_PX to keep it
        // from being scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(context, 14));
        setView(textView);
    }

    private void initStyle() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The corner radius is 15dp in pixels, and this drawable becomes the TextView's
        // background.
        gradientDrawable.setCornerRadius(ScreenUtil.dpToPx(context, 15));
        gradientDrawable.setColor(Color.parseColor("#cc333333"));
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundDrawable(gradientDrawable);
        setDuration(Toast.LENGTH_SHORT);
        setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Command -2 shows the text under key -1; other commands are not handled.
     */
    @Override
    public boolean receiveCommand(int commandId, IContainer inputCargo, IContainer outputCargo) {
        // When the cargo is null or has no key -1, nothing is shown and false is returned, so the
        // caller treats the command as unhandled.
        if (commandId == -2 && inputCargo != null && inputCargo.containsKey(-1)) {
            // String.valueOf turns a null value into the text "null" instead of throwing.
            setText(String.valueOf((Object) inputCargo.get(-1)));
            show();
            return true;
        }
        return false;
    }

    @Override
    public void setText(@StringRes int stringRes) {
        // Both overloads write to the custom TextView; the inherited Toast.setText only works on a
        // view built by makeText.
        textView.setText(stringRes);
    }

    @Override
    public void setText(CharSequence charSequence) {
        textView.setText(charSequence);
    }
}
