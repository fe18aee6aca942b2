package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to creating a payment; each pay channel adds its own data.
 */
public class PaymentResultBean extends ResultBean {

    public static class DataBean {

        @SerializedName(value = "payment_id")
        private long paymentId;

        public long getPaymentId() {
            return paymentId;
        }
    }
}
