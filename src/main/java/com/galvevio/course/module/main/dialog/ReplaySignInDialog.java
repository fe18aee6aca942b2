/*
 * Shows a centred sign-in prompt for a replay that neither the back key nor an outside tap can
 * close. onShowData stores the sign-in id from key 13. Tapping the button sends that id to the
 * server. On success it posts a ReplaySignMessage on the default EventBus; on failure it shows the
 * server's message. The dialog closes on the tap itself, before any reply arrives.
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
import com.zy.course.event.ReplaySignMessage;
import com.zy.mvvm.function.network.NetworkSubscriber;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class ReplaySignInDialog extends BaseDialog implements DialogInterface.OnKeyListener{

    private CustomButton signInButton;
    private String signInId;

    public ReplaySignInDialog(@NonNull Context context) {
        super(context);
        initViews();
        initWindowLayout();
    }

    /**
     * Zero x and y offsets keep the centred window exactly in the middle of the screen.
     */
    private void initWindowLayout() {
        android.view.Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.y = 0;
        lp.x = 0;
        dialogWindow.setAttributes(lp);
    }

    private void initViews() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // With cancelation off, the back key and touches outside do nothing, which leaves the
        // sign-in button as the user's way to close it.
        setCancelable(false);
        setContentView(R.layout.dialog_replay_sign_in);
        this.setOnKeyListener(this);
        signInButton = findViewById(R.id.btn_sign_in);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an id from onShowData, no request is sent and the tap only closes the
                // dialog.
                if (signInId != null) {
                    NetService.getInstance().getBusinessService().replaySignIn(signInId)
                            .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NetworkSubscriber<ResultBean>() {
                                @Override
                                protected void onSuccess(@NonNull ResultBean resultBean) {
                                    ReplaySignMessage replaySignMessage = new ReplaySignMessage("ReplaySignMessage");
                                    EventBus.getDefault().post(replaySignMessage);
                                }

                                public void onFail(int code, String message) {
                                    showToastTip(message);
                                }
                            });
                }
                // Runs right after subscribing, so the dialog is already gone when the success or
                // failure callback runs.
                dismiss();
            }
        });
    }

    @Override
    protected void onShowData(@Nullable IContainer data, @Nullable IContainer extraData) {
        // Only a non-null container with key 13 updates the id; otherwise the id from an earlier
        // show is kept.
        if(data!=null && data.containsKey(13)){
            signInId = (String) data.get(13);
        }
    }

    @Override
    protected void onDismissData(@Nullable IContainer data, @Nullable IContainer extraData) {
    }

    /**
     * Returning false leaves every key to the dialog's default handling, which ignores back
     * because the dialog is not cancelable.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }


}
