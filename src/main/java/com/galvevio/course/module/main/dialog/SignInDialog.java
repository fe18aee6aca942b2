/*
 * Centered sign-in dialog that cannot be cancelled. Its one button records a click statistic,
 * sends a sign-in request for the current class plan id, and dismisses the dialog. The constructor
 * builds the view and window straight away, before any show. The plan id arrives later through
 * onShowData, read from key 13 of the first container. The request is subscribed on a thread-pool
 * scheduler and observed on the main thread; a failure shows the returned message as a toast, and
 * success does nothing visible.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseDialog;
import com.galvevio.common.component.CustomButton;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class SignInDialog extends BaseDialog implements DialogInterface.OnKeyListener {

    private String clazzPlanId;
    private CustomButton signInButton;

    public SignInDialog(@NonNull Context context) {
        super(context);
        initView();
        initWindow();
    }

    /**
     * Zero x and y offsets with center gravity keep the dialog exactly in the middle of the
     * screen.
     */
    private void initWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);
        lp.y = 0;
        lp.x = 0;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.DialogAnim);
        // This runs before setContentView below, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both off, neither an outside touch nor the back key closes the dialog; in this
        // class only the button's dismiss does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(R.layout.dialog_live_sign_in);
        // onKey returns false for every key, so no event is consumed and normal key handling still
        // applies.
        setOnKeyListener(this);
        signInButton = (CustomButton) findViewById(R.id.btn_sign_in);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a plan id the statistic and the request are skipped, but the dialog
                // still dismisses.
                if (clazzPlanId != null) {
                    SszStatisticsManager.Event().build(new Builder<EventObject.live.sign.sign_click_common>() {
                        @Override
                        public EventObject.live.sign.sign_click_common build(EventObject.live.sign.sign_click_common sign_click_common) {
                            sign_click_common.clazz_plan_id = clazzPlanId;
                            return sign_click_common;
                        }
                    }).record();

                    // Only clazzPlanId is sent; the Observable's returned subscription is not
                    // stored.
                    NetService.getInstance().getBusinessService()
                            .signIn(clazzPlanId).subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NetworkSubscriber<ResultBean>() {
                                @Override
                                public void onFail(int i, String s) {
                                    showToastTip(s);
                                }

                                @Override
                                protected void onSuccess(@NonNull ResultBean resultBean) {
                                }
                            });
                }
                // Dismiss runs right after the request is started, not after the response, so a
                // failure toast appears after the dialog has closed.
                SignInDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void onShowData(@Nullable IContainer arg, @Nullable IContainer arg1) {
        // Only a non-null container holding key 13 updates the id; otherwise the previous value
        // stays, so a reused dialog keeps the last plan id.
        if (arg != null && arg.containsKey(13)) {
            clazzPlanId = (String) arg.get(13);
        }
    }

    @Override
    protected void onDismissData(@Nullable IContainer arg, @Nullable IContainer arg1) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
