/*
 * An error page with a back button, a fixed title and a reload button; clicks are passed on to an
 * OperaListener that the owner sets. ScreenRN's content view wires onRetry to restarting React
 * Native and onBack to the activity's back action.
 */
package com.galvevio.course.module.main.screen.rn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;

public class ScreenReloadView extends LinearLayout implements View.OnClickListener {

    private FrameLayout navigationBack;
    private TextView titleView;
    private CustomButton reloadButton;

    private OperaListener operaListener;

    public ScreenReloadView(Context context) {
        super(context);
    }

    public ScreenReloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenReloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Looks up children by id after inflation, so the layout must contain navigation_back,
        // center_title and reload_button, or the calls here throw.
        super.onFinishInflate();
        navigationBack = (FrameLayout) findViewById(R.id.navigation_back);
        navigationBack.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.center_title);
        titleView.setText("页面加载失败");
        reloadButton = (CustomButton) findViewById(R.id.reload_button);
        reloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no listener is set.
        if (v == reloadButton) {
            if (operaListener != null) {
                operaListener.onRetry();
            }
        } else if (v == navigationBack) {
            if (operaListener != null) {
                operaListener.onBack();
            }
        }
    }

    public void setOperaListener(OperaListener l) {
        this.operaListener = l;
    }

    interface OperaListener {
        void onRetry();

        void onBack();
    }
}
