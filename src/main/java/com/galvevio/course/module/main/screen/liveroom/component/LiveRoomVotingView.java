/*
 * A voting panel for the live room. setOptions builds one selectable text view per option. A tap
 * on one selects it, enables the upload button and records a statistics event tagged with mVoteId.
 * The debounced upload button passes the selected option to the listener. The switch button
 * collapses or expands all other children, and the visibility of mTextNum serves as the record of
 * that state.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomVotingView extends RelativeLayout implements View.OnClickListener {

    CustomButton mBtnUpload;
    CustomButton mTextNum;
    LinearLayout mContainerOption;
    ImageView mBtnSwitch;

    /**
     * Sent as the vote id in every option-click statistics event, so it should be set before
     * options can be tapped.
     */
    String mVoteId = "";

    /**
     * This is null until an option is tapped, and setOptions resets it to null.
     */
    String mCurrentOption;
    List<TextView> mOptionViews = new ArrayList<>();

    /**
     * Defaults to answer wording. setVotingNumber reads it when called, so call setHasAnswer first
     * to get matching counter text.
     */
    boolean mHasAnswer = true;

    private LiveRoomVotingViewListener mListener;

    public LiveRoomVotingView(Context context) {
        super(context);
    }

    public LiveRoomVotingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomVotingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBtnUpload = ((CustomButton) findViewById(R.id.btn_upload));
        mTextNum = ((CustomButton) findViewById(R.id.text_num));
        mContainerOption = ((LinearLayout) findViewById(R.id.container_option));
        mBtnSwitch = ((ImageView) findViewById(R.id.btn_tips));
        mBtnUpload.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebounceClick(View v) {
                if (mListener != null) {
                    mListener.onBtnUploadClick(getCurrentOption());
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

    /**
     * Reads the current state from mTextNum. If it is visible, every child except the switch is
     * hidden and the switch shows the "show" icon. Otherwise all of them are shown again.
     */
    private void toggleVisibile() {
        boolean isShow = mTextNum.getVisibility() == VISIBLE;

        mBtnSwitch.setImageResource(isShow ? R.mipmap.panel_show_btn : R.mipmap.panel_hide_btn);

        // hide or show every child except the switch button itself
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child != mBtnSwitch) {
                int visibility = isShow ? GONE : VISIBLE;
                child.setVisibility(visibility);
            }
        }
        postInvalidate();
    }

    public void setTextNumBgTransparent() {
        mTextNum.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Replaces any previous options and clears the selection, so upload stays disabled until a new
     * tap. An empty list leaves no options and a disabled button. The panel is expanded if it was
     * collapsed.
     */
    public void setOptions(List<String> options) {
        mOptionViews.clear();
        mContainerOption.removeAllViews();

        setBtnUploadEnabled(false);
        mCurrentOption = null;

        for (String option : options) {
            TextView optionView = createOptionView(option);
            mContainerOption.addView(optionView);
            mOptionViews.add(optionView);
        }

        if (mTextNum.getVisibility() != VISIBLE) {
            toggleVisibile();
        }
    }

    public void setVotingNumber(int number) {
        mTextNum.setText(String.format(mHasAnswer ? "已有%d人作答" : "已有%d人投票", number));
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.mHasAnswer = hasAnswer;
        mBtnUpload.setText(hasAnswer ? "提交" : "投票");
    }

    private TextView createOptionView(String option) {
        TextView optionView = new TextView(this.getContext());
        optionView.setMinWidth(ResourcesManager.getInstance().dpToPx(36));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourcesManager.getInstance().dpToPx(36));
        lp.setMargins(ResourcesManager.getInstance().dpToPx(25), 0, 0, 0);
        optionView.setLayoutParams(lp);
        optionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        optionView.setTextColor(Color.parseColor("#444444"));
        optionView.setBackgroundResource(R.drawable.bg_option_gray);
        optionView.setTypeface(Typeface.DEFAULT_BOLD);//粗体
        optionView.setGravity(Gravity.CENTER);

        optionView.setOnClickListener(this);

        optionView.setText(option);
        // The tag holds the option text, and onClick reads it back as the selected value.
        optionView.setTag(option);

        return optionView;
    }

    /**
     * Any option tap enables upload. Every option view is checked: the tapped one turns blue and
     * the rest turn back to gray, so only one stays selected. Tapping the same option again
     * records another event.
     */
    @Override
    public void onClick(View v) {
        setBtnUploadEnabled(true);

        for (TextView optionView : mOptionViews) {
            if (optionView == v) {

                mCurrentOption = (String) optionView.getTag();

                optionView.setTextColor(Color.parseColor("#26C5FF"));
                optionView.setBackgroundResource(R.drawable.bg_option_blue);

                SszStatisticsManager.Event()
                    .build(new Builder<EventObject.live.vote.vote_input_single>() {
                        @Override
                        public EventObject.live.vote.vote_input_single build(EventObject.live.vote.vote_input_single vote_input) {
                            vote_input.clazz_plan_id = TempRepository.clazzPlanId;
                            vote_input.id = mVoteId;
                            vote_input.answer = mCurrentOption;
                            return vote_input;
                        }
                    }).record();
            } else {
                optionView.setTextColor(Color.parseColor("#444444"));
                optionView.setBackgroundResource(R.drawable.bg_option_gray);
            }
        }
    }

    public String getCurrentOption() {
        return mCurrentOption;
    }

    private void setBtnUploadEnabled(boolean enabled) {
        mBtnUpload.setEnabled(enabled);
        // An enabled button gets opaque white text and a disabled one semi-transparent white.
        mBtnUpload.setTextColor(enabled ? 0xffffffff : Color.parseColor("#99FFFFFF"));
    }

    public String getVoteId() {
        return mVoteId;
    }

    public void setVoteId(String mVoteId) {
        this.mVoteId = mVoteId;
    }

    public void setListener(LiveRoomVotingViewListener listener) {
        this.mListener = listener;
    }

    /**
     * Reports this view's own visibility, not whether the panel is collapsed by the switch.
     */
    public boolean isShow() {
        return this.getVisibility() == VISIBLE;
    }

    public interface LiveRoomVotingViewListener {
        void onBtnUploadClick(String option);
    }

}
