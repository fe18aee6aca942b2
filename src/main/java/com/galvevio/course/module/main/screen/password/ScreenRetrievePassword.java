/*
 * Hosts the reset form as a Screen and links it to RetrievePasswordPresent: form requests go to
 * the presenter, and results come back through the anonymous IRetrievePasswordView. Failures show
 * the returned message as a tip and reveal a voice-code link. Tapping the link opens a
 * confirmation dialog, which restarts a 60-second countdown and asks the presenter for a voice
 * code. Countdown ticks write the remaining seconds into the link, and once the countdown ends
 * after an SMS request the link is offered again. createContentView must run before updatePhone,
 * onSmsFailed or onResetFailed, because those use contentView or voiceCodeView without null
 * checks.
 */
package com.galvevio.course.module.main.screen.password;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.common.component.verifycode.VerifyCodeTextView;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.module.main.dialog.ContentWithTitleConfirmDialog;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.login.present.IRetrievePasswordView;
import com.zy.course.module.login.present.RetrievePasswordPresent;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.mvvm.utils.ToastUtil;

public class ScreenRetrievePassword extends Screen implements RetrievePasswordContentView.ContentViewListener {

    private RetrievePasswordContentView contentView;
    /**
     * A field initializer, so it already exists when each constructor body passes it to the
     * presenter.
     */
    private IRetrievePasswordView retrievePasswordView = new IRetrievePasswordView() {

        @Override
        public void onSmsSent() {
            // Guarded because the presenter may report before createContentView has built the
            // views.
            if (voiceCodeView != null) {
                voiceCodeView.setText("语音验证码已发送");
            }
        }

        @Override
        public void onVerifySuccess() {
            if (contentView != null) {
                contentView.stopCountdown();
            }
        }

        @Override
        public void onSmsFailed(IContainer smsEvent) {
            // The code and message come from fixed keys in the event container; showTips displays
            // only the message.
            int code = (Integer) smsEvent.get(70);
            String message = (String) smsEvent.get(40);
            contentView.showTips(code, message);
            SpannableString string = new SpannableString("再试试语音验证码");
            // The text has 8 characters, so span 3 to 8 colours its last five characters.
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#446889")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceCodeView.setVisibility(VISIBLE);
            voiceCodeView.setText(string);
            // Calls the content view's countdown method after the voice-code link is shown.
            contentView.startCountdown();
        }

        @Override
        public void onResetFailed(IContainer smsEvent) {
            int code = (Integer) smsEvent.get(70);
            String message = (String) smsEvent.get(40);
            // Records the server message as the failure reason before showing it.
            SszStatisticsManager.Click()
                    .setEventClass("login_register")
                    .setEventName("new_password_login_fail")
                    .setKey2("fail_reason", message)
                    .record();

            contentView.showTips(code, message);
            SpannableString string = new SpannableString("再试试语音验证码");
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#446889")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceCodeView.setVisibility(VISIBLE);
            voiceCodeView.setText(string);
        }
    };
    private TextView voiceCodeView;
    private ContentWithTitleConfirmDialog voiceCodeConfirmDialog;
    private RetrievePasswordPresent presenter;
    /**
     * Set on every SMS request and never cleared, so once any SMS has been requested each
     * countdown finish re-offers the voice code.
     */
    private boolean smsNotReceived;

    public ScreenRetrievePassword(Context context, IObserver observer) {
        super(context, observer);
        // The context must be a BaseFragmentActivity, otherwise this cast throws; the same holds
        // for every constructor.
        presenter = new RetrievePasswordPresent((BaseFragmentActivity) context, retrievePasswordView);
    }

    public ScreenRetrievePassword(Context context) {
        super(context);
        presenter = new RetrievePasswordPresent((BaseFragmentActivity) context, retrievePasswordView);
    }

    public ScreenRetrievePassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        presenter = new RetrievePasswordPresent((BaseFragmentActivity) context, retrievePasswordView);
    }

    public ScreenRetrievePassword(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        presenter = new RetrievePasswordPresent((BaseFragmentActivity) context, retrievePasswordView);
    }

    public void updatePhone(IContainer iContainer){
        // Reads the phone from key 1 of the container; contentView must already exist.
        String phone = (String) iContainer.get(1);
        contentView.setPhone(phone);
    }

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext());
    }

    @Override
    protected ViewGroup createContentView() {
        // Inflated with no parent; the screen registers itself so form taps reach the presenter.
        contentView = (RetrievePasswordContentView) LayoutInflater.from(getContext()).inflate(R.layout.screen_retrieve_password, null);
        contentView.setListener(this);
        voiceCodeView = (TextView) contentView.findViewById(R.id.text_voice_code);
        voiceCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap only and reused after that.
                if (voiceCodeConfirmDialog == null) {
                    voiceCodeConfirmDialog = new ContentWithTitleConfirmDialog(getContext());
                    voiceCodeConfirmDialog.setTitle("语音验证码");
                    voiceCodeConfirmDialog.setContent((CharSequence) "系统将通过电话语音告知验证码 请注意接听");
                    voiceCodeConfirmDialog.setCancelText("取消");
                    voiceCodeConfirmDialog.setConfirmText("确定");
                    voiceCodeConfirmDialog.setConfirmClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            voiceCodeConfirmDialog.dismiss();
                            // An empty phone gives a toast and sends no voice-code request.
                            if (!TextUtils.isEmpty(contentView.phoneInputView.getTrimText())) {
                                // Stops any running countdown before resetting its total to 60000
                                // ms, so the restart always counts a full minute.
                                contentView.countTimer.stop();
                                contentView.countTimer.setTotalMillis(60 * 1000L);
                                contentView.countTimer.start();
                                presenter.sendResetVoiceCode(contentView.phoneInputView.getTrimText());
                            } else {
                                ToastUtil.Temp.make(getContext(), "号码不能为空", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                voiceCodeConfirmDialog.show();
            }
        });
        contentView.verifyCodeButton.setTimeFinishListener(new VerifyCodeTextView.onTimeFinishListener() {
            @Override
            public void onTick(long leftTime) {
                // Integer division drops the milliseconds: a leftTime of 59500 shows 59. The link
                // stays disabled while counting.
                voiceCodeView.setText(String.format("再试试语音验证码(%s)", leftTime / 1000));
                voiceCodeView.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // The voice-code prompt comes back only after the get-code button has sent an SMS
                // request.
                if (smsNotReceived) {
                    SpannableString string = new SpannableString("没收到短信？试试语音验证码");
                    // The text has 13 characters, so span 8 to 13 colours its last five
                    // characters.
                    string.setSpan(new ForegroundColorSpan(Color.parseColor("#446889")), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    voiceCodeView.setVisibility(VISIBLE);
                    voiceCodeView.setEnabled(true);
                    voiceCodeView.setText(string);
                }
            }
        });
        return contentView;
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdNineteen;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    public void reportPageScene() {
        super.reportPageScene();
        // Records the page view after the base class has done its own reporting.
        SszStatisticsManager.Page()
                .setEventClass("login_register")
                .setEventName("login_forget")
                .record();
    }

    @Override
    public void onVerifyCodeRequested(String phone) {
        // Sets the flag before sending, so the countdown's finish handler offers the voice-code
        // fallback.
        smsNotReceived = true;
        presenter.sendResetSms(phone);
    }

    @Override
    public void onPasswordResetRequested(String phone, String password, String verifyCode) {
        // Passes the values on in the order the presenter's resetPassword takes them: phone,
        // password, code.
        presenter.resetPassword(phone, password, verifyCode);
    }
}
