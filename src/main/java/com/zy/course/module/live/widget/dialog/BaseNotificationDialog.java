/*
 * A full-screen notification dialog with no background dimming, showing a top image, a title and a
 * bottom label passed to the constructor. The notification area, bottom button and other views are
 * kept in protected fields so subclasses can fill the area and attach click handling after
 * construction.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class BaseNotificationDialog<T extends DialogGroup> extends BaseDialog<T> {

    protected FrameLayout areaNotification;
    protected RelativeLayout btnBottom;
    protected TextView tvBottom;
    protected ImageView imgTop;
    protected TextView tvTitle;

    public BaseNotificationDialog(@NonNull Context context,
                                  @DrawableRes int topImageRes,
                                  String title, String bottom) {
        super(context);

        // A dim amount of 0 keeps the screen behind the dialog at full brightness.
        getWindow().setDimAmount(0f);
        // Must come before setContentView, because Android rejects feature requests once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_base_notification);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        hideStatusBar();

        // The lookups only work after setContentView has inflated the layout above.
        imgTop = (ImageView) findViewById(R.id.img_top);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        areaNotification = (FrameLayout) findViewById(R.id.area_notification);
        btnBottom = (RelativeLayout) findViewById(R.id.btn_bottom);
        tvBottom = (TextView) findViewById(R.id.tv_bottom);

        imgTop.setImageResource(topImageRes);
        tvTitle.setText(title);
        tvBottom.setText(bottom);
    }
}
