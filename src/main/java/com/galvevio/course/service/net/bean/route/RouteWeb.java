/*
 * Route parameters for opening a web page: a URL, a title and optional display flags, which
 * toRoute packs into a RouteJsonBean of the WEB route type.
 */
package com.galvevio.course.service.net.bean.route;

import com.google.gson.annotations.SerializedName;
import com.galvevio.course.service.net.bean.RouteJsonBean;

public class RouteWeb extends BaseRouteParam {

    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;
    /**
     * The wrappers can hold null, which a plain boolean cannot, so a flag can be left unset.
     */
    @SerializedName("showNav")
    private Boolean showNav;
    @SerializedName("showShare")
    private Boolean showShare;
    @SerializedName("fullScreen")
    private Boolean fullScreen;
    @SerializedName("begPraise")
    private Boolean begPraise;
    @SerializedName("isFromGotoSee")
    private Boolean isFromGotoSee;

    /**
     * The six-argument form leaves isFromGotoSee null; use the seven-argument constructor to set
     * it.
     */
    public RouteWeb(String url, String title, Boolean showNav, Boolean showShare,
                    Boolean fullScreen, Boolean begPraise) {
        this.url = url;
        this.title = title;
        this.showNav = showNav;
        this.showShare = showShare;
        this.fullScreen = fullScreen;
        this.begPraise = begPraise;
    }

    public RouteWeb(String url, String title, Boolean showNav, Boolean showShare,
                    Boolean fullScreen, Boolean begPraise, Boolean isFromGotoSee) {
        this.url = url;
        this.title = title;
        this.showNav = showNav;
        this.showShare = showShare;
        this.fullScreen = fullScreen;
        this.begPraise = begPraise;
        this.isFromGotoSee = isFromGotoSee;
    }

    public String getUrl() { return url; }

    public String getTitle() { return title; }

    public Boolean getShowNav() { return showNav; }

    public Boolean getShowShare() { return showShare; }

    public Boolean getFullScreen() { return fullScreen; }

    public Boolean getBegPraise() { return begPraise; }

    public Boolean getFromGotoSee() { return isFromGotoSee; }

    /**
     * Builds a fresh RouteJsonBean on each call, tagged with the WEB type value from
     * RouteJsonBean.RouteType, and sets its params from the inherited toMap applied to this
     * object.
     */
    @Override
    public RouteJsonBean toRoute() {
        RouteJsonBean bean = new RouteJsonBean(RouteJsonBean.RouteType.WEB.getType());
        bean.setParams(toMap(this));
        return bean;
    }
}
