package com.galvevio.pay;

import com.google.gson.annotations.SerializedName;

/**
 * The parameters of a WeChat pay request, keyed as WeChat names them.
 */
public class WechatPayParameter {

    @SerializedName(value = "appid")
    private String appId;
    @SerializedName(value = "partnerid")
    private String partnerId;
    @SerializedName(value = "prepayid")
    private String prepayId;
    @SerializedName(value = "noncestr")
    private String nonceStr;
    @SerializedName(value = "timestamp")
    private String timeStamp;
    @SerializedName(value = "package")
    private String packageValue;
    @SerializedName(value = "sign")
    private String sign;
    private transient String extData;

    /**
     * The payment id rides in extData, which WeChat hands back in the pay response.
     */
    public void setPaymentId(String paymentId) {
        this.extData = paymentId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }

    public String getExtData() {
        return extData;
    }
}
