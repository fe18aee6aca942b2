/*
 * Runs the phone-and-password login screen. It fills the phone field from the fragment arguments
 * or from the phone stored in PersonManager, and keeps the login button's state in step with both
 * fields. When the button is tapped it hands the trimmed phone and password to LoginManager.
 * Results come back later as LoginMessage events on the main thread, which toggle the button's
 * progress display or show an error tip or dialog. initData registers the fragment on the default
 * EventBus and onDetach unregisters it, so events arrive only between those two calls.
 */
package com.zy.course.module.login.module.password;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.util.KeyBoardUtil;
import com.galvevio.common.component.TipsTextView;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.LoginMessage;
import com.zy.course.manager.LoginManager;
import com.zy.course.module.login.module.index.LoginIndexFragment;
import com.zy.course.ui.dialog.common.CommonTextContentDialog;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.course.ui.widget.common.CommonInputLayout;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPasswordFragment extends BaseActionBarFragment {

    private TextView titleView;
    private CommonInputLayout phoneInput;
    private CommonInputLayout passwordInput;
    private TipsTextView tipsView;
    private TextView forgetPasswordView;
    private CommonButton loginButton;
    private TextView protocolView;

    /**
     * Records whether the password field shows plain text. It starts false to match the eye-off
     * icon and hidden input type set in initData, and only the operation button handler flips it.
     */
    private boolean passwordVisible = false;

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(context);
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);

        titleView = contentView.findViewById(R.id.tv_title);
        phoneInput = contentView.findViewById(R.id.layout_phone_input);
        passwordInput = contentView.findViewById(R.id.layout_password_input);
        tipsView = contentView.findViewById(R.id.tv_tips);
        forgetPasswordView = contentView.findViewById(R.id.tv_forget_password);
        loginButton = contentView.findViewById(R.id.btn_login);
        protocolView = contentView.findViewById(R.id.tv_protocol);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_password;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // This registration is paired with the unregister in onDetach. Without that pair, the
        // default bus would keep this fragment as a subscriber and deliver events to it after it
        // is gone.
        EventBus.getDefault().register(LoginPasswordFragment.this);      //页面的eventbus注册以及反注册

        String age;
        // An explicit "phone" argument wins even if its value is null, because the check is on the
        // key, not the value; only when the key is absent is the stored phone used.
        if (getArguments().containsKey("phone")) {
            age = getArguments().getString("phone");
        }else {
            age = PersonManager.getInstance().getPhone();
        }

        // A single watcher instance is shared by both fields, so an edit in either one
        // re-evaluates the login button.
        CommonInputLayout.TextWatcherAdapter textWatcher = new CommonInputLayout.TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateLoginButtonState();
            }
        };

        phoneInput.setTitleText("+86");
        phoneInput.showSplitLine();
        phoneInput.editContent.setTag("edit_phone");
        phoneInput.setEditHintText("请输入手机号码");       //EditText提示
        phoneInput.setEditContentText(age);  //设置EditText内容,传入的手机号码
        phoneInput.setClearEnabled(true);               //设置清除按钮显示隐藏
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);    //设置键盘模式
        phoneInput.setTextWatcher(textWatcher);
        // The listener reports only gaining focus; losing focus records nothing.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    recordPhoneInputFocus();
                }
            }
        });

        passwordInput.editContent.setTag("edit_password");
        passwordInput.setEditHintText("请输入密码");
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER); //设置键盘模式
        passwordInput.setOperationButtonImage(R.drawable.ic_login_eye_off);   //设置右侧按钮图片
        // This call comes after the number type set two lines above, so the field opens as a
        // hidden text password.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);    //设置键盘模式
        passwordInput.setTextWatcher(textWatcher);
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    recordPasswordInputFocus();
                }
            }
        });
        // Icon, input type and passwordVisible are changed together so they stay consistent. For
        // example, the first tap (passwordVisible false) shows the eye-on icon and visible text,
        // and a second tap returns to eye-off and hidden text.
        passwordInput.setOnClickControlButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordInput.setOperationButtonImage(R.drawable.ic_login_eye_off);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                } else {
                    passwordInput.setOperationButtonImage(R.drawable.ic_login_eye_on);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                }
                passwordInput.moveCursorToEnd();
            }
        });   //设置右侧按钮的点击事件

        forgetPasswordView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Click()
                        .setEventClass("login_register")
                        .setEventName("forget_password")
                        .record();
                // Clears any earlier error tip before opening the reset page. That page receives
                // the trimmed phone text, which may be empty.
                tipsView.setTipsText("");
                RouteManager.getInstance().parseRoute(new PageRoute.LoginResetPassword(context, phoneInput.getEditTrimText()));
            }
        });

        loginButton.setSizeAndStyle(1, 1);
        loginButton.setText("登录");
        loginButton.setOnClickButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks trimmed text, while updateLoginButtonState checks raw text. A field
                // holding only spaces therefore enables the button, but a tap here sends nothing.
                // Cargo keys 1 and 2 carry the phone and the password to LoginManager.
                if (!TextUtils.isEmpty(phoneInput.getEditTrimText()) && !TextUtils.isEmpty(passwordInput.getEditTrimText())) {
                    tipsView.setTipsText("");
                    Cargo cargo = Cargo.create();
                    cargo.put(1, phoneInput.getEditTrimText());
                    cargo.put(2, passwordInput.getEditTrimText());
                    // The cast requires the host context to be a FragmentContainerActivity; any
                    // other host throws ClassCastException here.
                    LoginManager.getInstance((FragmentContainerActivity)getContext()).loginFromContainer(cargo);
                }
            }
        });

        // Sets the starting button state from the prefilled phone and the still-empty password, so
        // the button begins in state 3 until a password is typed.
        updateLoginButtonState();

        setupProtocolText();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //页面的反注册
        EventBus.getDefault().unregister(LoginPasswordFragment.this);
        // Hides the soft keyboard tied to contentView as the fragment detaches.
        KeyBoardUtil.hideKeyboard(contentView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginMessage message) {
        Cargo cargo = (Cargo) message.getData();
        // Code 12 is handled only while this fragment is the current one, so a hidden instance
        // shows no tips or dialogs. Codes 48 and 49 update the button regardless. Cargo key 70
        // holds the integer error code and key 40 the message, which also goes to statistics as
        // fail_reason.
        if (message.getCode() == 12 && isCurrentFragment()) {
            int errorCode = (Integer) cargo.get(70);
            String errorMessage = (String) cargo.get(40);
            SszStatisticsManager.Click().setEventClass("login_register")
                    .setEventName("password_login_fail")
                    .setKey2("fail_reason", errorMessage)
                    .record();
            if (errorCode == 1011) { //不存在的账号弹窗提示
                // The cancel action only dismisses the dialog. The main action also pops the back
                // stack down to LoginIndexFragment.
                CommonTextContentDialog dialog = new CommonTextContentDialog(context, "是否使用验证码注册登录？");
                dialog.setTitle("手机号未注册");
                dialog.setAssistText("取消");
                dialog.setAssistClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setMainText("使用");
                dialog.setMainClickListener(new DebounceClickListener() {
                    @Override
                    protected void onDebounceClick(View v) {
                        dialog.dismiss();
                        ((FragmentContainerActivity)context).popBackStackUntil(LoginIndexFragment.class);
                    }
                });
                dialog.show();
            } else {
                // Any other error code shows the server message inline under the inputs.
                tipsView.setTipsText(errorMessage);
            }
        } else if (message.getCode() == 48) {
            // Code 48 shows the progress indicator and the in-progress label. Code 49 removes the
            // indicator and restores the same label set in initData.
            loginButton.setProgressVisible(true);
            loginButton.setText("登录中...");
        } else if (message.getCode() == 49) {
            loginButton.setProgressVisible(false);
            loginButton.setText("登录");
        }
    }

    /**
     * Sets state 3 when either raw field is empty and state 1 otherwise. For example, a filled
     * phone with an empty password gives 3. It runs from the shared watcher on every edit and once
     * at the end of initData.
     */
    private void updateLoginButtonState() {
        if (TextUtils.isEmpty(phoneInput.getEditText().toString()) || TextUtils.isEmpty(passwordInput.getEditText().toString())) {
            loginButton.setButtonState(3);
        } else {
            loginButton.setButtonState(1);
        }
    }

    /**
     * Builds the consent line: a plain prefix, then the agreement title, a plain " 和 ", then the
     * privacy title. Each title carries its own clickable span over its whole text, so taps on the
     * connecting words do nothing.
     */
    private void setupProtocolText() {
        SpannableStringBuilder protocolText = new SpannableStringBuilder("登录代表您同意 ");
        SpannableString agreementText = new SpannableString("《用户协议》");
        agreementText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Both spans draw in the same resource color without an underline, so the links
                // differ from plain text only by color.
                ds.setColor(getResources().getColor(R.color._98634C));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // getContext() is read at click time, so the route uses whichever context the
                // fragment has when tapped.
                RouteManager.getInstance().parseRoute(new PageRoute.UserAgreement(getContext()));
            }
        }, 0, agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString privacyText = new SpannableString("《隐私政策》");
        privacyText.setSpan(new ClickableSpan() {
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
        }, 0, privacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolText.append(agreementText);
        protocolText.append(" 和 ");
        protocolText.append(privacyText);

        protocolView.setText(protocolText);
        // The transparent highlight stops the tapped span from flashing a background.
        protocolView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod passes touches on the TextView to the ClickableSpans. Without it the
        // links would render but not react.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called only from the phone field's focus listener when focus is gained.
     */
    private void recordPhoneInputFocus() {
        SszStatisticsManager.Click().setEventClass("login_register")
                .setEventName("password_login_phone_input")
                .record();
    }

    /**
     * Called only from the password field's focus listener when focus is gained.
     */
    private void recordPasswordInputFocus() {
        SszStatisticsManager.Click().setEventClass("login_register")
                .setEventName("password_input")
                .record();
    }

}
