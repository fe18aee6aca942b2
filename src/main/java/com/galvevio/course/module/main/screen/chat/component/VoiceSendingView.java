/*
 * A container whose microphone child plays a frame animation on request. onFinishInflate sets the
 * animation_voice drawable as that child's background. startVoiceAnimation and stopVoiceAnimation
 * therefore work only after the view has been inflated from XML with a child of that id.
 */
package com.galvevio.course.module.main.screen.chat.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvevio.course.R;

public class VoiceSendingView extends RelativeLayout {

    private AnimationDrawable animation;

    public VoiceSendingView(Context context) {
        super(context);

    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceSendingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ImageView view = findViewById(R.id.microphone);
        view.setBackgroundResource(R.drawable.animation_voice);
        // Kept so that start and stop act on the same AnimationDrawable instance the child draws.
        animation = (AnimationDrawable) view.getBackground();
    }

    public void startVoiceAnimation() {
        animation.start();
    }

    public void stopVoiceAnimation() {
        animation.stop();
    }
}
