package com.galvevio.common.component.popupwindow;

import android.widget.PopupWindow;

class MultitermSelector$2 implements PopupWindow.OnDismissListener{

    MultitermSelector selector;

    @Override
    public void onDismiss(){
        if (selector.dismissState != 1) {
            selector.onCancelled();
        } else {
            selector.onConfirmed();
            // Reset so that a later dismiss without confirm() counts as a cancel.
            selector.dismissState = 0;
        }
    }
}
