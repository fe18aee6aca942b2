/*
 * Shows a screen, with no action bar or bottom bar, where the user types a robot name and submits
 * it to the server. The outer Screen builds a ContentView that inflates the layout, binds its
 * views, plays a looping Lottie animation and hides the keyboard on background taps. The confirm
 * button records a click event, checks the trimmed text and sends one rename request at a time,
 * guarded by the outer isSubmitting flag. Success pops the screen, while failure shows the message
 * and allows another submit.
 */
package com.galvevio.course.module.main.screen.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;

public class ScreenRobotName extends Screen {

    /**
     * Set when a rename request starts and cleared in this class only by its failure or error
     * callbacks, so taps during a pending request send nothing.
     */
    public boolean isSubmitting;
    private ContentView contentView;

    @Override
    protected ViewGroup createContentView() {
        contentView = new ContentView(getContext());
        return contentView;
    }

    @Override
    protected MainActionBar createActionBar() {
        // Returning null leaves the screen without an action bar; the close icon in the layout is
        // the way back.
        return null;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdSeventeen;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    public ScreenRobotName(Context context) {
        super(context);
    }

    public ScreenRobotName(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenRobotName(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenRobotName(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Measures time spent on this screen: startScan starts the timer and stopScan stops it.
     */
    private ActionScan actionScan = SszStatisticsManager.Scan()
                                            .setEventClass("my_course")
                                            .setEventName("robot_rename_duration")
                                            .setPageEventName("robot_rename_income");

    public void startScan() {
        actionScan.onScanStart();
    }

    public void stopScan() {
        actionScan.onScanStop();
    }

    public class ContentView extends FrameLayout implements SszViewContract, ICommandReceiver{

        @BindView(R.id.animation)
        LottieAnimationView mAnimation;
        @BindView(R.id.ivClose)
        ImageView mIvClose;
        @BindView(R.id.etName)
        EditText mEtName;
        @BindView(R.id.btn)
        ImageView mBtn;

        public ContentView(@NonNull Context context) {
            super(context);

            // initView must run first because it inflates the layout and binds the fields the
            // later steps and listeners use; initData and initListeners are empty here.
            initView();
            initData();
            initListeners();

            bindClickListener();
        }

        public void initView() {

            // Inflated with a null parent and then added, so layout_ attributes on the layout's
            // root are not applied by inflate and addView gives it FrameLayout's default params.
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.screen_robot_name, null);
            addView(layout);
            // Binding against the inflated layout fills mAnimation, mIvClose, mEtName and mBtn and
            // hooks up onViewClicked and onFocusChanged.
            ButterKnife.bind(this, layout);
            initAnimation();
        }

        private void initAnimation(){
            // Images referenced by the animation are read from the robotname/ assets folder;
            // rendering uses hardware mode and playback loops, with no stop call in this class.
            mAnimation.setImageAssetsFolder("robotname/");
            mAnimation.setAnimation(R.raw.robot_name);
            mAnimation.setRenderMode(RenderMode.HARDWARE);
            mAnimation.loop(true);
            mAnimation.playAnimation();
        }

        // Tapping outside the input hides the keyboard
        public void bindClickListener(){
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                }
            });
        }

        private void hideKeyboard(){
            // Any Throwable here is caught and ignored, so hiding the keyboard cannot interrupt
            // the caller.
            try {
                InputMethodManager imm = (InputMethodManager) mEtName.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEtName.getWindowToken(), 0);
            }catch (Throwable e){
            }
        }

        public void initData() {

        }

        public void initListeners() {

        }

        @OnClick({R.id.ivClose, R.id.btn})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.ivClose:
                    onBackPressed();
                    hideKeyboard();
                    break;
                case R.id.btn:
                    SszStatisticsManager.Click()
                            .setEventClass("my_course")
                            .setEventName("robot_rename_sure")
                            .record();
                    submitName();
                    break;
            }
        }

        @OnFocusChange(R.id.etName)
        void onFocusChanged(boolean hasFocus){
            // Only gaining focus is recorded; losing focus produces no event.
            if(hasFocus){
                SszStatisticsManager.Click()
                        .setEventClass("my_course")
                        .setEventName("robot_rename_input")
                        .record();
            }
        }

        private void submitName(){
            // Surrounding whitespace is removed before the check, so "  Rex  " is sent as "Rex"
            // and an all-space entry counts as empty.
            String name = mEtName.getText().toString().trim();
            if(TextUtils.isEmpty(name)){
                // Empty input shows a short toast and returns before any request or keyboard
                // change.
                ToastUtil.Temp.make(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // hideKeyboard runs as soon as requestRename returns, which is before the response
            // arrives because the request is asynchronous.
            requestRename(name);
            hideKeyboard();
        }

        private void requestRename(String name){
            // A tap while a request is pending is ignored without any message.
            if(!isSubmitting){
                isSubmitting = true;
                // The call runs on the shared thread-pool scheduler and its callbacks are
                // delivered on the main thread, so popFragment and showToastTip run on the UI
                // thread.
                NetService.getInstance().getApiService().receiveRobot(name).subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        popFragment();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // Clearing the flag lets the next tap send a new request; the failure
                        // message is shown as a tip.
                        isSubmitting = false;
                        showToastTip(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A network error also leaves the screen open for a retry.
                        isSubmitting = false;
                    }
                });
            }
        }
    }
}
