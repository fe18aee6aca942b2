/*
 * Floating overlay that gives the base bar its own color, placement and click rule and adds views
 * on top of it. For insiders, or when debugInsider is on, it also adds a debug button that opens
 * the debug page and a red text line for CPU and memory readings. A full-size tinted eyeshield
 * view is added last and stays hidden until showEyeshield. initBar must have run before any setter
 * that uses propertyText or eyeshield.
 */
package com.galvevio.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.component.BaseFloatingView;
import com.galvevio.base.component.FloatingBar;
import com.galvevio.base.constant.DebugConstant;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.zy.course.R;
import com.zy.course.ui.dialog.other.NetCheckDialog;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class FloatingView extends BaseFloatingView {

    private TextView propertyText;
    private View eyeshield;

    public FloatingView(@NonNull Context context) {
        super(context);
    }

    public FloatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatingView(@NonNull Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public void initBar() {
        // Base setup runs before anything here changes bar.
        super.initBar();

        bar.setButtonColor(Color.parseColor("#FD9808"));
        ProfileBean profileBean = PersonManager.getInstance().getProfile();
        // Either condition is enough, the global flag or an insider profile; with no profile only
        // the flag counts.
        if (DebugConstant.debugInsider || (profileBean != null && profileBean.getUser().isInsider())) {
            CustomButton btnDebug = new CustomButton(getContext());
            btnDebug.setTag("btn_main_debug");
            btnDebug.setShapeType(1);

            // A 40dp square pinned to the bottom edge and lifted 150dp from it.
            FrameLayout.LayoutParams btnDebugParams = new FrameLayout.LayoutParams(ResourcesManager.getInstance().dpToPx(40), ResourcesManager.getInstance().dpToPx(40));
            btnDebugParams.gravity = Gravity.BOTTOM;
            btnDebugParams.setMargins(0, 0, 0, ResourcesManager.getInstance().dpToPx(150));
            btnDebug.setSolidColor(Color.parseColor("#FFEB3B"));
            btnDebug.setText("调试");
            btnDebug.setGravity(Gravity.CENTER);
            btnDebug.setTextColor(Color.BLACK);
            btnDebug.setAlpha(0.8f);
            btnDebug.setLayoutParams(btnDebugParams);
            btnDebug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteManager.getInstance().parseRoute(
                            new PageRoute.Debug(getContext())
                    );
                }
            });
            // Returning true marks the long press as handled, so neither a click nor the debug
            // page follows it.
            btnDebug.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            this.addView(btnDebug);

            FrameLayout.LayoutParams propLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // On notched screens the text starts below the notch so the notch does not cover it.
            if (ScreenUtil.hasNotch(getContext())) {
                propLayoutParams.topMargin = ScreenUtil.getNotchHeight(getContext());
            }
            propertyText = new TextView(getContext());
            propertyText.setLayoutParams(propLayoutParams);
            propertyText.setTextColor(Color.RED);
            this.addView(propertyText);
        }

        // Full width minus 12dp on each side, pinned to the bottom and raised 70dp.
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.BOTTOM;
        barParams.bottomMargin = ResourcesManager.getInstance().dpToPx(70);
        barParams.rightMargin = barParams.leftMargin = ResourcesManager.getInstance().dpToPx(12);
        bar.setLayoutParams(barParams);
        bar.setFloatingBarListener(new FloatingBar.FloatingBarListener() {
            @Override
            public void onButtonClick() {
                // Only state 1 opens the network check dialog; any other state calls
                // hideImmediately.
                if (state == 1) {
                    new NetCheckDialog(getContext()).show();
                } else {
                    hideImmediately();
                }
            }
        });

        // Added after everything else, so as the last FrameLayout child it draws over the bar and
        // the debug views when visible.
        eyeshield = new View(getContext());
        eyeshield.setTag("view_eyeshield");
        ViewGroup.LayoutParams eyeshieldParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        eyeshield.setBackgroundColor(getResources().getColor(R.color._19FFD279));
        eyeshield.setLayoutParams(eyeshieldParam);
        eyeshield.setVisibility(View.GONE);
        addView(eyeshield);
    }

    @Override
    public void showNetworkError() {
        // Base handling runs first, then the bar's button text is replaced.
        super.showNetworkError();
        bar.setButtonText("检查");
    }

    /**
     * Expects at least two entries, CPU first and memory second, and a propertyText created by
     * initBar's debug branch; otherwise the call throws.
     */
    public void setPropertyMonitorInfo(String[] proInfo) {

        propertyText.setText("CPU: " + proInfo[0] + " UserMemory: " + proInfo[1]);
    }

    public void showEyeshield() {
        eyeshield.setVisibility(View.VISIBLE);
    }

    public void hideEyeshield() {
        eyeshield.setVisibility(View.GONE);
    }
}
