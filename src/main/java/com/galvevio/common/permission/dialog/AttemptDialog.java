/*
 * Single-button dialog that names the permissions needed; when its button is pressed, it closes
 * and starts the stored request. Call setRequest before show, so that the message and the request
 * belong to the same attempt.
 */
package com.galvevio.common.permission.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.common.permission.SPermissionHelper;
import com.galvevio.common.permission.request.Request;

public class AttemptDialog extends SingleConfirmDialog {

    private Request request;
    private UserDeniedDialog deniedDialog;

    public AttemptDialog(@NonNull Context context) {
        super(context);
        deniedDialog = new UserDeniedDialog(context);
        initContent();
    }

    /**
     * The request started by the button, and the permissions named in the message.
     */
    public AttemptDialog setRequest(Request request, String[] permissions) {
        this.request = request;
        setMessage("上课需要使用" + SPermissionHelper.describePermissions(permissions) + "权限，请在接下来的提示中允许");
        return this;
    }

    private void initContent() {
        setButtonText("允许授予权限");
        setTitle("课前准备");
        // The base button dismisses the dialog before calling this listener. The request is
        // skipped if setRequest was never called.
        setOnPositiveButtonClick(new OnPositiveButtonClick() {
            @Override
            public void onPositiveClick(View view) {
                dismiss();
                if (request != null) {
                    request.request();
                }
            }
        });
    }


}
