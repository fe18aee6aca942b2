/*
 * Drives a sign-up screen that either binds a phone number with only a verification code or runs a
 * full registration with code, password and name. Incoming data reaches onRegisterDataReceived,
 * which hands the phone number, token and mode flag to ContentView and restores the countdown
 * state saved from the last verify request. User actions go through RegisterPresent, whose results
 * come back through registerListener to update the tips line, the countdown and the voice-code
 * prompt. The outer voiceCodeTextView and voiceCodeSent fields are shared between those callbacks
 * and the inner view.
 */
package com.galvevio.course.module.main.screen.register;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.base.contract.SszResetContract;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.common.component.TipsTextView;
import com.galvevio.common.component.input.IInput;
import com.zy.course.ui.widget.common.CommonInputLayout.TextWatcherAdapter;
import com.galvevio.common.component.verifycode.VerifyCodeTextView;
import com.galvevio.common.schedule.CountTimeDecorator;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.module.main.dialog.ContentWithTitleConfirmDialog;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.statistics.utils.ChannelUtil;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.login.present.IRegisterView;
import com.zy.course.module.login.present.RegisterPresent;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.utils.ToastUtil;

public class ScreenRegister extends Screen {

    private ContentView contentView;

    /**
     * RegisterPresent reports results here. Every method reaches into contentView, so callbacks
     * are expected only after createContentView has built it.
     */
    private IRegisterView registerListener = new IRegisterView() {
        @Override
        public void onSmsSent() {
            contentView.onDestroyView();
            voiceCodeTextView.setText("语音验证码已发送");
        }

        @Override
        public void onSmsFailed(IContainer data) {
            // Error code and message are read by the keys the presenter puts into the container;
            // the casts assume those entries hold an Integer and a String.
            int errorCode = (Integer) data.get(70);
            String errorMsg = (String) data.get(40);
            contentView.showTipsText(errorCode, errorMsg);
            // The SMS request failed, so the running countdown is halted and the voice-code link
            // is offered straight away instead of after it ends.
            contentView.stopCountdown();
            Spannable spannable = new SpannableString("再试试语音验证码");
            // The span runs from index 3 to 8 of an eight-character string, so only the last five
            // characters take the highlight colour.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#98634C")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceCodeTextView.setVisibility(View.VISIBLE);
            voiceCodeTextView.setText(spannable);
        }

        @Override
        public void onVerifySuccess() {
            // The countdown starts only once the code request succeeds. Setting voiceCodeSent
            // makes the timer's onFinish show the voice-code prompt when the countdown ends.
            contentView.startCountdown();
            voiceCodeSent = true;
        }

        @Override
        public void onRegisterFailed(IContainer data) {
            // Same handling as onSmsFailed, except the countdown is left running.
            int errorCode = (Integer) data.get(70);
            String errorMsg = (String) data.get(40);
            contentView.showTipsText(errorCode, errorMsg);
            Spannable spannable = new SpannableString("再试试语音验证码");
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#98634C")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceCodeTextView.setVisibility(View.VISIBLE);
            voiceCodeTextView.setText(spannable);
        }
    };
    /**
     * Built in each constructor against the hosting activity.
     */
    private RegisterPresent registerPresent;

    private TextView voiceCodeTextView;
    /**
     * Read by the countdown's onFinish; the voice-code prompt reappears only after a successful
     * send.
     */
    private boolean voiceCodeSent;

    public ScreenRegister(Context context) {
        super(context);
        // The cast requires the screen to be hosted by a BaseFragmentActivity; any other Context
        // throws ClassCastException here.
        registerPresent = new RegisterPresent((BaseFragmentActivity) getContext(), registerListener);
    }

    public ScreenRegister(Context context, IObserver observer) {
        super(context, observer);
        registerPresent = new RegisterPresent((BaseFragmentActivity) getContext(), registerListener);
    }

    public ScreenRegister(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerPresent = new RegisterPresent((BaseFragmentActivity) getContext(), registerListener);
    }

