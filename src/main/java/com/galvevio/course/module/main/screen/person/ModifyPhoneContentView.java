/*
 * Implements the form for changing a phone number, with a phone field, a verification-code field,
 * a get-code view, a tip line and a confirm button. onFinishInflate wires these views up, and a
 * single text watcher on both fields re-evaluates the confirm button after every edit. Clicks go
 * through onClick to requestVerifyCode or submitConfirm, which pass trimmed text to the registered
 * ContentViewListener. The host drives the get-code countdown through startCountdown and
 * stopCountdown, and reports problems through showTip.
 */
package com.galvevio.course.module.main.screen.person;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvevio.common.component.input.IInput;
import com.zy.course.ui.widget.common.CommonInputLayout.TextWatcherAdapter;
import com.galvevio.common.component.verifycode.VerifyCodeTextView;
import com.galvevio.common.schedule.CountTimeDecorator;
import com.galvevio.common.schedule.ICountTime;
import com.galvevio.course.R;
import com.zy.course.ui.widget.common.CommonButton;

public class ModifyPhoneContentView extends LinearLayout implements View.OnClickListener {

    /**
     * Callback to the host screen; both methods receive text already trimmed by getTrimText.
     */
    public interface ContentViewListener {
        void onVerifyCodeRequest(String phone);

        void onConfirmSubmit(String phone, String verifyCode);
    }

    private IInput phoneInput;
    private IInput verifyCodeInput;
    public CommonButton confirmButton;

    private ContentViewListener listener;
    /**
     * Countdown wrapped around verifyCodeView; clicking that view does not start it, so the host
     * must call startCountdown once a code request is accepted.
     */
    private ICountTime countTimer;
    private VerifyCodeTextView verifyCodeView;
    private TextView tipView;

    public ModifyPhoneContentView(Context context) {
        super(context);
    }

    public ModifyPhoneContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModifyPhoneContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Every field is assigned here, so the public methods below must not be called before
        // inflation finishes.
        super.onFinishInflate();

        phoneInput = findViewById(R.id.phone_input_view);
        verifyCodeInput = findViewById(R.id.verify_code_input_view);

        verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setClearEnabled(true);

        verifyCodeView = findViewById(R.id.get_verify_code_tv);
        countTimer = new CountTimeDecorator(verifyCodeView);
        tipView = findViewById(R.id.tip);
        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setSizeAndStyle(1, 1);
        confirmButton.setText("");

        verifyCodeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // One watcher instance serves both inputs, so an edit in either field re-checks both.
        TextWatcherAdapter textWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                refreshConfirmState();
            }
        };

        phoneInput.setTextWatcher(textWatcher);
        verifyCodeInput.setTextWatcher(textWatcher);

        // The watcher fires only on later edits, so the initial state is computed once here.
        refreshConfirmState();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton){
            // Progress is shown before the listener is called, because the listener may finish
            // synchronously.
            confirmButton.setProgressVisible(true);
            submitConfirm();
        } else if(v == verifyCodeView){
            requestVerifyCode();
        }
    }


    /**
     * Besides setting the tip, this hides the confirm button's progress through
     * setConfirmEnabled(false), so one call both reports and ends a pending action.
     */
    public void showTip(String text) {
        tipView.setText(TextUtils.isEmpty(text) ? "" : String.format("", text));
        setConfirmEnabled(false);
    }

    /**
     * Despite the name, this only toggles the progress indicator; the button's enabled look comes
     * from refreshConfirmState.
     */
    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setProgressVisible(enabled);
    }

    public void startCountdown() {
        countTimer.start();
    }

    public void stopCountdown() {
        countTimer.stop();
    }

    /**
     * 获取验证码时触发
     */
    private void requestVerifyCode() {
        // A phone made only of spaces trims to empty and is rejected below.
        String phone = phoneInput.getTrimText();

        if (TextUtils.isEmpty(phone)) {
            showTip("手机号不能为空");
            return;
        }

        // With no listener set, the request is dropped without feedback.
        if (listener != null) {
            listener.onVerifyCodeRequest(phone);
        }
    }

    /**
     * 点击确定按钮时触发
     */
    private void submitConfirm() {
        // Clears any earlier tip before the new submission is forwarded.
        showTip("");

        if (listener != null) {
            listener.onConfirmSubmit(phoneInput.getTrimText(), verifyCodeInput.getTrimText());
        }
    }

    private void refreshConfirmState() {
        String phone = phoneInput.getTrimText();
        String verifyCode = verifyCodeInput.getTrimText();

        // Only emptiness is checked, not format or length; for example, phone "1" with code "9"
        // gives state 1, and a blank code with any phone gives state 3.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
            confirmButton.setButtonState(3);
        } else {
            confirmButton.setButtonState(1);
        }
    }

    public void setContentViewListener(ContentViewListener listener) {
        this.listener = listener;
    }
}
