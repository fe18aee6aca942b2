/*
 * Builds a horizontal bar in code: a tip, the speaker's name, a like count and one action button
 * whose label follows the on-mic and queuing flags. The click handler reads the same flags. On the
 * mic, it calls clickEndConnect only after readToEndConnect has set canEnd. Off the mic and not
 * queuing, it first moves to on-mic (experience mode) or to queuing, then calls
 * clickRequestConnect. While queuing it does nothing. setIsMeOnMic always clears canEnd, so
 * readToEndConnect must set canEnd and the end label after calling it.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.component.DebounceClickListener;

/**
 * Mic bar of the live room demo (pre-course experience): a tip, the speaker on the mic, and one
 * button that requests the mic or ends it, depending on the state.
 */
public class MicView extends LinearLayout {

    private TextView tipText;
    private TextView userText;
    private TextView likeText;
    private TextView actionButton;

    /**
     * Decides whether a request goes straight to on-mic (true) or to queuing (false).
     */
    private boolean liveExperienceMode;
    private boolean isMeOnMic;
    private boolean isBeQueuing;
    /**
     * True only after readToEndConnect; every setIsMeOnMic call resets it.
     */
    private boolean canEnd;
    private Listener listener;

    public interface Listener {
        void clickRequestConnect();

        void clickEndConnect();
    }

    public MicView(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtil.dpToPx(context, 10f);
        setPadding(padding, padding, padding, padding);
        // Black with alpha 0x99, about 60% opaque.
        setBackgroundColor(Color.parseColor("#99000000"));

        tipText = new TextView(context);
        tipText.setTextColor(Color.WHITE);
        tipText.setText("老师邀请你连麦啦，点击申请连麦");
        tipText.setVisibility(GONE);
        // Width 0 with weight 1: the tip and the user text share the space left after the likes
        // and the button.
        addView(tipText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        userText = new TextView(context);
        userText.setTextColor(Color.WHITE);
        userText.setVisibility(GONE);
        addView(userText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        likeText = new TextView(context);
        likeText.setTextColor(Color.parseColor("#FFD400"));
        likeText.setVisibility(GONE);
        addView(likeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        actionButton = new TextView(context);
        actionButton.setTag("btn_mic_action");
        actionButton.setTextColor(Color.WHITE);
        actionButton.setGravity(Gravity.CENTER);
        // The vertical padding is half the horizontal, e.g. 10 dp at the sides and 5 dp at top and
        // bottom.
        actionButton.setPadding(padding, padding / 2, padding, padding / 2);
        actionButton.setBackgroundColor(Color.parseColor("#FF8A00"));
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        actionButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Without a listener a tap changes nothing, not even the local state.
                if (listener == null) {
                    return;
                }
                // While on the mic, a tap is ignored until canEnd is set.
                if (isMeOnMic) {
                    if (canEnd) {
                        listener.clickEndConnect();
                    }
                } else if (!isBeQueuing) {
                    // In the demo the request puts the user on the mic at once.
                    if (liveExperienceMode) {
                        // The state and label change before the callback, so a second tap in the
                        // meantime finds the new state instead of requesting again.
                        setIsMeOnMic(true);
                    } else {
                        setIsBeQueuing(true);
                    }
                    listener.clickRequestConnect();
                }
            }
        });
        updateButton();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void cleanListener() {
        // After this, taps are ignored because of the listener null check in the click handler.
        listener = null;
    }

    public void setLiveExperienceMode(boolean liveExperienceMode) {
        this.liveExperienceMode = liveExperienceMode;
    }

    public void setContentShow(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    public void hideUser() {
        userText.setVisibility(GONE);
    }

    public void showTip() {
        // The tip is hidden again once the user gets on the mic.
        tipText.setVisibility(VISIBLE);
    }

    public void setIsMeOnMic(boolean isMeOnMic) {
        this.isMeOnMic = isMeOnMic;
        // Any change of mic state removes the right to end the connection.
        canEnd = false;
        if (isMeOnMic) {
            // Getting on the mic ends queuing; passing false leaves isBeQueuing as it was.
            isBeQueuing = false;
            tipText.setVisibility(GONE);
        }
        updateButton();
    }

    public void setIsBeQueuing(boolean isBeQueuing) {
        this.isBeQueuing = isBeQueuing;
        updateButton();
    }

    /**
     * The user has been on the mic long enough; only ending it is left.
     */
    public void readToEndConnect() {
        // setIsMeOnMic resets canEnd and writes "连麦中", so canEnd and the end label must be set
        // after it.
        setIsMeOnMic(true);
        canEnd = true;
        actionButton.setText("结束连麦");
    }

    /**
     * count is the number of likes the teacher gave.
     */
    public void likeConnectSuccess(int count) {
        // For example, a count of 3 gives "+3赞".
        likeText.setText("+" + count + "赞");
        likeText.setVisibility(VISIBLE);
    }

    private void updateButton() {
        // On-mic takes priority over queuing; with neither flag set, the button offers a request.
        if (isMeOnMic) {
            actionButton.setText("连麦中");
        } else if (isBeQueuing) {
            actionButton.setText("排队中");
        } else {
            actionButton.setText("申请连麦");
        }
    }
}
