package com.zy.course.module.video.contract.operation;

import android.content.DialogInterface;

class OperationViewManager$3 implements DialogInterface.OnDismissListener {

    OperationViewManager viewManager;

    @Override public void onDismiss(DialogInterface dialogInterface) {
        // Clears the reference after every dismissal. Code that runs afterwards must not assume
        // dialog is still set.
        viewManager.dialog = null;
    }
}
