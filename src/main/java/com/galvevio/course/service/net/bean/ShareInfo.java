package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * What a web page asks to share: link, title and description.
 */
public class ShareInfo {

    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "detail")
    private String detail;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
