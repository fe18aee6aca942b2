package com.galvevio.course.module.main.screen.liveroom.helper;

import android.content.DialogInterface;

final class PrerogativeHelper$2 implements DialogInterface.OnDismissListener {
    PrerogativeHelper$2() {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Lets showCardDialog build a new dialog on its next call.
        PrerogativeHelper.cardDialog = null;
    }
}
