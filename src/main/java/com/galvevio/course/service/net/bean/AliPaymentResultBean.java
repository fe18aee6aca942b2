/*
 * Binds a payment response whose data key is read into AliDataBean, which adds the
 * thirdparty_response string to the fields it inherits from DataBean.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class AliPaymentResultBean extends PaymentResultBean {

    @SerializedName(value = "data")
    private AliDataBean data;


    public AliDataBean getData() {
        return data;
    }

    public void setData(AliDataBean data) {
        this.data = data;
    }

    public static class AliDataBean extends DataBean {

        /**
         * Kept as an unparsed string, exactly as the response delivers it.
         */
        @SerializedName(value = "thirdparty_response")
        private String thirdpartyResponse;

        public String getThirdpartyResponse() {
            return thirdpartyResponse;
        }

        public void setThirdpartyResponse(String thirdpartyResponse) {
            this.thirdpartyResponse = thirdpartyResponse;
        }
    }
}
