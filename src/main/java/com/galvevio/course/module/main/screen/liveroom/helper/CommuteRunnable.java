/*
 * Runnable that builds a CommuteDialog for the held VoteCommute in the live-room context, attaches
 * the held dismiss listener and shows it. Both fields must be set before run is called.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import android.content.DialogInterface;

import com.galvevio.course.module.chat.message.custom.VoteCommute;
import com.zy.course.module.live.widget.dialog.CommuteDialog;

final class CommuteRunnable implements Runnable {

    VoteCommute commute;
    DialogInterface.OnDismissListener listener;

    @Override
    public void run() {
        CommuteDialog dialog = new CommuteDialog(LiveCommonHelper.getContext(), commute);
        dialog.setOnDismissListener(listener);
        dialog.show();
    }
}
