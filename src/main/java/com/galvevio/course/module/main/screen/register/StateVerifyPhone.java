/*
 * A singleton State that drives phone verification before registration: on entry it opens
 * ScreenVerifyPhone, then reacts to commands from that screen. Command 3300 runs checkAndSendSms,
 * which reads a stored last-request record to choose between sending a register SMS, showing a
 * cached error, or moving on; 3303 sends a bind SMS, and 3301 pops back to StateLogin. Both
 * network calls subscribe on the io scheduler and observe on the main thread, and show and hide a
 * loading dialog through commands 1700 and 1701, with errors sent as 2700. Successful paths push
 * StateRegister, but only when hasPreviousState() is true.
 */
package com.galvevio.course.module.main.screen.register;

import com.galvevio.statistics.utils.ChannelUtil;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.TextUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.main.activity.MainActivity;
import com.galvevio.course.module.main.dialog.LoginReActivstionAccountDialog;
import com.galvevio.course.module.main.state.StateLogin;
import com.galvevio.course.module.main.state.StateRegister;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.net.bean.RegisterMsgCodeBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.SendBindSmsResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateVerifyPhone extends State {

    /**
     * Created on the first getInstance call and reused afterwards, so its fields, including
     * isRegisterFlow, carry over from one entry to the next.
     */
    private static StateVerifyPhone instance;
    /**
     * Taken from key 136 of the enter data and passed on under the same key by goToRegister. It is
     * only overwritten when the key is present, so an entry without it keeps the earlier value.
     */
    private boolean isRegisterFlow;

    private StateVerifyPhone() {
    }

    public static StateVerifyPhone getInstance() {
        if (null == instance) {
            instance = new StateVerifyPhone();
        }

        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver commandReceiver, StateManager parent, State next,
                              IContainer comeInData, IContainer exitData) {
        finishWithOption(commandReceiver, false);
    }

    @Override
    protected void onEnter(
            ICommandReceiver commandReceiver,
            StateManager parent, State prev,
            IContainer comeInData,
            IContainer enterData) {
        if (comeInData != null && comeInData.containsKey(136)) {
            isRegisterFlow = (Boolean) comeInData.get(136);
        }
        Cargo cargo = (Cargo) comeInData;

        // Without incoming data, a fresh Cargo is obtained so the screen still receives key 71.
        if (cargo == null) {
            cargo = Cargo.obtain();
        }
        // Key 71 tells ScreenVerifyPhone whether hasPreviousState() is true. The same check gates
        // goToRegister and goToRegisterState, which do nothing when it is false.
        cargo.put(71, Boolean.valueOf(hasPreviousState()));
        startStateWithContainer(ScreenVerifyPhone.class, cargo);
        cargo.release();
    }

    @Override
    protected void onResume(ICommandReceiver commandReceiver, StateManager parent, State prev,
                            IContainer comeInData, IContainer enterData) {
        // A resume that carries key 1 is forwarded to the command receiver as command 2701 with
        // both containers; any other resume does nothing.
        if (comeInData != null && comeInData.containsKey(1)) {
            commandReceiver.receiveCommand(2701, comeInData, enterData);
        }
    }

    @Override
    protected void onPause(ICommandReceiver commandReceiver, StateManager parent, State next,
                           IContainer comeInData, IContainer exitData) {

    }

    @Override
    public boolean handleCommand(ICommandReceiver commandReceiver, StateManager parent,
                                 int command, IContainer data,
                                 IContainer exitData) {
        boolean handled = false;
        switch (command) {
            // Key 1 of the command data is read as the phone number.
            case 3300:
                checkAndSendSms(
                        (String) data.get(1)
                );

                handled = true;
                break;
            case 3301:
                // Pops back to the StateLogin instance and hands over the same data.
                parent.popToState(StateLogin.getInstance(), data, null);
                handled = true;
                break;

            case 3303:
                // Bind flow: key 1 is the phone and key 59 the value passed as veryCode. On
                // success, both reach StateRegister.
                sendBindSmsCode((String) data.get(1), (String) data.get(59));
                handled = true;
                break;
        }

        // Commands not matched above go to State's own handler; the result is true when either
        // side handled the command.
        if (handled || super.handleCommand(commandReceiver, parent, command, data, exitData)) {
            return true;
        } else {
            return false;
        }
    }

    private void sendBindSmsCode(String phone, String veryCode) {
        // onStart shows the loading dialog, and each later callback (success, fail, error) hides
        // it before acting.
        NetService.getInstance().getApiService().sendBindSms(phone, "3", veryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBeanResponseResult) {
                        // The generic result is cast to SendBindSmsResultBean, so this call must
                        // deliver that subtype.
                        onBindSmsSuccess((SendBindSmsResultBean) resultBeanResponseResult);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("获取验证码...");
                    }

                    protected void onBindSmsSuccess(@NonNull SendBindSmsResultBean model) {
                        hideLoadingDialog();
                        // Moves on with the server's isHasBind flag; when there is no previous
                        // state, the navigation step does nothing.
                        goToRegisterState(phone, veryCode,model.getData().isHasBind());
                    }

                    @Override
                    public void onFail(int code, String message) {
                        hideLoadingDialog();

                        String errorMsg = TextUtil.valueOrDefault(message, message);
                        showError(code, errorMsg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A thrown error is reported with code -1 and a fixed message, whereas
                        // onFail passes on the server's code.
                        super.onError(e);
                        hideLoadingDialog();
                        String errorMsg = "客户端未知异常";
                        showError(-1, errorMsg);
                    }
                });
    }

    /**
     * Pushes StateRegister on top of this state with the phone under key 1, the code under key 59
     * and the bind flag under key 51. Nothing is pushed when there is no previous state.
     */
    private void goToRegisterState(String phone, String veryCode,boolean isHasBind) {
        if (!hasPreviousState()) {
            return;
        }

        Cargo goToRegister = Cargo.obtain();
        goToRegister.put(1, phone);
        goToRegister.put(59, veryCode);
        goToRegister.put(51, Boolean.valueOf(isHasBind));
        ((StateManager) manager).pushState(StateRegister.getInstance(), goToRegister, null);
        goToRegister.release();
    }

    /**
     * Throttles register SMS requests using the single stored LastVerifyRequestBean. Example: a
     * record for the same phone that is 30000 ms old with code 1002 shows the stored error again
     * without a request; once it is 60000 ms or older, the record is cleared and a new SMS is
     * sent.
     */
    private void checkAndSendSms(String phone) {
        LastVerifyRequestBean bean = StorageService.getInstance(LiveApplicationLike.appContext)
                .getUserPreferences().getLastVerifyRequest();
        //没有该手机号的请求记录，直接发送验证码
        if (bean == null || !phone.equals(bean.getPhone())) {
            sendRegisterSms(phone);
            return;
        }

        //记录无效或已超过60s，清除记录后重新发送验证码
        if (bean.getTimestamp() <= 0 || System.currentTimeMillis() - bean.getTimestamp() >= 60000) {
            StorageService.getInstance(LiveApplicationLike.appContext).getUserPreferences().clearLastVerifyRequest();
            sendRegisterSms(phone);
            return;
        }

        int code = bean.getErrorCode();
        // Code 1002 inside the window: the stored message is shown and counted as a failure
        // without calling the server, until 60 s have passed.
        if (code == 1002) {
            recordVerifyFail();
            showError(code, bean.getErrorMsg());
            return;
        }

        // Code 1001 inside the window does not block: the record is cleared and a new request goes
        // out at once.
        if (code == 1001) {
            StorageService.getInstance(LiveApplicationLike.appContext).getUserPreferences().clearLastVerifyRequest();
            sendRegisterSms(phone);
            return;
        }

        //其他状况进行注册操作
        goToRegister(phone);
    }

    private void sendRegisterSms(String phone) {
        // Register SMS request; the other arguments are fixed literals, and the channel comes from
        // ChannelUtil.
        NetService.getInstance().getApiService().registerSms(phone, "3", 0, "app", ChannelUtil.channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBeanResponseResult) {
                        // The generic result is cast to RegisterMsgCodeBean, so this call must
                        // deliver that subtype.
                        onRegisterSuccess((RegisterMsgCodeBean) resultBeanResponseResult);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("获取验证码...");
                    }

                    protected void onRegisterSuccess(@NonNull final RegisterMsgCodeBean model) {
                        hideLoadingDialog();
                        SszStatisticsManager.Click()
                                .setEventClass("login_register")
                                .setEventName("login_phone_code_success")
                                .record();
                        // Saves the phone, the current time and the server code so that
                        // checkAndSendSms can throttle a repeat within 60 s. A missing message
                        // falls back to the fixed text.
                        StorageService.getInstance(LiveApplicationLike.appContext).getUserPreferences().setLastVerifyRequest(
                            new LastVerifyRequestBean(
                                    phone,
                                    System.currentTimeMillis(),
                                    model.getCode(),
                                    TextUtil.valueOrDefault(model.getMsg(), "客户端未知异常")
                    ));
                        //先行判断是不是该账号被停用,是的话弹出弹框
                        if (null != model.getData() && model.getData().getIs_destroy_account() == 1) {
                            // When getIs_destroy_account() is 1, a dialog on
                            // MainActivity.activityContext is shown first, and the move to
                            // registration happens only in its dismiss listener.
                            hideLoadingDialog();
                            LoginReActivstionAccountDialog dialog = new LoginReActivstionAccountDialog(MainActivity.activityContext);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    goToRegister(phone);
                                }
                            });
                            dialog.show();
                        } else {
                            goToRegister(phone);
                        }

                    }

                    @Override
                    public void onFail(int code, String message) {
                        hideLoadingDialog();
                        // Server failures branch on the code. 1002 is stored with the current time
                        // and checkAndSendSms is run again, so the rerun finds a fresh 1002 record
                        // for this phone and shows the error through its 1002 branch. 1001 only
                        // shows the error. Any other code still goes on to registration.
                        switch (code) {
                            case 1002:
                                StorageService.getInstance(LiveApplicationLike.appContext).getUserPreferences()
                                        .setLastVerifyRequest(new LastVerifyRequestBean(
                                                phone,
                                                System.currentTimeMillis(),
                                                code,
                                                TextUtil.valueOrDefault(message, "客户端未知异常")
                                        ));
                                checkAndSendSms(phone);
                                break;
                            case 1001:
                                String errorMsg = TextUtil.valueOrDefault(message, message);
                                showError(code, errorMsg);
                                break;
                            default:
                                goToRegister(phone);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingDialog();

                        // Stored with code -1. Within 60 s, checkAndSendSms treats -1 as neither
                        // 1002 nor 1001 and goes straight to goToRegister without a new request.
                        StorageService.getInstance(LiveApplicationLike.appContext).getUserPreferences()
                                .setLastVerifyRequest(new LastVerifyRequestBean(
                                        phone,
                                        System.currentTimeMillis(),
                                        -1,
                                        "客户端未知异常"
                                ));

                        String errorMsg = "客户端未知异常";
                        showError(-1, errorMsg);
                    }
                });
    }

    /**
     * Key -4 carries the loading text for command 1700, and the cargo is released once sendCommand
     * returns.
     */
    private void showLoadingDialog(String loading) {
        Cargo showLoadingDialog = Cargo.obtain();
        showLoadingDialog.put(-4, loading);
        sendCommand(1700, showLoadingDialog, null);
        showLoadingDialog.release();
    }

    private void hideLoadingDialog() {
        // Command 1701 with no data pairs with the 1700 sent by showLoadingDialog.
        sendCommand(1701, (IContainer) null, (IContainer) null);
    }

    /**
     * Unlike goToRegisterState, this passes isRegisterFlow under key 136 instead of a code and a
     * bind flag. It also returns silently when there is no previous state.
     */
    private void goToRegister(String phone) {
        if (!hasPreviousState()) {
            return;
        }

        Cargo goToRegister = Cargo.obtain();
        goToRegister.put(1, phone);
        goToRegister.put(136, Boolean.valueOf(isRegisterFlow));
        ((StateManager) manager).pushState(StateRegister.getInstance(), goToRegister, null);
        goToRegister.release();

    }

    /**
     * Sends command 2700 with the error code under key 70 and the message under key 40.
     */
    private void showError(int error, String errorMsg) {
        Cargo cargo = Cargo.obtain();
        cargo.put(70, Integer.valueOf(error));
        cargo.put(40, errorMsg);
        sendCommand(2700, cargo, null);
        cargo.release();
    }

    /**
     * Records only a click event; it is called on the throttled 1002 path in checkAndSendSms.
     */
    private void recordVerifyFail() {
        SszStatisticsManager.Click()
                .setEventClass("login_register")
                .setEventName("login_phone_code_fail")
                .record();
    }

}
