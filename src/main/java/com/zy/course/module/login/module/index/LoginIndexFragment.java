/*
 * Drives phone-number login with SMS and voice verification codes. initViews binds the views.
 * initData then wires the listeners, registers a login broadcast receiver and an EventBus
 * subscriber, and picks which alternative login options and agreement line to show. It then asks
 * the presenter to check login state and optionally quick-login, and creates the countdown timer
 * last. A single 60-second CountTimeDecorator throttles both code buttons, and codeRequested
 * records whether a code was asked for so the voice prompt can return when the countdown ends.
 * Results arrive through presenter callbacks, LoginMessage events and the broadcast receiver, and
 * onDetach undoes the registrations.
 */
package com.zy.course.module.login.module.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.util.KeyBoardUtil;
import com.galvevio.common.component.TipsTextView;
import com.galvevio.common.component.input.InputView;
import com.zy.course.ui.widget.common.CommonInputLayout.TextWatcherAdapter;
import com.galvevio.common.component.verifycode.VerifyCodeTextView;
import com.galvevio.common.schedule.CountTimeDecorator;
import com.galvevio.common.schedule.ICountTime;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.main.controller.MainToastFactory;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.pay.PayManager;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.LoginMessage;
import com.zy.course.manager.LoginManager;
import com.zy.course.ui.dialog.common.CommonTextContentDialog;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.course.ui.widget.common.CommonInputLayout;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view side of LoginIndexContract; the presenter created in initData calls back into
 * onCodeSent, onVoiceCodeSent, onLoginError and showBanner.
 */
public class LoginIndexFragment extends BaseActionBarFragment implements LoginIndexContract.IView {
    /**
     * Defaults to true, so quick login runs unless the arguments carry "quick_login" with a value
     * other than "true".
     */
    private boolean quickLogin = true;
    /**
     * Static, so it is shared by every instance; showBanner sets it, statistics events copy it
     * when non-null, and onDetach clears it.
     */
    public static Integer bannerId = null;
    private LoginIndexContract.IPresenter presenter;
    private WeixinLoginBroadcastReceiver weixinReceiver;

    private String bannerPicUrl;

    private ImageView bannerImage;
    private TextView titleText;
    private CommonInputLayout phoneInput;
    private CommonButton loginButton;
    private TextView protocolText;
    private LinearLayout passwordLoginButton;
    private LinearLayout wechatLoginButton;

    private TextView titleTipsText;
    private InputView verifyCodeInput;
    private VerifyCodeTextView verifyCodeText;
    private TipsTextView tipsText;
    private TextView voiceVerifyText;
    private View firstLine;
    private View firstText;
    private View secondLine;
    private View splitLine;
    private TextView bottomProtocolText;

    /**
     * Created at the end of initData by initCountTimer and set to null in onDetach; the listeners
     * that call it depend on user input arriving after initData has finished.
     */
    private CountTimeDecorator countTimer;
    /**
     * Set when a code is requested automatically or when onCodeSent runs, and reset to false
     * whenever the timer is rebuilt; it decides whether the voice prompt comes back at countdown
     * end.
     */
    private boolean codeRequested;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_index;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        bannerImage = rootView.findViewById(R.id.img_banner);
        titleText = rootView.findViewById(R.id.tv_login_title);
        phoneInput = rootView.findViewById(R.id.layout_phone_input);
        loginButton = rootView.findViewById(R.id.btn_login);
        protocolText = rootView.findViewById(R.id.tv_protocol);
        passwordLoginButton = rootView.findViewById(R.id.btn_login_password);
        wechatLoginButton = rootView.findViewById(R.id.btn_login_wechat);

