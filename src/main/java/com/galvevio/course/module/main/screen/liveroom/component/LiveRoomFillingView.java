/*
 * A live-room panel where a student fills in an answer and sends it with a vote id, reporting
 * clicks and closing to a single listener. Child views are bound after inflation. The upload
 * button hides the panel and passes the vote id and current answer to the listener, while tapping
 * the answer area passes only the answer. The tips button collapses or expands every child except
 * itself, and the count label's visibility records which of the two states the panel is in.
 * Answers set from outside are applied later on the view's message queue, which enables upload
 * only for non-empty text and records a statistics event.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

public class LiveRoomFillingView extends RelativeLayout {

    CustomButton mBtnUpload;
    CustomButton mTextNum;
    CustomFlexibleRichTextView mTextAnswer;
    View mFixClickHard;
    ImageView mBtnSwitch;

    /**
     * Starts empty, so the listener and the statistics event receive an empty id until setVoteId
     * is called.
     */
    String mVoteId = "";
    /**
     * Read by setNumber, so setHasAnswer must run before setNumber for the count wording to match
     * the button label.
     */
    boolean mHasAnswer;

    /**
     * May be null; every callback checks for null before calling it.
     */
    private LiveRoomFillingViewListener mListener;

    public LiveRoomFillingView(Context context) {
        super(context);
    }

    public LiveRoomFillingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomFillingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each id must exist in the inflated layout with the cast type, or binding or the listener
        // setup below throws.
        mBtnUpload = (CustomButton) findViewById(R.id.btn_upload);
        mTextNum = (CustomButton) findViewById(R.id.text_num);
        mTextAnswer = (CustomFlexibleRichTextView) findViewById(R.id.text_answer);
        mFixClickHard = findViewById(R.id.fixClickHard);
        mBtnSwitch = (ImageView) findViewById(R.id.btn_tips);

        mBtnUpload.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebounceClick(View view) {
                // INVISIBLE keeps the panel's layout space; unlike handleClose, this path does not
                // call onFinish.
                LiveRoomFillingView.this.setVisibility(View.INVISIBLE);
                if (mListener != null) {
                    mListener.onBtnUploadClick(mVoteId, getCurrentAnswer());
                }
            }
        });

        mFixClickHard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAnswerTextClick(getCurrentAnswer());
                }
            }
        });

        mBtnSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVisibile();
            }
        });
    }

    private void toggleVisibile() {
        // A visible count label means the panel is expanded. For example, VISIBLE gives showBtn
        // true, so the other children become GONE and the icon switches to the show image.
        boolean showBtn = mTextNum.getVisibility() == View.VISIBLE;
        mBtnSwitch.setImageResource(showBtn ? R.mipmap.panel_show_btn : R.mipmap.panel_hide_btn);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mBtnSwitch) {
                child.setVisibility(showBtn ? View.GONE : View.VISIBLE);
            }
        }
        // Children switching to or from GONE change the size, so a new layout pass is requested.
        requestLayout();
    }

    public void handleClose() {
        if (isShow()) {
            this.setVisibility(View.INVISIBLE);
            if (mListener != null) {
                mListener.onFinish();
            }
            // Re-expands a collapsed panel so that the next time it is shown, it starts expanded.
            if (mTextNum.getVisibility() != View.VISIBLE) {
                toggleVisibile();
            }
        }
    }

    public void setHasAnswer(boolean hasAnswer) {
        mHasAnswer = hasAnswer;
        mBtnUpload.setText(hasAnswer ? "提交" : "投票");
    }

    public void setNumber(int number) {
        // Uses String.format with the default locale. For example, 12 with mHasAnswer false fills
        // the vote wording with 12.
        mTextNum.setText(String.format( mHasAnswer ? "已有%d人作答" : "已有%d人投票", number));
    }

    public String getVoteId() {
        return mVoteId;
    }

    public void setVoteId(String voteId) {
        mVoteId = voteId;
    }

    public String getCurrentAnswer() {
        return mTextAnswer.getText();
    }

    public void setCurrentAnswer(final String answer) {
        // Deferred through post, so the text and button state change after this method returns,
        // not during the call.
        this.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mTextAnswer.setText(answer);
                    // Both null and empty answers disable upload.
                    if (TextUtils.isEmpty(answer)) {
                        mBtnUpload.setEnabled(false);
                    } else {
                        mBtnUpload.setEnabled(true);

                        // Recorded on every non-empty set, including repeats of the same answer.
                        SszStatisticsManager.Event().build(new Builder<EventObject.live.vote.vote_input_single>(){

                            @Override
                            public EventObject.live.vote.vote_input_single build(EventObject.live.vote
                                    .vote_input_single voteInput) {
                                voteInput.clazz_plan_id=TempRepository.clazzPlanId;
                                voteInput.id = mVoteId;
                                voteInput.answer = answer;
                                return voteInput;
                            }
                        }).record();

                    }
                } catch (Exception e) {
                    // failures while updating the answer or recording the event are ignored
                }
            }
        });
    }

    public void setListener(LiveRoomFillingViewListener listener) {
        mListener = listener;
    }

    public boolean isShow() {
        // Both INVISIBLE and GONE count as not shown.
        return getVisibility() == VISIBLE;
    }

    public interface LiveRoomFillingViewListener {
        void onBtnUploadClick(String id, String answer);
        void onAnswerTextClick(String answer);
        void onFinish();
    }
}
