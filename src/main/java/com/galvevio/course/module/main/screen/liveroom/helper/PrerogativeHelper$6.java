package com.galvevio.course.module.main.screen.liveroom.helper;

import android.content.DialogInterface;

final class PrerogativeHelper$6 implements DialogInterface.OnDismissListener {
    PrerogativeHelper$6() {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // screenshotAction must be non-null here. Upload is turned off for the live_screenshot
        // event.
        PrerogativeHelper.screenshotCardDialog = null;
        PrerogativeHelper.screenshotAction.setEventName("live_screenshot").allowUpload(false);
    }
}
