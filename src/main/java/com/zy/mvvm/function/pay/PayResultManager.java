/*
 * Starts an Alipay or WeChat payment from a JSON parameter string and relays the outcome to a
 * single listener. startPay parses the string into a ReadableMap, branches on pay_way,
 * deserializes the "payment" field into the matching bean and calls PayManager. Alipay outcomes
 * come back through its callback into notifySuccess, notifyFail or notifyCancel. Those notify
 * methods are public, so any holder of the singleton can report a result to the current listener.
 * The one shared instance replaces its listener on each startPay, so only the latest caller
 * receives results.
 */
package com.zy.mvvm.function.pay;

import android.app.Activity;

import com.facebook.react.bridge.ReadableMap;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.rn.RNUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.net.bean.AliPaymentResultBean;
import com.galvevio.course.service.net.bean.WeChatPaymentResultBean;
import com.galvevio.pay.PayManager;
import com.galvevio.pay.WechatPayParameter;

public class PayResultManager {

    protected PayResultManager() {
    }

    /**
     * The holder class is initialized by the JVM once, on first access, so the instance is created
     * lazily.
     */
    public static PayResultManager getInstance() {
        return Holder.INSTANCE;
    }

    protected static final class Holder {
        private static final PayResultManager INSTANCE = new PayResultManager();
    }

    /**
     * Last listener passed to startPay; it stays set after the payment ends.
     */
    private OnPayResultListener listener;

    public interface OnPayResultListener {
        void onSuccess(String paymentId, String resultCode, String tips);

        void onFail(String paymentId, String resultCode, String tips);

        void onCancel(String paymentId, String resultCode, String tips);

        void onError(String tips);
    }

    /**
     * Failures before PayManager is reached call onError with a message instead of throwing. They
     * are: an unparsable string, an unknown pay_way, a payment field that yields no bean, or, for
     * WeChat, a bean without a pay parameter.
     */
    public void startPay(Activity activity, String paramStr, OnPayResultListener listener) {
        this.listener = listener;

        ReadableMap params = RNUtil.jsonToWritableMap(paramStr);
        if (params != null) {
            final String pay_way = params.getString("pay_way");
            if ("alipay_app".equals(pay_way)) {
                String payment = RNUtil.getValueAsString(params, "payment");
                AliPaymentResultBean.AliDataBean data = CustomGson.getInstance().fromJson(payment, AliPaymentResultBean.AliDataBean.class);
                if (data != null) {
                    String orderString = data.getThirdpartyResponse();
                    // The payment id is turned into a string and passed as the trade number. On
                    // success the callback returns it as outTradeNo, which the listener receives
                    // as paymentId with result code "0".
                    String outTradeNo = "" + data.getPaymentId();
                    PayManager.getInstance().aliPay(orderString, activity, outTradeNo, new PayManager.AliPayCallBack() {
                        @Override
                        public void paySuccess(String outTradeNo) {
                            notifySuccess(outTradeNo, "0", "");
                        }

                        @Override
                        public void payFail(String outTradeNo, String paymentId, String tips) {
                            // Arguments shift here: outTradeNo becomes paymentId, and the
                            // callback's paymentId arrives at the listener as resultCode.
                            notifyFail(outTradeNo, paymentId, tips);
                        }

                        @Override
                        public void payCancel(String outTradeNo, String paymentId, String tips) {
                            notifyCancel(outTradeNo, paymentId, tips);
                        }
                    });
                } else {
                    this.listener.onError("获取订单参数失败");
                }
            } else if ("wxpay_app".equals(pay_way)) {
                String payment = RNUtil.getValueAsString(params, "payment");
                WeChatPaymentResultBean.WeChatDataBean data = CustomGson.getInstance().fromJson(payment, WeChatPaymentResultBean.WeChatDataBean.class);
                if (data != null && data.getWechatPayParameter() != null) {
                    WechatPayParameter parameter = data.getWechatPayParameter();
                    // Copies the payment id into the parameter so it travels with the WeChat
                    // request.
                    parameter.setPaymentId("" + data.getPaymentId());
                    boolean result = PayManager.getInstance().wechatPay(parameter);
                    // A false result is treated as WeChat being unavailable. The listener gets an
                    // error, and the React Native side receives a pay-fail notification event.
                    if (!result) {
                        this.listener.onError("请检查是否安装微信");
                        LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("SSZPayFailNotification", null);
                    }
                } else {
                    this.listener.onError("获取订单参数失败");
                }
            } else {
                this.listener.onError("暂不支持这种支付方式");
            }
        } else {
            this.listener.onError("获取参数失败");
        }
    }

    /**
     * The null check drops results that arrive before any startPay has set a listener.
     */
    public void notifySuccess(String paymentId, String resultCode, String tips) {
        if (listener != null) {
            listener.onSuccess(paymentId, resultCode, tips);
        }
    }

    public void notifyFail(String paymentId, String resultCode, String tips) {
        if (listener != null) {
            listener.onFail(paymentId, resultCode, tips);
        }
    }

    public void notifyCancel(String paymentId, String resultCode, String tips) {
        if (listener != null) {
            listener.onCancel(paymentId, resultCode, tips);
        }
    }
}
