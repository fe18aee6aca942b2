/*
 * Maps one banner entry from JSON and exposes it to the XBanner library through BaseBannerInfo.
 * Gson fills each field from its SerializedName key wherever the field sits, so declaring bgUrl
 * and the priority fields after their accessors changes nothing. The image handed to XBanner is
 * pic_url. The bg_url, both priority values, the A/B test id and the route are only stored and
 * returned.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.stx.xhb.androidx.entity.BaseBannerInfo;

public class CommonXBannerBean implements BaseBannerInfo
{
    @SerializedName("ab_test_id")
    private int ab_test_id;

    @SerializedName("pic_url")
    private String pic_url;

    @SerializedName("route")
    private RouteJsonBean route;

    @SerializedName("id")
    private int id;


    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getAb_test_id()
    {
        return ab_test_id;
    }

    public void setAb_test_id(int ab_test_id)
    {
        this.ab_test_id = ab_test_id;
    }

    public String getPic_url()
    {
        return pic_url;
    }

    public void setPic_url(String pic_url)
    {
        this.pic_url = pic_url;
    }

    public String getBgUrl()
    {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl)
    {
        this.bgUrl = bgUrl;
    }

    @SerializedName("bg_url")
    private String bgUrl;

    public int getPriority_seq()
    {
        return priority_seq;
    }

    public void setPriority_seq(int priority_seq)
    {
        this.priority_seq = priority_seq;
    }

    @SerializedName("priority_seq")
    private int priority_seq;

    public int getGroup_priority_seq()
    {
        return group_priority_seq;
    }

    public void setGroup_priority_seq(int group_priority_seq)
    {
        this.group_priority_seq = group_priority_seq;
    }

    @SerializedName("group_priority_seq")
    private int group_priority_seq;

    public RouteJsonBean getRoute()
    {
        return route;
    }

    public void setRoute(RouteJsonBean route)
    {
        this.route = route;
    }

    /**
     * Returns pic_url rather than bgUrl, so the background URL is never passed on through this
     * method.
     */
    @Override
    public Object getXBannerUrl()
    {
        return pic_url;
    }

    /**
     * Always returns null, so no banner gets a title.
     */
    @Override
    public String getXBannerTitle()
    {
        return null;
    }

}
