/*
 * Shows a full-screen, undimmed, title-less notice whose title, body, confirm button and bottom
 * link come from a server-supplied pop-up config. Each empty field falls back to fixed Chinese
 * text. Both clickable views follow one pattern: if their button config has a non-empty route
 * type, they build a RouteJsonBean from that type and the button's params and pass it to the
 * RouteManager singleton. Then they dismiss the dialog either way. All setup runs in the
 * constructor, which reads appPopConfig directly, so it must not be null.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.route.RouteManager;

/**
 * @description 机构公告弹框UI
 */
public class StopOperationDialog extends BaseDialog {

    private TextView contentText;
    private TextView titleText;
    private CommonButton confirmButton;
    private TextView bottomText;


    public StopOperationDialog(@NonNull Context context, ClientConfigResultBean.DataBean.AppExitConfigBean.AppPopConfig appPopConfig) {
        super(context);
        Window window = getWindow();
        // A dim amount of 0 keeps the screen behind the dialog from being darkened.
        window.setDimAmount(0f);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_main_stop_operation);
        // Setting the layout after the content makes the window fill the screen instead of
        // wrapping its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        contentText = findViewById(R.id.tv_content);
        titleText = findViewById(R.id.tv_title);
        confirmButton = findViewById(R.id.btn_check);
        bottomText = findViewById(R.id.tv_bottom);

        confirmButton.setSizeAndStyle(1, 1);
        confirmButton.setButtonState(1);

        // A null or empty title falls back to the same text the confirm button uses by default.
        titleText.setText(TextUtils.isEmpty(appPopConfig.title) ? "查看下载指引" : appPopConfig.title);
        contentText.setText(TextUtils.isEmpty(appPopConfig.sub_title) ?
                "由于业务调整，星辰课堂将于2022年停止运营，为保障各用户的完整权益，请提前将已购买课程的回放视频进行下载，以支持后续随时观看，感谢您对星辰课堂的支持。"
                : appPopConfig.sub_title);

        // sure_btn may be absent; every read of it below checks for null, so a missing config
        // yields the default label and a click that only dismisses.
        ClientConfigResultBean.DataBean.AppExitConfigBean.AppExitButton sureButton = appPopConfig.sure_btn;
        confirmButton.setText(sureButton != null && !TextUtils.isEmpty(sureButton.title) ? sureButton.title : "查看下载指引");
        confirmButton.setOnClickButtonListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Routing happens only with a non-empty routerType; for example a button with a
                // title but no routerType just closes the dialog.
                if (null != sureButton && !TextUtils.isEmpty(sureButton.routerType)){
                    RouteJsonBean routeJsonBean = new RouteJsonBean(sureButton.routerType);
                    routeJsonBean.setParams(sureButton.params);
                    RouteManager.getInstance().parseRoute(context, routeJsonBean);
                }

                // Dismiss runs on every click, whether or not a route was parsed.
                dismiss();
            }
        });

        ClientConfigResultBean.DataBean.AppExitConfigBean.AppExitButton cancel_btn = appPopConfig.cancel_btn;
        // The bottom text acts as the secondary button and uses the same fallback and routing
        // rules as the confirm button, driven by cancel_btn.
        bottomText.setText(cancel_btn != null && !TextUtils.isEmpty(cancel_btn.title) ? cancel_btn.title : "我知道了 星辰再见👋");
        bottomText.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (null != cancel_btn && !TextUtils.isEmpty(cancel_btn.routerType)){
                    RouteJsonBean routeJsonBean = new RouteJsonBean(cancel_btn.routerType);
                    routeJsonBean.setParams(cancel_btn.params);
                    RouteManager.getInstance().parseRoute(context, routeJsonBean);
                }

                dismiss();
            }
        });
    }



}
