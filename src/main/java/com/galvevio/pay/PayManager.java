/*
 * Singleton that sends WeChat login-authorization and payment requests through the WeChat SDK, and
 * runs Alipay app payments. The WeChat API object is built lazily from the context and appId
 * stored by init, so init has to be called before any WeChat method. aliPay runs the Alipay
 * payment off the main thread with RxJava. It returns the result map to the main thread, where the
 * status code selects which AliPayCallBack method receives the caller's resultId.
 */
package com.galvevio.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayManager {

    private static PayManager instance;
    private String appId = "YOUR_WECHAT_APP_ID";
    private Context context;
    private IWXAPI wxApi;

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * Builds and registers the API on first use only. A later init call changes context and appId
     * but does not rebuild an API object that already exists.
     */
    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, appId, true);
            wxApi.registerApp(appId);
        }
        return wxApi;
    }

    /**
     * Goes through getWxApi, so calling this first also creates and registers the API.
     */
    public boolean isWechatInstalled() {
        return getWxApi().isWXAppInstalled();
    }

    //微信授权请求
    public boolean sendAuthRequest() {
        // 微信登录
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        // The boolean is whatever sendReq returns for this authorization request.
        return getWxApi().sendReq(req);
    }


    //支付 code
    public boolean wechatPay(WechatPayParameter wechatPayParameter) {
        // Copies each field of the caller's parameter object into a PayReq unchanged and returns
        // sendReq's boolean directly.
        PayReq request = new PayReq();
        request.appId = wechatPayParameter.getAppId();
        request.partnerId = wechatPayParameter.getPartnerId();
        request.prepayId = wechatPayParameter.getPrepayId();
        request.nonceStr = wechatPayParameter.getNonceStr();
        request.timeStamp = wechatPayParameter.getTimeStamp();
        request.packageValue = wechatPayParameter.getPackageValue();
        request.sign = wechatPayParameter.getSign();
        request.extData = wechatPayParameter.getExtData();
        return getWxApi().sendReq(request);
    }

    /**
     * payV2 returns its result map synchronously, so the observable is subscribed on a new thread
     * and observed on the main thread. Every callback method therefore runs on the Android main
     * thread, with resultId passed through untouched.
     */
    public void aliPay(String payInfo, Activity activity, String resultId, AliPayCallBack callback) {
        createPayObservable(payInfo, activity)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Map<String, String> map) {
                        handleResult(map);
                    }

                    public void handleResult(Map<String, String> resultMap) {
                        PayResult payResult = new PayResult(resultMap);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        String resultInfo = payResult.getResult();
                        payResult.getMemo();
                        String alipay_status = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(alipay_status, "9000")) {
                            callback.paySuccess(resultId);
                        } else if (TextUtils.equals(alipay_status, "6001")) {
                            callback.payCancel(resultId, alipay_status, resultInfo);
                        } else {
                            callback.payFail(resultId, alipay_status, resultInfo);
                        }

                    }
                });
    }

    /**
     * The raw OnSubscribe casts its argument to a Subscriber and emits exactly one onNext carrying
     * the map returned by payV2 for orderInfo.
     */
    private Observable<Map<String, String>> createPayObservable(String orderInfo, final Activity activity) {
        return Observable.create(new Observable.OnSubscribe() {
            public void call(Object x) {
                pay((Subscriber<? super Map<String, String>>) x);
            }

            public void pay(Subscriber<? super Map<String, String>> subscriber) {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                subscriber.onNext(result);
            }
        });
    }


    /**
     * Outcome callbacks for aliPay. Each one receives the resultId the caller passed in, and the
     * cancel and fail methods also get the status code and result text.
     */
    public interface AliPayCallBack {
        void paySuccess(String resultId);

        void payCancel(String resultId, String status, String info);

        void payFail(String resultId, String status, String info);


    }

}
