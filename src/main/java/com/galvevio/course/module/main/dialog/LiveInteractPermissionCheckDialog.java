/*
 * Shows a permission-check prompt whose window is sized to the full display. The confirm button
 * routes to the pre-class permission check page and then dismisses. The close button only
 * dismisses. Both buttons use DebounceClickListener, which is meant to absorb quick repeat taps.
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

import androidx.annotation.NonNull;

import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class LiveInteractPermissionCheckDialog extends SafeShowDialog {

    private CustomButton confirmButton;
    private ImageView closeButton;

    public LiveInteractPermissionCheckDialog(@NonNull Context context) {
        // Without an explicit theme, the dialog uses the shared custom dialog style.
        this(context, R.style.dialog_custom);
    }

    public LiveInteractPermissionCheckDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // Called before setContentView on the next line, because a window feature cannot be
        // requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.live_interact_permission_check);
        // context must be an Activity here. Any other Context makes this cast throw
        // ClassCastException.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //获取屏幕宽度
        WindowManager.LayoutParams lp = getWindow().getAttributes(); //获取对话框当前的参数值
        lp.width = d.getWidth(); //宽度为屏幕宽度
        lp.height = d.getHeight(); //高度
        // The edited attributes take effect only once they are written back to the window.
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        confirmButton = findViewById(R.id.btn);
        closeButton = findViewById(R.id.btn_close);
        confirmButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                // The route is built from the dialog's context, the same one that must be an
                // Activity above. Dismissal runs only after the route has been handed off.
                RouteManager.getInstance().parseRoute(new PageRoute.PreClazzPermissionCheck(context));
                dismiss();
            }
        });

        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                dismiss();
            }
        });
    }
}
