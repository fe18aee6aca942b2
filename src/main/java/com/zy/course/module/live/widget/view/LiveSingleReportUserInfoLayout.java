/*
 * Shows one student's result for an in-class question: the counts answering right and wrong, the
 * student's own answer and, when they got it wrong, the standard answer. setResult is the single
 * entry point: it sets visibility and colors from the result message, rebuilds both answer rows,
 * then reveals the view. For type 1 it adds one option view per option through posted runnables,
 * so row sizing can use measured widths; for any other type it adds rich-text views at once.
 * studentAnswer and isCorrect are kept as fields because those posted runnables read them after
 * setResult returns.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class LiveSingleReportUserInfoLayout extends LinearLayout {

    private TextView tvNumCorrect;
    private TextView tvNumWrong;
    private TextView tvAnswerUser;
    private LinearLayout layoutWrongTips;
    private LinearLayout layoutResultUserRoot;
    private LinearLayout layoutResultUser;
    private TextView lineInterval;
    private LinearLayout layoutAnswerStandard;
    private TextView tvAnswerStandard;
    private LinearLayout layoutResultStandard;

    /**
     * Survives across setResult calls: it takes each message's non-empty answer, and falls back to
     * the default only while nothing has been stored yet.
     */
    private String studentAnswer;
    /**
     * Written by setResult before any row is built; addOptionView's posted runnables and
     * addFillView read it to choose the status and the icon.
     */
    private boolean isCorrect;

    /**
     * Option size used when the standard-answer row is hidden; the cap in the other sizing branch
     * uses the same 38dp written as a literal.
     */
    private final int optionIconSizeDp = 38;

    public LiveSingleReportUserInfoLayout(Context context) {
        super(context);
        // Tags the view with a fixed string so a parent can find it with findViewWithTag.
        setTag("layout_user_info");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_single_report_user_info, this);
        tvNumCorrect = view.findViewById(R.id.tv_num_correct);
        tvNumWrong = view.findViewById(R.id.tv_num_wrong);
        tvAnswerUser = view.findViewById(R.id.tv_answer_user);
        layoutWrongTips = view.findViewById(R.id.layout_wrong_tips);
        layoutResultUserRoot = view.findViewById(R.id.layout_result_user_root);
        layoutResultUser = view.findViewById(R.id.layout_result_user);
        lineInterval = view.findViewById(R.id.line_interval);
        layoutAnswerStandard = view.findViewById(R.id.layout_answer_standard);
        tvAnswerStandard = view.findViewById(R.id.tv_answer_standard);
        layoutResultStandard = view.findViewById(R.id.layout_result_standard);
    }

    /**
     * defaultAnswer is used only when neither this message nor an earlier one gave a student
     * answer; any exception in the body is printed and the view keeps its previous visibility.
     */
    public void setResult(@NonNull String defaultAnswer, @NonNull VoteResultElem elem) {
        try {
            if (elem.getIs_mistake() == 1) {
                layoutWrongTips.setVisibility(View.VISIBLE);
            } else {
                layoutWrongTips.setVisibility(View.GONE);
            }

            if(elem.getIs_Repeat() == 1){
                ToastUtil.showToast(getContext(),"你已经回答过该题了,将会以你第一次回答的结果展示~");
            }

            // A null correctness flag counts as wrong, so the standard answer is shown.
            isCorrect = elem.isCorrect() == null ? false : elem.isCorrect();
            if (isCorrect) {
                layoutAnswerStandard.setVisibility(View.GONE);
                tvAnswerUser.setTextColor(Color.parseColor("#53C22B"));
                lineInterval.setVisibility(View.GONE);
            } else {
                // addOptionView reads this visibility to pick its sizing branch, so it must be set
                // before options are added.
                layoutAnswerStandard.setVisibility(View.VISIBLE);
                tvAnswerUser.setTextColor(Color.parseColor("#FF6747"));
                lineInterval.setVisibility(View.VISIBLE);
            }

            // Keep the first known answer when the message carries none
            if (!TextUtils.isEmpty(elem.getStudentAnswer())) {
                studentAnswer = elem.getStudentAnswer();
            } else if (TextUtils.isEmpty(studentAnswer)) {
                studentAnswer = defaultAnswer;
            }

            // Clears both rows so a repeated call rebuilds them instead of appending; the option
            // views are added later, on the posted runnables.
            layoutResultUser.removeAllViews();
            layoutResultStandard.removeAllViews();
            String correctSrc = String.format("回答正确%s人", elem.getCorrectAnswerNumber());
            // The wrong count is derived, not sent: a total of 30 with 12 correct gives "回答错误18人".
            String wrongSrc = String.format("回答错误%s人", elem.getTotalNumber() - elem.getCorrectAnswerNumber());

            SpannableString correctStr = new SpannableString(correctSrc);
            // The four-character prefix puts the number at index 4, and the span ends at the first
            // "人": for "回答正确12人" it covers indices 4 to 6, the "12".
            correctStr.setSpan(new ForegroundColorSpan(Color.parseColor("#53C22B")), 4, correctSrc.indexOf("人"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvNumCorrect.setText(correctStr);

            SpannableString wrongStr = new SpannableString(wrongSrc);
            wrongStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6747")), 4, wrongSrc.indexOf("人"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNumWrong.setText(wrongStr);

            // Type 1 fills both text labels and builds a row of option views; any other type
            // clears the labels and shows the answers as rich text instead.
            if (elem.getType() == 1) {
                tvAnswerStandard.setText(elem.getAnswer());
                tvAnswerUser.setText(studentAnswer);

                // Each option gets its own posted runnable, so the views join the row in option
                // order once the layout pass has run.
                for (int i = 0; i < elem.getOptions().size(); i++) {
                    addOptionView(elem.getOptions().get(i).getKey(), studentAnswer);
                }
            } else {
                tvAnswerStandard.setText("");
                tvAnswerUser.setText("");
                addFillView(elem.getAnswer(), studentAnswer);
            }
            setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one option view on a later message-loop pass, so layoutResultUserRoot has been
     * measured by the time its width is read.
     */
    private void addOptionView(final String option, final String answer) {
        post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams viewParams;
                if (layoutAnswerStandard.getVisibility() == View.VISIBLE) {
                    // Fit five options into the row, capped at 38dp each
                    float horizontalGap = ((float) layoutResultUserRoot.getWidth() - ScreenUtil.dpToPx(getContext(), 20f)) / 5f;
                    horizontalGap = horizontalGap > ScreenUtil.dpToPx(getContext(), 38f) ? ScreenUtil.dpToPx(getContext(), 38f) : horizontalGap;

                    viewParams = new LinearLayout.LayoutParams((int) horizontalGap, (int) horizontalGap);
                    viewParams.gravity = Gravity.CENTER;
                    // A right margin of a third of the size keeps five options plus gaps inside
                    // the row; with 48px options the margin is 16px.
                    viewParams.rightMargin = (int) (horizontalGap / 3);
                } else {
                    viewParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(getContext(), optionIconSizeDp), ScreenUtil.dpToPx(getContext(), optionIconSizeDp));
                    viewParams.gravity = Gravity.CENTER;
                    viewParams.rightMargin = ScreenUtil.dpToPx(getContext(), 14f);
                }

                OptionView optionView = new OptionView(getContext());
                optionView.setOptionText(option);
                // Only an option whose key equals the whole student answer gets a status, so an
                // answer such as "AB" marks no option.
                if (answer.equals(option)) {
                    optionView.setCorrectStatus(isCorrect);
                }
                layoutResultUser.addView(optionView, viewParams);
            }
        });
    }

    /**
     * Fill answers need no measured width, so the views are added at once, not posted.
     */
    private void addFillView(String answerStandard, String answerUser) {
        try {
            if (getContext() == null) return;
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewParams.gravity = Gravity.CENTER;
            CustomFlexibleRichTextView fillTextView = new CustomFlexibleRichTextView(getContext());
            fillTextView.setText(answerUser);
            layoutResultUser.addView(fillTextView, viewParams);

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(getContext());
            layoutResultUser.addView(imageView, imageParams);

            // The icon follows the student's answer and reflects isCorrect as set by setResult.
            if (isCorrect) {
                imageView.setImageResource(R.drawable.ic_common_option_correct);
            } else {
                imageView.setImageResource(R.drawable.ic_common_option_wrong);

                LinearLayout.LayoutParams standardViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                standardViewParams.gravity = Gravity.CENTER;
                // Only a wrong answer adds the standard answer, indented 17dp in its own row.
                standardViewParams.leftMargin = ScreenUtil.dpToPx(getContext(), 17f);
                CustomFlexibleRichTextView standardTextView = new CustomFlexibleRichTextView(getContext());
                standardTextView.setText(answerStandard);
                layoutResultStandard.addView(standardTextView, standardViewParams);
            }
        } catch (Exception e) {
            // Failures are reported rather than printed, and any views added before the failure
            // stay in place.
            ExceptionUtil.report(e);
        }
    }
}
