/*
 * Shows a nickname edit screen whose confirm button sends the trimmed input as the new nickname,
 * then closes the screen and posts a user refresh request on success. ContentView builds the input
 * and button and wires their listeners; submitNickname hands the text to the outer updateNickname.
 * setNickName forwards to contentView, so it works only after createContentView has run. Click
 * statistics are recorded on confirm and on input focus, and a scan statistic is started in
 * reportPageScene and stopped in unsubscribeAll.
 */
package com.galvevio.course.module.main.screen.person;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.galvevio.base.contract.SszResetContract;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.util.TextUtil;
import com.galvevio.common.component.input.InputView;
import com.zy.course.ui.widget.common.CommonInputLayout.TextWatcherAdapter;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.zy.course.event.UserMessage;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.network.NetworkSubscriber;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class ScreenModifyNickName extends Screen {

    class ContentView extends FrameLayout implements SszResetContract, SszViewContract {

        private InputView inputView;
        private CommonButton confirmButton;

        public ContentView(Context context) {
            super(context);

            // initListeners uses inputView and confirmButton, so initViews has to run first.
            initViews();
            initData();
            initListeners();
            initExtra();
        }

        @Override
        public void initViews() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.screen_modify_nickname, null);

            inputView = view.findViewById(R.id.input_view);
            inputView.setClearEnabled(true);
            // Caps the input length at 10 and shows a clear control.
            inputView.setMaxLength(10);

            confirmButton = view.findViewById(R.id.button);
            confirmButton.setSizeAndStyle(1, 1);
            confirmButton.setText("确定修改");

            addView(view);
        }

        @Override
        public void initData() {
        }

        @Override
        public void initListeners() {
            // Each tap records the click event and then submits the trimmed text.
            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SszStatisticsManager.Click()
                            .setEventClass("personal_center")
                            .setEventName("personal_modify_nickname_affirm")
                            .record();

                    submitNickname();
                }
            });

            inputView.setTextWatcher(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);

                    // button state 3 while the input is blank, 1 otherwise
                    if (TextUtils.isEmpty(inputView.getTrimText())) {
                        confirmButton.setButtonState(3);
                    } else {
                        confirmButton.setButtonState(1);
                    }
                }
            });

            inputView.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Status is "0" if the field is empty when focus arrives and "1"
                        // otherwise; the text is not trimmed here, so a lone space gives "1".
                        String status = TextUtils.isEmpty(inputView.editText.getText().toString()) ? "0" : "1";

                        SszStatisticsManager.Click()
                                .setEventClass("personal_center")
                                .setEventName("personal_modify_nickname_input")
                                .setKey2("status", status)
                                .record();
                    }
                }
            });
        }

        @Override
        public void initExtra() {
        }

        /**
         * Used by setNickName to prefill the input.
         */
        public void setText(String text) {
            inputView.setText(text);
        }

        public void submitNickname() {
            // Sends the trimmed input; a blank input is sent as an empty string.
            String trimText = inputView.getTrimText();
            updateNickname(trimText);
        }
    }

    /**
     * Built with the screen; the lifecycle overrides below start and stop it.
     */
    private ActionScan statisticsScan = SszStatisticsManager.Scan()
            .setEventClass("personal_center")
            .setEventName("personal_modify_nickname_duration")
            .setPageEventName("personal_modify_nickname_income");

    private ContentView contentView;

    public ScreenModifyNickName(Context context) {
        super(context);
    }

    public ScreenModifyNickName(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenModifyNickName(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenModifyNickName(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * contentView is null until createContentView runs, so call this only after it.
     */
    public void setNickName(String nickName) {
        contentView.setText(nickName);
    }

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext(), "昵称");
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected ViewGroup createContentView() {
        contentView = new ContentView(getContext());
        return contentView;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdTwentyFour;
    }

    @Override
    public void reportPageScene() {
        super.reportPageScene();

        // The superclass report runs before the scan starts.
        statisticsScan.onScanStart();
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();

        // The scan stops when the screen's subscriptions are torn down.
        statisticsScan.onScanStop();
    }

    private void updateNickname(String nickname) {
        // Only the nickname is sent, with null as the second argument; the request runs on the
        // thread pool and results arrive on the main thread.
        NetService.getInstance()
                .getBusinessService().updateUserInfo(nickname, null)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        onUserInfoUpdated((UserInfoResultBean) resultBean);
                    }

                    protected void onUserInfoUpdated(@NonNull UserInfoResultBean resultBean) {
                        // On success the screen closes and a UserMessage.Request is posted so
                        // subscribers can reload the user.
                        popFragment();

                        EventBus.getDefault().post(new UserMessage.Request());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Shows the server message, or the fixed failure text as chosen by
                        // TextUtil.valueOrDefault; onError is not overridden, so errors take
                        // NetworkSubscriber's own handling.
                        showToastTip(TextUtil.valueOrDefault(msg, "昵称修改失败，请重试"));
                    }
                });
    }
}
