/*
 * Holds the preview-sheet response: Gson fills Data from "data", which gives the status, the
 * homework and default paper ids, the coin rewards, the share URL, the prepare count and a
 * MaterialBean. preview_coin and share_coin are boxed Integers, so they are null rather than 0
 * when absent, while prepare_count reads 0.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class ClazzPreviewResultBean extends ResultBean {

    @SerializedName(value = "data")
    public Data data;

    public static class Data {
        @SerializedName(value = "status")
        public int status;
        @SerializedName(value = "homework_id")
        public String homework_id;
        @SerializedName(value = "preview_coin")
        public Integer preview_coin; // 预习答对可以获取的金币
        @SerializedName(value = "share_coin")
        public Integer share_coin; // 分享给微信好友，成功后可以获取的金币
        @SerializedName(value = "share_url")
        public String share_url; // 分享出去的url
        @SerializedName(value = "prepare_count")
        public int prepare_count; // 预习单的数量
        @SerializedName(value = "paper_id")
        public String paper_id;//默认试卷ID，用于继续答题
        @SerializedName(value = "material")
        public MaterialBean material;
    }
}
