/*
 * Runs a login screen where the user signs in with a phone number and an SMS code, with a
 * voice-code fallback and links to registration, password login and another login method.
 * ContentView inflates the form, adds a bottom row of two buttons in code, and wires listeners
 * that read the trimmed phone and code and pass them to LoginManager. Outcomes come back through
 * the public callbacks such as onCodeSent, onSendCodeFailed and onPhoneLoginFailed, which update
 * the tip text, the voice-code label and the countdown. Those callbacks and initCountDownTimer
 * read contentView, so createContentView must run first. countDownTimer is created either by
 * initCountDownTimer or lazily by the first send-code click, and countDownStarted decides whether
 * a finished countdown offers the voice code.
 */
package com.galvevio.course.module.main.screen.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.CustomButton;
import com.galvevio.common.component.TipsTextView;
import com.galvevio.common.component.input.InputView;
import com.zy.course.ui.widget.common.CommonInputLayout.TextWatcherAdapter;
import com.galvevio.common.component.verifycode.VerifyCodeTextView;
import com.galvevio.common.schedule.CountTimeDecorator;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.module.main.controller.MainToastFactory;
import com.galvevio.course.module.main.dialog.ContentWithTitleConfirmDialog;
import com.galvevio.course.module.main.screen.liveroom.component.MyCustomCutOutButton;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.pay.PayManager;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.manager.LoginManager;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.mvvm.function.agreement.AgreementManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.ToastUtil;

/**
 * The outer fields tipsTextView, loginByPasswordButton and voiceCodeTextView are assigned inside
 * ContentView.initViews rather than here, so they stay null until the content view has been built.
 */
public class ScreenLogin extends Screen
{
    /**
     * Drives the countdown shown on verifyCodeTextView. The send-code and voice-code clicks both
     * reset it with stop, setTotalMillis(60000) and start, so every new request restarts a full
     * 60-second count.
     */
    private CountTimeDecorator countDownTimer;

    private TipsTextView tipsTextView;
    private CustomButton loginByPasswordButton;
    private TextView voiceCodeTextView;
    /**
     * Only ever set to true, by onCodeSent and by initCountDownTimer. Until then the finish
     * listener leaves the voice-code label alone when a countdown ends.
     */
    private boolean countDownStarted;

    public ScreenLogin(Context context, IObserver iObserver) {
        super(context, iObserver);
        setSwipeBackEnable(false);
    }

    public ScreenLogin(Context context) {
        super(context);
        setSwipeBackEnable(false);
    }

