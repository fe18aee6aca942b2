/*
 * Drives the verification-code login screen: it resolves the phone number, can show a banner
 * image, requests an SMS code through the presenter and hands the completed code to LoginManager
 * to log in. A CountTimeDecorator built in startCountdown gates the resend and voice-code
 * controls. The presenter stores the time of each successful request, so a reopened screen can
 * resume the remaining minute instead of sending again. The presenter reports SMS and voice
 * results back through markCodeSent, showVoiceCodeSent and showVerifyError, while login failures
 * arrive as LoginMessage events on the main thread. initData creates the presenter, timer and
 * EventBus registration that the listeners and callbacks rely on, and onDetach releases them.
 */
package com.zy.course.module.login.module.code;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.util.KeyBoardUtil;
import com.galvevio.common.component.TipsTextView;
import com.galvevio.common.schedule.CountTimeDecorator;
import com.galvevio.common.schedule.ICountTime;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.LoginMessage;
import com.zy.course.manager.LoginManager;
import com.zy.course.ui.dialog.common.CommonTextContentDialog;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.login.VerifyCodeInputLayout;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginVerifyCodeFragment extends BaseActionBarFragment implements LoginVerifyCodeContract.IView {
    private LoginVerifyCodeContract.IPresenter presenter;
    private ImageView bannerImage;
    private TextView titleView;
    private TextView titleTipsView;
    private VerifyCodeInputLayout verifyCodeInput;
    private TipsTextView tipsView;
    private TextView getCodeButton;
    private TextView voiceVerifyView;
    /**
     * Created in startCountdown during initData and set to null in onDetach. Every restart stops
     * it, sets a full 60 000 ms and starts it again, so a count never continues from an old total.
     */
    private CountTimeDecorator countTimer;
    /**
     * Taken from the "phone" argument when present, otherwise from PersonManager. It is the number
     * shown, the one sent with the login, and the one compared against the stored last request.
     */
    private String phone;
    /**
     * True when a code is known to be on its way for this phone, either restored from a request
     * under a minute old or set by markCodeSent. It decides whether initData sends a fresh SMS and
     * whether the finished countdown offers the voice option.
     */
    private boolean codeSent;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_verify_code;
    }

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(context);
    }

    @Override
    protected void initViews(final View view) {
        super.initViews(view);
        bannerImage = view.findViewById(R.id.img_banner);
        titleView = view.findViewById(R.id.tv_login_title);
        titleTipsView = view.findViewById(R.id.tv_title_tips);
        verifyCodeInput = view.findViewById(R.id.layout_verify_code_input);
        tipsView = view.findViewById(R.id.tv_tips);
        getCodeButton = view.findViewById(R.id.btn_get_code);
        voiceVerifyView = view.findViewById(R.id.tv_voice_verify);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        presenter = new LoginVerifyCodePresenter(this);
        EventBus.getDefault().register(this);

        // The banner is optional: without a "url" argument the banner view and the title margin
        // keep their layout values.
        if (getArguments().containsKey("url")) {
            String url = getArguments().getString("url");
            Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    showBannerBitmap(resource, glideAnimation);
                }

                public void showBannerBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    bannerImage.setVisibility(View.VISIBLE);
                    bannerImage.setImageBitmap(bitmap);
                    // Showing the banner moves the title down to a 40 dp top margin.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
                    layoutParams.topMargin = ScreenUtil.dpToPx(context, 40.0F);
                    titleView.setLayoutParams(layoutParams);
                    // The banner's width is only known after layout, so the size check runs in a
                    // global layout listener that removes itself on its first call and so runs
                    // once.
                    bannerImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            bannerImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int maxWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 40.0F);
                            int oWidth = bannerImage.getWidth();
                            // Only an image wider than the screen minus 40 dp is shrunk, keeping a
                            // 335:48 ratio; for a maxWidth of 1000 px the height becomes
                            // (int)(48000 / 335) = 143 px.
                            if (oWidth > 0 && oWidth > maxWidth) {
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannerImage.getLayoutParams();
                                layoutParams.width = maxWidth;
                                layoutParams.height = (int) (48f * maxWidth / 335);
                                bannerImage.setLayoutParams(layoutParams);
                            }
                        }
                    });
                }
            });
        }
        if (getArguments().containsKey("phone")) {
            phone = getArguments().getString("phone");
        } else {
            phone = PersonManager.getInstance().getPhone();
        }
        titleTipsView.setText("验证码已通过短信发送至+86 " + phone);
        // Clearing the tips on each digit removes an earlier error as soon as the user retypes.
        // Completion packs the phone and code into a Cargo under numeric keys and starts the
        // login; the cast requires the host to be a FragmentContainerActivity.
        verifyCodeInput.setupInputs(5, new VerifyCodeInputLayout.OnFullInputListener() {
            @Override
            public void onDigitEntered(String digit) {
                if (!TextUtils.isEmpty(tipsView.getText())) {
                    tipsView.setTipsText("");
                }
            }

            @Override
            public void onCodeCompleted(String code) {
                Cargo cargo = Cargo.create();
                cargo.put(1, phone);
                cargo.put(123, code);
                LoginManager.getInstance((FragmentContainerActivity) getContext()).loginFromContainer(cargo);
            }
        });
        // Resending hides the keyboard, clears the input and restarts the countdown at a full
        // minute, so the countdown is already running when the request goes out.
        getCodeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Click().setEventClass("login_register").setEventName("code_login_get").record();
                KeyBoardUtil.hideKeyboard(contentView);
                verifyCodeInput.resetInputs();

                countTimer.stop();
                countTimer.setTotalMillis(60 * 1000);
                countTimer.start();
                presenter.requestSmsCode(phone);
            }
        });
        // A voice code is only requested from the dialog's main action, which repeats the resend
        // steps but calls requestVoiceCode; the assist action just dismisses the dialog.
        voiceVerifyView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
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
                dialog.setMainClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        KeyBoardUtil.hideKeyboard(contentView);
                        verifyCodeInput.resetInputs();

                        countTimer.stop();
                        countTimer.setTotalMillis(60 * 1000);
                        countTimer.start();
                        presenter.requestVoiceCode(phone);
                    }
                });

                dialog.show();
            }
        });

        // startCountdown must run first, because it creates countTimer and sets codeSent from the
        // stored last request. When there is no request under a minute old for this phone, the
        // timer restarts at 60 s and an SMS is sent at once; otherwise the resumed countdown is
        // left running and nothing is sent.
        startCountdown();
        if (!codeSent) {
            countTimer.stop();
            countTimer.setTotalMillis(60 * 1000);
            countTimer.start();
            presenter.requestSmsCode(phone);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stopping and clearing the timer ends the ticks that write to views. Unregistering matches
     * the register in initData, and detachView makes the presenter's pending network callbacks
     * skip the fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        countTimer.stop();
        countTimer = null;
        EventBus.getDefault().unregister(this);
        KeyBoardUtil.hideKeyboard(contentView);
        presenter.detachView();
    }

    /**
     * Called by the presenter after a successful SMS request; setting codeSent lets the end of the
     * countdown offer the voice-code option.
     */
    public void markCodeSent() {
        tipsView.setTipsText("");
        codeSent = true;
    }

    /**
     * Called by the presenter after a successful voice request; the label set here stays until the
     * next countdown tick or finish rewrites it.
     */
    public void showVoiceCodeSent() {
        tipsView.setTipsText("");
        voiceVerifyView.setText("语音验证码已发送");
    }

    /**
     * Handles failures from both presenter requests. Code 1001 shows a toast and leaves the screen
     * through the host's back press, reporting any exception that raises. Any other code stops the
     * countdown, and every code except 1011 also shows the message in the tips view. So onError's
     * -1 both shows its text and stops the timer, while 1011 only stops it.
     */
    public void showVerifyError(int code, String message) {
        if (code == 1001) {
            ToastUtil.showToast(LiveApplicationLike.application, "");
            try {
                ((FragmentContainerActivity) context).onBackPressed();
            } catch (Exception e) {
                ExceptionUtil.report(e);
            }
            return;
        } else if (code != 1011) {
            tipsView.setTipsText(message);
        }

        // The timer is null after onDetach, so it is checked before stopping.
        if (countTimer != null) {
            countTimer.stop();
        }
        SpannableString spannableString = new SpannableString("");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        voiceVerifyView.setVisibility(View.VISIBLE);
        voiceVerifyView.setText(spannableString);
    }

    /**
     * Delivered on the main thread; only code 12 is handled, and every other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginMessage message) {
        Cargo cargo = (Cargo) message.getData();
        switch (message.getCode()) {
            case 12:
                // Events are ignored unless this fragment is the one currently shown.
                if (!isCurrentFragment()) {
                    return;
                }
                // The failure text is read from key 40 of the event's Cargo and the numeric code
                // from key 70.
                String msg = (String) cargo.get(40);
                SszStatisticsManager.Click().setEventClass("login_register").setEventName("phone_login_fail").setKey2("fail_reason", msg).record();
                handleVerifyFailure((Integer) cargo.get(70), msg);

                SpannableString spannableString = new SpannableString("");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                voiceVerifyView.setVisibility(View.VISIBLE);
                voiceVerifyView.setText(spannableString);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the countdown callbacks and the timer, then sets codeSent from the stored last
     * request for this phone. For example, the same phone sent 25 s ago gives passed = 25 and
     * remain = 35, so a 35 000 ms timer starts and codeSent becomes true.
     */
    private void startCountdown() {
        ICountTime icTime = new ICountTime() {
            @Override
            public void start() {
                getCodeButton.setEnabled(false);
            }

            // Each tick disables both controls again. Seconds left come from integer division, so
            // 59 999 ms shows as 59.
            @Override
            public void onCountdownTick(long millisUntilFinished) {
                getCodeButton.setTextColor(getResources().getColor(R.color._999999));
                getCodeButton.setText(String.format("", millisUntilFinished / 1000));
                getCodeButton.setEnabled(false);
                voiceVerifyView.setText(String.format("", millisUntilFinished / 1000));
                voiceVerifyView.setEnabled(false);
            }

            // Finishing re-enables resend. Only when a code was sent does the voice-code prompt
            // become clickable, with its last five characters (indexes 8 to 12) colored.
            @Override
            public void onCountdownFinish() {
                getCodeButton.setTextColor(getResources().getColor(R.color._333333));
                getCodeButton.setText("");
                getCodeButton.setEnabled(true);
                if (codeSent) {
                    SpannableString spannableString = new SpannableString("没收到短信？试试语音验证码");
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("")), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    voiceVerifyView.setEnabled(true);
                    voiceVerifyView.setText(spannableString);
                }
            }

            @Override
            public void stop() {

            }
        };

        // Resume the remaining countdown if a code was already requested for this phone within the last minute
        LastVerifyRequestBean param = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getLastVerifyRequest();
        if (param != null && phone.equals(param.getPhone())) {
            long passed = (System.currentTimeMillis() - param.getTimestamp()) / 1000;
            long remain = 60 - passed;
            // Clamping covers two cases. A request sent 70 s ago gives remain = -10, and a
            // timestamp later than the current clock gives remain above 60. Both become 60, so the
            // timer is built but not started, and codeSent stays false.
            if (remain < 0 || remain > 60) {
                remain = 60;
            }
            countTimer = new CountTimeDecorator(icTime, remain * 1000, 1000);
            if (remain < 60) {
                countTimer.start();
                codeSent = true;
            } else {
                codeSent = false;
            }
        } else {
            // With no matching stored request, the timer gets a 60 000 000 ms length and is not
            // started here; initData resets it to 60 s before starting it.
            countTimer = new CountTimeDecorator(icTime, 60000000, 1000);
            codeSent = false;
        }
    }

    /**
     * Code 1011 leaves the screen untouched. Any other code shows the message, clears the entered
     * code and hides the keyboard so the user can type again.
     */
    private void handleVerifyFailure(int code, String msg) {
        if (code != 1011) {
            tipsView.setTipsText(msg);
            verifyCodeInput.resetInputs();
            KeyBoardUtil.hideKeyboard(contentView);
        }
    }
}
