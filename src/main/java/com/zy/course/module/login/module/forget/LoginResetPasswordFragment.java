/*
 * A password-reset screen that takes a phone number, a verification code sent by SMS or voice
 * call, and a new password, then passes them to RetrievePasswordPresent. initData configures the
 * three input layouts with one shared text watcher that keeps the submit button's state in step
 * with whether all fields are filled. The code-request actions restart a countdown that disables
 * further requests until it ends. The presenter reports back through the retrievePasswordView
 * callback object. EventBus LoginMessage events toggle the button's progress indicator. The
 * countdown is resumed from a stored timestamp of the last code request, so reopening the screen
 * keeps the wait going.
 */
package com.zy.course.module.login.module.forget;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.common.component.TipsTextView;
import com.galvevio.common.schedule.CountTimeDecorator;
import com.galvevio.common.schedule.ICountTime;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.event.LoginMessage;
import com.zy.course.module.login.present.IRetrievePasswordView;
import com.zy.course.module.login.present.RetrievePasswordPresent;
import com.zy.course.ui.dialog.common.CommonTextContentDialog;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.course.ui.widget.common.CommonInputLayout;
import com.zy.mvvm.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginResetPasswordFragment extends BaseActionBarFragment {
    private CommonInputLayout phoneInputLayout;
    private CommonInputLayout verifyCodeInputLayout;
    private CommonInputLayout passwordInputLayout;
    private TipsTextView tipsTextView;
    private TextView voiceVerifyTextView;
    private CommonButton loginButton;

    /**
     * Tracks the eye-toggle state of the password field; it starts false to match the masked input
     * type and eye-off icon set in initData.
     */
    private boolean passwordVisible = false;
    /**
     * Set only in setupCountTimer when a previous verify request is stored; when the countdown
     * ends, the voice-code link is re-enabled only if this is true.
     */
    private boolean voiceVerifyEnabled;
    private RetrievePasswordPresent retrievePasswordPresent;
    /**
     * Shared by both code-request actions and by the presenter callbacks, so a single countdown
     * governs SMS and voice requests alike; assigned in setupCountTimer at the end of initData.
     */
    private CountTimeDecorator countTimer;

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(context);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        phoneInputLayout = rootView.findViewById(R.id.layout_phone_input);
        verifyCodeInputLayout = rootView.findViewById(R.id.layout_verify_code_input);
        passwordInputLayout = rootView.findViewById(R.id.layout_password_input);
        tipsTextView = rootView.findViewById(R.id.tv_tips);
        voiceVerifyTextView = rootView.findViewById(R.id.tv_voice_verify);
        loginButton = rootView.findViewById(R.id.btn_login);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Paired with the unregister in onDetach; registration makes onMessageEvent receive
        // LoginMessage posts on the main thread.
        EventBus.getDefault().register(this);
        // The presenter receives the retrievePasswordView field, which is initialised with the
        // fragment instance before initData runs. The cast requires the host context to be a
        // BaseFragmentActivity.
        retrievePasswordPresent = new RetrievePasswordPresent((BaseFragmentActivity) context, retrievePasswordView);

        // One watcher instance is attached to all three inputs, so any edit re-evaluates the
        // submit button.
        CommonInputLayout.TextWatcherAdapter textWatcher = new CommonInputLayout.TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                updateSubmitState();
            }
        };

        phoneInputLayout.setTitleText("+86");
        phoneInputLayout.showSplitLine();
        phoneInputLayout.setEditHintText("请输入手机号码");
        // Prefills the phone from the fragment arguments under the "phone" key, so the caller must
        // supply an arguments Bundle.
        phoneInputLayout.setEditContentText(getArguments().getString("phone"));
        phoneInputLayout.setClearEnabled(true);
        phoneInputLayout.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInputLayout.setTextWatcher(textWatcher);
        // Focus and tap both record the same phone-input statistic, so a tap that also gives focus
        // may log it twice.
        phoneInputLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    statisticPhoneInput();
                }
            }
        });
        phoneInputLayout.setOnClickEditContentListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                statisticPhoneInput();
            }
        });

        verifyCodeInputLayout.setEditHintText("");
        verifyCodeInputLayout.setOperationText("", R.color._98634C);
        verifyCodeInputLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeInputLayout.setTextWatcher(textWatcher);
        verifyCodeInputLayout.setOnClickControlTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SszStatisticsManager.Click().setEventClass("login_register").setEventName("forget_password_get").record();

                // Only a non-blank phone, after trimming, starts a request; otherwise the
                // countdown is left untouched and the tip is shown.
                if (!TextUtils.isEmpty(phoneInputLayout.getEditTrimText())) {
                    // Stopping before resetting the total makes the countdown run a fresh 60
                    // seconds, whatever total the timer was built with in setupCountTimer.
                    countTimer.stop();
                    countTimer.setTotalMillis(60 * 1000L);
                    countTimer.start();
                    retrievePasswordPresent.sendResetSms(phoneInputLayout.getEditTrimText());
                } else {
                    tipsTextView.setTipsText("手机号不能为空");
                }
            }
        });

        passwordInputLayout.setEditHintText("请设置新密码(六位以上)");
        passwordInputLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordInputLayout.setOperationButtonImage(R.drawable.ic_login_eye_off);
        passwordInputLayout.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputLayout.setTextWatcher(textWatcher);
        passwordInputLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    statisticNewPasswordInput();
                }
            }
        });
        passwordInputLayout.setOnClickEditContentListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                statisticNewPasswordInput();
            }
        });
        // Each tap flips between masked and visible password input types and swaps the icon to
        // match.
        passwordInputLayout.setOnClickControlButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordInputLayout.setOperationButtonImage(R.drawable.ic_login_eye_off);
                    passwordInputLayout.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                } else {
                    passwordInputLayout.setOperationButtonImage(R.drawable.ic_login_eye_on);
                    passwordInputLayout.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                }
                // Changing the input type resets the cursor, so it is moved back to the end to
                // keep typing in place.
                passwordInputLayout.moveCursorToEnd();
            }
        });

        // The voice-code request goes through a confirmation dialog; only its main action starts
        // the countdown and asks the presenter for a voice code.
        voiceVerifyTextView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                CommonTextContentDialog dialog = new CommonTextContentDialog(context, "");
                dialog.setTitle("");
                dialog.setAssistText("");
                dialog.setAssistClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setMainText("");
                dialog.setMainClickListener(new DebounceClickListener() {
                    @Override
                    protected void onDebounceClick(View view) {
                        dialog.dismiss();

                        // Same validation and countdown restart as the SMS action, but an empty
                        // phone is reported with a toast instead of the tips view.
                        if (!TextUtils.isEmpty(phoneInputLayout.getEditTrimText())) {
                            countTimer.stop();
                            countTimer.setTotalMillis(60 * 1000L);
                            countTimer.start();
                            retrievePasswordPresent.sendResetVoiceCode(phoneInputLayout.getEditTrimText());
                        } else {
                            ToastUtil.showToast(context, "号码不能为空");
                        }
                    }
                });
                dialog.show();
            }
        });

        loginButton.setSizeAndStyle(1, 1);
        loginButton.setText("");
        loginButton.setOnClickButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the emptiness check from updateSubmitState, so a click while any field
                // is blank does nothing. Argument order to resetPassword is phone, password, then
                // code.
                if (!TextUtils.isEmpty(phoneInputLayout.getEditTrimText())
                        && !TextUtils.isEmpty(verifyCodeInputLayout.getEditTrimText())
                        && !TextUtils.isEmpty(passwordInputLayout.getEditTrimText())) {
                    SszStatisticsManager.Click().setEventClass("login_register").setEventName("new_password_login").record();
                    retrievePasswordPresent.resetPassword(
                            phoneInputLayout.getEditTrimText(), passwordInputLayout.getEditTrimText(), verifyCodeInputLayout.getEditTrimText()
                    );
                }
            }
        });

        // Must run before any request action is clicked, because those listeners read countTimer
        // at click time.
        setupCountTimer();
        // Sets the initial button state for the prefilled phone and the still-empty code and
        // password fields.
        updateSubmitState();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Records a page view each time the fragment becomes visible, not only on first creation.
        SszStatisticsManager.Page().setEventClass("login_register").setEventName("login_forget").record();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final LoginMessage loginMessage) {
        // One message code shows the button's progress indicator and another hides it; other codes
        // are ignored.
        if (loginMessage.getCode() == 48) {
            loginButton.setProgressVisible(true);
        }else if (loginMessage.getCode() == 49) {
            loginButton.setProgressVisible(false);
        }
    }

    private void setupCountTimer() {
        ICountTime iCountTime = new ICountTime() {
            @Override
            public void onCountdownTick(long millisUntilFinished) {
                // Each tick shows the remaining whole seconds, for example 45999 ms becomes 45. It
                // also keeps the voice link disabled for the whole countdown.
                verifyCodeInputLayout.setOperationText(String.format("", millisUntilFinished / 1000), R.color.textContentCommon);
                voiceVerifyTextView.setText(String.format("", millisUntilFinished / 1000));
                voiceVerifyTextView.setEnabled(false);
            }

            @Override
            public void start() {
                // The SMS request action is disabled as soon as the countdown starts and
                // re-enabled only in onCountdownFinish.
                verifyCodeInputLayout.setOperationTextEnable(false);
            }

            @Override
            public void stop() {
            }

            @Override
            public void onCountdownFinish() {
                verifyCodeInputLayout.setOperationText("", R.color._98634C);
                verifyCodeInputLayout.setOperationTextEnable(true);

                if (voiceVerifyEnabled) {
                    Spannable spannable = new SpannableString(
                            "没收到短信？试试语音验证码"
                    );
                    // The span covers characters 8 to 13, the last five characters of the
                    // 13-character text, so only that phrase is coloured.
                    spannable.setSpan(new ForegroundColorSpan(
                            Color.parseColor("#446889")), 8, 13,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    voiceVerifyTextView.setEnabled(true);
                    voiceVerifyTextView.setText(spannable);
                }
            }
        };

        // The stored last-request record decides whether a wait is already under way when the
        // screen opens.
        LastVerifyRequestBean lastRequest =
                StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getLastVerifyRequest();
        if (lastRequest != null) {
            // Seconds left of the 60 second wait since the last verify-code request
            long remainingSeconds = 60 - (System.currentTimeMillis() - lastRequest.getTimestamp()) / 1000;

            // Integer division truncates elapsed time: 15.9 s elapsed gives 60 - 15 = 45 s left.
            // More than 60 s elapsed gives a negative value, and a timestamp in the future gives
            // more than 60; both are clamped to 60.
            if (remainingSeconds < 0 || remainingSeconds > 60) {
                remainingSeconds = 60;
            }

            countTimer = new CountTimeDecorator(iCountTime, remainingSeconds * 1000, 1000);
            // Only a partly elapsed wait resumes automatically; a value of exactly 60 means no
            // wait is pending, so the timer is just prepared.
            if (remainingSeconds < 60) {
                countTimer.start();
            }

            voiceVerifyEnabled = true;
        } else {
            // With no stored request, the timer is built with a far longer total, but it is never
            // started in that form because both request actions call setTotalMillis(60 s) before
            // start.
            countTimer = new CountTimeDecorator(iCountTime, 60 * 1000 * 1000L, 1000);
        }
    }

    /**
     * Presenter callbacks. Failures show the server message in the tips view and reveal the
     * voice-code link as a fallback.
     */
    private IRetrievePasswordView retrievePasswordView = new IRetrievePasswordView() {
        @Override
        public void onVerifySuccess() {
            if (rootView != null) {
                // The rootView check skips starting the countdown once the fragment has no view.
                // Because start is called without a reset, it uses whatever total was last set.
                countTimer.start();
            }
        }

        @Override
        public void onSmsSent() {
            if (voiceVerifyTextView != null) {
                voiceVerifyTextView.setText("语音验证码已发送");
            }
        }

        @Override
        public void onSmsFailed(IContainer container) {
            // The result keys 70 and 40 hold a code and a message. The casts assume an Integer and
            // a String are stored there, and the unboxing fails if key 70 is absent.
            int code = (Integer) container.get(70);
            String message = (String) container.get(40);

            tipsTextView.setTipsText(message);

            Spannable spannable = new SpannableString(
                    "再试试语音验证码"
            );
            spannable.setSpan(new ForegroundColorSpan(
                    Color.parseColor("#446889")), 3, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceVerifyTextView.setVisibility(View.VISIBLE);
            voiceVerifyTextView.setText(spannable);

            // An SMS failure ends the countdown early, unlike a reset failure, which leaves any
            // running countdown alone.
            countTimer.stop();
        }

        @Override
        public void onResetFailed(IContainer container) {
            int code = (Integer) container.get(70);
            String message = (String) container.get(40);

            // The failure message is also sent to statistics as the fail_reason key.
            SszStatisticsManager.Click().setEventClass("login_register").setEventName("new_password_login_fail").setKey2("fail_reason", message).record();

            tipsTextView.setTipsText(message);

            Spannable spannable = new SpannableString(
                    "再试试语音验证码"
            );
            // Characters 3 to 8 are the last five characters of the 8-character text, the same
            // phrase highlighted in onCountdownFinish.
            spannable.setSpan(new ForegroundColorSpan(
                    Color.parseColor("#446889")), 3, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceVerifyTextView.setVisibility(View.VISIBLE);
            voiceVerifyTextView.setText(spannable);
        }
    };

    /**
     * Enables the submit state only when all three trimmed fields are non-empty; for example, a
     * phone and code with a blank password still disable it.
     */
    private void updateSubmitState() {
        String phone = phoneInputLayout.getEditTrimText();
        String verifyCode = verifyCodeInputLayout.getEditTrimText();
        String password = passwordInputLayout.getEditTrimText();

        if (!TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(verifyCode)
                && !TextUtils.isEmpty(password)) {
            loginButton.setButtonState(1);
        } else {
            loginButton.setButtonState(3);
        }
    }

    private void statisticPhoneInput() {
        SszStatisticsManager.Click().setEventClass("login_register").setEventName("forget_password_phone_input").record();
    }

    private void statisticNewPasswordInput() {
        SszStatisticsManager.Click().setEventClass("login_register").setEventName("forget_new_password_input").record();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_reset_password;
    }
}