    public ScreenRegister(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerPresent = new RegisterPresent((BaseFragmentActivity) getContext(), registerListener);
    }

    @Override
    protected ViewGroup createContentView() {
        // Kept in a field because the callbacks and onRegisterDataReceived talk to this view
        // directly.
        contentView = new ContentView(getContext());
        return contentView;
    }

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext());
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
    protected int getPageId() {
        return PageId.pageIdThirty;
    }

    /**
     * Holds the form widgets and the per-registration state (mode, phone number, token,
     * countdown). setRegisterInfo configures it, and the outer class forwards presenter results to
     * it.
     */
    class ContentView extends FrameLayout implements SszResetContract, SszViewContract {

        private IInput verifyCodeInput;
        private IInput passwordInput;
        private IInput nameInput;
        private VerifyCodeTextView verifyCodeButton;
        private TipsTextView tipsView;
        private CommonButton registerButton;
        private CountTimeDecorator countdownTimer;
        private TextView titleView;
        private TextView tipView;
        private ContentWithTitleConfirmDialog confirmDialog;

        // 1: bind phone (verify code only), 2: full registration (verify code, password and name)
        private int mode = -1;

        private String phoneNumber;
        private String tokenValue;

        /**
         * initViews has to run before bindListeners, because the listeners are attached to the
         * widgets it looks up.
         */
        public ContentView(Context context) {
            super(context);
            initViews();
            onReset();
            bindListeners();
            onLoadData();
        }

        public void initViews() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.screen_register, null);
            verifyCodeInput = view.findViewById(R.id.verify_code_input_view);
            // Restricts the verification code field to a numeric keyboard.
            verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            passwordInput = view.findViewById(R.id.password_input_view);
            nameInput = view.findViewById(R.id.name_input_view);
            verifyCodeButton = view.findViewById(R.id.get_verify_code_tv);
            tipsView = view.findViewById(R.id.tip);
            registerButton = view.findViewById(R.id.register_btn);
            titleView = view.findViewById(R.id.register_title);
            tipView = view.findViewById(R.id.register_tip);
            voiceCodeTextView = view.findViewById(R.id.text_voice_code);
            registerButton.setSizeAndStyle(1, 1);
            registerButton.setText("下一步");

            voiceCodeTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is built lazily on the first tap and reused afterwards, so its
                    // confirm listener is attached only once.
                    if(confirmDialog == null){
                        confirmDialog = new ContentWithTitleConfirmDialog(getContext());

                        confirmDialog.setTitle("语音验证码");
                        confirmDialog.setContent("系统将通过电话语音告知验证码 请注意接听");
                        confirmDialog.setCancelText("取消");
                        confirmDialog.setConfirmText("确定");
                        confirmDialog.setConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                if (!TextUtils.isEmpty(phoneNumber)) {
                                    // The countdown is stopped and then restarted with a full 60
                                    // seconds. This keeps the verify button from sending another
                                    // request while the voice call is being placed.
                                    countdownTimer.stop();
                                    countdownTimer.setTotalMillis(60 * 1000);
                                    countdownTimer.start();
                                    registerPresent.sendVoiceCode(phoneNumber);
                                } else {
                                    ToastUtil.Temp.make(getContext(), "号码不能为空", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    confirmDialog.show();
                }
            });

            // The timer drives the voice-code link. While it ticks the link shows the seconds left
            // and is disabled; when it ends the link is re-enabled, but only if a code was sent
            // successfully before.
            verifyCodeButton.setTimeFinishListener(new VerifyCodeTextView.onTimeFinishListener() {
                @Override
                public void onFinish() {
                    if (voiceCodeSent) {
                        Spannable spannable = new SpannableString("没收到短信？试试语音验证码");
                        // The string has 13 characters, and the span from 8 to 13 highlights its
                        // last five.
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#98634C")), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        voiceCodeTextView.setVisibility(View.VISIBLE);
                        voiceCodeTextView.setEnabled(true);
                        voiceCodeTextView.setText(spannable);
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 35999 ms left shows as 35.
                    voiceCodeTextView.setText(String.format("再试试语音验证码(%ss)", String.valueOf(millisUntilFinished / 1000)));
                    voiceCodeTextView.setEnabled(false);
                }
            });

            addView(view);
        }

        /**
         * Mode 1 is the bind-only flow and mode 2 is full registration. Until this is called, mode
         * stays -1 and the submit and send actions do nothing.
         */
        private void setMode(int mode) {
            this.mode = mode;

            refreshFieldVisibility();
        }

        private void refreshFieldVisibility() {
            if (mode == 2) {
                passwordInput.setViewVisibility(VISIBLE);
                nameInput.setViewVisibility(VISIBLE);
                titleView.setText("欢迎注册");
            } else if (mode == 1) {
                // Hidden fields are also skipped by refreshSubmitState in mode 1, so leftover text
                // in them has no effect.
                passwordInput.setViewVisibility(GONE);
                nameInput.setViewVisibility(GONE);
            }
        }

        public void onReset() {

        }

        public void onLoadData() {

        }

        public void bindListeners() {
            registerButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {

                    submitRegister();
                }
            });

            verifyCodeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendVerifyCode();
                }
            });

            // A single watcher is shared by all three inputs, so an edit to any of them
            // re-evaluates whether the submit button is enabled.
            TextWatcherAdapter watcher = new TextWatcherAdapter(){
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);

                    refreshSubmitState();
                }
            };

            verifyCodeInput.setTextWatcher(watcher);
            passwordInput.setTextWatcher(watcher);
            nameInput.setTextWatcher(watcher);
        }

        public void onDestroyView() {

        }

        /**
         * Must be called before the countdown is used, because the timer is created here.
         * simpleMode true selects the bind-only mode and false selects full registration.
         */
        public void setRegisterInfo(String phoneNumber, String token, boolean simpleMode) {
            this.phoneNumber = phoneNumber;
            this.tokenValue = token;

            if (simpleMode) {
                setMode(1);
            } else {
                setMode(2);
            }


            // The last stored verify request decides how much countdown is left and which message
            // to show.
            LastVerifyRequestBean verifyRequestBean = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getLastVerifyRequest();

            if (verifyRequestBean != null) {
                // Example: a request stored 25.9 s ago gives 60 - 25 = 35, so the timer is created
                // with 35000 ms.
                long totalTime = 60;
                // seconds left of the countdown started by the last request
                long remaining = totalTime - (System.currentTimeMillis() - verifyRequestBean.getTimestamp()) / 1000;

                // An elapsed time over 60 s gives a negative value, and a stored timestamp ahead
                // of the clock gives more than 60. In both cases the countdown falls back to the
                // full 60 s.
                if (remaining < 0 || remaining > totalTime) {
                    remaining = totalTime;
                }


                // The timer ticks every 1000 ms and is only built here; it is started later by
                // startCountdown or the voice-code dialog.
                countdownTimer = new CountTimeDecorator(verifyCodeButton, remaining * 1000, 1000);

                // A non-zero stored error code means the last request failed, so its message goes
                // to the tips line instead of the sent-to line.
                if(verifyRequestBean.getErrorCode() != 0){
                    tipsView.setTipsText(verifyRequestBean.getErrorMsg());
                }else{
                    tipView.setText(String.format("已发送至%s", this.phoneNumber));
                }

            }else{
                countdownTimer = new CountTimeDecorator(verifyCodeButton, 60 * 1000, 1000);
            }
        }

        /**
         * In mode 1 only the code must be non-empty. In mode 2 code, password and name must all be
         * non-empty. Text is trimmed first, so input of only spaces counts as empty. Button state
         * 1 is used when the fields are filled and 3 when they are not.
         */
        private void refreshSubmitState() {
            String verifyCode = verifyCodeInput.getTrimText();
            String password = passwordInput.getTrimText();
            String name = nameInput.getTrimText();

            if (mode == 1) {
                if (!TextUtils.isEmpty(verifyCode)) {
                    registerButton.setButtonState(1);
                } else {
                    registerButton.setButtonState(3);
                }
            } else if (mode == 2) {
                if (!TextUtils.isEmpty(verifyCode)
                        && !TextUtils.isEmpty(password)
                        && !TextUtils.isEmpty(name)) {
                    registerButton.setButtonState(1);
                } else {
                    registerButton.setButtonState(3);
                }
            }
        }

        public void sendVerifyCode() {
            // Without a phone number no request is made and a tip is shown instead.
            if (TextUtils.isEmpty(phoneNumber)) {
                showTips("手机号不能为空");
                return;
            }

            Cargo cargo = Cargo.create();
            cargo.put(1, phoneNumber);
            // Mode 2 asks for a plain SMS code; mode 1 asks for a bind SMS, which also carries the
            // token.
            if (mode == 2) {
                registerPresent.sendSmsCode(phoneNumber);
            } else if (mode == 1) {
                registerPresent.sendBindSms(phoneNumber, tokenValue);
            }

            cargo.clear();
        }

        private void stopCountdown() {

            // The null check covers calls made before setRegisterInfo has created the timer.
            if (countdownTimer != null) {
                countdownTimer.stop();
            }
        }

        private void startCountdown() {
            if (countdownTimer != null) {
                countdownTimer.start();
            }
        }

        /**
         * The form is sent in whatever mode is current. Results arrive through registerListener,
         * where a failure shows the error and offers the voice code.
         */
        private void submitRegister() {

            String verifyCode = verifyCodeInput.getTrimText();
            String password = passwordInput.getTrimText();
            String name = nameInput.getTrimText();

            if (mode == 1) {
                registerPresent.bindPhone(phoneNumber, verifyCode, tokenValue);
            } else if (mode == 2) {
                String channel = ChannelUtil.channel;
                // Full registration also sends the install channel and the outer thirdPartyFlag.
                registerPresent.register(phoneNumber, password, name, verifyCode, tokenValue, channel, thirdPartyFlag);
            }
        }

        public void showTips(String msg) {
            tipsView.setTipsText(msg);
        }

        public void showTipsText(int code, String msg) {
            tipsView.setText(msg);
        }
    }

    /**
     * Set from outside this class and passed unchanged to the full registration request.
     */
    public boolean thirdPartyFlag;

    /**
     * Entry point for the phone number and token. The boolean entry, when present, selects the
     * bind-only mode; when it is missing the screen defaults to full registration.
     */
    public void onRegisterDataReceived(IContainer container) {
        String phoneNumber = (String) container.get(1);
        String token = (String) container.get(59);
        boolean b = false;
        if (container.containsKey(51)) {
            b = (Boolean) container.get(51);
        }
        // Runs before the countdown is touched below, because setRegisterInfo creates the timer
        // that startCountdown uses.
        contentView.setRegisterInfo(phoneNumber, token, b);

        LastVerifyRequestBean lastVerifyRequestBean = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getLastVerifyRequest();
        if (lastVerifyRequestBean != null) {
            // Error code 0 means the last request succeeded. The countdown resumes with the
            // remaining time computed in setRegisterInfo, and the voice prompt is allowed once it
            // ends.
            if (lastVerifyRequestBean.getErrorCode() == 0) {
                voiceCodeSent = true;
                contentView.startCountdown();
            } else {
                contentView.showTipsText(lastVerifyRequestBean.getErrorCode(), lastVerifyRequestBean.getErrorMsg());
                Spannable spannable = new SpannableString("再试试语音验证码");
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#98634C")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                voiceCodeTextView.setVisibility(View.VISIBLE);
                voiceCodeTextView.setText(spannable);
            }
        }
        // Sets the submit button's initial state for the newly chosen mode, before the user has
        // typed anything.
        contentView.refreshSubmitState();
    }
}
