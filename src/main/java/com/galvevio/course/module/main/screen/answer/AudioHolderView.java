/*
 * A LinearLayout for one audio message bubble: it sets the transparency of the bubble's background
 * and shows a millisecond duration as minutes and seconds. A nested click listener forwards clicks
 * to the holder's observer as a command.
 */
package com.galvevio.course.module.main.screen.answer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.base.controler.IObserver;

public class AudioHolderView extends LinearLayout {
    private LinearLayout bubbleLayout;
    private TextView durationText;

    IObserver observer;

    /**
     * alpha uses the drawable range from 0, fully transparent, to 255, fully opaque.
     */
    public void setBubbleAlpha(int alpha){
        bubbleLayout.getBackground().setAlpha(alpha);
    }

    /**
     * duration is in milliseconds: 75500 gives 75 seconds, that is 1 minute and 15 seconds, shown
     * as 1′15″, while 9000 shows only 9″ because a zero minute part is left out.
     */
    public void setDuration(int duration){
        StringBuilder durationBuilder = new StringBuilder();
        int sec = duration / 1000;
        int min = (int) (sec / 60f);
        int secRemained = sec % 60;
        if(min > 0) durationBuilder.append(min + "′");
        durationBuilder.append(secRemained + "″");
        durationText.setText(durationBuilder.toString());
    }

    protected AudioHolderView() {
        super(null);
    }

    /**
     * Sends command 2400 with null arguments to the observer of the holder it refers to.
     */
    private static class HolderClickListener implements View.OnClickListener {
        AudioHolderView audioHolderView;

        @Override
        public void onClick(View view) {
            audioHolderView.observer.handleCommand(2400, null,
                    null);
        }
    }
}
