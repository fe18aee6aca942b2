/*
 * Handles sign-in, verification-code requests, the hand-off to registration, and sign-out, as one
 * shared singleton whose host activity is replaced on every getInstance call. Password, code and
 * quick-auth logins all pass a successful response to handleLoginResult; the token path does too,
 * unless it routes to registration instead. handleLoginResult stores the profile and token, loads
 * the class list and products, and then finishLogin starts the user session and posts the success
 * LoginMessage. Results reach the UI as EventBus LoginMessage and VerifyCodeMessage posts, or
 * through the shared activity's progress dialog. The newbieGiftPending flag goes from
 * loginFromContainer through the register pages to the gift dialog shown after login, and logout
 * and logoutWithCallback reset it.
 */
package com.zy.course.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.TextUtil;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.common.utils.ViewUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.controller.MainToastFactory;
import com.galvevio.course.module.main.dialog.ContentWithTitleConfirmDialog;
import com.galvevio.course.module.main.dialog.LoginReActivstionAccountDialog;
import com.galvevio.course.module.main.dialog.NewbieReceivedGiftDialog;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.DeviceTestRequestBean;
import com.galvevio.course.service.net.bean.DeviceTestRequestCacheBean;
import com.galvevio.course.service.net.bean.DeviceTestResponseBean;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.net.bean.LoginResultBean;
import com.galvevio.course.service.net.bean.MsgCodeBean;
import com.galvevio.course.service.net.bean.MyClazzListResultBean;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.RegisterMsgCodeBean;
import com.galvevio.course.service.net.bean.SendBindSmsResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ClazzRemindUtil;
import com.galvevio.statistics.LogUtil;
import com.galvevio.statistics.utils.ChannelUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMManager;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.LoginMessage;
import com.zy.course.event.VerifyCodeMessage;
import com.zy.course.module.clazz.main.MyClazzPresenter;
import com.zy.course.module.clazz.main.MyClazzRouter;
import com.zy.course.module.login.RegisterFragment;
import com.zy.course.module.login.module.index.LoginIndexFragment;
import com.zy.course.module.main.shop.LiveShoppingMallPresenter;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;
import com.zy.mvvm.function.agreement.AgreementManager;
import com.zy.mvvm.function.download.CourseDownloader;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.personal.GradeManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.StorageUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Callbacks run on whatever scheduler each observable delivers on. Of the requests built here,
 * only the verify-code, bind-SMS and register-SMS requests add observeOn for the main thread; the
 * login calls subscribe to PersonManager's observables as they are returned.
 */
public class LoginManager {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile LoginManager instance;
    /**
     * Static and overwritten by every getInstance call. Dialogs, loading indicators and fragment
     * starts therefore target the activity passed most recently, not the one used to build the
     * singleton.
     */
    private static BaseFragmentActivity activity;
    /**
     * Static for the whole process. Only the first handleLoginResult call after start sees true,
     * which is what sets the shop banner state; the first call clears it whether it succeeded or
     * not.
     */
    private static boolean isFirstLogin = true;
    /**
     * Set from container key 136 in loginFromContainer and forwarded under the same key to the
     * register pages. showNewbieGiftDialog consumes it once after login, and logout and
     * logoutWithCallback clear it.
     */
    private boolean newbieGiftPending;


    /**
     * Created lazily on the first logout failure and reused afterwards, so it keeps the activity
     * that was current when it was first built.
     */
    private ContentWithTitleConfirmDialog logoutFailDialog;



    private LoginManager(BaseFragmentActivity context) {
        activity = context;
    }