        titleTipsText = rootView.findViewById(R.id.tv_title_tips);
        verifyCodeInput = rootView.findViewById(R.id.verify_code_input_view);
        verifyCodeText = rootView.findViewById(R.id.get_verify_code_tv);
        tipsText = rootView.findViewById(R.id.tv_tips);
        voiceVerifyText = rootView.findViewById(R.id.tv_voice_verify);
        firstLine = rootView.findViewById(R.id.line1);
        firstText = rootView.findViewById(R.id.text1);
        secondLine = rootView.findViewById(R.id.line2);
        splitLine = rootView.findViewById(R.id.split1);
        bottomProtocolText = rootView.findViewById(R.id.tv_protocol_bottom);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle.
        if (getArguments().containsKey("quick_login")) {
            quickLogin = "true".equals(getArguments().getString("quick_login"));
        }
        presenter = new LoginIndexPresenter(this);
        weixinReceiver = new WeixinLoginBroadcastReceiver();
        IntentFilter weixinFilter = new IntentFilter();
        weixinFilter.addAction("com.galvevio.course.login.response");
        // From Android 13 the receiver is registered as not exported, so only broadcasts sent from
        // inside this app reach it; earlier versions use the plain two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(weixinReceiver, weixinFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(weixinReceiver, weixinFilter);
        }
        // Registration lets onMessageEvent receive LoginMessage posts; the matching unregister is
        // in onDetach.
        EventBus.getDefault().register(this);
        contentView.setOnClickListener(v -> {
            KeyBoardUtil.hideKeyboard(contentView);
        });
        phoneInput.setTitleText("+86");
        phoneInput.showSplitLine();
        phoneInput.editContent.setTag("edit_phone");
        phoneInput.setEditHintText("请输入手机号码");
        phoneInput.setClearEnabled(true);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_CLASS_PHONE);
        // The 11-character limit matches the exact-length check in the watcher below, so the
        // auto-request fires when the last digit is typed and not again on extra input.
        phoneInput.editContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.setTextWatcher(new CommonInputLayout.TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String phone = phoneInput.getEditTrimText();
                // Partial numbers stop here; for example, ten digits or an emptied field trigger
                // no request.
                if (phone == null || phone.length() != 11) {
                    return;
                }

                // A code sent to the same number within the last minute is not requested again
                LastVerifyRequestBean bean = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getLastVerifyRequest();
                boolean bNeedRequest;
                // Only a stored request for the same number can suppress a new one. A timeDiff of
                // 30000 skips the request, while 61000 sends it. A negative difference, from a
                // clock set backwards, falls outside 0..60000 and also sends it.
                if (bean != null && phoneInput.getEditTrimText() != null && phoneInput.getEditTrimText().equals(bean.getPhone())) {
                    long timeDiff = System.currentTimeMillis() - bean.getTimestamp();
                    LogUtil.info("", "本地缓存已过 " + timeDiff);
                    if (timeDiff >= 0 && timeDiff <= 60000L) {
                        bNeedRequest = false;
                    } else {
                        bNeedRequest = true;
                    }
                } else {
                    bNeedRequest = true;
                }

                // The automatic path sends the code, restarts the countdown, marks codeRequested,
                // clears the old code and tips, and moves the keyboard to the code field.
                if (bNeedRequest) {
                    presenter.loginWithAccount(phone);
                    // Stopping before resetting the total makes a countdown already in progress
                    // restart from a full 60 seconds instead of continuing.
                    countTimer.stop();
                    countTimer.setTotalMillis(60000L);
                    countTimer.start();
                    codeRequested = true;

                    verifyCodeInput.setText("");
                    tipsText.setText("");
                    KeyBoardUtil.hideKeyboard(contentView);
                    KeyBoardUtil.showKeyboard(verifyCodeInput.editText);

                    SszStatisticsManager.Event().build(new Builder<EventObject.business.login.get_verification_click>() {
                        @Override
                        public EventObject.business.login.get_verification_click build(EventObject.business.login.get_verification_click get_verification_click) {
                            // banner_id is attached only when showBanner has run for this screen;
                            // otherwise the event is recorded without it.
                            if (null != bannerId) {
                                get_verification_click.banner_id = String.valueOf(bannerId);
                            }
                            return get_verification_click;
                        }
                    }).record();
                }
            }
        });
        // Gaining focus and tapping the field both record the same number_insert event, so one
        // interaction can log it twice.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    recordNumberInsert();
                }
            }
        });
        phoneInput.setOnClickEditContentListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                recordNumberInsert();
            }
        });
        verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_CLASS_PHONE);
        // Every change to the code field re-evaluates whether the login button is enabled.
        verifyCodeInput.setTextWatcher(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateLoginButtonState();
            }
        });
        verifyCodeText.setTextColor(getResources().getColor(R.color._999999));
        // Manual resend uses the same 11-character check and countdown restart as the automatic
        // path. It leaves codeRequested unchanged, so onCodeSent is what sets it for this path.
        verifyCodeText.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                SszStatisticsManager.Click().setEventClass("login_register").setEventName("code_login_get").record();
                if(phoneInput.getEditTrimText() != null && phoneInput.getEditTrimText().length() == 11){
                    verifyCodeInput.setText("");
                    tipsText.setText("");
                    KeyBoardUtil.hideKeyboard(contentView);
                    KeyBoardUtil.showKeyboard(verifyCodeInput.editText);
                    countTimer.stop();
                    countTimer.setTotalMillis(60000L);
                    countTimer.start();
                    presenter.loginWithAccount(phoneInput.getEditTrimText());
                }else {
                    showToastMessage("");
                }
            }
        });

        SpannableString spannableString = new SpannableString("没收到短信？试试语音验证码");
        // Indices 8 to 13 colour the last five characters of the 13-character prompt, the part
        // that reads as the voice-code link.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#446889")), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        voiceVerifyText.setText(spannableString);
        voiceVerifyText.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                // The voice-code option opens a confirmation dialog first; the dialog's assist
                // button only dismisses it.
                if(!TextUtils.isEmpty(phoneInput.getEditTrimText())
                        && phoneInput.getEditTrimText().length() == 11){
                    CommonTextContentDialog commonTextContentDialog = new CommonTextContentDialog(context, "");
                    commonTextContentDialog.setTitle("");
                    commonTextContentDialog.setAssistText("");
                    commonTextContentDialog.setAssistClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commonTextContentDialog.dismiss();
                        }
                    });
                    commonTextContentDialog.setMainText("");
                    commonTextContentDialog.setMainClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commonTextContentDialog.dismiss();
                            // The number is checked again because it can change while the dialog
                            // is open. An invalid number shows an inline tip instead of a request.
                            if(phoneInput.getEditTrimText() != null
                                    && phoneInput.getEditTrimText().length() == 11) {
                                verifyCodeInput.setText("");
                                tipsText.setText("");
                                KeyBoardUtil.hideKeyboard(contentView);
                                KeyBoardUtil.showKeyboard(verifyCodeInput.editText);
                                countTimer.stop();
                                countTimer.setTotalMillis(60000L);
                                countTimer.start();
                                // The voice path goes through presenter.loginWithToken rather than
                                // loginWithAccount, after the same reset of the field, tips,
                                // keyboard and countdown.
                                presenter.loginWithToken(phoneInput.getEditTrimText());
                            } else {
                                tipsText.setText("手机号不正确");
                            }
                        }
                    });
                    commonTextContentDialog.show();
                }else {
                    showToastMessage("");
                }
            }
        });

        loginButton.setSizeAndStyle(1, 1);
        loginButton.setText("");
        loginButton.setOnClickButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login proceeds only when both fields have text. The phone length is not checked
                // here, and an empty field makes the tap do nothing.
                if(!TextUtils.isEmpty(phoneInput.getEditTrimText())
                        && !TextUtils.isEmpty(verifyCodeInput.getTrimText())){
                    tipsText.setText("");
                    KeyBoardUtil.hideKeyboard(contentView);
                    // The Cargo carries the phone number under key 1 and the code under key 123 to
                    // LoginManager. The cast requires the host activity to be a
                    // FragmentContainerActivity.
                    Cargo requestCargo = Cargo.create();
                    requestCargo.put(1, phoneInput.getEditTrimText());
                    requestCargo.put(123, verifyCodeInput.getTrimText());
                    LoginManager.getInstance((FragmentContainerActivity) getContext()).loginFromContainer(requestCargo);
                }
            }
        });

        ClientConfigResultBean.DataBean.FunctionSwitch functionSwitch = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getFunctionSwitch();
        // A missing function switch is treated the same as one that allows more login options.
        // This branch shows the password and WeChat entries with the inline agreement text, and
        // the other branch hides them and shows the bottom agreement text instead.
        if (functionSwitch == null || functionSwitch.isAllowMoreLogin()) {
            firstLine.setVisibility(View.VISIBLE);
            firstText.setVisibility(View.VISIBLE);
            secondLine.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);

            passwordLoginButton.setVisibility(View.VISIBLE);
            wechatLoginButton.setVisibility(View.VISIBLE);
            protocolText.setVisibility(View.VISIBLE);
            bottomProtocolText.setVisibility(View.GONE);

            passwordLoginButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    SszStatisticsManager.Event().build(new Builder<EventObject.business.login.secretload_click>() {
                        @Override
                        public EventObject.business.login.secretload_click build(EventObject.business.login.secretload_click secretload_click) {
                            return secretload_click;
                        }
                    }).record();
                    // The currently typed phone number, possibly empty or partial, is passed on to
                    // the password-login page.
                    RouteManager.getInstance().parseRoute(new PageRoute.LoginPassword(context, phoneInput.getEditTrimText()));
                }
            });

            wechatLoginButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    SszStatisticsManager.Click().setEventClass("login_register").setEventName("login_wechat").record();
                    // A false result from sendAuthRequest means the auth request was not sent, so
                    // a toast is shown and no login follows. A successful request is answered
                    // later through WeixinLoginBroadcastReceiver.
                    boolean result = PayManager.getInstance().sendAuthRequest();
                    if (!result) {
                        MainToastFactory.getInstance(getContext()).getToast()
                                .withText("")
                                .show();
                    }
                }
            });
        } else {
            firstLine.setVisibility(View.GONE);
            firstText.setVisibility(View.GONE);
            secondLine.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);

            passwordLoginButton.setVisibility(View.GONE);
            wechatLoginButton.setVisibility(View.GONE);
            protocolText.setVisibility(View.GONE);
            bottomProtocolText.setVisibility(View.VISIBLE);
        }

        // Sets the initial button state, which is state 3 because both fields start empty.
        updateLoginButtonState();
        // Must run after the visibility block above, because setupAgreementText picks its target
        // TextView by checking which protocol view is visible.
        setupAgreementText();
        presenter.checkLoginState();
        if (quickLogin) {
            // Quick login also casts the context to FragmentContainerActivity.
            presenter.quickLogin((FragmentContainerActivity) context);
        }

        SszStatisticsManager.Event().build(new Builder<EventObject.business.login.messageload_page>() {
            @Override
            public EventObject.business.login.messageload_page build(EventObject.business.login.messageload_page messageload_page) {
                return messageload_page;
            }
        }).record();

        // The timer is created last; nothing above touches countTimer until the user interacts.
        initCountTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard request is posted with a 100 ms delay, so it runs after onResume returns
        // rather than inside it.
        phoneInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.showKeyboard(phoneInput.editContent);
            }
        }, 100);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When a hidden fragment is shown again and is the current one, the keyboard returns to
        // the phone field.
        if (isCurrentFragment() && !hidden) {
            KeyBoardUtil.showKeyboard(phoneInput.editContent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        KeyBoardUtil.hideKeyboard(contentView);
    }

    /**
     * Undoes what initData set up: the receiver, the countdown, the EventBus registration and the
     * presenter's view reference.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(weixinReceiver);
        countTimer.stop();
        countTimer = null;
        EventBus.getDefault().unregister(this);
        KeyBoardUtil.hideKeyboard(contentView);
        presenter.detachView();
        // Clearing the static id keeps a later instance from tagging its events with this screen's
        // banner.
        bannerId = null;
    }

    /**
     * Delivered on the main thread. Code 12 is acted on only while this fragment is current, but
     * codes 48 and 49 always toggle the login button's progress indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginMessage event) {
        Cargo cargo = (Cargo) event.getData();
        if (event.getCode() == 12) {
            if (isCurrentFragment()) {
                // Key 40 holds the failure message, which is both logged with the event and shown;
                // key 70 holds the numeric code that showTips filters on.
                String message = (String) cargo.get(40);

                SszStatisticsManager.Click().setEventClass("login_register").setEventName("phone_login_fail").setKey2("fail_reason",message).record();

                showTips((int) cargo.get(70), message);
                SpannableString spannableString = new SpannableString("再试试语音验证码");
                // Indices 3 to 8 colour the last five characters of the 8-character retry prompt,
                // and the prompt is forced visible.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#446889")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                voiceVerifyText.setVisibility(View.VISIBLE);
                voiceVerifyText.setText(spannableString);
            }
        } else if (event.getCode() == 48) {
            loginButton.setProgressVisible(true);
            loginButton.setText("");
        } else if (event.getCode() == 49) {
            loginButton.setProgressVisible(false);
            loginButton.setText("");
        }
    }

    /**
     * Stores the banner id and URL, then loads the image as a bitmap with Glide. Nothing changes
     * on screen until onResourceReady runs.
     */
    public void showBanner(HomeBannerResultBean.LoginRegisterBanner loginRegisterBanner) {
        bannerId = loginRegisterBanner.getId();
        bannerPicUrl = loginRegisterBanner.getPicUrl();
        Glide.with(context)
                .load(bannerPicUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bannerImage.setVisibility(View.VISIBLE);
                        bannerImage.setImageBitmap(resource);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
                        // With a banner shown, the title's top margin is set to 40 dp.
                        layoutParams.topMargin = ScreenUtil.dpToPx(context, 40);
                        titleText.setLayoutParams(layoutParams);
                        bannerImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself first, so the resize runs on the
                                // first layout pass only.
                                bannerImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // The banner is clamped to the screen width minus 40 dp, with
                                // height at 48/335 of that width. For example, a 1080 px screen at
                                // density 3 gives 1080 - 120 = 960, and a 1000 px banner becomes
                                // 960 x 137 (960 * 48 / 335 = 137.55, truncated). A banner already
                                // narrower than the target keeps its size.
                                int targetWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 40);
                                int originWidth = bannerImage.getWidth();
                                if (originWidth > 0 && originWidth > targetWidth) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
                                    layoutParams.width = targetWidth;
                                    layoutParams.height = (int) (targetWidth * 48.f / 335.f);
                                    bannerImage.setLayoutParams(layoutParams);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * State 1 when both fields hold text, otherwise state 3. Phone edits alone do not call this;
     * only code-field changes and initData do.
     */
    private void updateLoginButtonState(){
        if(!TextUtils.isEmpty(phoneInput.getEditTrimText())
                && !TextUtils.isEmpty(verifyCodeInput.getTrimText())){
            loginButton.setButtonState(1);
        }else {
            loginButton.setButtonState(3);
        }
    }

    private void initCountTimer() {
        // Tick disables both code triggers and shows the remaining seconds, where integer division
        // turns 59400 ms into 59. Finish re-enables only the SMS button, and it restores the voice
        // prompt only if a code was requested.
        ICountTime timeCallback = new ICountTime() {
            @Override
            public void onCountdownTick(long millisUntilFinished) {
                verifyCodeText.setTextColor(getResources().getColor(R.color._999999));
                verifyCodeText.setText(String.format("", millisUntilFinished / 1000));
                verifyCodeText.setEnabled(false);
                voiceVerifyText.setText(String.format("", millisUntilFinished / 1000));
                voiceVerifyText.setEnabled(false);
            }

            @Override
            public void onCountdownFinish() {
                verifyCodeText.setTextColor(getResources().getColor(R.color._333333));
                verifyCodeText.setText("");
                verifyCodeText.setEnabled(true);
                if (codeRequested) {
                    SpannableString spannableString = new SpannableString("没收到短信？试试语音验证码");
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#446889")), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    voiceVerifyText.setEnabled(true);
                    voiceVerifyText.setText(spannableString);
                }
            }

            @Override
            public void start() {
                verifyCodeText.setEnabled(false);
            }

            @Override
            public void stop() {

            }
        };
        // The countdown runs 60000 ms in 1000 ms steps, and codeRequested is reset because no code
        // has been asked for on a fresh timer.
        countTimer = new CountTimeDecorator(timeCallback, 60000L, 1000);
        codeRequested = false;
    }

    private void showTips(int code, String tips){
        // Code 1011 is ignored entirely: the message is not shown, the entered code is kept and
        // the keyboard stays up.
        if(code != 1011){
            tipsText.setTipsText(tips);
            verifyCodeInput.setText("");
            KeyBoardUtil.hideKeyboard(contentView);
        }
    }

    public void onCodeSent() {
        tipsText.setTipsText("");
        // Setting the flag here lets the countdown's finish callback bring back the voice-code
        // prompt after a manually requested SMS.
        codeRequested = true;
    }

    public void onVoiceCodeSent() {
        tipsText.setTipsText("");
        voiceVerifyText.setText("语音验证码已发送");
    }

    /**
     * Code 1001 shows a toast and leaves the screen through the activity's back handling, and any
     * exception from the cast or the call is reported instead of thrown. Other codes show the
     * error unless it is 1011, stop the countdown and show the retry-by-voice prompt.
     */
    public void onLoginError(int code, String error) {
        if (code == 1001) {
            ToastUtil.showToast(LiveApplicationLike.application, "");

            try {
                ((FragmentContainerActivity) context).onBackPressed();
            } catch (Exception e) {
                ExceptionUtil.report(e);
            }
        } else {
            if (code != 1011) {
                tipsText.setTipsText(error);
            }
            // countTimer is null after onDetach, so the check guards callbacks that arrive after
            // detaching.
            if (countTimer != null) {
                countTimer.stop();
            }
            SpannableString spannableString = new SpannableString("再试试语音验证码");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#446889")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceVerifyText.setVisibility(View.VISIBLE);
            voiceVerifyText.setText(spannableString);
        }
    }

    /**
     * Answers the auth request started by the WeChat button. The action is checked again even
     * though the filter only admits this one.
     */
    private class WeixinLoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galvevio.course.login.response".equals(intent.getAction())) {
                // errCode defaults to -1, so only an intent that explicitly carries 0 leads to
                // login; the "code" extra is then handed to LoginManager.loginWithToken.
                int code = intent.getIntExtra("errCode", -1);
                String data = intent.getStringExtra("code");
                Cargo.create().put(60, data);
                if (code == 0) {
                    LoginManager.getInstance((FragmentContainerActivity) getActivity()).loginWithToken(data);
                }
            }
        }
    }

    /**
     * Records number_insert, with the shared banner id added when one is set; both the focus and
     * click listeners on the phone field call it.
     */
    private void recordNumberInsert(){
        SszStatisticsManager.Event().build(new Builder<EventObject.business.login.number_insert>() {
            @Override
            public EventObject.business.login.number_insert build(EventObject.business.login.number_insert number_insert) {
                if (null != bannerId) {
                    number_insert.banner_id = String.valueOf(bannerId);
                }
                return number_insert;
            }
        }).record();
    }

    /**
     * Builds a prefix followed by two clickable spans, the user agreement and the privacy policy,
     * with a separator between them. Each span opens its page through RouteManager.
     */
    private void setupAgreementText() {
        SpannableStringBuilder protocolSpan = new SpannableStringBuilder("登录代表您同意 ");
        SpannableString userSpan = new SpannableString("《用户协议》");
        userSpan.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Overriding the draw state gives the links the brand colour without the default
                // underline.
                ds.setColor(getResources().getColor(R.color._98634C));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                RouteManager.getInstance().parseRoute(new PageRoute.UserAgreement(getContext()));
            }
        }, 0, userSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString privacySpan = new SpannableString("");
        privacySpan.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color._98634C));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                RouteManager.getInstance().parseRoute(new PageRoute.PrivacyPolicy(getContext()));
            }
        }, 0, privacySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolSpan.append(userSpan);
        protocolSpan.append("");
        protocolSpan.append(privacySpan);

        // Whichever protocol view initData left visible receives the text. The transparent
        // highlight removes the tap flash, and LinkMovementMethod is needed for the ClickableSpans
        // to receive clicks at all.
        TextView target = protocolText.getVisibility() == View.VISIBLE ? protocolText : bottomProtocolText;
        target.setText(protocolSpan);
        target.setHighlightColor(Color.TRANSPARENT);
        target.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
