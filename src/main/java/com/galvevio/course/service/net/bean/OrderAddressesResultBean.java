/*
 * Gson model of the address list. DataBean keeps its list private with no getter, and the outer
 * class has no getData, so getCurrentOrderAddressesBean is the only way this class exposes an
 * entry. Each address has setters for editing and a checkInfo method that reports the first
 * missing part before saving.
 */
package com.galvevio.course.service.net.bean;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The student's shipping addresses.
 */
public class OrderAddressesResultBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    /**
     * The address in use: the first one, or null when there is none.
     */
    public DataBean.OrderAddressesBean getCurrentOrderAddressesBean() {
        // Catches a null data, a null list and an empty list before get(0), which would otherwise
        // throw a NullPointerException or an IndexOutOfBoundsException.
        if (data == null || data.order_addresses == null || data.order_addresses.isEmpty()) {
            return null;
        }
        return data.order_addresses.get(0);
    }

    public static class DataBean {

        @SerializedName(value = "order_addresses")
        private List<OrderAddressesBean> order_addresses;

        public static class OrderAddressesBean {

            @SerializedName(value = "id")
            private long id;
            @SerializedName(value = "contact_name")
            private String contactName;
            @SerializedName(value = "contact_phone")
            private String contactPhone;
            @SerializedName(value = "province")
            private String province;
            @SerializedName(value = "city")
            private String city;
            @SerializedName(value = "district")
            private String district;
            @SerializedName(value = "street")
            private String street;
            @SerializedName(value = "detail")
            private String detail;

            /**
             * What is missing before the address can be saved, or null when it is complete.
             */
            public String checkInfo() {
                // Checks run in a fixed order and stop at the first gap, so with both name and
                // phone empty only the name prompt comes back. TextUtils.isEmpty treats null and
                // "" alike, so an unset field fails the same way as a cleared one.
                if (TextUtils.isEmpty(contactName)) {
                    return "请填写收货人姓名";
                }
                // Only emptiness is checked; the phone text is not checked here for format or
                // length.
                if (TextUtils.isEmpty(contactPhone)) {
                    return "请填写手机号码";
                }
                // Province, city and district share one prompt, and any one of them being empty
                // returns it.
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
                    return "请选择所在地区";
                }
                // street is not among the checked fields, so an address without it still passes.
                if (TextUtils.isEmpty(detail)) {
                    return "请填写详细地址";
                }
                return null;
            }

            public long getId() {
                return id;
            }

            public String getContactName() {
                return contactName;
            }

            public void setContactName(String contactName) {
                this.contactName = contactName;
            }

            public String getContactPhone() {
                return contactPhone;
            }

            public void setContactPhone(String contactPhone) {
                this.contactPhone = contactPhone;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getDistrict() {
                return district;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public String getStreet() {
                return street;
            }

            public void setStreet(String street) {
                this.street = street;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }
        }
    }
}
