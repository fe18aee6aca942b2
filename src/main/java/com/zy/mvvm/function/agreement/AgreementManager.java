/*
 * Decides whether the user must see the privacy agreement by comparing the stored agreed version
 * with the protocol version fetched from the server. It also holds the helpers AgreementActivity
 * uses to persist and upload the answer. checkPrivacyAgreement waits for the splash screen to
 * close and is skipped when a function switch is off, while requestAgreement runs the same check
 * from a StateManager. The fetched version is kept in a static field that startAgreementActivity
 * puts into the intent, so a fetch must succeed first or the page receives -1. A failed fetch
 * reported through onFail takes the same path as a current agreement instead of opening the page.
 */
package com.zy.mvvm.function.agreement;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.StateManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.ExtraRequestBean;
import com.galvevio.course.service.net.bean.ProtocolResponseBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.event.LoginMessage;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.splash.SplashManager;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 功能：用户隐私协议相关处理
 */
public class AgreementManager {

    /**
     * This is -1 until a version fetch succeeds, and each later successful fetch overwrites it.
     */
    private static int protocolVersion = -1;

    public static int agreementState = -1; //0:拒绝隐私协议 1:接受隐私协议

    public static void checkPrivacyAgreement(BaseFragmentActivity activity) {

        /* 未获取到开关信息 或 获取到开关且为开启协议弹窗状态 */
        ClientConfigResultBean.DataBean.FunctionSwitch privacySwitch = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getFunctionSwitch();
        // A null switch still runs the check; only a switch that is present and off skips it.
        if (privacySwitch != null && !privacySwitch.isShowPrivacyPop()) {
            return;
        }

        /* 开屏页关闭后再检查协议版本 */
        SplashManager.getInstance().addDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                NetService.getInstance().getBusinessService().getProtocolVersion()
                        .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBeanData) {
                        ProtocolResponseBean protocolResponseBean = (ProtocolResponseBean) resultBeanData;
                        handleProtocolResponse(protocolResponseBean);
                    }

                    protected void handleProtocolResponse(@NonNull ProtocolResponseBean protocolResponseBean) {
                        protocolVersion = protocolResponseBean.getData().getVersion();
                        // A stored -1 means no version was ever agreed. Example: stored 3 against
                        // server 3 counts as current, so activation is reported and a LoginMessage
                        // with code 47 is posted; stored 2 against server 3 opens the agreement
                        // page.
                        if (StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().getAgreementAgreedVersion() != -1 && StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().getAgreementAgreedVersion() >= protocolVersion) {
                            PersonManager.getInstance().reportActivateOnce((Context) activity);
                            PersonManager.getInstance().reportActivation(activity);
                            LoginMessage loginMessage = new LoginMessage();
                            loginMessage.setCode(47);
                            EventBus.getDefault().post(loginMessage);
                        } else {
                            showAgreement(activity);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // A failed fetch takes the same path as a current agreement: the
                        // activation reports plus the code 47 event.
                        PersonManager.getInstance().reportActivateOnce((Context) activity);
                        PersonManager.getInstance().reportActivation(activity);
                        LoginMessage loginMessage = new LoginMessage();
                        loginMessage.setCode(47);
                        EventBus.getDefault().post(loginMessage);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Transport errors get the same handling as onFail once super.onError has
                        // run.
                        PersonManager.getInstance().reportActivateOnce((Context) activity);
                        PersonManager.getInstance().reportActivation(activity);
                        LoginMessage loginMessage = new LoginMessage();
                        loginMessage.setCode(47);
                        EventBus.getDefault().post(loginMessage);
                    }
                });
            }
        });
    }

    /**
     * The agreement check of the MainActivity host (StateMain): fetches the protocol version and,
     * unless the stored agreed version is current, starts the agreement page from the host activity.
     */
    public static void requestAgreement(StateManager manager) {
        final Activity activity = manager.getController().activity;
        // Unlike checkPrivacyAgreement, this path skips the function switch and the splash wait,
        // and posts no LoginMessage.
        NetService.getInstance().getBusinessService().getProtocolVersion()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber() {
            @Override
            protected void onSuccess(@NonNull ResultBean resultBeanData) {
                protocolVersion = ((ProtocolResponseBean) resultBeanData).getData().getVersion();
                int agreedVersion = StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().getAgreementAgreedVersion();
                if (agreedVersion != -1 && agreedVersion >= protocolVersion) {
                    PersonManager.getInstance().reportActivateOnce(activity);
                    PersonManager.getInstance().reportActivation(activity);
                } else {
                    // User id "0" gets type 2 (local-only accept); any other id gets type 1
                    // (upload).
                    startAgreementActivity(activity, PersonManager.getInstance().getUserIdString().equals("0") ? 2 : 1);
                }
            }

            // Only onFail is overridden here; errors delivered to onError skip the activation
            // reports.
            @Override
            protected void onFail(int code, String msg) {
                PersonManager.getInstance().reportActivateOnce(activity);
                PersonManager.getInstance().reportActivation(activity);
            }
        });
    }

    /**
     * Maps user id "0" to type 2 and every other id to type 1, matching requestAgreement.
     */
    public static void showAgreement(BaseFragmentActivity activity) {
        if (PersonManager.getInstance().getUserIdString().equals("0")) {
            startAgreementActivity(activity, 2);
        } else {
            startAgreementActivity(activity, 1);
        }
    }

    public static void startAgreementActivity(Activity activity, int type) {
        try {
            // The caller gets the result under request code 1001. protocolVersion is read at this
            // moment, so it must already have been fetched for the page to save a real version.
            Intent intent = new Intent(activity, AgreementActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("version", protocolVersion);
            activity.startActivityForResult(intent, 1001);
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * The parameter shadows the static field: the argument is stored, not the last fetched
     * version.
     */
    public static void saveAgreementVersion(int protocolVersion) {
        StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setAgreementAgreedVersion(protocolVersion);
    }

    public static void saveAgreementAccepted(boolean agreementAccepted) {
        StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setAgreementAccepted(agreementAccepted);
    }

    /**
     * Returns true until saveAgreementAccepted(true) has stored the flag, which in this code
     * happens only after a successful upload.
     */
    public static boolean needAgreement() {
        return !StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().isAgreementAccepted();
    }


    public static void reportAgreement(OnUploadCallback callback) {
        LogUtil.info("agreement_log", "本地记录的协议版本为：" + StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().getAgreementAgreedVersion());

        // Each result path calls the callback once: onSuccess on success, and onFailure for onFail
        // or onError, all on the main thread.
        NetService.getInstance().getBusinessService().setExtra(new ExtraRequestBean(1)).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean data) {
                        callback.onSuccess();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        callback.onFailure();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        callback.onFailure();
                    }
                });
    }

    /**
     * Reports the outcome of reportAgreement; AgreementActivity stores the accepted flag to match
     * and finishes on either call.
     */
    public interface OnUploadCallback {

        void onSuccess();

        void onFailure();
    }



}
