package com.zy.course.module.video.contract.operation;

import android.view.View;

import com.galvevio.course.component.DebounceClickListener;

class OperationViewManager$2 extends DebounceClickListener {

    OperationViewManager viewManager;

    @Override protected void onDebounceClick(View v) {
        // init runs before dismiss, using the router's context. The debounce keeps fast repeated
        // taps from running init twice.
        viewManager.routerManager.operationRepository.init(viewManager.routerManager.context);
        viewManager.dialog.dismiss();
    }
}
