/*
 * Parses "data.finish_sub_orders" into FinishOrderBean entries, each an order_id and an amount.
 * The classes expose getters only, with no setters.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListResultBean extends ResultBean {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("finish_sub_orders")
        private List<FinishOrderBean> finishOrders;

        public List<FinishOrderBean> getFinishOrders() {
            return finishOrders;
        }
    }

    public static class FinishOrderBean {
        @SerializedName("order_id")
        private long orderId;

        /**
         * Held as a float, so decimal values such as 0.1 are stored only approximately.
         */
        @SerializedName("amount")
        private float amount;

        public long getOrderId() {
            return orderId;
        }

        public float getAmount() {
            return amount;
        }
    }
}
