/*
 * Dialog base that keeps its own data and extra data, turns the factory's commands -7 and -8 into
 * onShowData and onDismissData calls, and announces every dismissal on the default EventBus. Cargo
 * inputs are copied on entry, so the caller may change or release its Cargo after handing it over.
 * An optional timer dismisses the dialog after a delay and hops back to the main thread to do it.
 * show() does nothing unless the context is an Activity that is not finishing.
 */
package com.galvevio.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.event.DialogMessage;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDialog extends Dialog implements ICommandReceiver {

    private IContainer data;
    private IContainer extraData;
    protected Context context;

    protected Timer timer;
    protected DismissTimerTask dismissTask;


    public BaseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Diag的data已经由DialogFactory创建，故可确保每层的Diag的data的独立性
     */
    public void setData(IContainer data) {
        // Cargo.copy makes a new Cargo with the same entries, so a later put or release on the
        // caller's Cargo does not reach this dialog; the values themselves are shared.
        if (data instanceof Cargo) {
            this.data = ((Cargo) data).copy();
        } else {
            this.data = data;
        }

    }

    public void setExtraData(IContainer extraData) {
        if (extraData instanceof Cargo) {
            this.extraData = ((Cargo) extraData).copy();
        } else {
            this.extraData = extraData;
        }
    }

    @Override
    public boolean receiveCommand(int commandId, IContainer data, IContainer extraData) {
        switch (commandId) {
            // 显示弹框
            case -7:
                // Null arguments keep what setData and setExtraData stored; the factory sends -7
                // with nulls, so onShowData receives the setData values.
                if (data != null) {
                    if (data instanceof Cargo) {
                        this.data = ((Cargo) data).copy();
                    } else {
                        this.data = data;
                    }
                }
                if (extraData != null) {
                    if (extraData instanceof Cargo) {
                        this.extraData = ((Cargo) extraData).copy();
                    } else {
                        this.extraData = extraData;
                    }
                }

                onShowData(this.data, this.extraData);
                return true;

            // 弹框关闭
            case -8:
                // These are the command's own arguments, not the stored fields; from the factory
                // both are null.
                onDismissData(data, extraData);
                return true;
            // Other ids are left unhandled and return false.
            default:
                return false;
        }
    }

    protected void startDismissTimer(long delay) {
        // Each call starts a fresh Timer; if one may already be pending, cancel it first, or the
        // earlier one still fires.
        timer = new Timer();
        dismissTask = new DismissTimerTask();
        timer.schedule(dismissTask, delay);
    }

    protected void cancelDismissTimer() {
        // The null checks turn the call into a no-op when no timer is pending; cancelling the
        // Timer also discards its queued task.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (dismissTask != null) {
            dismissTask.cancel();
            dismissTask = null;
        }
    }

    abstract protected void onShowData(@Nullable IContainer data, @Nullable IContainer extraData);

    abstract protected void onDismissData(@Nullable IContainer data, @Nullable IContainer extraData);


    @Override
    public void show() {
        // Showing a window for a finishing Activity can fail on its window token, so the call is
        // skipped then; a non-Activity context also skips it.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Posted after the window closes and carries the stored data, so subscribers can tell
        // whose data was dismissed; every dismiss call posts once.
        super.dismiss();
        DialogMessage message = new DialogMessage();
        message.setType(-11);
        message.setData(data);
        EventBus.getDefault().post(message);
    }

    private class DismissTimerTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the Timer's background thread, while Dialog.dismiss must run on
            // the UI thread, so the call is posted to the main Looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }
}
