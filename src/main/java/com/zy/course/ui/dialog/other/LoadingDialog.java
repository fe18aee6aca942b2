/*
 * Indeterminate progress dialog that shows and dismisses only while its context is an Activity
 * that is not finishing. It reports, rather than throws, a failed dismiss.
 */
package com.zy.course.ui.dialog.other;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.galvevio.course.utils.ExceptionUtil;

public class LoadingDialog extends ProgressDialog {

    private Context context;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.context = context;
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
        setMessage(message);
    }

    @Override
    public void show() {
        // only shown for a running Activity
        if (!(context instanceof Activity))
            return;

        if (((Activity) context).isFinishing())
            return;

        super.show();
    }

    @Override
    public void dismiss() {
        if (!(context instanceof Activity))
            return;

        if (((Activity) context).isFinishing())
            return;

        // The dismiss runs only while the dialog is showing. An IllegalArgumentException from it
        // is reported and then swallowed.
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException e) {
                ExceptionUtil.report(e);
            }
        }
    }

}
