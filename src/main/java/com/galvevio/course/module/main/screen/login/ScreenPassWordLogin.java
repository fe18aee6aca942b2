/*
 * Password login screen with a phone field and a password field; the login button is enabled only
 * when both fields hold text. Clicking it packs the trimmed phone and password into a Cargo and
 * hands it to LoginManager. The outer Screen receives its start-up arguments (a prefilled phone
 * and whether going back is allowed) through applyArguments, and receives login failures through
 * onLoginFailed, passing both on to the inner ContentView. A failure with the unregistered code
 * opens a dialog that leads to registration with the typed phone; any other failure shows its
 * message in the tips line. Field focus, field taps, forget-password, login and page display are
 * each reported to SszStatisticsManager. The content view casts its context to
 * FragmentContainerActivity, so the screen has to live inside one.
 */
package com.galvevio.course.module.main.screen.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import com.galvevio.common.component.input.LeftTextInputView;
import com.galvevio.common.component.input.LeftTextPasswordInputView;
import com.zy.course.ui.widget.common.CommonInputLayout.TextWatcherAdapter;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.module.main.dialog.ContentWithTitleConfirmDialog;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.manager.LoginManager;
import com.zy.course.module.login.RetrievePasswordFragment;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class ScreenPassWordLogin extends Screen {

    private ContentView contentView;
    
    /**
     * Every constructor turns swipe-back off; only applyArguments can turn it on again.
     */
    public ScreenPassWordLogin(Context context) {
        super(context);
        setSwipeBackEnable(false);
    }

    public ScreenPassWordLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwipeBackEnable(false);
    }

    public ScreenPassWordLogin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSwipeBackEnable(false);
    }

    public ScreenPassWordLogin(Context context,
                               IObserver observer) {
        super(context, observer);
        setSwipeBackEnable(false);
    }

    /**
     * Key 1 holds the phone number to prefill, and key 71 is an optional boolean that counts as
     * true when absent. Both contentView and the action bar must already exist when this is
     * called.
     */
    public void applyArguments(IContainer arguments) {
        String phone = (String)arguments.get(1);
        boolean swipeBackEnable = true;
        if (arguments.containsKey(71)) {
            swipeBackEnable = (boolean)arguments.get(71);
        }
        setSwipeBackEnable(swipeBackEnable);
        // The back button follows the swipe-back flag, so the gesture and the button are allowed
        // or blocked together.
        if (swipeBackEnable) {
            getMainActionBar().showBackButton();
        } else {
            getMainActionBar().hideBackButton();
        }

        contentView.setPhone(phone);
    }

    /**
     * Reads the error code from key 70 and the message from key 40. The failure reason is recorded
     * before the error is shown.
     */
    public void onLoginFailed(IContainer extra) {
        int code = (int) extra.get(70);
        String message = (String) extra.get(40);
        SszStatisticsManager.Click()
                .setEventClass("login_register")
                .setEventName("password_login_fail")
                .setKey2("fail_reason",message)
                .record();
        contentView.showError(code, message);
    }

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext());
    }

    @Override
    protected ViewGroup createContentView() {
        contentView = new ContentView(getContext());
        return contentView;
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdSixteen;
    }

    @Override
    public void reportPageScene() {
        super.reportPageScene();
        SszStatisticsManager.Page()
                .setEventClass("login_register")
                .setEventName("login")
                .record();
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    /**
     * Holds the login form. The outer screen drives it only through setPhone and showError, and it
     * starts login, password retrieval or registration itself.
     */
    class ContentView extends FrameLayout implements SszViewContract, SszResetContract {

        private LeftTextInputView phoneInput;
        private LeftTextPasswordInputView passwordInput;
        private TipsTextView tipsView;
        private TextView forgetPasswordView;
        private CustomButton loginButton;
        private TextView protocolView;
        /**
         * Created the first time an unregistered-phone error arrives and reused for later ones, so
         * the listener is set only once.
         */
        private ContentWithTitleConfirmDialog registerDialog;

        /**
         * initView must run first, because it assigns the views that bindListeners attaches
         * listeners to.
         */
        public ContentView(Context context) {
            super(context);
            initView();
            initHint();
            bindListeners();
            onReset();
        }

        public void initView() {
            getContext();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.screen_login, null);
            phoneInput = view.findViewById(R.id.phone_input_view);
            phoneInput.setClearEnabled(true);
            passwordInput = (LeftTextPasswordInputView) view.findViewById(R.id.password_input_view);
            tipsView = view.findViewById(R.id.tip);
            forgetPasswordView = view.findViewById(R.id.forget_password);
            loginButton = view.findViewById(R.id.login_btn);
            protocolView = view.findViewById(R.id.tv_protocol);

            // Builds the clickable agreement line before the inflated layout is added to this
            // view.
            initAgreementText();

            addView(view);

            // Sets the starting button state: disabled unless both fields already hold text.
            updateLoginButtonState();
        }

        public void initHint() {
            SpannableStringBuilder builder = new SpannableStringBuilder("没有账号？去");

            SpannableString registerText = new SpannableString(ResourcesManager.getInstance().getString(R.string.register));
            registerText.setSpan(new ForegroundColorSpan(ResourcesManager.getInstance().getColor(R.color.text_color_4)),
                    0, registerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(registerText);
        }

        public void bindListeners() {
            // One watcher is shared by both fields, so an edit in either one re-checks the login
            // button.
            TextWatcherAdapter textWatcherAdapter = new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);
                    updateLoginButtonState();
                }
            };
            phoneInput.setTextWatcher(textWatcherAdapter);
            // Gaining focus covers the tap that first focuses the field, and the click listener
            // covers taps on a field that already has focus; both record the same event.
            phoneInput.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        statPhoneInputFocus();
                    }
                }
            });
            phoneInput.editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statPhoneInputFocus();
                }
            });
            passwordInput.setTextWatcher(textWatcherAdapter);
            passwordInput.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        statPasswordInputFocus();
                    }
                }
            });
            passwordInput.editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statPasswordInputFocus();
                }
            });
            forgetPasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is recorded before the retrieval fragment is started.
                    SszStatisticsManager.Click()
                            .setEventClass("login_register")
                            .setEventName("forget_password")
                            .record();
                    ContentView.this.onForgetPasswordClick();
                }
            });

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SszStatisticsManager.Click()
                            .setEventClass("login_register")
                            .setEventName("password_login")
                            .record();
                    onLoginClick();
                }
            });
        }

        
        /**
         * Called at the start of login, forget-password and registration, so an error message from
         * an earlier attempt does not stay on screen.
         */
        public void clearTips() {
            tipsView.setTipsText("");
        }

        /**
         * Only fills the field; the text watcher then re-checks the login button.
         */
        public void setPhone(String phone) {
            phoneInput.setText(phone);
        }

        /**
         * Builds one line made of a lead-in phrase, a clickable user-agreement link, a joining
         * word and a clickable privacy-policy link. Each link opens its page through RouteManager.
         */
        private void initAgreementText() {
            SpannableStringBuilder builder = new SpannableStringBuilder("登录代表您同意 ");
            SpannableString spannableString = new SpannableString("《用户协议》");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Shows the link in the accent color without the default underline.
                    ds.setColor(getResources().getColor(R.color._FD9808));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    RouteManager.getInstance().parseRoute(new PageRoute.UserAgreement(getContext()));
                }
            }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString secretSpan = new SpannableString("《隐私政策》");
            secretSpan.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color._FD9808));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    RouteManager.getInstance().parseRoute(new PageRoute.PrivacyPolicy(getContext()));
                }
            }, 0, secretSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            builder.append(" 和 ");
            builder.append(secretSpan);
            protocolView.setText(builder);
            // A transparent highlight hides the pressed-link background. LinkMovementMethod is
            // what lets the ClickableSpan onClick handlers receive touches.
            protocolView.setHighlightColor(Color.TRANSPARENT);
            protocolView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Uses the untrimmed text. For example, a typed phone with an empty password keeps the
         * button disabled.
         */
        private void updateLoginButtonState() {
            String phone = phoneInput.getText();
            String password = passwordInput.getText();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                loginButton.setEnabled(false);
            } else {
                loginButton.setEnabled(true);
            }
        }
        
        /**
         * The phone goes under key 1, the same key applyArguments reads, and the password goes
         * under key 2. The login itself runs inside LoginManager, which is bound to the hosting
         * activity.
         */
        private void onLoginClick() {
            clearTips();
            String phone = phoneInput.getTrimText();
            String password = passwordInput.getTrimText();
            Cargo params = Cargo.create();
            params.put(1, phone);
            params.put(2, password);
            LoginManager.getInstance((FragmentContainerActivity)getContext()).loginFromContainer(params);
        }
        
        /**
         * Passes the trimmed phone so the retrieval page can prefill it; the Cargo travels inside
         * a Bundle under the key "cargo".
         */
        private void onForgetPasswordClick() {
            clearTips();
            String phone = phoneInput.getTrimText();
            Cargo cargo = Cargo.create();
            cargo.put(1, phone);
            Bundle bundle = new Bundle();
            bundle.putSerializable("cargo", cargo);
            ((FragmentContainerActivity)getContext()).startFragment(RetrievePasswordFragment.class, bundle);
        }
        
        /**
         * Pops the back stack down to NetSchoolMainFragment before routing, so the registration
         * page opens on top of the main page and not on top of this login page. The route gets the
         * phone as currently typed.
         */
        private void onRegisterClick() {
            clearTips();
            ((FragmentContainerActivity)getContext()).popBackStackUntil(NetSchoolMainFragment.class);
            RouteManager.getInstance().parseRoute(new PageRoute.Register(activity, phoneInput.getTrimText(), null));
        }
        
        /**
         * Any code other than the unregistered one shows the server message in the tips line
         * beneath the fields.
         */
        public void showError(int code, String message) {
            // 1011: the phone number is not registered yet
            if (code == 1011) {
                if (registerDialog == null) {
                    registerDialog = new ContentWithTitleConfirmDialog(getContext());
                    registerDialog.setTitle("手机号未注册");
                    registerDialog.setContent("是否使用该手机号注册？");
                    registerDialog.setCancelText("取消");
                    registerDialog.setConfirmText("去注册");
                    registerDialog.setConfirmClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before navigating, so it does not stay
                            // attached while the back stack is popped.
                            registerDialog.dismiss();
                            onRegisterClick();
                        }
                    });
                }
                registerDialog.show();
            } else {
                tipsView.setTipsText(message);
            }
        }

        public void onReset() {

        }

        /**
         * Shared by the phone field's focus and click listeners.
         */
        private void statPhoneInputFocus() {
            SszStatisticsManager.Click()
                    .setEventClass("login_register")
                    .setEventName("password_login_phone_input")
                    .record();
        }

        /**
         * Shared by the password field's focus and click listeners.
         */
        private void statPasswordInputFocus() {
            SszStatisticsManager.Click()
                    .setEventClass("login_register")
                    .setEventName("password_input")
                    .record();
        }
    }


}
