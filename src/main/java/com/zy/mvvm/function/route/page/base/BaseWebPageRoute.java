/*
 * Page-route base for web pages that always targets WebFragment and keeps its web options as
 * fields tagged with @PageParam. The tag names are the same strings as the matching JumpKey
 * constants. setUrl turns a relative path into an absolute address on ConstDef.wxHost before
 * storing it, while the other setters store their value unchanged. The Boolean flags start as
 * false, and title and url start as null.
 */
package com.zy.mvvm.function.route.page.base;

import android.content.Context;

import com.galvevio.course.constant.ConstDef;
import com.zy.course.module.web.WebFragment;
import com.zy.mvvm.function.route.page.annotation.PageParam;

public abstract class BaseWebPageRoute extends BasePageRoute {

    public BaseWebPageRoute(Context context) {
        super(context);
    }

    @PageParam("title")
    private String title;
    @PageParam("url")
    private String url;
    @PageParam("show_nav")
    private Boolean show_nav = false;
    @PageParam("show_share")
    private Boolean show_share = false;
    @PageParam("full_screen")
    private Boolean full_screen = false;
    @PageParam("beg_praise")
    private Boolean beg_praise = false;
    @PageParam("from_goto_see")
    private Boolean from_goto_see = false;
    @PageParam("from_splash")
    private Boolean from_splash = false;

    @Override
    public Class getPageClass() {
        return WebFragment.class;
    }

    /**
     * Any url not starting with "http", which also covers "https", gets wxHost prepended, and a
     * separator is added only when the url lacks a leading slash. For example, "a/b" and "/a/b"
     * both become wxHost + "/a/b". A null url throws NullPointerException at startsWith.
     */
    protected void setUrl(String url) {
        if (!url.startsWith("http")) {
            String wxHost = ConstDef.wxHost;
            if (url.startsWith("/")) {
                url = wxHost + url;
            } else {
                url = wxHost + "/" + url;
            }
        }
        this.url = url;
    }

    protected String getUrl() {
        return url;
    }

    protected String getTitle() {
        return title;
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    protected Boolean getShow_nav() {
        return show_nav;
    }

    protected void setShow_nav(Boolean show_nav) {
        this.show_nav = show_nav;
    }

    protected Boolean getShow_share() {
        return show_share;
    }

    protected void setShow_share(Boolean show_share) {
        this.show_share = show_share;
    }

    protected Boolean getFull_screen() {
        return full_screen;
    }

    protected void setFull_screen(Boolean full_screen) {
        this.full_screen = full_screen;
    }

    protected Boolean getBeg_praise() {
        return beg_praise;
    }

    protected void setBeg_praise(Boolean beg_praise) {
        this.beg_praise = beg_praise;
    }

    protected Boolean getFrom_goto_see() {
        return from_goto_see;
    }

    protected void setFrom_goto_see(Boolean from_goto_see) {
        this.from_goto_see = from_goto_see;
    }

    protected Boolean getFrom_splash() {
        return from_splash;
    }

    protected void setFrom_splash(Boolean from_splash) {
        this.from_splash = from_splash;
    }
}
