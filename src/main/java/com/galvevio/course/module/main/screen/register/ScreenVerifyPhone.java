/*
 * A phone-number step of a sign-up flow, shown as a Screen whose content is the inner ContentView.
 * Outside callers drive it through updateView, which pre-fills the number and, by whether
 * inputPhone is empty, chooses one of two modes that change the title, the hint views and what the
 * next button does. The next button hands the trimmed number to LoginManager. Results come back
 * through showError, which either shows an inline tip or offers a dialog that leads to the login
 * landing page. createContentView must have run before updateView or showError, because both
 * dereference contentView.
 */
package com.galvevio.course.module.main.screen.register;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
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
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.TipsTextView;
import com.galvevio.common.component.input.InputView;
import com.zy.course.ui.widget.common.CommonInputLayout.TextWatcherAdapter;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.module.main.dialog.ContentWithTitleConfirmDialog;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.manager.LoginManager;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class ScreenVerifyPhone extends Screen {

    private ContentView contentView;

    /**
     * Every constructor turns swipe-back off, so the screen can't be swiped away until updateView
     * is called with enable set to true.
     */
    public ScreenVerifyPhone(Context context) {
        super(context);
        setSwipeBackEnable(false);
    }

    public ScreenVerifyPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwipeBackEnable(false);
    }

    public ScreenVerifyPhone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSwipeBackEnable(false);
    }

    public ScreenVerifyPhone(Context context, IObserver observer) {
        super(context, observer);
        setSwipeBackEnable(false);
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdThirtyOne;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    /**
     * Both the swipe gesture and the action-bar back button follow enable, so the two ways of
     * leaving stay consistent. inputPhone picks the mode: empty or null stores null and selects
     * state 2, while any other value is stored and selects state 1. phone only pre-fills the input
     * box, with null shown as an empty box.
     */
    public void updateView(String phone, String inputPhone, boolean enable) {
        if (!TextUtils.isEmpty(inputPhone)) {
            contentView.setPhone(inputPhone);
        }else {
            contentView.setPhone(null);
        }
        setSwipeBackEnable(enable);
        if (enable) {
            getMainActionBar().showBackButton();
        }else {
            getMainActionBar().hideBackButton();
        }
        contentView.setPhoneText(TextUtils.isEmpty(phone) ? "" : phone);
    }

    public void showError(int errorCode, String errorMsg) {
        contentView.showError(errorCode, errorMsg);
    }

    /**
     * This is the only place contentView is assigned. Every public method that forwards to it
     * relies on this having run first.
     */
    @Override
    protected ViewGroup createContentView() {
        contentView = new ContentView(getContext());
        return contentView;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext());
    }

    /**
     * Holds the views and the mode state. The mode changes only through setPhone, then setState,
     * then refreshState. The next-button handler reads the state to choose a request.
     */
    class ContentView extends FrameLayout implements SszResetContract, SszViewContract {

        private TextView titleText, registerTip, loginText;
        private TextView protocolText;
        private InputView phoneInput;
        private CommonButton nextButton;
        private TipsTextView tipView;
        // 1: a phone was passed in, 2: new registration
        private int state = -1;
        private ContentWithTitleConfirmDialog confirmDialog;
        /**
         * Holds the inputPhone given to setPhone, not the number typed in the box. registerPhone
         * sends it as the second argument of requestBindSms.
         */
        private String phone = null;

        /**
         * The order matters: initViews must come first, because initListeners and initAgreement
         * dereference the views it finds.
         */
        public ContentView(Context context) {
            super(context);
            initViews();
            initData();
            initListeners();
            initAgreement();
        }

        @Override
        public void initViews() {
            // The layout is inflated without a parent and then attached with addView, so this
            // FrameLayout is its container.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.screen_verify_phone, null);
            phoneInput = (InputView) view.findViewById(R.id.input_view);
            phoneInput.setClearEnabled(true);
            tipView = (TipsTextView) view.findViewById(R.id.tip);
            nextButton = (CommonButton) view.findViewById(R.id.get_verify_code_btn);
            loginText = (TextView) view.findViewById(R.id.login_tv);
            protocolText = (TextView) view.findViewById(R.id.user_protocol);
            titleText = (TextView) view.findViewById(R.id.register_title);
            registerTip = (TextView) view.findViewById(R.id.register_tip);

            nextButton.setSizeAndStyle(1, 1);
            nextButton.setText("下一步");
            addView(view);
            // This runs before any text is entered, so the button starts in the empty-input state
            // and the tip starts cleared.
            updateNextButton();
        }

        @Override
        public void initData() {

        }

        @Override
        public void initListeners() {
            // Every edit re-evaluates the button, including clearing the box with the clear
            // control enabled above.
            phoneInput.setTextWatcher(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);
                    updateNextButton();
                }
            });

            // Gaining focus and tapping the box both record the same input event, so repeated taps
            // in one session each log it again.
            phoneInput.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        reportInput();
                    }
                }
            });

            phoneInput.editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportInput();
                }
            });

            // state 2 (no number passed in) verifies the typed number, and state 1 binds it with
            // the passed number. Until setPhone has run, state is still -1 and a tap does nothing.
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state == 2) {
                        loginExisting();
                    } else if (state == 1) {
                        registerPhone();
                    }
                }
            });

            loginText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToHome();
                }
            });
        }

        /**
         * The login line is plain colored text, and a tap anywhere on loginText goes home through
         * its click listener. The protocol line instead embeds two ClickableSpans, so only the
         * bracketed titles respond.
         */
        public void initAgreement() {
            SpannableStringBuilder builder = new SpannableStringBuilder("已有账号？去");
            SpannableString loginString = new SpannableString("登录");
            loginString.setSpan(new ForegroundColorSpan(ResourcesManager.getInstance().getColor(R.color._98634C)),0,loginString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(loginString);
            loginText.setText(builder);

            SpannableStringBuilder builder2 = new SpannableStringBuilder("注册代表您同意 ");
            final SpannableString userAgreementString = new SpannableString("《用户协议》");
            userAgreementString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color._98634C));
                    // The span keeps the base paint state from super but recolors it and drops the
                    // link underline.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    RouteManager.getInstance().parseRoute(new PageRoute.UserAgreement(getContext()));
                }
            }, 0, userAgreementString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final SpannableString privacyPolicyString = new SpannableString("《隐私政策》");
            privacyPolicyString.setSpan(new ClickableSpan() {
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
            }, 0, privacyPolicyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder2.append(userAgreementString);
            builder2.append(" 和 ");
            builder2.append(privacyPolicyString);

            protocolText.setText(builder2);
            // LinkMovementMethod is what delivers touches to the ClickableSpans. The transparent
            // highlight hides the press background on the tapped span.
            protocolText.setHighlightColor(Color.TRANSPARENT);
            protocolText.setMovementMethod(LinkMovementMethod.getInstance());

        }

        @Override
        public void clearTip() {
            tipView.setText("");
        }

        /**
         * The raw text is tested here, so text made only of spaces enables the button, while both
         * submit paths send getTrimText. An empty box also clears any previous error tip.
         */
        private void updateNextButton() {
            if(!TextUtils.isEmpty(phoneInput.getText())){
                nextButton.setButtonState(1);
            }else{
                nextButton.setButtonState(3);
                clearTip();
            }
        }

        /**
         * Used in state 2. The cast assumes the screen is hosted in a FragmentContainerActivity,
         * and any other host context would throw a ClassCastException.
         */
        private void loginExisting() {
            clearTip();

            String phone = phoneInput.getTrimText();
            LoginManager.getInstance((FragmentContainerActivity)getContext()).verifyRegisterCode(phone);
        }

        /**
         * Used in state 1. The typed number and the stored passed-in number go together to
         * requestBindSms, and the earlier error tip is cleared first.
         */
        private void registerPhone() {
            clearTip();

            String phone = phoneInput.getTrimText();
            Cargo data = Cargo.create();
            data.put(1, phone);
            data.put(59, this.phone);

            LoginManager.getInstance((FragmentContainerActivity) getContext()).requestBindSms(phone, this.phone);
        }

        /**
         * The stored last verify request is cleared first. Then the back stack is popped down to
         * NetSchoolMainFragment, and only after that is the login landing route parsed, so that
         * page opens above the main fragment.
         */
        private void goToHome() {
            clearTip();
            StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().clearLastVerifyRequest();
            FragmentContainerActivity fragmentContainerActivity = (FragmentContainerActivity) getContext();
            fragmentContainerActivity.popBackStackUntil(NetSchoolMainFragment.class);
            RouteManager.getInstance().parseRoute(new PageRoute.LoginLanding(fragmentContainerActivity, null));
        }

        private void reportInput() {
            SszStatisticsManager.Click()
                    .setEventClass("login_register")
                    .setEventName("login_phone_number_input")
                    .record();
        }

        public void setPhoneText(String text) {
            phoneInput.setText(text);
        }

        /**
         * Code 1002 opens the confirm dialog instead of showing the message inline. Any other code
         * puts errorMsg into tipView.
         */
        public void showError(int errorCode, String errorMsg) {
            if (errorCode == 1002) {
                showConfirmDialog();
            }else {
                tipView.setTipsText(errorMsg);
            }
        }

        /**
         * The dialog is built on first use and reused afterwards, so its texts and listeners are
         * set only once. Cancel records an event and dismisses. Confirm records a different event,
         * dismisses, then runs goToHome.
         */
        private ContentWithTitleConfirmDialog getConfirmDialog() {
            if (confirmDialog == null) {
                confirmDialog = new ContentWithTitleConfirmDialog(getContext());
                confirmDialog.setTitle("手机号已注册");
                confirmDialog.setContent("是否使用该手机号登录？");
                confirmDialog.setCancelText("取消");
                confirmDialog.setCancelClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SszStatisticsManager.Click()
                                .setEventClass("login_register")
                                .setEventName("login_phone_code_fail_cancel")
                                .record();
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setConfirmText("去登录");
                confirmDialog.setConfirmClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SszStatisticsManager.Click()
                                .setEventClass("login_register")
                                .setEventName("login_phone_code_fail_sure")
                                .record();
                        confirmDialog.dismiss();
                        goToHome();
                    }
                });
            }
            return confirmDialog;
        }

        private void showConfirmDialog() {
            getConfirmDialog().show();
        }

        /**
         * null means no number was passed in (state 2), and any non-null string means state 1. An
         * empty string would count as state 1 here, which is why updateView maps empty input to
         * null.
         */
        public void setPhone(String phone) {
            this.phone = phone;
            if (phone == null) {
                setState(2);
            }else {
                setState(1);
            }
        }

        private void setState(int state) {
            this.state = state;
            refreshState();
        }

        /**
         * Only states 1 and 2 change the views. Any other value leaves the title and visibilities
         * as the layout inflated them.
         */
        private void refreshState() {
            if (state == 2) {
                titleText.setText("欢迎注册示例课堂");
                registerTip.setVisibility(GONE);
                loginText.setVisibility(VISIBLE);
            }else if (state == 1){
                titleText.setText("Hi，亲爱的同学");
                registerTip.setVisibility(VISIBLE);
                loginText.setVisibility(GONE);
            }
        }
    }

    /**
     * The base scene report runs first, then a page event for the register step is recorded.
     */
    @Override
    public void reportPageScene() {
        super.reportPageScene();
        SszStatisticsManager.Page().
                setEventClass("login_register").
                setEventName("register").
                record();
    }
}
