package com.galvevio.course.module.main.screen.liveroom.helper;

import android.view.View;

import com.galvevio.course.module.main.screen.liveroom.component.LiveDanmakuView;
import com.zy.course.module.live.widget.dialog.PrerogativeCardAnimDialog;

/**
 * Close handler that dismisses the card dialog and then sends a praise danmaku. danmakuView must
 * be assigned first.
 */
final class PrerogativeHelper$1 implements PrerogativeCardAnimDialog.OnBtnCloseClickListener {
    LiveDanmakuView danmakuView;

    PrerogativeHelper$1() {
    }

    @Override
    public void onCloseClick(PrerogativeCardAnimDialog prerogativeCardAnimDialog, View view) {
        prerogativeCardAnimDialog.dismiss();
        this.danmakuView.sendPraiseDanmaku(1, false);
    }
}
