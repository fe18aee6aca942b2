/*
 * Wraps an inflated fill-in result panel. After inflation it finds its title, answer, count and
 * tip text views and a close button, and wires the button so a tap hides the panel and notifies
 * the registered Callback. It also holds a vote id that callers set and read back; the view itself
 * only stores it.
 */
package com.galvevio.course.module.main.screen.playback.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.course.R;

public class PlaybackFillResultView extends FrameLayout {
    TextView titleText;
    TextView userAnswerText;
    TextView correctAnswerText;
    TextView correctNumberText;
    TextView correctTipsText;
    ImageView closeButton;
    String voteId;
    private Callback listener;

    public interface Callback {
        void onResultHidden();
    }

    public PlaybackFillResultView(@NonNull Context context) {
        super(context);
    }

    public PlaybackFillResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackFillResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups run only when the view is inflated from XML, so the layout must contain
        // each id; if an id is missing, findViewById leaves that field null.
        closeButton = findViewById(R.id.btn_close);
        titleText = findViewById(R.id.text_title);
        userAnswerText = findViewById(R.id.text_user_answer);
        correctTipsText = findViewById(R.id.text_correct_tips);
        correctAnswerText = findViewById(R.id.text_correct_answer);
        correctNumberText = findViewById(R.id.text_correct_number);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideResult();
            }
        });
    }

    /**
     * INVISIBLE keeps the panel's layout space, unlike GONE. The callback fires after the
     * visibility change, and is skipped when no listener was set. The close button and outside
     * callers both reach this method.
     */
    public void hideResult() {
        setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onResultHidden();
        }
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    /**
     * Replaces any earlier listener; passing null turns off the notifications from hideResult.
     */
    public void setListener(Callback listener) {
        this.listener = listener;
    }
}
