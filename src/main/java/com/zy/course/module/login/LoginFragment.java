/*
 * Drives the login screen and reacts to login results from two sources. initViews registers a
 * receiver for the login-response broadcast, whose error code becomes a result value for
 * handleLoginResult; onAttach registers for EventBus, and onDetach releases both. A LoginMessage
 * with code 1000 pops the stack back to NetSchoolMainFragment and, after a short delay, may open
 * CreateAvatarFragment and then refreshes the profile. Code 12 and the VerifyCodeMessage codes are
 * forwarded to the screen. initData hands the screen a Cargo taken from the arguments, or an empty
 * one.
 */
package com.zy.course.module.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.KeyBoardUtil;
import com.galvevio.common.pool.ThreadPoolManager;
import com.galvevio.course.module.main.screen.login.ScreenLogin;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.statistics.LogUtil;
import com.zy.course.base.BaseFragment;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.LoginMessage;
import com.zy.course.event.VerifyCodeMessage;
import com.zy.course.manager.LoginManager;
import com.zy.course.manager.UserInfoManager;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.user.CreateAvatarFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录Fragment
 *
 */
public class LoginFragment extends BaseFragment {

    private WeixinLoginBroadcastReceiver receiver;
    private ScreenLogin screen;

    @Override
    protected void initViews(View rootView) {
        receiver = new WeixinLoginBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvevio.course.login.response");
        // From API 33 (TIRAMISU) the receiver's export state can be given; RECEIVER_NOT_EXPORTED
        // keeps broadcasts sent by other apps from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
        SszStatisticsManager.Page().setEventClass("login_register")
                .setEventName("login_phone").record();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        // A cargo can be missing in two ways: no arguments at all, or arguments with no "cargo"
        // entry, where getSerializable returns null and the check below swaps in an empty Cargo.
        Cargo cargo = null;
        if (getArguments() != null) {
            cargo = (Cargo) getArguments().getSerializable("cargo");
        } else {
            cargo = Cargo.create();
        }
        cargo = cargo == null ? Cargo.create() : cargo;
        screen.onCodeRequestSucceeded(cargo);
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenLogin(getContext());
        return screen;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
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
        getActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        KeyBoardUtil.hideKeyboard(screen);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginMessage event) throws Throwable {
        LogUtil.info("LoginFragment", "LoginMessage");
        final Cargo c = (Cargo) event.getData();
        if (event.getCode() == 1000) {
            boolean flag = false;
            // flag stays false when there is no cargo or no entry 51.
            if (c != null && c.containsKey(51)) {
                flag = (boolean) c.get(51);
            }

            // Both are captured before the pop, since popping changes the current fragment and can
            // detach this one, after which getActivity() would return null inside the delayed
            // task.
            final BaseFragment currentFragment = ((BaseFragmentActivity) getActivity()).getCurrentFragment();
            final BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
            ((BaseFragmentActivity) getActivity()).popBackStackUntil(NetSchoolMainFragment.class);
            // The anonymous Runnable can only capture effectively final locals, so the mutable
            // flag is copied here.
            final boolean flagValue = flag;
            // The task runs 100 ms after the pop has been requested, not inside this handler.
            ThreadPoolManager.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 从注册页登录成功后进入创建头像页
                    if (currentFragment instanceof RegisterFragment && !flagValue) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("cargo", c);
                        activity.startFragment(CreateAvatarFragment.class, bundle);
                    }
                    UserInfoManager.getInstance().refreshProfile();
                }
            }, 100L);
        } else if (event.getCode() == 12 && isCurrentFragment()) {
            screen.onPhoneLoginFailed(c);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VerifyCodeMessage event) throws Throwable {
        // Codes 3600, 3601 and 3602 each map to one screen call; any other code is ignored.
        if (3600 == event.getCode()) {
            screen.onSendCodeFailed(event.getData());
        } else if (3601 == event.getCode()) {
            screen.onCodeSent();
        } else if (3602 == event.getCode()) {
            screen.onVoiceCodeSent();
        }
    }


    /**
     * Only result 23 leads to a login. The receiver maps errCode 0 to 23, -2 to 25, and everything
     * else to 24, including a missing extra, which reads as -1. So, for example, errCode -2 ends
     * here with no action.
     */
    private void handleLoginResult(int loginResult, IContainer data) {
        // 只有微信授权成功(23)时才用授权码登录
        if (loginResult == 23) {
            // Entry 60 holds the code string the receiver copied from the intent; it is null if
            // the intent had no such extra.
            String code = (String) data.get(60);
            LoginManager.getInstance((FragmentContainerActivity) getActivity()).loginWithToken(code);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        screen.unsubscribeAll();
        screen.onHidden();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * An inner class, so onReceive can call handleLoginResult on this fragment directly.
     */
    private class WeixinLoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galvevio.course.login.response".equals(intent.getAction())) {
                int errCode = intent.getIntExtra("errCode", -1);
                String code = intent.getStringExtra("code");
                Cargo cargo = Cargo.create();
                cargo.put(60, code);
                if (errCode == 0) {
                    handleLoginResult(23, cargo);
                } else if (errCode == -2) {
                    handleLoginResult(25, cargo);
                } else {
                    handleLoginResult(24, cargo);
                }
            }
        }
    }
}