    /**
     * Replaces the static activity before the null check, so every call rebinds the existing
     * manager to the caller's activity, not only the first one.
     */
    public static LoginManager getInstance(BaseFragmentActivity context) {
        activity = context;
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Password login. Posts LoginMessage 48 when the request starts. It posts 49 first on success,
     * failure and error alike, before any other handling. Failures go through postLoginFailure
     * with the server code, and an error with no response uses code -1.
     */
    private void loginWithCredentials(String phone, String encodePassword) {
        PersonManager.getInstance().loginByPassword(phone, encodePassword)
                .subscribe(new NetworkSubscriber<LoginResultBean>() {
            @Override
            protected void onSuccess(@NonNull LoginResultBean data) {
                onLoginSuccess(data);
            }

            @Override
            protected void onFail(int code, String msg) {
                EventBus.getDefault().post(new LoginMessage(49));
                // valueOrDefault substitutes the fixed service-error text when the server message
                // is absent.
                postLoginFailure(code, TextUtil.valueOrDefault(msg, "访问服务异常"));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                EventBus.getDefault().post(new LoginMessage(49));
                postLoginFailure(-1, "访问服务异常");
            }

            // Handles the result with isVerifyCodeLogin false. It then reports the user agreement
            // only when AgreementManager says it is still needed, and saves the outcome of that
            // report as accepted or not accepted.
            protected void onLoginSuccess(@NonNull LoginResultBean data) {
                EventBus.getDefault().post(new LoginMessage(49));
                handleLoginResult(data, false);
                if(AgreementManager.needAgreement()){
                    AgreementManager.reportAgreement(new AgreementManager.OnUploadCallback() {
                        @Override
                        public void onSuccess() {
                            AgreementManager.saveAgreementAccepted(true);
                        }

                        @Override
                        public void onFailure() {
                            AgreementManager.saveAgreementAccepted(false);
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                EventBus.getDefault().post(new LoginMessage(48));
            }
        });
    }



    /**
     * Acts only on results where isOk() holds. The super-user flag is written on every such
     * result, so an earlier true value is overwritten with false. The profile, access token and
     * login record are persisted before both presenters are dispatched. isFirstLogin is cleared at
     * the end whatever isOk returns, so a failed first attempt also uses up the first-login banner
     * state.
     */
    public void handleLoginResult(final LoginResultBean result,boolean isVerifyCodeLogin) {
        if (result.isOk()) {
            if(result.getProfileBean() != null&&result.getProfileBean().getUser() != null && result.getProfileBean().getUser().isSuper()){
                StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setSuper(true);
            }else {
                StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setSuper(false);
            }
            PersonManager.getInstance().reportOppo(LoginManager.activity, "6");
            StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setProfile(result.getProfileBean());
            // The token is read from the same profile bean, so an ok result is expected to carry a
            // non-null profile.
            StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setAccessToken(result.getProfileBean().getAccessToken());
            StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setLoginRecord(true);
            // The logged-in event waits on the class list load. finishLogin runs from onCompleted
            // or onError, while onSuccess and onFail are left empty here, so class data is
            // requested before the session starts.
            MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>() {
                @Override
                public void accept(MyClazzPresenter myClazzPresenter) {
                    myClazzPresenter.loadClazzList(new MyClazzPresenter.OnRequestCallback<MyClazzListResultBean>() {
                        @Override
                        public void onSuccess(MyClazzListResultBean data) {

                        }

                        @Override
                        public void onCompleted() {
                            finishLogin(result,isVerifyCodeLogin);
                        }

                        @Override
                        public void onError(Throwable e) {
                            finishLogin(result,isVerifyCodeLogin);
                        }

                        @Override
                        public void onFail(int code, String msg) {

                        }
                    });
                }
            });
            // Loads shop products for a grade read from the React Native async storage key
            // init_grade. An empty value or the literal string null falls back to
            // GradeManager.selectedGrade, and to 5 when that is -1. For example: stored empty with
            // selectedGrade 3 gives loadProducts(3), stored empty with -1 gives loadProducts(5),
            // and stored 7 gives 7. A stored value that is not an integer makes parseInt throw
            // inside this task.
            MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<LiveShoppingMallPresenter>() {
                @Override
                public void accept(LiveShoppingMallPresenter presenter) {
                    SQLiteDatabase database = ReactDatabaseSupplier.getInstance(LoginManager.activity).get();
                    String init_grade = AsyncLocalStorageUtil.getItemImpl(database, "init_grade");
                    if(TextUtils.isEmpty(init_grade) || init_grade.equals("null")){
                        if(GradeManager.selectedGrade == -1){
                            init_grade = "5";
                        }else{
                            init_grade = String.valueOf(GradeManager.selectedGrade);
                        }
                    }
                    // bannerState is set to 1 only during the first handling in this process;
                    // later logins leave it as it was.
                    if(isFirstLogin){
                        LiveShoppingMallPresenter.bannerState = 1;
                    }
                    presenter.loadProducts(Integer.parseInt(init_grade));
                }
            });
        }
        isFirstLogin = false;
    }

    /**
     * Completes a login once class data has been requested. It starts the user session and tells
     * the React Native side about the result. It then posts LoginMessage code 1000, whose cargo
     * holds key 51 set to isVerifyCodeLogin and key 135 set to true. Last, it shows the newbie
     * gift dialog if one is pending.
     */
    private void finishLogin(final LoginResultBean result,boolean isVerifyCodeLogin) {
        initUserSession();
        LiveRNManager.getsInstance(LiveApplicationLike.application).sendDidLoginEvent(result);
        Cargo cargo = Cargo.create();
        cargo.put(51, isVerifyCodeLogin);
        cargo.put(135, true);
        LoginMessage message = new LoginMessage();
        message.setCode(1000);
        message.setData(cargo);
        EventBus.getDefault().post(message);
        showNewbieGiftDialog();

    }

    /**
     * Shows the gift dialog at most once per setting of the flag. Because the flag is cleared
     * after showing, a later login shows nothing unless loginFromContainer or another caller sets
     * it again.
     */
    private void showNewbieGiftDialog() {
        if (newbieGiftPending) {
            activity.showDialog(NewbieReceivedGiftDialog.class, null, null);
            newbieGiftPending = false;
        }
    }

    /**
     * Posts login failures as LoginMessage code 12, with the text under cargo key 40 and the
     * numeric code under key 70. postVerifyCodeError uses the same two keys.
     */
    private void postLoginFailure(int code, String msg) {
        Cargo cargo = Cargo.create();
        cargo.put(40, msg);
        cargo.put(70, code);
        LoginMessage message = new LoginMessage();
        message.setCode(12);
        message.setData(cargo);
        EventBus.getDefault().post(message);
    }

    /**
     * Every request path here that calls showLoading in onStart calls this on success, failure and
     * error.
     */
    private void dismissLoading() {
        activity.getDialogFactory().getProgressDialog().dismiss();
    }

    /**
     * Passes the message under cargo key -4. Nothing is shown when ViewUtil reports the current
     * activity as invalid.
     */
    private void showLoading(String msg) {
        Cargo cargo = Cargo.create();
        cargo.put(-4, msg);
        if (!ViewUtil.isActivityInvalid(activity)) {
            activity.getDialogFactory().getProgressDialog().showWithMessage(cargo);
        }
    }




    /**
     * For a user PersonManager already reports as logged in, repeats the session setup done by
     * finishLogin. It posts no login event and writes no stored credentials.
     */
    public void restoreSession() {
        if (PersonManager.getInstance().isLoggedIn()) {
            initUserSession();
        }
    }

    /**
     * Session setup shared by finishLogin and restoreSession. It tags crash reports and statistics
     * with the user id and registers IM listeners before requesting the IM login. It then reports
     * device info, uploads yesterday's player log and syncs class reminders with false.
     */
    private void initUserSession() {


        CrashReport.setUserId(PersonManager.getInstance().getUserIdString());
        SszStatisticsManager.getsInstance().setUserId(PersonManager.getInstance().getUserId());

        IMManager.getInstance(activity).addListeners();

        IMManager.getInstance(activity).login();

        reportDeviceInfo();

        uploadXlogLogs();

        ClazzRemindUtil.syncClazzRemind(false);
    }



    /**
     * Uploads at most one log per day: yesterday's file, named LiteAV_C_<yyyyMMdd>.xlog, in the
     * liteav storage directory. Nothing happens when yesterday is already recorded as uploaded or
     * when the file does not exist.
     */
    private void uploadXlogLogs() {

        String lastUploadDate = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getLastUploadLiveLogDate();
        String yesterday = yesterdayDateString();
        if (lastUploadDate.equals(yesterday)) {
            // 昨天的已经上传过了
            return;
        }
        final String fileName = String.format("LiteAV_C_%s.xlog", yesterday);

        // The trailing slash lets the directory be joined directly to the file name, both in the
        // existence check and in the upload.
        final String logDir = StorageUtil.getStoragePath(LiveApplicationLike.application, "liteav") + "/";
        if(!FileUtils.fileExists(logDir + fileName)){
            return;
        }
        // Wrapping the name in Observable.just moves the upload onto the thread-pool scheduler,
        // off the calling thread.
        Observable.just(fileName)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .subscribe(new BaseSubscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        uploadLogFile((String) o);
                    }

                    public void uploadLogFile(String fileName) {
                        // Builds the object key by replacing xlog with <userId>.xlog. For user 42
                        // and file LiteAV_C_D.xlog the key becomes xlog/LiteAV_C_D.42.xlog,
                        // because the name's prefix holds no other xlog.
                        String replacement = PersonManager.getInstance().getUserId() + ".xlog";
                        String objectKey = "xlog/" + fileName.replace("xlog", replacement);
                        try {
                            OSSManager.getInstance().uploadFile(
                                    String.valueOf(System.currentTimeMillis()),
                                    objectKey,
                                    logDir + fileName,
                                    null
                            );
                            // Yesterday is recorded only after uploadFile returns without
                            // throwing, so a failed attempt is tried again at the next session
                            // start.
                            StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setLastUploadLiveLogDate(yesterday);
                        } catch (Exception e) {
                            LogUtil.error("lyg", "", e);
                        }
                    }
                });
    }

    /**
     * Reports device test data only when DeviceTestRequestBean.equals says it differs from the
     * cached DeviceTestRequestCacheBean. The cache is updated only in onDeviceTestSuccess, so a
     * failed or errored report is sent again at the next session start.
     */
    private void reportDeviceInfo() {
        final DeviceTestRequestBean requestBean =  DeviceTestRequestBean.getAutoTestBean(activity.getApplicationContext());
        DeviceTestRequestCacheBean old = StorageService.getInstance(activity.getApplicationContext()).getPersonPreferences().getDeviceInfoCache();
        if(requestBean.equals(old)){
            LogUtil.info("lyg","设备信息缓存一致，不用更新");
        }else{
            // Set only on a bean that is about to be sent, after the cache comparison has been
            // made.
            requestBean.setDnsLiveStatus(1);
            NetService.getInstance().getBusinessService()
                    .deviceTest(requestBean)
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                    .subscribe(new NetworkSubscriber<DeviceTestResponseBean>(){
                        @Override
                        protected void onSuccess(@NonNull DeviceTestResponseBean data) {
                            onDeviceTestSuccess(data);
                        }
                        @Override
                        protected void onFail(int code, String msg) {

                        }
                        protected void onDeviceTestSuccess(@NonNull DeviceTestResponseBean data) {
                            StorageService.getInstance(activity.getApplicationContext()).getPersonPreferences().setDeviceInfoCache(requestBean);
                        }
                    });
        }
    }

    /**
     * Relies on Calendar's default lenient mode: setting HOUR_OF_DAY to -24 rolls back to midnight
     * of the previous day. At any time on day D the result is D minus one, formatted as yyyyMMdd,
     * which matches the log file name and the stored upload date.
     */
    private String yesterdayDateString() {
        Calendar instance = Calendar.getInstance();
        // 小时设为-24，即回退到昨天
        instance.set(Calendar.HOUR_OF_DAY, -24);
        return new SimpleDateFormat("yyyyMMdd").format(instance.getTime());
    }

    /**
     * Token login through loginByWx. It shows the progress dialog instead of posting start and end
     * LoginMessages, and a failure or error posts a login failure after the dialog is dismissed. A
     * successful login is handled with isVerifyCodeLogin true. A response that is not a login but
     * carries a profile opens registration with the profile's bind id; without a profile nothing
     * further happens.
     */
    public void loginWithToken(String originToken) {
        PersonManager.getInstance().loginByWx(originToken)
                .subscribe(new NetworkSubscriber<LoginResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull LoginResultBean data) {
                        onLoginResult(data);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        dismissLoading();
                        postLoginFailure(code, TextUtil.valueOrDefault(msg, "访问服务异常"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        postLoginFailure(-1, "访问服务异常");
                    }

                    protected void onLoginResult(@NonNull final LoginResultBean result) {
                        dismissLoading();
                        // Reactivation case: the login-or-register decision moves into the
                        // dialog's dismiss listener, so nothing proceeds until the user closes it.
                        if (result.getIs_destroy_account() == 1) {
                            //显示重激活弹框
                            LoginReActivstionAccountDialog dialog = new LoginReActivstionAccountDialog(activity);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (result.isLogin()) {
                                        handleLoginResult(result,true);
                                    } else {
                                        if (result.getProfileBean() != null) {
                                            RouteManager.getInstance().parseRoute(new PageRoute.Register(activity, null, result.getProfileBean().getBindId()));
                                        }
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            //直接登录
                            if (result.isLogin()) {
                                handleLoginResult(result,true);
                            } else {
                                if (result.getProfileBean() != null) {
                                    RouteManager.getInstance().parseRoute(new PageRoute.Register(activity, null, result.getProfileBean().getBindId()));
                                }
                            }
                        }
                        // The agreement report runs at once on every successful response,
                        // including the registration case and before any reactivation dialog is
                        // dismissed.
                        if(AgreementManager.needAgreement()){
                            AgreementManager.reportAgreement(new AgreementManager.OnUploadCallback() {
                                @Override
                                public void onSuccess() {
                                    AgreementManager.saveAgreementAccepted(true);
                                }

                                @Override
                                public void onFailure() {
                                    AgreementManager.saveAgreementAccepted(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading("登录中...");
                    }
                });
    }



    /**
     * Requests a voice code. It differs from sendVerifyCode in the fourth argument (1 instead of
     * 0). On onFail it shows the server message as a toast instead of posting an event. On success
     * it posts 3602 and shows a toast with the caller number.
     */
    public void sendVoiceVerifyCode(final String phone) {
        NetService.getInstance()
                .getBusinessService()
                .getVerifyCode(phone, "3", "1", 1, "app", ChannelUtil.channel)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<MsgCodeBean>() {
                    @Override
                    protected void onSuccess(@NonNull MsgCodeBean data) {
                        onVoiceCodeSuccess(data);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        dismissLoading();
                        MainToastFactory.getInstance(activity).getToast().withText(msg).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        postVerifyCodeError(3600, -1, "客户端未知异常");
                    }

                    protected void onVoiceCodeSuccess(@NonNull MsgCodeBean result) {
                        dismissLoading();
                        // Stores the phone, time, server code and message (fallback text when
                        // absent), so verifyRegisterCode can reuse this request within its
                        // 60-second window.
                        StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setLastVerifyRequest(
                                new LastVerifyRequestBean(phone,
                                        System.currentTimeMillis(),
                                        result.getCode(),
                                        TextUtil.valueOrDefault(result.getMsg(), "客户端未知异常")
                                )
                        );

                        VerifyCodeMessage message = new VerifyCodeMessage();
                        message.setCode(3602);
                        EventBus.getDefault().post(message);
                        // result.getData() is dereferenced for the caller number, so a success
                        // response is expected to carry data.
                        ToastUtil.Temp.make(LiveApplicationLike.application,
                                String.format("语音验证码已发送\n请留意电话%s",result.getData().getCaller()),
                                Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading("获取验证码...");
                    }
                });
    }

    /**
     * SMS code request. Failure and error are both posted as VerifyCodeMessage 3600 through
     * postVerifyCodeError, with code -1 and a fixed text for errors. Success is posted as 3601
     * after the request is stored.
     */
    public void sendVerifyCode(final String phone) {
        NetService.getInstance()
                .getBusinessService()
                .getVerifyCode(phone, "3", "1", 0, "app", ChannelUtil.channel)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<MsgCodeBean>() {
                    @Override
                    protected void onSuccess(@NonNull MsgCodeBean data) {
                        onVerifyCodeSuccess(data);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        dismissLoading();
                        postVerifyCodeError(3600, code, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        postVerifyCodeError(3600, -1, "客户端未知异常");
                    }

                    protected void onVerifyCodeSuccess(@NonNull MsgCodeBean result) {
                        dismissLoading();
                        StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setLastVerifyRequest(
                                new LastVerifyRequestBean(phone,
                                        System.currentTimeMillis(),
                                        result.getCode(),
                                        TextUtil.valueOrDefault(result.getMsg(), "客户端未知异常")
                                )
                        );

                        VerifyCodeMessage message = new VerifyCodeMessage();
                        message.setCode(3601);
                        EventBus.getDefault().post(message);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading("获取验证码...");
                    }
                });
    }

    /**
     * Posts a VerifyCodeMessage with the given message code, and the error code and text under
     * cargo keys 70 and 40. Callers here use 3600 for plain code requests and 2700 for bind and
     * register requests.
     */
    private void postVerifyCodeError(int code, int errCode, String errMsg) {
        Cargo cargo = Cargo.create();
        cargo.put(70, errCode);
        cargo.put(40, errMsg);
        VerifyCodeMessage message = new VerifyCodeMessage();
        message.setCode(code);
        message.setData(cargo);
        EventBus.getDefault().post(message);
    }

    /**
     * Starts a login from form data. Key 1, the phone, is required, or the call does nothing.
     * Credentials are taken in priority order: key 2 is a raw password encoded here, else key 73
     * is an already encoded password, else key 123 is a verification code. Because the branches
     * exclude each other, at most one login starts, and none starts when the chosen value is
     * empty. Key 136, when present, sets newbieGiftPending even if no login follows.
     */
    public void loginFromContainer(IContainer container) {
        if (container == null || !container.containsKey(1)) {
            return;
        }

        if(container.containsKey(136)) {
            // The cast needs key 136 to hold a Boolean; a null value fails on unboxing.
            newbieGiftPending = (boolean) container.get(136);
        }

        String phone = (String) container.get(1);
        String encodePassword = "";
        String code = "";


        if (container.containsKey(2)) {
            String password = (String) container.get(2);
            encodePassword = PersonManager.getInstance().encodePassword(password);
        } else if (container.containsKey(73)) {
            encodePassword = (String) container.get(73);
        } else if (container.containsKey(123)) {
            code = (String) container.get(123);
        }


        if (!TextUtils.isEmpty(encodePassword)) {
            loginWithCredentials(phone, encodePassword);
        }
        if (!TextUtils.isEmpty(code)) {
            loginWithVerification(phone, code);
        }
    }

    /**
     * Code login. It uses the same start and end LoginMessages and failure posting as the password
     * login. On success it first records a verification_success event, carrying
     * LoginIndexFragment.bannerId when that is set.
     */
    private void loginWithVerification(String phone, String verifyCode) {
        PersonManager.getInstance().loginByConfirm(phone, verifyCode)
                .subscribe(new NetworkSubscriber<LoginResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull LoginResultBean data) {
                        onVerificationSuccess(data);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        EventBus.getDefault().post(new LoginMessage(49));
                        postLoginFailure(code, TextUtil.valueOrDefault(msg, "访问服务异常"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        EventBus.getDefault().post(new LoginMessage(49));
                        postLoginFailure(-1, "访问服务异常");
                    }

                    protected void onVerificationSuccess(@NonNull LoginResultBean result) {
                        SszStatisticsManager.Event()
                                .build(new Builder<EventObject.business.login.verification_success>() {
                                    @Override
                                    public EventObject.business.login.verification_success build(EventObject.business.login.verification_success event) {
                                        if(LoginIndexFragment.bannerId != null){
                                            event.banner_id = String.valueOf(LoginIndexFragment.bannerId);
                                        }
                                        return event;
                                    }
                                })
                                .record();
                        EventBus.getDefault().post(new LoginMessage(49));
                        handleLoginResult(result, false);
                        if(AgreementManager.needAgreement()){
                            AgreementManager.reportAgreement(new AgreementManager.OnUploadCallback() {
                                @Override
                                public void onSuccess() {
                                    AgreementManager.saveAgreementAccepted(true);
                                }

                                @Override
                                public void onFailure() {
                                    AgreementManager.saveAgreementAccepted(false);
                                }
                            });
                        }

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        EventBus.getDefault().post(new LoginMessage(48));
                    }
                });
    }

    /**
     * Quick-auth login. Any failure or error only dismisses the loading dialog and shows a toast
     * suggesting SMS login (when an activity is set); no LoginMessage is posted. Success records
     * auth_success, then follows the same handling as the password login.
     */
    public void loginWithAuth(String code){
        PersonManager.getInstance().loginQuick(code).subscribe(new NetworkSubscriber<LoginResultBean>() {
            @Override
            protected void onSuccess(@NonNull LoginResultBean data) {
                onAuthSuccess(data);
            }

            @Override
            protected void onFail(int code, String msg) {
                dismissLoading();
                if(activity != null){
                    ToastUtil.showToast(activity,"登录未成功，请使用短信验证注册/登录");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissLoading();
                if(activity != null){
                    ToastUtil.showToast(activity,"登录未成功，请使用短信验证注册/登录");
                }
            }

            protected void onAuthSuccess(@NonNull LoginResultBean result) {
                SszStatisticsManager.Event()
                        .build(new Builder<EventObject.business.login.auth_success>() {
                            @Override
                            public EventObject.business.login.auth_success build(EventObject.business.login.auth_success event) {
                                return event;
                            }
                        })
                        .record();
                dismissLoading();
                handleLoginResult(result, false);
                if(AgreementManager.needAgreement()){
                    AgreementManager.reportAgreement(new AgreementManager.OnUploadCallback() {
                        @Override
                        public void onSuccess() {
                            AgreementManager.saveAgreementAccepted(true);
                        }

                        @Override
                        public void onFailure() {
                            AgreementManager.saveAgreementAccepted(false);
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading("登录中...");
            }
        });
    }

    /**
     * Sends a bind SMS for the phone and uid, then opens the register page in bind mode with the
     * server's hasBind flag. Failures and errors post VerifyCodeMessage 2700.
     */
    public void requestBindSms(final String phone, final String uid) {
        NetService.getInstance().getBusinessService()
                .sendBindSms(phone, "3", uid)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<SendBindSmsResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull SendBindSmsResultBean data) {
                        onBindSmsSuccess(data);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading("获取验证码...");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        dismissLoading();
                        postVerifyCodeError(2700, code, TextUtil.valueOrDefault(msg, msg));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        postVerifyCodeError(2700, -1, "客户端未知异常");
                    }

                    protected void onBindSmsSuccess(@NonNull SendBindSmsResultBean result) {
                        dismissLoading();
                        openRegisterWithBind(phone, uid, result.getData().isHasBind());
                    }
                });
    }

    /**
     * Register-page cargo for binding: key 1 holds the phone, 59 the uid, 51 whether the phone is
     * already bound, and 136 the pending gift flag, so the flag is carried into registration.
     */
    private void openRegisterWithBind(String phone, String uid, boolean hasBindPhone) {
        Cargo cargo = Cargo.create();
        cargo.put(1, phone);
        cargo.put(59, uid);
        cargo.put(51, hasBindPhone);
        cargo.put(136, newbieGiftPending);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cargo", cargo);
        activity.startFragment(RegisterFragment.class, bundle);
    }

    /**
     * Decides whether a register SMS must be sent, using the last stored request. A record is
     * reused only if it is for the same phone and has a positive timestamp less than 60 seconds
     * old. Code 1002 records a fail click and posts the stored error as 2700 with no request. Code
     * 1001 clears the record and sends again. Any other code opens the register page directly. An
     * older record is cleared and a new SMS is sent. With no record, or a record for another
     * phone, an SMS is simply sent. For example, a 1002 stored at time T gives the error at T+30s
     * but a fresh SMS at T+61s.
     */
    public void verifyRegisterCode(final String phone) {
        LastVerifyRequestBean requestBean = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getLastVerifyRequest();
        if (requestBean != null && phone.equals(requestBean.getPhone())) {
            if (requestBean.getTimestamp() > 0
                    && System.currentTimeMillis() - requestBean.getTimestamp() < 60 * 1000) {
                int errorCode = requestBean.getErrorCode();
                if (errorCode == 1002) {
                    reportPhoneCodeFail();
                    postVerifyCodeError(2700, errorCode, requestBean.getErrorMsg());
                } else if (errorCode == 1001) {
                    //清空本地的错误
                    StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().clearLastVerifyRequest();
                    sendRegisterSms(phone);
                } else {
                    openRegisterPage(phone);
                }
            } else {
                StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().clearLastVerifyRequest();
                sendRegisterSms(phone);
            }
        } else {
            sendRegisterSms(phone);
        }
    }

    /**
     * Register SMS request. Its outcome is stored so that verifyRegisterCode's 60-second check can
     * reuse it.
     */
    private void sendRegisterSms(final String phone) {
        NetService.getInstance()
                .getBusinessService()
                .registerSms(phone, "3", 0, "app", ChannelUtil.channel)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<RegisterMsgCodeBean>() {
                    @Override
                    protected void onSuccess(@NonNull RegisterMsgCodeBean data) {
                        onRegisterCodeSuccess(data);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading("获取验证码...");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        dismissLoading();
                        // For 1002, the failure is stored with the current time and
                        // verifyRegisterCode is called again. That record is new and for the same
                        // phone, so the call takes its 1002 branch and posts the error instead of
                        // sending another SMS; the recursion ends after one step. 1001 posts the
                        // error without storing it. Any other failure code still opens the
                        // register page.
                        if (code == 1002) {
                            StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setLastVerifyRequest(
                                    new LastVerifyRequestBean(phone,
                                            System.currentTimeMillis(),
                                            code,
                                            TextUtil.valueOrDefault(msg, "客户端未知异常")));
                            verifyRegisterCode(phone);
                        } else if (code == 1001) {
                            postVerifyCodeError(2700, code, TextUtil.valueOrDefault(msg, msg));
                        } else {
                            openRegisterPage(phone);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        // An error is stored as code -1. A repeat verifyRegisterCode for the same
                        // phone within 60 seconds therefore falls into its last branch and opens
                        // the register page without a new request.
                        StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setLastVerifyRequest(
                                new LastVerifyRequestBean(phone,
                                        System.currentTimeMillis(),
                                        -1,
                                        "客户端未知异常"));
                        postVerifyCodeError(2700, -1, "客户端未知异常");
                    }

                    protected void onRegisterCodeSuccess(@NonNull RegisterMsgCodeBean result) {
                        dismissLoading();
                        SszStatisticsManager.Click()
                                .setEventClass("login_register")
                                .setEventName("login_phone_code_success")
                                .record();
                        // Stores the server's code, so a repeat within 60 seconds reuses this
                        // result instead of sending another SMS.
                        StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setLastVerifyRequest(
                                new LastVerifyRequestBean(phone,
                                        System.currentTimeMillis(),
                                        result.getCode(),
                                        TextUtil.valueOrDefault(result.getMsg(), "客户端未知异常")
                                )
                        );

                        // A null data object counts as not destroyed. The reactivation dialog is
                        // shown on FragmentContainerActivity.instance rather than on the stored
                        // activity, and the register page opens only once the dialog is dismissed.
                        final boolean is_destroy_account = result.getData() != null && result.getData().getIs_destroy_account() == 1;
                        if (is_destroy_account) {
                            dismissLoading();
                            //显示重激活弹框
                            LoginReActivstionAccountDialog dialog = new LoginReActivstionAccountDialog(FragmentContainerActivity.instance);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    openRegisterPage(phone);
                                }
                            });
                            dialog.show();
                        } else {
                            openRegisterPage(phone);
                        }
                    }
                });
    }


    /**
     * Plain register-page cargo: key 1 holds the phone and key 136 the pending gift flag.
     */
    private void openRegisterPage(String phone) {
        Cargo cargo = Cargo.create();
        cargo.put(1, phone);
        cargo.put(136, newbieGiftPending);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cargo", cargo);
        activity.startFragment(RegisterFragment.class, bundle);
    }


    private void reportPhoneCodeFail() {
        SszStatisticsManager.Click()
                .setEventClass("login_register")
                .setEventName("login_phone_code_fail")
                .record();
    }


    /**
     * Full logout in one pass. It logs out of IM and refreshes the connection state, releases
     * storage and resets the login state. It clears the crash user id, sends the logout events,
     * resumes download tasks and clears the gift flag. Unlike logoutWithCallback, it waits for no
     * IM callback.
     */
    public void logout() {
        IMManager.getInstance(activity).logout();
        IMManager.getInstance(activity).refreshConnectionState();
        StorageService.getInstance(LiveApplicationLike.application).release();
        PersonManager.getInstance().resetLoginState();
        CrashReport.setUserId("");
        sendLogoutEvent();

        CourseDownloader.getInstance().resumeAllTasks();
        newbieGiftPending = false;
    }

    /**
     * Notifies the React Native side first, then posts LoginMessage code 1001.
     */
    private void sendLogoutEvent() {
        LiveRNManager.getsInstance(LiveApplicationLike.application).sendDidLogoutEvent();
        LoginMessage loginMessage = new LoginMessage();
        loginMessage.setCode(1001);
        EventBus.getDefault().post(loginMessage);
    }

    /**
     * 退出流程：im，录制下载，用户类
     */
    public void logoutWithCallback(final SszTIMCallBack callBack) {
        // When TIM has no logged-in user, local data is cleared at once and the callback succeeds;
        // otherwise clearing waits for the TIM logout to succeed. On a TIM error the callback is
        // never called, and the retry dialog appears only if TIM still reports a logged-in user.
        if(TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())){
            clearUserData();
            newbieGiftPending = false;
            if (null != callBack) {
                callBack.onSuccess();
            }
            return;
        }

        TIMManager.getInstance().logout(new SszTIMCallBack() {
            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                //不是未登录状态
                if(!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())){
                    showLogoutFailDialog();
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                clearUserData();
                newbieGiftPending = false;
                if (null != callBack) {
                    callBack.onSuccess();
                }
            }
        });
    }



    /**
     * Local part of logout, without the IM logout call itself. It refreshes the IM connection
     * state, releases storage and resets the login state. It also clears the crash user id, posts
     * the logout events and resumes downloads. newbieGiftPending is left as it is;
     * logoutWithCallback clears that flag itself.
     */
    public void clearUserData() {
        IMManager.getInstance(activity).refreshConnectionState();
        StorageService.getInstance(LiveApplicationLike.application).release();
        PersonManager.getInstance().resetLoginState();
        CrashReport.setUserId("");
        sendLogoutEvent();
        CourseDownloader.getInstance().resumeAllTasks();
    }

    /**
     * A smaller reset: IM logout, storage release, login-state reset and clearing the crash user
     * id. It posts no logout event, does no connection refresh and does not resume downloads.
     */
    public void clearSessionData() {
        IMManager.getInstance(activity).logout();
        StorageService.getInstance(LiveApplicationLike.application).release();
        PersonManager.getInstance().resetLoginState();
        CrashReport.setUserId("");
    }

    /**
     * The retry button runs logoutWithCallback without a callback. A retry that succeeds clears
     * data but notifies the original caller of neither success nor failure.
     */
    private void showLogoutFailDialog() {
        if (logoutFailDialog == null) {
            logoutFailDialog = new ContentWithTitleConfirmDialog(activity);
            logoutFailDialog.setTitle("退出账号失败");
            logoutFailDialog.setContent("请检查网络情况后重新退出");
            logoutFailDialog.setCancelText("取消");
            logoutFailDialog.setConfirmText("再次退出");
            logoutFailDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutWithCallback(null);
                    logoutFailDialog.dismiss();
                }
            });
        }
        logoutFailDialog.show();
    }

    /**
     * Fetches the profile and, when the user is flagged for re-login, logs out through
     * logoutWithCallback with no callback. profileBean.getUser() is dereferenced, so the profile
     * must include a user.
     */
    public void checkReLogin(){

        PersonManager.getInstance().fetchProfile().
                subscribe(new BaseSubscriber<ProfileBean>(){

                    @Override
                    public void onNext(ProfileBean profileBean) {
                        onProfile(profileBean);
                    }

                    public void onProfile(ProfileBean profileBean) {
                        if(profileBean.getUser().isReLogin()) {
                            logoutWithCallback(null);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Asks for confirmation before logging out; the left button does nothing. The context must be
     * a FragmentContainerActivity, because the right button casts it to get the manager. That
     * getInstance call also rebinds the static activity to this context before the logout starts.
     */
    public void confirmLogout(final Context context) {
        final CommonNotificationDialog offlineDialog = new CommonNotificationDialog(context, null, "确认退出该账号吗？");
        offlineDialog.showDoubleButton("取消", "确定", new CommonNotificationDialog.OnDoubleButtonClickListener() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                SszStatisticsManager.Click()
                        .setEventClass("personal_center")
                        .setEventName("logout")//点击「确定」
                        .record();
                LoginManager.getInstance((FragmentContainerActivity) context).logoutWithCallback(null);
            }
        });
        offlineDialog.show();
    }
}
