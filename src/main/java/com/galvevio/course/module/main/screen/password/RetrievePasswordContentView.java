/*
 * Builds the password-reset form from an inflated layout: a phone field, a numeric verify-code
 * field, a new-password field, a get-code button with a countdown, a tips line and a confirm
 * button. Edits in any field feed one shared text watcher, which keeps the confirm button enabled
 * only while all three fields hold text. Button taps record a statistics click and are passed to
 * the ContentViewListener given to setListener. The owning screen drives the view back through
 * setPhone, showTips and the countdown methods, and it also reaches the public phone field,
 * get-code button and timer directly.
 */
package com.galvevio.course.module.main.screen.password;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvevio.common.component.CustomButton;
import com.galvevio.common.component.TipsTextView;
import com.galvevio.common.component.input.InputView;
import com.zy.course.ui.widget.common.CommonInputLayout.TextWatcherAdapter;
import com.galvevio.common.component.verifycode.VerifyCodeTextView;
import com.galvevio.common.schedule.CountTimeDecorator;
import com.galvevio.course.R;
import com.galvevio.course.statistic.SszStatisticsManager;

public class RetrievePasswordContentView extends LinearLayout implements View.OnClickListener {
    public InputView phoneInputView;
    private InputView verifyCodeInputView;
    private InputView passwordInputView;
    public VerifyCodeTextView verifyCodeButton;
    private CustomButton confirmButton;
    private TipsTextView tipsView;
    /**
     * Set through setListener; while it is null, onClick returns before recording or validating
     * anything.
     */
    private ContentViewListener listener;

    /**
     * Wraps verifyCodeButton; public so the owning screen can stop, re-time and restart the
     * countdown itself.
     */
    public CountTimeDecorator countTimer;

    public RetrievePasswordContentView(Context context) {
        super(context);
    }

    public RetrievePasswordContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RetrievePasswordContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views exist only after inflation finishes, so every lookup here needs these ids in the
     * inflated layout; a view built in code without that layout leaves the fields null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        phoneInputView = (InputView) findViewById(R.id.input_view);
        phoneInputView.setClearEnabled(true);
        // Gaining focus covers the first tap and keyboard focus, while the click listener records
        // later taps on a field that already has focus, so both paths record the same event.
        phoneInputView.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    recordForgetPhoneInput();
                }
            }
        });
        phoneInputView.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordForgetPhoneInput();
            }
        });
        verifyCodeInputView = (InputView) findViewById(R.id.verify_code_input_view);
        // Brings up a numeric keyboard for the code.
        verifyCodeInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordInputView = (InputView) findViewById(R.id.password_input_view);
        passwordInputView.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    recordForgetPasswordInput();
                }
            }
        });
        passwordInputView.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordForgetPasswordInput();
            }
        });
        verifyCodeButton = (VerifyCodeTextView) findViewById(R.id.get_verify_code_tv);
        // The decorator runs the countdown on the get-code button and is later driven from this
        // class and from the screen.
        countTimer = new CountTimeDecorator(verifyCodeButton);
        tipsView = (TipsTextView) findViewById(R.id.tip);
        confirmButton = (CustomButton) findViewById(R.id.confirm_btn);

        verifyCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // One watcher instance serves all three fields, because any change re-checks every field
        // anyway.
        OnLoginInputListener listener = new OnLoginInputListener();
        phoneInputView.setTextWatcher(listener);
        verifyCodeInputView.setTextWatcher(listener);
        passwordInputView.setTextWatcher(listener);

        // Sets the starting state before any text change fires, so an empty form opens with the
        // button disabled.
        updateConfirmButtonState();
    }

    private void recordForgetPhoneInput() {
        SszStatisticsManager.Click()
                .setEventClass("login_register")
                .setEventName("forget_password_phone_input")
                .record();
    }

    private void recordForgetPasswordInput() {
        SszStatisticsManager.Click()
                .setEventClass("login_register")
                .setEventName("forget_new_password_input")
                .record();
    }

    @Override
    public void onClick(View v) {

        // No statistics are recorded for taps made before a listener is attached.
        if (listener == null) {
            return;
        }

        if (v == verifyCodeButton) {
            SszStatisticsManager.Click()
                    .setEventClass("login_register")
                    .setEventName("forget_password_get")
                    .record();

            String phone = phoneInputView.getTrimText();
            // An empty phone shows a tip and stops here, so no code request reaches the listener.
            if(TextUtils.isEmpty(phone)){
                tipsView.setTipsText("手机号不能为空");
                return;
            }
            listener.onVerifyCodeRequested(phone);
        }
        // There is no empty-field check on this path because the button is enabled only while all
        // three fields hold text.
        if (v == confirmButton) {

            SszStatisticsManager.Click()
                    .setEventClass("login_register")
                    .setEventName("new_password_login")
                    .record();

            // Passes the password before the code, matching the parameter order of
            // onPasswordResetRequested.
            listener.onPasswordResetRequested(phoneInputView.getTrimText(),passwordInputView.getTrimText(),verifyCodeInputView.getTrimText());
        }
    }

    public void setPhone(String phone){
        phoneInputView.setText(phone);
    }

    public void startCountdown() {
        countTimer.stop();
    }

    public void stopCountdown() {
        countTimer.start();
    }

    public void showTips(int code, String message) {
        tipsView.setTipsText(message);
    }

    public void setListener(ContentViewListener listener) {
        this.listener = listener;
    }

    /**
     * Adapter subclass that overrides only the after-change hook, re-evaluating the button after
     * every edit.
     */
    private class OnLoginInputListener extends TextWatcherAdapter {

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            updateConfirmButtonState();
        }

    }

    /**
     * Example: phone and code filled but password empty gives enabled false; only three non-empty
     * values leave it true.
     */
    private void updateConfirmButtonState() {

        boolean enabled = true;
        String phone = phoneInputView.getTrimText();
        String verifyCode = verifyCodeInputView.getTrimText();
        String password = passwordInputView.getTrimText();

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(password)) {
            enabled = false;
        }
        confirmButton.setEnabled(enabled);
    }

    /**
     * Implemented by the owning screen, which forwards both requests to its presenter.
     */
    public interface ContentViewListener {
        void onVerifyCodeRequested(String phone);

        void onPasswordResetRequested(String phone, String password, String verifyCode);
    }
}
