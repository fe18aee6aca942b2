/*
 * Shows the user's answer to a vote question, marks it right or wrong, and shows the standard
 * answer when it is wrong. showResult is the entry point: it sets the correct flag and the
 * remembered student answer, and clears both result rows. It then builds either a row of option
 * cells (type 1) or rich-text views, and finally makes the layout visible. The correct and
 * studentAnswer fields carry state into the helpers, and addOptionView reads them later inside
 * posted runnables. setWrongTipsVisible toggles the tips block on its own.
 */
package com.zy.course.module.video.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.component.OptionView;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.module.main.screen.liveroom.component.CustomFlexibleRichTextView;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.mvvm.utils.ToastUtil;

public class SingleReportUserInfoLayout extends LinearLayout {
    /**
     * Largest side of an option cell, in dp; it is used both as a cap and as the fixed size.
     */
    private final int itemSize = 40;

    private LinearLayout answerStandardLayout;
    private TextView answerStandardText;
    private LinearLayout statisticLayout;
    private TextView correctNumText;
    private TextView wrongNumText;
    private TextView userAnswerText;
    private LinearLayout wrongTipsLayout;
    private LinearLayout resultUserRootLayout;
    private LinearLayout resultUserLayout;
    private LinearLayout resultStandardLayout;
    private TextView lineIntervalText;

    public SingleReportUserInfoLayout(Context context) {
        super(context);

        this.setTag("layout_user_info");

        View layout = View.inflate(getContext(), R.layout.layout_video_single_report_user_info, this);

        statisticLayout = layout.findViewById(R.id.layout_statistic);
        correctNumText = layout.findViewById(R.id.tv_num_correct);
        wrongNumText = layout.findViewById(R.id.tv_num_wrong);
        userAnswerText = layout.findViewById(R.id.tv_answer_user);
        wrongTipsLayout = layout.findViewById(R.id.layout_wrong_tips);
        resultUserRootLayout = layout.findViewById(R.id.layout_result_user_root);
        resultUserLayout = layout.findViewById(R.id.layout_result_user);
        lineIntervalText = layout.findViewById(R.id.line_interval);
        answerStandardLayout = layout.findViewById(R.id.layout_answer_standard);
        answerStandardText = layout.findViewById(R.id.tv_answer_standard);
        resultStandardLayout = layout.findViewById(R.id.layout_result_standard);

        setOrientation(VERTICAL);
        setPadding(0, ScreenUtil.dpToPx(context, 10f), ScreenUtil.dpToPx(context, 20f), ScreenUtil.dpToPx(context, 15f));
    }

    /**
     * Set by showResult and read by both helpers; addOptionView reads it only when its posted
     * runnable runs.
     */
    private boolean correct;
    /**
     * Kept across calls, so a later call with no student answer reuses the earlier one.
     */
    private String studentAnswer;

