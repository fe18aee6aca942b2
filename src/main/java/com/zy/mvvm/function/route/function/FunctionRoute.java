/*
 * Nested action classes that each perform one app-side task (toasts, file and PDF opening,
 * sharing, logout, payment, settings, tab switching and the like) against the Context passed to
 * BaseFunctionRoute. Each action keeps its inputs in fields filled either by a constructor or, for
 * classes that implement IOriginalFunctionParser, by parseParams from a RouteJsonBean, and
 * execute() reads only those fields, so they must be set first. Several actions hand off to
 * RouteManager with a PageRoute instead of acting directly. A static OriginalFunctionMap pairs
 * string keys with the parser-capable classes.
 */
package com.zy.mvvm.function.route.function;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.galvevio.base.model.Cargo;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.common.web.WebService;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.manage.ShareManager;
import com.galvevio.course.module.main.dialog.AppUpdatingDialog;
import com.galvevio.course.module.main.dialog.BaseProgressDialog;
import com.galvevio.course.module.main.dialog.LiveInteractPermissionCheckDialog;
import com.galvevio.course.module.main.screen.KefuHelp;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.net.bean.AliPaymentResultBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.service.net.bean.WeChatPaymentResultBean;
import com.galvevio.course.service.net.bean.route.RouteMiniProgram;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.AppUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.common.utils.ScoreUtil;
import com.galvevio.download.util.MD5Util;
import com.galvevio.pay.PayManager;
import com.galvevio.pay.WechatPayParameter;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.event.AliPayMessage;
import com.zy.course.event.TabChangeMessage;
import com.zy.course.manager.LoginManager;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.material.dialog.PdfDownLoadLoadingDialog;
import com.zy.course.ui.dialog.other.BigImageDialog;
import com.zy.course.ui.dialog.other.NetCheckDialog;
import com.zy.mvvm.function.permission.ClazzPermissionManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.function.base.BaseFunctionRoute;
import com.zy.mvvm.function.route.function.base.OriginalFunctionMap;
import com.zy.mvvm.function.route.function.parser.IOriginalFunctionParser;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 功能类
 *
 * 内部类一个功能对应一个类
 */
public class FunctionRoute {

    /**
     * Shows a single toast. The one-argument constructor leaves message null, so that path passes
     * null to ToastUtil.
     */
    public static class Toast extends BaseFunctionRoute {
        private String message;

        public Toast(Context context) {
            super(context);
        }

        public Toast(Context context, String message) {
            super(context);
            this.message = message;
        }

        @Override
        public void execute() {
            ToastUtil.showToast(mContext, message);
        }

    }

    /**
     * Downloads a file of any type through PdfDownLoadLoadingDialog, then offers a chooser of apps
     * that can view it, with the MIME type taken from the file extension.
     */
    public static class OpenUnknowFile extends BaseFunctionRoute {
        private String name;
        private int size;
        private String url;

        public OpenUnknowFile(Context context) {
            super(context);
        }

        public OpenUnknowFile(Context context, String name, int size, String url) {
            super(context);
            this.name = name;
            this.size = size;
            this.url = url;
        }

