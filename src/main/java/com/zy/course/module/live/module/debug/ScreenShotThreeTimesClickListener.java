/*
 * Debug-menu action that resolves the NotePresenter through LiveRouter and queues three calls to
 * its showScreenShot method on the main thread.
 */
package com.zy.course.module.live.module.debug;

import android.os.Handler;
import android.os.Looper;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.note.NotePresenter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class ScreenShotThreeTimesClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    ScreenShotThreeTimesClickListener() {
    }

    @Override
    public void onClick() {
        LiveRouter.resolve(new LiveRouter.Target<NotePresenter>() {
            @Override
            public void onResult(final NotePresenter notePresenter) {
                for (int i = 0; i < 3; i++) {
                    // All three runnables use the same 100 ms delay, so they run one after another
                    // about 100 ms after the callback rather than spaced apart.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notePresenter.showScreenShot();
                        }
                    }, 100L);
                }
            }
        });
    }
}