    /**
     * Works apart from showResult; the caller decides when the wrong-answer tips appear.
     */
    public void setWrongTipsVisible(boolean show) {
        wrongTipsLayout.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * key is the fallback answer, used when neither elem nor an earlier call gave one. Any
     * exception is caught and printed, and the final setVisibility is then skipped, so the view
     * keeps its old visibility.
     */
    public void showResult(@NonNull String key, @NonNull VoteResultElem elem) {
        try {
            // A repeat flag of 1 only shows a toast; the result still renders from elem.
            if (elem.getIs_Repeat() == 1) {
                ToastUtil.showToast(getContext(), "你已经回答过该题了,将会以你第一次回答的结果展示~");
            }

            // A null correct flag is treated as wrong.
            this.correct = elem.isCorrect() == null ? false : elem.isCorrect();
            // A correct answer hides the standard-answer row and the divider; a wrong one shows
            // both and uses the other text color.
            if (correct) {
                answerStandardLayout.setVisibility(GONE);
                userAnswerText.setTextColor(Color.parseColor("#53C22B"));
                lineIntervalText.setVisibility(GONE);
            } else {
                answerStandardLayout.setVisibility(VISIBLE);
                userAnswerText.setTextColor(Color.parseColor("#FF6747"));
                lineIntervalText.setVisibility(VISIBLE);
            }

            // If elem gives "" and an earlier call stored "B", "B" stays; if nothing was stored,
            // key is used.
            if (!TextUtils.isEmpty(elem.getStudentAnswer())) {
                studentAnswer = elem.getStudentAnswer();
            } else if (TextUtils.isEmpty(studentAnswer)) {
                studentAnswer = key;
            }

            // Both rows are cleared before rebuilding so that repeated calls do not stack views.
            // Option cells are added afterwards, by posted runnables.
            resultUserLayout.removeAllViews();
            resultStandardLayout.removeAllViews();

            // Type 1 lists every option key, and the key equal to the student answer is marked
            // with the correct flag. Other types show free-form answers as rich text, so the plain
            // answer texts are cleared.
            if (elem.getType() == 1) {
                answerStandardText.setText(elem.getAnswer());
                userAnswerText.setText(studentAnswer);

                for (int i = 0; i < elem.getOptions().size(); i++) {
                    addOptionView(elem.getOptions().get(i).getKey(), studentAnswer);
                }
            } else {
                answerStandardText.setText("");
                userAnswerText.setText("");
                addRichTextOption(elem.getAnswer(), studentAnswer);
            }

            setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addOptionView(String value, String key) {
        // Posted so that the row width is read on a later UI pass instead of during this call.
        post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams optionLayoutParams;

                // A visible standard-answer row means a wrong answer, so the cells are shrunk to
                // fit. With a 400px row and 20dp = 40px: (400 - 40) / 5 = 72px. That is below the
                // 80px cap (itemSize 40dp), so 72 stays, with a right margin of 72 / 3 = 24px.
                if (answerStandardLayout.getVisibility() == View.VISIBLE) {
                    // Five options share the row width, each at most itemSize dp wide
                    float w = ((resultUserRootLayout.getWidth() - ScreenUtil.dpToPx(getContext(), 20f)) / 5f);
                    if (w > ScreenUtil.dpToPx(getContext(), itemSize)) {
                        w = ScreenUtil.dpToPx(getContext(), itemSize);
                    }
                    int itemWidth = (int) w;

                    optionLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                    optionLayoutParams.gravity = Gravity.CENTER;
                    optionLayoutParams.rightMargin = (int) (w / 3f);
                } else {
                    optionLayoutParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(getContext(), itemSize),
                            ScreenUtil.dpToPx(getContext(), itemSize));
                    optionLayoutParams.gravity = Gravity.CENTER;
                    optionLayoutParams.rightMargin = ScreenUtil.dpToPx(getContext(), 14f);
                }

                OptionView optionView = new OptionView(getContext());
                optionView.setOptionText(value);

                // Only the option the student chose gets a status; the others stay unmarked.
                if (key.equals(value)) {
                    optionView.setCorrectStatus(correct);
                }

                resultUserLayout.addView(optionView, optionLayoutParams);
            }
        });
    }

    /**
     * Builds the user row as the answer text followed by a correct or wrong mark. When the answer
     * is wrong, it also puts the standard answer into resultStandardLayout with a 17dp left
     * margin. Exceptions go to ExceptionUtil.report instead of being printed.
     */
    private void addRichTextOption(String answer, String key) {
        try {
            if (getContext() == null) {
                return;
            }

            LinearLayout.LayoutParams optionLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            optionLayoutParams.gravity = Gravity.CENTER;

            CustomFlexibleRichTextView richText = new CustomFlexibleRichTextView(getContext());
            richText.setText(key);
            resultUserLayout.addView(richText, optionLayoutParams);

            // Creates fresh params because the first object now belongs to the text view.
            optionLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            ImageView markIcon = new ImageView(getContext());
            resultUserLayout.addView(markIcon, optionLayoutParams);

            if (correct) {
                markIcon.setImageResource(R.drawable.ic_common_option_correct);
            } else {
                markIcon.setImageResource(R.drawable.ic_common_option_wrong);

                optionLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                optionLayoutParams.gravity = Gravity.CENTER;
                optionLayoutParams.leftMargin = ScreenUtil.dpToPx(getContext(), 17f);

                CustomFlexibleRichTextView answerText = new CustomFlexibleRichTextView(getContext());
                answerText.setText(answer);
                resultStandardLayout.addView(answerText, optionLayoutParams);
            }
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }
}