    public ScreenLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwipeBackEnable(false);
    }

    public ScreenLogin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears any earlier error tip and arms the voice-code offer for when the running countdown
     * finishes.
     */
    public void onCodeSent(){
        contentView.clearTips();
        countDownStarted = true;
    }

    /**
     * The countdown's onTick rewrites this label every second, so this confirmation stays visible
     * only while no countdown is ticking.
     */
    public void onVoiceCodeSent(){
        contentView.clearTips();
        voiceCodeTextView.setText("语音验证码已发送");
    }

    /**
     * Cargo key 70 must hold an Integer error code and key 40 a String message; the casts throw if
     * they hold other types, and unboxing throws if key 70 is absent.
     */
    public void onSendCodeFailed(IContainer cargo) throws Throwable
    {
        contentView.handleLoginError(((Integer) cargo.get(70)).intValue(), (String) cargo.get(40));
        // Can be null when initCountDownTimer has not run yet.
        if (countDownTimer != null)
        {
            countDownTimer.stop();
        }
        Spannable wordtoSpan = new SpannableString("再试试语音验证码");
        // Indices 3 to 8 of the eight-character text colour its last five characters, the part
        // after the first three, which makes that part look like a link.
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#446889")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        voiceCodeTextView.setVisibility(View.VISIBLE);
        voiceCodeTextView.setText(wordtoSpan);
    }

    /**
     * Key 1 carries the phone number as a String. It is written into the phone field before the
     * timer is set up, and the agreement activity is then started with the argument 2.
     */
    public void onCodeRequestSucceeded(IContainer cargo)
    {
        String phone = (String) cargo.get(1);

        contentView.setPhoneText(phone);


        initCountDownTimer();

        AgreementManager.startAgreementActivity(activity, 2);
    }

    /**
     * Records a failure statistic with the reason taken from key 40, then shows the error the same
     * way onSendCodeFailed does. Unlike that method, it leaves the countdown running.
     */
    public void onPhoneLoginFailed(IContainer cargo) throws Throwable
    {
        String reason = (String) cargo.get(40);
        SszStatisticsManager.Click().setEventClass("login_register").setEventName("phone_login_fail")
                .setKey2("fail_reason",reason).record();
        contentView.handleLoginError(((Integer) cargo.get(70)).intValue(), reason);
        Spannable wordtoSpan = new SpannableString("再试试语音验证码");
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#446889")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        voiceCodeTextView.setVisibility(View.VISIBLE);
        voiceCodeTextView.setText(wordtoSpan);
    }

    @Override
    public void onHidden()
    {
        super.onHidden();

    }

    @Override
    protected int getPageId()
    {
        return PageId.pageIdTwentyThree;
    }

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext());
    }

    private ContentView contentView;
    private ContentWithTitleConfirmDialog titleConfirmDialog;

    @Override
    protected BottomBar createBottomBar()
    {
        return null;
    }

    @Override
    protected ViewGroup createContentView() {
        // Kept in a field because onCodeSent, onVoiceCodeSent and the error handlers call into it. They
        // require this method to have run.
        contentView = new ContentView(getContext());
        return contentView;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    public void reportPageScene()
    {
        super.reportPageScene();
        // Adds this screen's own page event after the base class has reported its scene.
        SszStatisticsManager.Page().setEventClass("login_register").setEventName("login_phone").record();
    }

    /**
     * A non-static inner class, so its listeners can read and write the outer screen's timer,
     * flag, dialog and tip view directly.
     */
    class ContentView extends FrameLayout implements SszResetContract, SszViewContract {



        private InputView phoneInput;
        private InputView verifyCodeInput;
        private VerifyCodeTextView verifyCodeTextView;
        private CustomButton loginButton;
        private TextView protocolTextView;
        private LinearLayout bottomArea;
        private MyCustomCutOutButton wechatButton;
        private MyCustomCutOutButton phoneRegisterButton;

        private ContentWithTitleConfirmDialog registerDialog;

        /**
         * initViews must come before bindListeners, because every listener is attached to a view
         * that initViews finds or creates.
         */
        public ContentView(Context context) {
            super(context);
            initViews();
            initState();
            bindListeners();
            initExtra();
        }

        public void initViews() {
            Context context = getContext();
            // Inflated without a parent, so the layout's root attributes are ignored, and addView
            // later gives it the FrameLayout default of match_parent in both directions.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.screen_verification_code_login,null);

            phoneInput = rootView.findViewById(R.id.input_view);
            phoneInput.setClearEnabled(true);
            loginButton = rootView.findViewById(R.id.login_btn);
            tipsTextView = rootView.findViewById(R.id.tip);
            verifyCodeInput = rootView.findViewById(R.id.verify_code_input_view);
            verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            verifyCodeTextView = rootView.findViewById(R.id.get_verify_code_tv);
            protocolTextView = rootView.findViewById(R.id.tv_protocol);
            bottomArea = rootView.findViewById(R.id.bottom_area);
            loginByPasswordButton = rootView.findViewById(R.id.btn_loginBy_password);
            initAgreementText();

            TextView tvOtherWay = new TextView(context);
            tvOtherWay.setGravity(Gravity.CENTER);
            tvOtherWay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The size is converted from sp to pixels here and applied in COMPLEX_UNIT_PX, so the
            // system does not scale it a second time.
            tvOtherWay.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourcesManager.getInstance().spToPx(14));
            tvOtherWay.setTextColor(0xFF979797);
            tvOtherWay.setText("其它方式登录");

            FrameLayout actionFrame = new FrameLayout(context);
            LinearLayout.LayoutParams actionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionLayoutParams.topMargin = ResourcesManager.getInstance().dpToPx(12.5f);
            actionLayoutParams.bottomMargin = ResourcesManager.getInstance().dpToPx(22.5f);
            actionFrame.setLayoutParams(actionLayoutParams);



            wechatButton = new MyCustomCutOutButton(context);
            wechatButton.setPadding(ResourcesManager.getInstance().dpToPx(20), 0, ResourcesManager.getInstance().dpToPx(20), 0);
            FrameLayout.LayoutParams wxLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourcesManager.getInstance().dpToPx(40));
            // Inside the shared FrameLayout, LEFT gravity on this button and RIGHT gravity on the
            // register button put the two at opposite edges of one row.
            wxLayoutParams.gravity = Gravity.LEFT;
            wechatButton.setLayoutParams(wxLayoutParams);
            wechatButton.setCompoundDrawablesWithIntrinsicBounds(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_wechat_login),null,null,null);
            wechatButton.setCompoundDrawablePadding(ResourcesManager.getInstance().dpToPx(7.5f));
            wechatButton.setText("微信登录");

            phoneRegisterButton = new MyCustomCutOutButton(context);
            phoneRegisterButton.setPadding(ResourcesManager.getInstance().dpToPx(20), 0, ResourcesManager.getInstance().dpToPx(20), 0);
            FrameLayout.LayoutParams phoneLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourcesManager.getInstance().dpToPx(40));
            phoneLayoutParams.gravity = Gravity.RIGHT;
            phoneRegisterButton.setLayoutParams(phoneLayoutParams);
            phoneRegisterButton.setCompoundDrawablesWithIntrinsicBounds(ResourcesManager.getInstance().getDrawable(R.mipmap.ic_phone_login),null,null,null);
            phoneRegisterButton.setCompoundDrawablePadding(ResourcesManager.getInstance().dpToPx(7.5f));
            phoneRegisterButton.setText("手机注册");

            actionFrame.addView(wechatButton);
            actionFrame.addView(phoneRegisterButton);


            bottomArea.addView(tvOtherWay);
            bottomArea.addView(actionFrame);

            voiceCodeTextView = rootView.findViewById(R.id.text_voice_code);
            voiceCodeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on the first tap and reused afterwards, so its confirm
                    // listener is attached only once.
                    if (titleConfirmDialog == null) {
                        titleConfirmDialog = new ContentWithTitleConfirmDialog(getContext());
                        titleConfirmDialog.setTitle("语音验证码");
                        titleConfirmDialog.setContent("系统将通过电话语音告知验证码 请注意接听");
                        titleConfirmDialog.setCancelText("取消");
                        titleConfirmDialog.setConfirmText("确定");
                        titleConfirmDialog.setConfirmClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                titleConfirmDialog.dismiss();
                                // With a non-empty trimmed phone, the countdown restarts at 60000
                                // ms before the voice code is requested. An empty phone only shows
                                // a toast and sends nothing.
                                if (TextUtils.isEmpty(phoneInput.getTrimText()) !=true) {
                                    countDownTimer.stop();
                                    countDownTimer.setTotalMillis(60000);
                                    countDownTimer.start();
                                    LoginManager.getInstance((FragmentContainerActivity) getContext()).sendVoiceVerifyCode(phoneInput.getTrimText());
                                } else {
                                    ToastUtil.Temp.make(getContext(), "号码不能为空", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    titleConfirmDialog.show();
                }
            });
            verifyCodeTextView.setTimeFinishListener(new VerifyCodeTextView.onTimeFinishListener() {
                @Override
                public void onFinish() {
                    // This only acts if a code has been sent or initCountDownTimer has run. The
                    // span from 8 to 13 colours the last five characters of the thirteen-character
                    // prompt, and the label is enabled again.
                    if (countDownStarted) {
                        Spannable wordtoSpan = new SpannableString("没收到短信？试试语音验证码");
                        wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#446889")), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        voiceCodeTextView.setEnabled(true);
                        voiceCodeTextView.setText(wordtoSpan);
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the remaining time, so 42500 ms shows as 42. The
                    // label is disabled while the count runs, so taps on it are ignored until
                    // onFinish enables it again.
                    voiceCodeTextView.setText(String.format("再试试语音验证码(%s)", millisUntilFinished / 1000));
                    voiceCodeTextView.setEnabled(false);
                }
            });


            addView(rootView);
            // Sets the initial state of the login button, which starts disabled because both
            // inputs are empty at this point.
            updateLoginButton();
        }

        private void initAgreementText() {
            // Builds the text "登录代表您同意 《用户协议》 和 《隐私政策》", in which each bracketed title is its own
            // ClickableSpan that opens the matching agreement page through RouteManager.
            SpannableStringBuilder protocolSpan = new SpannableStringBuilder("登录代表您同意 ");
            SpannableString agreeUserSpan = new SpannableString("《用户协议》");
            agreeUserSpan.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color._FD9808));
                    // Without this, the span's default drawing would underline the link text in
                    // addition to the custom colour.
                    ds.setUnderlineText(false);  //去掉下划线
                }

                @Override
                public void onClick(View view) {
                    RouteManager.getInstance().parseRoute(new PageRoute.UserAgreement(getContext()));
                }
            }, 0, agreeUserSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString agreePrivacySpan = new SpannableString("《隐私政策》");
            agreePrivacySpan.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color._FD9808));
                    ds.setUnderlineText(false);  //去掉下划线
                }

                @Override
                public void onClick(View view) {
                    RouteManager.getInstance().parseRoute(new PageRoute.PrivacyPolicy(getContext()));
                }
            }, 0, agreePrivacySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            protocolSpan.append(agreeUserSpan);
            protocolSpan.append(" 和 ");
            protocolSpan.append(agreePrivacySpan);

            protocolTextView.setText(protocolSpan);
            // A fully transparent highlight stops a tapped link from being painted with a
            // background while it is pressed.
            protocolTextView.setHighlightColor(0x00000000);
            // ClickableSpan.onClick only fires when the TextView uses LinkMovementMethod, so
            // without this the two links would do nothing.
            protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }


        /**
         * An error code of 1011 opens the register dialog. Any other code shows the server message
         * as a tip.
         */
        private void handleLoginError(int errorCode, String message) {
            if (errorCode == 1011) {
                showRegisterDialog();
            } else {
                showTips(message);
            }
        }

        private void showTips(String tips) {
            tipsTextView.setTipsText(tips);
        }

        private void showRegisterDialog() {
            //弹窗
            getRegisterDialog().show();
        }

        /**
         * Created lazily and kept, so repeated errors with the same code show the same dialog
         * instead of building a new one each time.
         */
        private ContentWithTitleConfirmDialog getRegisterDialog() {
            if (registerDialog == null) {
                registerDialog = new ContentWithTitleConfirmDialog(getContext());
                registerDialog.setTitle("手机号未注册");
                registerDialog.setContent("是否使用该手机号注册？");
                registerDialog.setCancelText("取消");
                registerDialog.setConfirmText("去注册");
                registerDialog.setConfirmClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        registerDialog.dismiss();
                        goToRegister();
                    }

                });
            }
            return registerDialog;
        }

        /**
         * Shared by the register dialog's confirm button and the phone-register button. It clears
         * the tip and passes the trimmed phone, which may be empty, on to the register route.
         */
        private void goToRegister() {
            clearTips();
            RouteManager.getInstance().parseRoute(new PageRoute.Register(activity, phoneInput.getTrimText(), null));
        }

        public void clearTips() {
            showTips("");
        }

        public void setPhoneText(String phone) {
            phoneInput.setText(phone);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
        }

        public void bindListeners() {
            // One watcher instance is shared by both inputs, so an edit in either field rechecks
            // whether the login button should be enabled.
            TextWatcherAdapter watcher = new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);
                    updateLoginButton();
                }
            };

            phoneInput.setTextWatcher(watcher);
            phoneInput.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        onInputFocused();


                    }
                }
            });
            phoneInput.editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    onInputFocused();
                }
            });
            verifyCodeInput.setTextWatcher(watcher);
            verifyCodeTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SszStatisticsManager.Click().setEventClass("login_register").setEventName("code_login_get").record();
                    // An empty trimmed phone only shows a tip and starts no countdown. Otherwise
                    // the timer is created here if initCountDownTimer has not made one, reset to
                    // 60 s with 1 s ticks, and the SMS request is sent.
                    if (TextUtils.isEmpty(phoneInput.getTrimText()) != true) {
                        if (countDownTimer == null) {
                            countDownTimer = new CountTimeDecorator(verifyCodeTextView, 60 * 1000, 1000);
                        }
                        countDownTimer.stop();
                        countDownTimer.setTotalMillis(60000);
                        countDownTimer.start();
                        final String phone = phoneInput.getTrimText();
                        LoginManager.getInstance((FragmentContainerActivity) getContext()).sendVerifyCode(phone);
                    } else {
                        showTips("手机号不能为空");
                    }
                }


            });
            loginButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both trimmed values must be non-empty before anything is sent. Phone goes
                    // under key 1, the same key onCodeRequestSucceeded reads, and the code goes
                    // under key 123.
                    if (TextUtils.isEmpty(phoneInput.getTrimText()) == false && TextUtils.isEmpty(verifyCodeInput.getTrimText()) == false) {
                        final String phone = phoneInput.getTrimText();
                        final String code = verifyCodeInput.getTrimText();
                        Cargo cargo = Cargo.create();
                        cargo.put(1, phone);
                        cargo.put(123, code);
                        LoginManager.getInstance((FragmentContainerActivity) getContext()).loginFromContainer(cargo);
                    }

                }
            });

            wechatButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SszStatisticsManager.Click().setEventClass("login_register").setEventName("login_wechat").record();
                    // When sendAuthRequest returns false, no auth request goes out and the user
                    // only sees a toast.
                    if (!PayManager.getInstance().sendAuthRequest()) {
                        MainToastFactory.getInstance(ContentView.this.getContext()).getToast().withText("请检查是否安装微信").show();
                    }
                }
            });

            phoneRegisterButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SszStatisticsManager.Click().setEventClass("login_register").setEventName("phone_register").record();
                    goToRegister();
                }
            });

            loginByPasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the current trimmed phone on, so the password screen can start with
                    // the same number filled in.
                    RouteManager.getInstance().parseRoute(new PageRoute.LoginPassword(activity,phoneInput.getTrimText()));
                }
            });
        }

        /**
         * This checks the raw text while the login click checks trimmed text, so input made only
         * of spaces enables the button, but a tap on it then sends nothing.
         */
        private void updateLoginButton() {
            String phoneInputText = phoneInput.getText();
            String verifyCodeInputText = verifyCodeInput.getText();
            if (TextUtils.isEmpty(phoneInputText) || TextUtils.isEmpty(verifyCodeInputText)) {
                loginButton.setEnabled(false);
            } else {
                loginButton.setEnabled(true);
            }
        }

        private void onInputFocused() {
        }


        public void initState() {

        }

        public void initExtra() {

        }
    }

    /**
     * Creates countDownTimer; the send-code click creates one itself if this has not run yet. The
     * voice-code click handler calls stop() on it without a null check.
     */
    public void initCountDownTimer() {
        // The saved timestamp of the last code request lets a rebuilt screen resume the remaining
        // wait rather than allow an immediate resend.
        LastVerifyRequestBean bean = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getLastVerifyRequest();

        if (bean != null) {
            // Elapsed time is cut to whole seconds. For a request made 20.9 s ago, 60 - 20 = 40
            // and the count resumes at 40000 ms. At 70 s ago the result is -10, which is clamped
            // to 60. A timestamp in the future gives more than 60, which is also clamped.
            long leftSeconds = 60 - (System.currentTimeMillis() - bean.getTimestamp()) / 1000;
            if (leftSeconds < 0 || leftSeconds > 60) {
                leftSeconds = 60;
            }

            countDownTimer = new CountTimeDecorator(contentView.verifyCodeTextView, leftSeconds * 1000, 1000);
            // A value of exactly 60, whether clamped or just after a request, builds the timer
            // without starting it, so the send button stays usable.
            if (leftSeconds < 60) {
                countDownTimer.start();
            }
            // Set even when the timer was not started, so the finish of any later countdown will
            // offer the voice code.
            countDownStarted = true;
        } else {
            // With no saved request, the timer is built but not started. The send-code click
            // resets its total to 60000 ms before starting it, so this initial total never drives
            // a count from that path.
            countDownTimer = new CountTimeDecorator(contentView.verifyCodeTextView, 60 * 1000000, 1000);

        }
    }
}
