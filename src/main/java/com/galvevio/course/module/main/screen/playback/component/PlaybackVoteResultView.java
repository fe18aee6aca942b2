/*
 * Wraps an inflated vote result panel with an answer text, a container for answers and a close
 * button. Tapping close hides the panel and notifies the registered Callback. Like the fill result
 * view, it stores a vote id that callers set and read back.
 */
package com.galvevio.course.module.main.screen.playback.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.course.R;

public class PlaybackVoteResultView extends FrameLayout {
    TextView answerText;
    LinearLayout answersContainer;
    ImageView closeButton;
    String voteId;

    private Callback listener;

    public interface Callback {
        void onResultHidden();
    }

    public PlaybackVoteResultView(@NonNull Context context) {
        super(context);
    }

    public PlaybackVoteResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackVoteResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These run only after XML inflation, so the layout must define btn_close,
        // container_answers and text_answer; the close listener below needs btn_close to be
        // present.
        closeButton = findViewById(R.id.btn_close);
        answersContainer = findViewById(R.id.container_answers);
        answerText = findViewById(R.id.text_answer);


        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideResult();
            }
        });

    }

    /**
     * The panel becomes INVISIBLE, so it keeps its space in the parent, and only then is the
     * listener told. A null listener is allowed and just skips the notification.
     */
    public void hideResult() {
        setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onResultHidden();
        }
    }

    public static class VoteResultModel {
    }

    public enum ResultType {
        NORMAL, RIGHT, WRONG;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    /**
     * A later call replaces the earlier listener; null disables the hide notification.
     */
    public void setListener(Callback listener) {
        this.listener = listener;
    }
}
