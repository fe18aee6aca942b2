/*
 * Shows a full-screen gift offer and records statistics for its display and for how the user
 * leaves it. onCreate sizes the window to the display and binds the button and root through
 * ButterKnife, which installs debounced clicks. Each click dismisses the dialog. A button click
 * also routes to the registration page and records an apply event, while a root click records a
 * shut event. show() records a page event after the dialog appears.
 */
package com.galvevio.course.module.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.course.R;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class NewbieGiftDialog extends SafeShowDialog {

    @BindView(R.id.newbieGiftBtn) ImageView mNewbieGiftBtn;
    @BindView(R.id.layoutRoot) RelativeLayout mLayoutRoot;

    public NewbieGiftDialog(@NonNull Context context) {
        // Uses the dialog_custom theme rather than the default dialog style.
        super(context, R.style.dialog_custom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // Must precede setContentView, which Android enforces with AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_newbie_gift);
        // Casts context to Activity, so building this dialog with a non-Activity context throws
        // ClassCastException here.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The deprecated Display getWidth and getHeight give the display size, so the window
        // covers the whole display.
        layoutParams.width = display.getWidth();
        layoutParams.height = display.getHeight();
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        // Called last, so back-key cancel is off, and closing goes through the click handlers that
        // record events.
        setCancelable(false);

        // Must follow setContentView so the ids exist; fills mNewbieGiftBtn and mLayoutRoot and
        // attaches clicks to onViewClicked.
        ButterKnife.bind(this);
    }

    @Override
    public void show() {
        super.show();
        // The page event is recorded only after super.show() returns.
        SszStatisticsManager.Page().setEventClass("login_register").setEventName("register_discount_pop").record();
    }

    @OnClick({R.id.newbieGiftBtn, R.id.layoutRoot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.newbieGiftBtn:
                // Dismissed before routing, so the registration page opens with the popup already
                // closed.
                dismiss();
                RouteManager.getInstance().parseRoute(new PageRoute.Register(context, null, null));
                SszStatisticsManager.Click().setEventClass("login_register").setEventName("register_discount_apply").record();
                break;
            case R.id.layoutRoot:
                // A tap on the root closes the dialog and records the shut event, with no routing.
                dismiss();
                SszStatisticsManager.Click().setEventClass("login_register").setEventName("register_discount_shut").record();
                break;
        }
    }
}
