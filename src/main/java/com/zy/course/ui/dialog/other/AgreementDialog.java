/*
 * Two-button prompt asking the user to accept the privacy policy and the user agreement before
 * continuing. getContentText builds the message with two highlighted, tappable link spans that
 * open the matching pages through RouteManager, and initViews styles the body so those spans can
 * receive taps. setOnButtonClickListener replaces the button handlers: the left one forwards to
 * onLeftClick, and the right one first records a login statistics event and then forwards to
 * onRightClick.
 */
package com.zy.course.ui.dialog.other;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.zy.course.module.login.module.index.LoginIndexFragment;
import com.zy.course.ui.dialog.BaseDoubleButtonDialog;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class AgreementDialog extends BaseDoubleButtonDialog {

    /**
     * The labels read disagree and agree; initViews applies them to the buttons.
     */
    private String leftButtonText = "不同意";
    private String rightButtonText = "同意";

    protected AgreementDialog() {
        super(null);
    }

    @Override
    protected void initViews() {
        super.initViews();

        contentView.setTextColor(context.getResources().getColor(R.color._999999));
        contentView.setGravity(Gravity.START);
        // A highlight color of 0 is transparent, so tapping a link leaves no colored background
        // flash.
        contentView.setHighlightColor(0);
        // Without LinkMovementMethod the ClickableSpan objects below are drawn but never receive
        // taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        leftButton.setText(leftButtonText);
        rightButton.setText(rightButtonText);
        rightButton.setTextColor(context.getResources().getColor(R.color._F79807));
    }

    @Override
    protected String getTitleText() {
        return "温馨提示";
    }

    @Override
    protected SpannableStringBuilder getContentText() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("感谢您下载并使用示例课堂," +
                "我们非常重视您的个人信息和隐私保护.\n" +
                "为了更好的保障您的权益,请您认真阅读");
        // Each link label is this character, a four-character name, then the closing character, so
        // its length is 1 + 4 + 1 = 6, and both spans below therefore cover offsets 0 to 6, the
        // whole label.
        char openBracket = (char)0x300A;
        char closeBracket = (char)0x300B;
        String s = openBracket+"隐私政策"+closeBracket;
        SpannableString span1 = new SpannableString(s);
        span1.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color._F79807));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                RouteManager.getInstance().parseRoute(new PageRoute.PrivacyPolicy(getContext()));
            }
        },0,6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(span1);

        stringBuilder.append("和");
        s = openBracket+"用户协议"+closeBracket;
        SpannableString span2 = new SpannableString(s);
        span2.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color._F79807));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                RouteManager.getInstance().parseRoute(new PageRoute.UserAgreement(getContext()));
            }
        },0,6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(span2);
        stringBuilder.append("的全部内容,同意并接受全部条款后使用我们的产品和服务.");
        return stringBuilder;
    }

    @Override
    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        super.setOnButtonClickListener(buttonClickListener);

        leftButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (AgreementDialog.this.buttonClickListener != null) {
                    AgreementDialog.this.buttonClickListener.onLeftClick(AgreementDialog.this);
                }
            }
        });
        rightButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (AgreementDialog.this.buttonClickListener != null) {
                    // The event is recorded only when a listener exists, and before onRightClick
                    // runs, so it is sent even if the listener then dismisses the dialog or
                    // navigates away.
                    SszStatisticsManager.Event().build(new Builder<EventObject.business.login.secret_pop>() {
                        @Override
                        public EventObject.business.login.secret_pop build(EventObject.business.login.secret_pop event) {
                            // bannerId is a static field of the login page; banner_id stays unset
                            // when it is null and otherwise holds its string form.
                            if(LoginIndexFragment.bannerId != null){
                                event.banner_id =  String.valueOf(LoginIndexFragment.bannerId) ;
                            }
                            return event;
                        }
                    }).record();
                    AgreementDialog.this.buttonClickListener.onRightClick(AgreementDialog.this);
                }
            }
        });
    }
}