        @Override
        public void execute() {
            // Only an Activity context can host the download dialog, so any other context makes
            // this call do nothing.
            if (!(mContext instanceof Activity)) {
                return;
            }




            // The dialog is built but not shown here; it appears only when startDownload reports
            // onStartDownload.
            PdfDownLoadLoadingDialog dialog = new PdfDownLoadLoadingDialog(mContext, name,
                    size, url);

            // The dialog is shown in onStartDownload and dismissed in both onSuccess and onError,
            // so neither outcome leaves it on screen.
            dialog.startDownload(new PdfDownLoadLoadingDialog.OnDownLoadResultCallBack() {
                @Override
                public void onStartDownload() {
                    dialog.show();
                }

                @Override
                public void onSuccess(String pdfPath) {
                    dialog.dismiss();
                    Uri uri = null;
                    File targetFile = new File(pdfPath);

                    // A content URI is made only for a file that exists.
                    // FileProvider.getUriForFile needs a provider declared with this exact
                    // authority whose paths cover the file, or it throws.
                    if (targetFile.exists()) {
                        uri = FileProvider.getUriForFile(LiveApplicationLike.application,
                                "com.zy.course.fileProvider", targetFile);
                    }
                    Uri path = Uri.fromFile(new File(pdfPath));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            FileUtils.getFileExtension(pdfPath));
                    if (mimeType == null) {
                        mimeType = "*/*";
                    }
                    if (uri != null) {
                        // The MIME type is looked up from the extension that getFileExtension
                        // returns. For example, a return of "pdf" gives "application/pdf".
                        intent.setDataAndType(uri, mimeType);
                        //临时权限
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // These flags give the app the user picks temporary read and write access
                        // to the content URI; without them it could not open the file.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        // Only reached when the file does not exist, so the viewer receives the
                        // plain file path.
                        intent.setDataAndType(path, mimeType);
                    }

                    // createChooser makes the picker appear every time instead of reusing a
                    // default app.
                    Intent chooser = Intent.createChooser(intent, "请选择如下app打开文件");
                    try {
                        mContext.startActivity(chooser);
                    } catch (ActivityNotFoundException e) {

                    }
                }

                @Override
                public void onError() {
                    // The dialog is removed before the network-failure toast appears.
                    dialog.dismiss();
                    ToastUtil.showToast(mContext, "下载失败，请检查网络后重试");
                }
            });
        }

    }

    /**
     * Requires mContext to be an Activity: there is no instanceof test before the cast, so another
     * context type throws ClassCastException.
     */
    public static class RequestClazzPermission extends BaseFunctionRoute {
        public RequestClazzPermission(Context context) {
            super(context);
        }

        @Override
        public void execute() {
            ClazzPermissionManager.ensurePermissions((Activity) mContext);
        }
    }

    /**
     * Shows an image in BigImageDialog. needDownload is false unless the full constructor sets it.
     */
    public static class OpenPicture extends BaseFunctionRoute {
        private String url;
        private boolean needDownload = false;


        /**
         * These ids and fromWhere are stored only to be handed unchanged to BigImageDialog; the
         * shorter constructors leave them null.
         */
        private String clazzId;
        private String clazzIdNew;
        private String clazzPlanId;
        private String fromWhere;
        private String fileId;

        public OpenPicture(Context context) {
            super(context);
        }

        public OpenPicture(Context context, String url) {
            super(context);
            this.url = url;
        }

        public OpenPicture(Context context, String url, boolean needDownload,
                           String clazzId, String clazzIdNew, String clazzPlanId, String fromWhere, String fileId) {
            super(context);
            this.url = url;
            this.needDownload = needDownload;
            this.clazzId = clazzId;
            this.clazzIdNew = clazzIdNew;
            this.clazzPlanId = clazzPlanId;
            this.fromWhere = fromWhere;
            this.fileId = fileId;
        }

        @Override
        public void execute() {
            if (!(mContext instanceof Activity)) {
                return;
            }

            // A null url, as left by the one-argument constructor, shows nothing.
            if (url == null) {
                return;
            }
            new BigImageDialog(mContext, url, needDownload,
                    clazzId, clazzIdNew, clazzPlanId, fromWhere, fileId).show();
        }
    }

    //打开PDF
    public static class OpenPdf extends BaseFunctionRoute {
        /**
         * title, size and url feed the download dialog; title is also shown by the in-app reader.
         */
        private String title;
        private int size;
        private String url;

        /**
         * Passed on only to the PdfReader page in goFileReader; the four-argument constructor
         * leaves them null.
         */
        private String clazzId;
        private String clazzIdNew;
        private String clazzPlanId;
        private String fromWhere;
        private String fileId;

        public OpenPdf(Context context) {
            super(context);
        }

        public OpenPdf(Context context, String title, int size, String url) {
            super(context);
            this.title = title;
            this.size = size;
            this.url = url;
        }

        public OpenPdf(Context context, String title, int size, String url, String clazzId, String clazzIdNew,
                       String clazzPlanId, String fromWhere, String fileId) {
            super(context);
            this.title = title;
            this.size = size;
            this.url = url;
            this.clazzId = clazzId;
            this.clazzIdNew = clazzIdNew;
            this.clazzPlanId = clazzPlanId;
            this.fromWhere = fromWhere;
            this.fileId = fileId;
        }

        @Override
        public void execute() {
            if (!(mContext instanceof Activity)) {
                return;
            }

            // First download attempt: the dialog fetches url and reports a local path or an error.
            PdfDownLoadLoadingDialog dialog = new PdfDownLoadLoadingDialog(mContext, title,
                    size, url);

            dialog.startDownload(new PdfDownLoadLoadingDialog.OnDownLoadResultCallBack() {
                @Override
                public void onStartDownload() {
                    dialog.show();
                }

                @Override
                public void onSuccess(String pdfPath) {
                    dialog.dismiss();
                    File file = new File(pdfPath);
                    // An existing file opens in the in-app reader. A reported path that does not
                    // exist falls back to openPDFbyDownloading, which downloads again through
                    // OkHttp.
                    if (file.exists()) {
                        goFileReader(pdfPath);
                    } else {
                        openPDFbyDownloading((Activity) mContext);
                    }
                }

                @Override
                public void onError() {
                    dialog.dismiss();
                    ToastUtil.showToast(mContext, "下载失败，请检查网络后重试");
                }
            });
        }

        /**
         * Opening the reader is routed through RouteManager as a PdfReader page carrying the path,
         * title and all forwarded ids.
         */
        private void goFileReader(String pdfPath) {
            RouteManager.getInstance().parseRoute(new PageRoute.PdfReader(mContext, pdfPath, title,
                    clazzId, clazzIdNew, clazzPlanId, fromWhere, fileId));
        }

        /**
         * Second download path: the file is cached under FileUtil.Path.fileDir, fetched on a pool
         * thread and opened on the main thread, either in the in-app reader or through an external
         * app chooser.
         */
        private void openPDFbyDownloading(Activity activity) {
            BaseProgressDialog progressDialog = new BaseProgressDialog(activity);
            CompositeSubscription compositeSubscription = new CompositeSubscription();
            Subscription subscription = Observable.just(url).map(new Func1<String, String>() {
                @Override
                public String call(String s) {
                    // The cache name is the MD5 of url plus ".pdf", so the same url always maps to
                    // the same file and a second open skips the network.
                    String path = FileUtil.Path.fileDir + MD5Util.md5(url) + ".pdf";
                    // An existing cached file is returned as-is, with no check of its size or
                    // contents.
                    if (!FileUtil.fileExists(path)) {//判断是否存在
                        try {
                            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
                            HttpUrl.Builder httpUrlbuilder = HttpUrl.parse(url).newBuilder();
                            HttpUrl httpUrl = httpUrlbuilder.build();
                            Request.Builder builder = new Request.Builder().url(httpUrl).get();
                            Request request = builder.build();
                            // execute() blocks until the response arrives; this is allowed because
                            // subscribeOn below runs the map on the thread-pool scheduler.
                            Response response = okHttpClient.newCall(request).execute();
                            // A non-successful response writes nothing and fails the step.
                            if (response.isSuccessful()) {
                                InputStream in = response.body().byteStream();
                                FileUtil.prepareParentDirs(path);
                                File file = new File(path);
                                FileOutputStream out = new FileOutputStream(file);
                                FileUtil.copyStream(in, out);
                                out.flush();
                            } else {
                                throw new IOException("Unexpected response code " + response.code());
                            }
                        } catch (IOException e) {
                            // A partial file is removed so that the next open downloads again.
                            new File(path).delete();
                            // Exceptions.propagate wraps the IOException in a RuntimeException and
                            // throws it, so the map step fails and the subscriber's onError runs
                            // instead of onNext.
                            Exceptions.propagate(e);
                        }
                    }
                    return path;
                }
            }).subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>() {
                @Override
                public void onStart() {
                    // onStart runs on the subscribing thread before any work, so the progress
                    // dialog is visible during the download. The message is stored under key -4 of
                    // a Cargo for showWithMessage.
                    super.onStart();
                    Cargo data = Cargo.create();
                    data.put(-4, "正在打开...");
                    progressDialog.showWithMessage(data);
                }

                @Override
                public void onCompleted() {
                    // onNext always runs before onCompleted, so the progress dialog stays up until
                    // the open attempt has been made.
                    progressDialog.hide();
                }

                @Override
                public void onError(Throwable e) {
                    // BaseSubscriber handles the error first; the progress dialog is hidden
                    // afterwards.
                    super.onError(e);
                    progressDialog.hide();
                }

                @Override
                public void onNext(final String filePath) {
                    // If WebService reports its view initialisation finished, the in-app reader
                    // opens; otherwise the file goes to an external app.
                    if (WebService.getInstance().isViewInitFinished()) {
                        goFileReader(filePath);
                    } else {
                        // An empty path gives nothing to open, so the dialog is hidden by
                        // onCompleted with no further action.
                        if (TextUtils.isEmpty(filePath)) {
                            return;
                        }
                        File pdf_file = new File(filePath);
                        Uri path = null;
                        // A content URI is used when the path contains "pdf" or on API 24 and
                        // later. A path ending in ".pdf", as every path from the map step does,
                        // already passes the first test on any API level.
                        if (filePath.contains("pdf") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            path = FileProvider.getUriForFile(activity.getApplicationContext(), "com.zy.course.fileProvider", pdf_file);
                        }
                        Uri uri = Uri.fromFile(pdf_file);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        if (path != null) {
                            // The MIME type is "application/" plus the extension; if
                            // getFileExtension returns "pdf", the type is "application/pdf". The
                            // grant flags give the chosen app temporary access to the content URI.
                            intent.setDataAndType(path, String.format("application/%s", FileUtils.getFileExtension(filePath)));
                            //临时权限
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else {
                            intent.setDataAndType(uri, String.format("application/%s", FileUtils.getFileExtension(filePath)));
                        }
                        // Routing through a chooser makes the app picker show every time.
                        Intent chooser = Intent.createChooser(intent, "打开文件");
                        try {
                            activity.startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }
            });
            compositeSubscription.add(subscription);
        }
    }

    /**
     * Shares an image by routing to the ShareImage page with title, url and fromWhere.
     */
    public static class SharePicture extends BaseFunctionRoute implements IOriginalFunctionParser {
        private String title;
        private String url;
        private String fromWhere;

        public SharePicture(Context context) {
            super(context);
        }

        public SharePicture(Context context, String title, String url, String fromWhere) {
            super(context);
            this.title = title;
            this.url = url;
            this.fromWhere = fromWhere;
        }

        @Override
        public void execute() {
            RouteManager.getInstance().parseRoute(new PageRoute.ShareImage(mContext, title, url, fromWhere));
        }

        @Override
        public void parseParams(RouteJsonBean routeJsonBean) {
            // With no params map, any values already set by the constructor are kept.
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // Keys are "text" for title, "url" for url and "form" for fromWhere. String.valueOf
            // turns a present key with a null value into the text "null".
            if (routeJsonBean.getParams().containsKey("text")) {
                title = String.valueOf(routeJsonBean.getParams().get("text"));
            }
            if (routeJsonBean.getParams().containsKey("url")) {
                url = String.valueOf(routeJsonBean.getParams().get("url"));
            }
            if (routeJsonBean.getParams().containsKey("form")) {
                fromWhere = String.valueOf(routeJsonBean.getParams().get("form"));
            }
        }
    }

    /**
     * Goes to the login landing page without logging out first; no params are read.
     */
    public static class SwitchAccountWithoutLogout extends BaseFunctionRoute implements IOriginalFunctionParser {
        public SwitchAccountWithoutLogout(Context context) {
            super(context);
        }

        @Override
        public void execute() {
            RouteManager.getInstance().parseRoute(new PageRoute.LoginLanding(this.mContext, null));
        }

        @Override
        public void parseParams(RouteJsonBean routeJsonBean) {

        }
    }

    /**
     * Logs out, then shows the login landing page.
     */
    public static class Logout extends BaseFunctionRoute implements IOriginalFunctionParser {
        public Logout(Context context) {
            super(context);
        }

        @Override
        public void execute() {
            // Only a BaseFragmentActivity can supply LoginManager, so other contexts do nothing
            // and record no statistic.
            if (!(mContext instanceof BaseFragmentActivity)) {
                return;
            }
            // The click statistic is recorded before logout starts, so it is logged even if logout
            // does not succeed.
            SszStatisticsManager.Click()
                    .setEventClass("personal_center")
                    .setEventName("logout")
                    .record();
            // Navigation happens only in onSuccess; the callback overrides nothing else, so any
            // other outcome is left to SszTIMCallBack's own handling.
            LoginManager.getInstance((BaseFragmentActivity) mContext).logoutWithCallback(new SszTIMCallBack() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    RouteManager.getInstance().parseRoute(new PageRoute.LoginLanding(mContext, null));
                }
            });
        }

        @Override
        public void parseParams(RouteJsonBean routeJsonBean) {

        }
    }

    /**
     * Shows LiveInteractPermissionCheckDialog when the context is an Activity; no params are read.
     */
    public static class PreClazzPermissionCheck extends BaseFunctionRoute implements IOriginalFunctionParser {
        public PreClazzPermissionCheck(Context context) {
            super(context);
        }

        @Override
        public void execute() {
            if (!(mContext instanceof Activity)) {
                return;
            }
            new LiveInteractPermissionCheckDialog(mContext).show();
        }

        @Override
        public void parseParams(RouteJsonBean routeJsonBean) {

        }
    }

    /**
     * Shows AppUpdatingDialog when the context is an Activity; no params are read.
     */
    public static class GoUpdate extends BaseFunctionRoute implements IOriginalFunctionParser {
        public GoUpdate(Context context) {
            super(context);
        }

        @Override
        public void execute() {
            if (!(mContext instanceof Activity)) {
                return;
            }
            AppUpdatingDialog appUpdatingDialog = new AppUpdatingDialog(mContext);
            appUpdatingDialog.show();
        }

        @Override
        public void parseParams(RouteJsonBean routeJsonBean) {

        }
    }

    /**
     * Opens a mini program through ShareManager using a RouteMiniProgram built from the
     * constructor or from the route params.
     */
    public static class OpenMiniProgram extends BaseFunctionRoute implements IOriginalFunctionParser {
        private RouteMiniProgram routeMiniProgram;

        public OpenMiniProgram(Context context) {
            super(context);
        }

        public OpenMiniProgram(Context context, RouteMiniProgram routeMiniProgram) {
            super(context);
            this.routeMiniProgram = routeMiniProgram;
        }

        @Override
        public void execute() {
            // A null routeMiniProgram, as left by the one-argument constructor or by params that
            // were null, does nothing.
            if (routeMiniProgram == null) {
                return;
            }
            // Any Throwable from ShareManager is reported through ExceptionUtil and its message
            // shown as a toast, so a failure never escapes execute.
            try {
                ShareManager.getInstance().openMiniProgram(this.mContext, routeMiniProgram);
            } catch (Throwable exception) {
                ExceptionUtil.report(exception);
                ToastUtil.showToast(mContext, exception.getMessage());
            }
        }

        @Override
        public void parseParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // The whole params map is passed to RouteMiniProgram.buildFromMap.
            routeMiniProgram = RouteMiniProgram.buildFromMap(routeJsonBean.getParams());
        }
    }

    /**
     * Starts a payment. payWay picks the branch and payment carries the order as a JSON string
     * parsed by CustomGson.
     */
    public static class Pay extends BaseFunctionRoute implements IOriginalFunctionParser {
        private String payWay;
        private String payment;

        public Pay(Context context) {
            super(context);
        }

        public Pay(Context context, String pay_way, String payment) {
            super(context);
            this.payWay = pay_way;
            this.payment = payment;
        }

        @Override
        public void execute() {
            if (!(mContext instanceof Activity)) {
                return;
            }

            // Only "alipay_app" and "wxpay_app" are handled; any other value, including null, ends
            // in the unsupported-method toast.
            if ("alipay_app".equals(payWay)) {
                AliPaymentResultBean.AliDataBean aliDataBean = CustomGson.getInstance().fromJson(payment, AliPaymentResultBean.AliDataBean.class);
                // A null parse result stops here with the order-parameter failure toast.
                if (aliDataBean == null) {
                    ToastUtil.showToast(mContext, "获取订单参数失败");
                    return;
                }
                // Each outcome posts an AliPayMessage on the default EventBus with its own code:
                // 1707 for success, 1708 for failure, 1709 for cancel. The Cargo always holds the
                // pay way under key 58 and the order number under key 59; failure and cancel also
                // put resultCode under key 60 and resultMsg under key 61.
                PayManager.getInstance().aliPay(aliDataBean.getThirdpartyResponse(), (Activity) mContext, String.valueOf(aliDataBean.getPaymentId()), new PayManager.AliPayCallBack() {
                    @Override
                    public void paySuccess(String aliOrderNum) {
                        Cargo resultCargo = Cargo.create();
                        resultCargo.put(58, "alipay_app");
                        resultCargo.put(59, aliOrderNum);
                        EventBus.getDefault().post(new AliPayMessage(1707, resultCargo));
                    }

                    @Override
                    public void payFail(String aliOrderNum, String resultCode, String resultMsg) {
                        Cargo resultCargo = Cargo.create();
                        resultCargo.put(58, "alipay_app");
                        resultCargo.put(60, resultCode);
                        resultCargo.put(61, resultMsg);
                        resultCargo.put(59, aliOrderNum);
                        EventBus.getDefault().post(new AliPayMessage(1708, resultCargo));
                    }

                    @Override
                    public void payCancel(String aliOrderNum, String resultCode, String resultMsg) {
                        Cargo resultCargo = Cargo.create();
                        resultCargo.put(58, "alipay_app");
                        resultCargo.put(60, resultCode);
                        resultCargo.put(61, resultMsg);
                        resultCargo.put(59, aliOrderNum);
                        EventBus.getDefault().post(new AliPayMessage(1709, resultCargo));
                    }
                });
            } else if ("wxpay_app".equals(payWay)) {
                WeChatPaymentResultBean.WeChatDataBean weChatDataBean = CustomGson.getInstance().fromJson(payment, WeChatPaymentResultBean.WeChatDataBean.class);
                // The bean and its pay parameter must both be present; otherwise the same
                // order-parameter failure toast shows as in the "alipay_app" branch.
                if (weChatDataBean != null && weChatDataBean.getWechatPayParameter() != null) {
                    WechatPayParameter wechatPayParameter = weChatDataBean.getWechatPayParameter();
                    // Concatenation with "" gives the parameter the payment id as a string before
                    // the payment is started.
                    wechatPayParameter.setPaymentId(weChatDataBean.getPaymentId() + "");
                    boolean isSuccess = com.galvevio.pay.PayManager.getInstance().wechatPay(wechatPayParameter);
                    // A false return from wechatPay shows an install hint and sends
                    // "SSZPayFailNotification", with null data, to the RN layer through
                    // LiveRNManager.
                    if (!isSuccess) {
                        ToastUtil.showToast(mContext, "请检查是否安装微信");
                        LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("SSZPayFailNotification", null);
                    }
                } else {
                    ToastUtil.showToast(mContext, "获取订单参数失败");
                }
            } else {
                ToastUtil.showToast(mContext, "暂不支持这种支付方式");
            }
        }

        @Override
        public void parseParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // Both values pass through String.valueOf, so a key with a null value becomes the text
            // "null", which matches neither pay way.
            if (routeJsonBean.getParams().containsKey("pay_way")) {
                payWay = String.valueOf(routeJsonBean.getParams().get("pay_way"));
            }
            if (routeJsonBean.getParams().containsKey("payment")) {
                payment = String.valueOf(routeJsonBean.getParams().get("payment"));
            }
        }
    }

    /**
     * Opens the app store page for this app's own package name; no params are read.
     */
    public static class OpenAppStore extends BaseFunctionRoute implements IOriginalFunctionParser {
        public OpenAppStore(Context context) {
            super(context);
        }

        @Override
        public void execute() {
            ScoreUtil.openAppStore(mContext, AppUtil.getPackageName(mContext));
        }

        @Override
        public void parseParams(RouteJsonBean routeJsonBean) {

        }
    }

    /**
     * Opens the do-not-disturb settings screen, falling back to the general settings screen.
     */
    public static class OpenSystemSetting extends BaseFunctionRoute implements IOriginalFunctionParser {
        public OpenSystemSetting(Context context) {
            super(context);
        }

        @Override
        public void execute() {
            if (!(mContext instanceof Activity)) {
                return;
            }

            try {
                // Each toast is shown before its startActivity attempt, so when the first attempt
                // throws, the user sees both toasts before the fallback opens.
                ToastUtil.showToast(mContext, "跳转至免打扰设置界面");
                Intent intent = new Intent("android.settings.ZEN_MODE_SETTINGS");
                mContext.startActivity(intent);
            } catch (Exception e) {
                try {
                    ToastUtil.showToast(mContext, "跳转至设置界面");
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    mContext.startActivity(intent);
                } catch (Exception e2) {
                    // Reached only when both settings intents fail to start; the user is told to
                    // open settings by hand.
                    ToastUtil.showToast(mContext, "无法跳转至设置界面，请到手动至设置界面");
                }
            }
        }

        @Override
        public void parseParams(RouteJsonBean routeJsonBean) {

        }
    }

    /**
     * Returns to the main fragment and switches it to a tab.
     */
    public static class BackMainPage extends BaseFunctionRoute implements IOriginalFunctionParser {
        private String tab;

        public BackMainPage(Context context) {
            super(context);
        }

        public BackMainPage(Context context, String tab) {
            super(context);

            this.tab = tab;
        }

        @Override
        public void execute() {
            // A null tab or a context that is not a BaseFragmentActivity does nothing.
            if (!(mContext instanceof BaseFragmentActivity) || tab == null) {
                return;
            }
            ((BaseFragmentActivity) mContext).popBackStackUntil(NetSchoolMainFragment.class);
            // The back stack is popped to NetSchoolMainFragment before the TabChangeMessage is
            // posted.
            TabChangeMessage tabChangeMessage = new TabChangeMessage();
            tabChangeMessage.setTab(tab);
            EventBus.getDefault().post(tabChangeMessage);
        }

        @Override
        public void parseParams(RouteJsonBean routeJsonBean) {
            // The tab is the route's type, not a params value; a null type leaves tab null, and
            // execute then returns.
            tab = routeJsonBean.getType();
        }
    }

    /**
     * Plays a video URL in an external app, always declared as "video/mp4".
     */
    public static class NativePlayVideo extends BaseFunctionRoute implements IOriginalFunctionParser {
        private String url;

        public NativePlayVideo(Context context) {
            super(context);
        }

        public NativePlayVideo(Context context, String url) {
            super(context);

            this.url = url;
        }

        @Override
        public void execute() {
            // A null url or a context that is not an Activity does nothing.
            if (url == null || !(mContext instanceof Activity)) {
                return;
            }
            // Any exception from startActivity, including no app accepting the intent, shows the
            // retry toast.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/mp4");
                mContext.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(mContext, "打开视频失败，请重试");
            }
        }

        @Override
        public void parseParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // As in the other parsers, String.valueOf turns a null value into "null", which then
            // passes the null check in execute.
            if (routeJsonBean.getParams().containsKey("url")) {
                url = String.valueOf(routeJsonBean.getParams().get("url"));
            }
        }
    }

    /**
     * Shows NetCheckDialog when the context is an Activity; no params are read.
     */
    public static class CheckNetwork extends BaseFunctionRoute implements IOriginalFunctionParser {

        public CheckNetwork(Context context) {
            super(context);
        }

        @Override
        public void execute() {
            if (!(mContext instanceof Activity)) {
                return;
            }

            new NetCheckDialog(mContext).show();
        }

        @Override
        public void parseParams(RouteJsonBean routeJsonBean) {

        }
    }

    /**
     * Opens customer consultation through KefuHelp. Only a null mContext is rejected; no Activity
     * is required.
     */
    public static class OpenCustomerService extends BaseFunctionRoute implements IOriginalFunctionParser {
        public OpenCustomerService(Context context) {
            super(context);
        }

        @Override
        public void execute() {
            if (mContext != null) {
                KefuHelp.consultKefu(getContext());

            }
        }

        @Override
        public void parseParams(RouteJsonBean routeJsonBean) {

        }
    }

    //页面注册与方法
    public static OriginalFunctionMap sOriginalFunctionMap;

    static {
        // The map is filled once when FunctionRoute is first loaded. It has fifteen keys for
        // thirteen classes; Toast, OpenUnknowFile, RequestClazzPermission, OpenPicture and OpenPdf
        // are not registered and are used only through their constructors.
        sOriginalFunctionMap = new OriginalFunctionMap();
        sOriginalFunctionMap.put("share_image", SharePicture.class);
        sOriginalFunctionMap.put("pre_course", PreClazzPermissionCheck.class);
        sOriginalFunctionMap.put("logout", Logout.class);
        sOriginalFunctionMap.put("login_no_logout", SwitchAccountWithoutLogout.class);
        sOriginalFunctionMap.put("go_update", GoUpdate.class);
        sOriginalFunctionMap.put("mini_program", OpenMiniProgram.class);
        sOriginalFunctionMap.put("pay_payment", Pay.class);
        sOriginalFunctionMap.put("origin_app_store", OpenAppStore.class);
        sOriginalFunctionMap.put("os_setting", OpenSystemSetting.class);
        // Three keys map to BackMainPage, whose parseParams reads the route type as the tab.
        sOriginalFunctionMap.put("shop", BackMainPage.class);
        sOriginalFunctionMap.put("my_course", BackMainPage.class);
        sOriginalFunctionMap.put("me", BackMainPage.class);
        sOriginalFunctionMap.put("native_play_video", NativePlayVideo.class);
        sOriginalFunctionMap.put("net_check", CheckNetwork.class);
        sOriginalFunctionMap.put("kefu", OpenCustomerService.class);
    }

}
