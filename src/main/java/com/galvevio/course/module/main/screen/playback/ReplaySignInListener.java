/*
 * Handles the button on a PrerogativeLoseDialog by closing it and opening a ReplaySignInDialog,
 * passing the playback's courseId in a Cargo under key 13.
 */
package com.galvevio.course.module.main.screen.playback;

import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.module.main.dialog.ReplaySignInDialog;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.live.widget.dialog.PrerogativeLoseDialog;

class ReplaySignInListener implements PrerogativeLoseDialog.OnBtnClickListener {

    /**
     * Must be set before any click; its context must be a BaseFragmentActivity or the cast in
     * onBtnClick throws.
     */
    ScreenLivePlayback.ContentView contentView;

    @Override
    public void onBtnClick(PrerogativeLoseDialog dialog, View v) {
        dialog.dismiss();
        Cargo cargo = Cargo.create();
        cargo.put(13, contentView.playback.courseId);
        ((BaseFragmentActivity) contentView.getContext()).showDialog(ReplaySignInDialog.class, cargo, null);
    }
}
