package com.zy.course.module.video.contract.operation;

import android.view.View;

class OperationViewManager$1 implements View.OnClickListener {

    OperationViewManager viewManager;

    @Override public void onClick(View v) {
        // Expects dialog to be non-null at click time. It only closes the dialog.
        viewManager.dialog.dismiss();
    }
}
