package com.galvevio.course.module.main.screen.answer;

import android.view.View;

class AudioHolderView$1 implements View.OnClickListener {
    AudioHolderView audioHolderView;

    @Override
    public void onClick(View view) {
        // A click is forwarded to the holder's observer as command 2400 with no arguments.
        audioHolderView.observer.handleCommand(2400, null,
                null);
    }
}
