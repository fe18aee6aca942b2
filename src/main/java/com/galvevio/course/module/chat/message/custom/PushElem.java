/*
 * Read-only Gson data of a push notice: title, sub_title and a nested route object parsed as a
 * RouteJsonBean.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;
import com.galvevio.course.service.net.bean.RouteJsonBean;

/**
 * A push notice; route is where tapping the notification leads.
 */
public class PushElem {

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "sub_title")
    private String subTitle;

    /**
     * Null when the push has no route key, so callers must check it before following the route.
     */
    @SerializedName(value = "route")
    private RouteJsonBean route;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public RouteJsonBean getRoute() {
        return route;
    }
}
