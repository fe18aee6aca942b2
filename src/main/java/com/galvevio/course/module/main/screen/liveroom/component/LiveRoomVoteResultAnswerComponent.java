/*
 * Renders one student's result for a live-room vote or quiz question inside an inflated
 * LinearLayout: onFinishInflate caches the child views, and render then fills them from a
 * VoteResultElem. render sets the wrong-tips banner, the standard-answer row and a strike view
 * from the mistake and correctness flags, then writes the correct and wrong head counts. It builds
 * the answer row through renderOption for choice questions or through renderFilling otherwise.
 * Both helpers read mIsCorrect and the stored studentAnswer, so they rely on render having set
 * both first. Each visibility change is first reported to ActionViewAspect.onViewShow with a
 * JoinPoint built from the matching static part.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.component.OptionView;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.bean.OptionsBean;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.zy.mvvm.utils.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class LiveRoomVoteResultAnswerComponent extends LinearLayout {

    private LinearLayout mWrong_tips;
    private LinearLayout layoutUserResult, layoutStandardResult, layout_standardAnswer;
    TextView mTextUserAnswer;
    TextView mTextCorrectAnswer;
    /**
     * Correctness of the latest render; a null from VoteResultElem.isCorrect is stored as false,
     * and renderOption and renderFilling both read it.
     */
    private boolean mIsCorrect;
    private TextView textCorrectNumber, textWrongNumber;
    /**
     * The answer shown to the user; once non-empty it is kept across renders unless the result
     * data itself carries an answer.
     */
    private String studentAnswer;

    /**
     * Static parts for the seven setVisibility calls this class reports; each is paired with one
     * call site in render and passed to Factory.makeJP there.
     */
    private static JoinPoint.StaticPart joinPoint0;

    private static JoinPoint.StaticPart joinPoint1;

    private static JoinPoint.StaticPart joinPoint2;

    private static JoinPoint.StaticPart joinPoint3;

    private static JoinPoint.StaticPart joinPoint4;

    private static JoinPoint.StaticPart joinPoint5;

    private static JoinPoint.StaticPart joinPoint6;

    static  {
        initJoinPoints();
    }

    /**
     * Runs once from the static initializer, before any render, so each makeJP call in render gets
     * a non-null static part; each part records the target type and signature of a
     * setVisibility(int) call.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("LiveRoomVoteResultAnswerComponent.java", LiveRoomVoteResultAnswerComponent.class);
        joinPoint0 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.LinearLayout", "int", "visibility", "", "void"), 74);
        joinPoint1 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.LinearLayout", "int", "visibility", "", "void"), 76);
        joinPoint2 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.LinearLayout", "int", "visibility", "", "void"), 86);
        joinPoint3 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.view.View", "int", "visibility", "", "void"), 88);
        joinPoint4 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.widget.LinearLayout", "int", "visibility", "", "void"), 90);
        joinPoint5 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "android.view.View", "int", "visibility", "", "void"), 92);
        joinPoint6 = factory.makeSJP( "method-call", factory.makeMethodSig( "1", "setVisibility", "com.galvevio.course.module.main.screen.liveroom.component.LiveRoomVoteResultAnswerComponent", "int", "visibility", "", "void"), 129);
    }

    public LiveRoomVoteResultAnswerComponent(Context context) {
        super(context);
    }

    public LiveRoomVoteResultAnswerComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomVoteResultAnswerComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups run after inflation, so render must only be called once onFinishInflate
        // has cached the views.
        mWrong_tips = (LinearLayout) findViewById(R.id.wrong_tips);
        mTextCorrectAnswer = (TextView) findViewById(R.id.correct_answer);
        mTextUserAnswer = (TextView) findViewById(R.id.choice_user_answer);
        layoutUserResult = (LinearLayout) findViewById(R.id.layout_user_result);
        layoutStandardResult = (LinearLayout) findViewById(R.id.layout_standard_result);
        layout_standardAnswer = (LinearLayout) findViewById(R.id.layout_standard_Answer);
        textCorrectNumber = (TextView) findViewById(R.id.text_correct_number);
        textWrongNumber = (TextView) findViewById(R.id.text_wrong_number);

    }

    public void render(@NonNull String studentAnswer, @NonNull VoteResultElem data) {

        try {
            // Type 1 takes the choice path; any other value is rendered as a fill-in answer.
            boolean isChoice = data.getType() == 1;

            if (data.getIs_mistake() == 1) {
                LinearLayout linearLayout = mWrong_tips;
                // The aspect is told about the change, with the view and the new visibility (0 for
                // VISIBLE, 8 for GONE), before the real setVisibility call runs; the same pattern
                // repeats for each visibility change below.
                JoinPoint joinPoint = Factory.makeJP(joinPoint0, this, linearLayout, Conversions.intObject(0));
                ActionViewAspect.aspectOf().onViewShow(joinPoint, 0);
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                LinearLayout linearLayout = mWrong_tips;
                JoinPoint joinPoint = Factory.makeJP(joinPoint1, this, linearLayout, Conversions.intObject(8));
                ActionViewAspect.aspectOf().onViewShow(joinPoint, 8);
                linearLayout.setVisibility(View.GONE);
            }
            // A repeated answer only adds a long toast saying the first answer's result is shown;
            // the rendering below is unchanged.
            if (data.getIs_Repeat() == 1) {
                ToastUtil.Temp.make(getContext(), "你已经回答过该题了,将会以你第一次回答的结果展示~", Toast.LENGTH_LONG).show();
            }

            mIsCorrect = data.isCorrect() == null ? false : data.isCorrect();



            // A correct answer hides the standard-answer row and the strike view and gives the
            // user's answer the correct-count color; a wrong one shows both and uses the
            // wrong-count color.
            if (mIsCorrect) {
                LinearLayout linearLayout = layout_standardAnswer;
                JoinPoint joinPoint = Factory.makeJP(joinPoint2, this, linearLayout, Conversions.intObject(8));
                ActionViewAspect.aspectOf().onViewShow(joinPoint, 8);
                linearLayout.setVisibility(View.GONE);
                mTextUserAnswer.setTextColor(Color.parseColor("#53C22B"));
               // The strike view is looked up on every render instead of being cached in
               // onFinishInflate.
               View strikeView= findViewById(R.id.strike);
                View view = strikeView;
                JoinPoint strikeJoinPoint = Factory.makeJP(joinPoint3,this,view, Conversions.intObject(8));
                ActionViewAspect.aspectOf().onViewShow(strikeJoinPoint, 8);
                view.setVisibility(View.GONE);
            } else {
                LinearLayout linearLayout = layout_standardAnswer;
                JoinPoint joinPoint = Factory.makeJP(joinPoint4, this, linearLayout, Conversions.intObject(0));
                ActionViewAspect.aspectOf().onViewShow(joinPoint, 0);
                linearLayout.setVisibility(View.VISIBLE);
                mTextUserAnswer.setTextColor(Color.parseColor("#FF6747"));
                View strikeView =  findViewById(R.id.strike);
                View view = strikeView;
                JoinPoint strikeJoinPoint = Factory.makeJP(joinPoint5,this,view,Conversions.intObject(0));
                ActionViewAspect.aspectOf().onViewShow(strikeJoinPoint, 0);
                view.setVisibility(View.VISIBLE);
            }

            // Precedence: an answer carried in data wins, then a previously stored answer, and
            // only then the parameter. Example: a first render with an empty data answer and
            // parameter "A" stores "A"; a later render with parameter "B" and still no data answer
            // keeps "A".
            if (!TextUtils.isEmpty(data.getStudentAnswer())) {
                this.studentAnswer = data.getStudentAnswer();
            } else if (TextUtils.isEmpty(this.studentAnswer)) {
                this.studentAnswer = studentAnswer;
            }

            // Cleared so that a repeated render replaces the option and answer views instead of
            // appending to them.
            layoutUserResult.removeAllViews();
            layoutStandardResult.removeAllViews();

            String text1 = String.format("回答正确%s人", data.getCorrectAnswerNumber());
            // The wrong count is derived rather than sent: totalNumber 30 with correctAnswerNumber
            // 12 gives "回答错误18人".
            String text2 = String.format("回答错误%s人", data.getTotalNumber() - data.getCorrectAnswerNumber());
            SpannableString spanString1 = new SpannableString(text1);
            int index = text1.indexOf("人");
            // Index 4 skips the four-character prefix, and the end is the position of 人, so only
            // the number is colored: for "回答正确12人" the span covers characters 4 to 6, the "12".
            spanString1.setSpan(new ForegroundColorSpan(Color.parseColor("#53C22B")), 4, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textCorrectNumber.setText(spanString1);
            SpannableString spanString2 = new SpannableString(text2);
            int index2 = text2.indexOf("人");
            spanString2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6747")), 4, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textWrongNumber.setText(spanString2);
            if (isChoice) {
                mTextCorrectAnswer.setText(data.getAnswer());
                mTextUserAnswer.setText(this.studentAnswer);
                // One OptionView per option key, in the order of data.getOptions(); only the key
                // equal to the stored answer gets a status.
                for (int i = 0; i < data.getOptions().size(); i++) {
                    OptionsBean item = data.getOptions().get(i);
                    renderOption(item.getKey(), this.studentAnswer);
                }
            } else {
                mTextCorrectAnswer.setText("");
                mTextUserAnswer.setText("");
                // Fill-in questions clear both answer texts and instead show the answers as
                // formulas in layoutUserResult and layoutStandardResult.
                renderFilling(data.getAnswer(), this.studentAnswer);
            }
            JoinPoint joinPoint7 = Factory.makeJP(joinPoint6,this,this,Conversions.intObject(0));
            ActionViewAspect.aspectOf().onViewShow(joinPoint7, 0);
            // The component itself becomes visible only after all of its content is filled.
            setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            // Throwable, since the view aspect declares it; anything thrown is only printed.
            e.printStackTrace();
        }

    }


    /**
     * Each option is a fixed 40dp square centered in the row, with 17dp after each option;
     * standardAnswer here is the option's own key, not the correct answer.
     */
    private void renderOption(String standardAnswer, String answer) {
        LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(getContext(), 40.0f), ScreenUtil.dpToPx(getContext(), 40.0f));
        textviewParams.gravity = Gravity.CENTER;
        textviewParams.rightMargin = ScreenUtil.dpToPx(getContext(), 17.0f);
        OptionView optionView = new OptionView(getContext());
        optionView.setOptionText(standardAnswer);
        // Status is set only on the option the student picked, and it reflects overall correctness
        // rather than whether this key is the correct one.
        if (answer.equals(standardAnswer)) {
            optionView.setCorrectStatus(mIsCorrect);
        }
        layoutUserResult.addView(optionView, textviewParams);
    }


    private void renderFilling(String standardAnswer, String answer) {
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        CustomFlexibleRichTextView answerText = new CustomFlexibleRichTextView(getContext());
        // The answer is wrapped as a LaTeX display formula in large size, e.g. "x+1" becomes
        // "\[\Large x+1 \]".
        answerText.setText(String.format("\\[\\Large %s \\]", answer));

        layoutUserResult.addView(answerText, textParams);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView image = new ImageView(getContext());

        // The mark image follows the user's answer in the same row and shows the correct or wrong
        // icon chosen from mIsCorrect.
        layoutUserResult.addView(image, imageParams);
        if (mIsCorrect) {
            image.setImageResource(R.drawable.ic_common_option_correct);
        } else {
            image.setImageResource(R.drawable.ic_common_option_wrong);
            // Only a wrong fill-in answer adds the standard answer, 17dp from the left, in its own
            // row.
            LinearLayout.LayoutParams textParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            textParams2.gravity = Gravity.CENTER;
            textParams2.leftMargin = ScreenUtil.dpToPx(getContext(), 17.0f);
            CustomFlexibleRichTextView answerText2 = new CustomFlexibleRichTextView(getContext());
            answerText2.setText(String.format("\\[\\Large %s \\]", standardAnswer));
            layoutStandardResult.addView(answerText2, textParams2);
        }
    }
}
