package com.galvevio.course.service.net.bean;

import com.galvevio.pay.WechatPayParameter;
import com.google.gson.annotations.SerializedName;

/**
 * WeChat variant of the payment result.
 */
public class WeChatPaymentResultBean extends PaymentResultBean {

    public static class WeChatDataBean extends DataBean {

        /**
         * The parameters for the WeChat pay request.
         */
        @SerializedName(value = "thirdparty_response")
        private WechatPayParameter wechatPayParameter;

        public WechatPayParameter getWechatPayParameter() {
            return wechatPayParameter;
        }
    }
}
