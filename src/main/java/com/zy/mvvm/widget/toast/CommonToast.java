/*
 * Builds a toast whose view is a single padded TextView on a rounded, translucent dark-grey
 * background, centred on screen with a short duration. The constructor runs initView and then
 * initBackground, because the background step styles the TextView that initView creates. Both
 * setText overloads write to that TextView, and showText sets the text and shows the toast in one
 * call.
 */
package com.zy.mvvm.widget.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.galvevio.base.util.ScreenUtil;

public class CommonToast extends Toast {
    private Context context;
    private TextView textView;

    public CommonToast(Context context) {
        super(context);
        this.context = context;

        // Order matters: initBackground dereferences textView, which stays null until initView has
        // run.
        initView();
        initBackground();
    }

    private void initView() {
        textView = new TextView(context);

        LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        textView.setLayoutParams(tvParam);
        textView.setIncludeFontPadding(false);

        // Padding and text size are given in dp and sp and converted to pixels for the screen
        // density. setTextSize is then told the value is already in px, so it is not scaled a
        // second time.
        int widthPadding = ScreenUtil.dpToPx(context, 30.0F);
        int heightPadding = ScreenUtil.dpToPx(context, 16.0F);
        textView.setPadding(widthPadding, heightPadding, widthPadding, heightPadding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenUtil.spToPx(context, 14.0F));


        this.setView(textView);
    }

    @SuppressLint("ResourceAsColor")
    private void initBackground() {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(ScreenUtil.dpToPx(context, 15.0F)); // 设置圆角弧度
        // The eight hex digits put alpha first, so cc (204 of 255) gives about 80% opacity over
        // the 333333 grey.
        backgroundDrawable.setColor(Color.parseColor("#cc333333"));

        textView.setTextColor(Color.WHITE);
        textView.setBackgroundDrawable(backgroundDrawable);

        //设置toast显示时间
        this.setDuration(Toast.LENGTH_SHORT);
        this.setGravity(Gravity.CENTER, 0, 0);
    }


    @Override
    public void setText(@StringRes int resId) {
        // Overridden so the text goes to the custom TextView set as this toast's view, rather than
        // through Toast's own message view.
        textView.setText(resId);
    }

    @Override
    public void setText(CharSequence s) {
        textView.setText(s);
    }

    public void showText(String text){
        this.setText(text);
        this.show();
    }
}
