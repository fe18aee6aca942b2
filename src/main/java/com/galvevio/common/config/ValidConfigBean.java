/*
 * Holder for the one base URL chosen per service; every field is null until set, and ConfigManager
 * fills them with values that have had one trailing slash removed.
 */
package com.galvevio.common.config;

public class ValidConfigBean {

    private String website; // 官网 or 网校 难定？
    private String api; // 网校API地址
    private String home; // 官网地址
    /**
     * First payWeb entry, or null when that list is absent or empty.
     */
    private String payWeb;
    /**
     * First statistic entry, or null when that list is absent or empty.
     */
    private String statistic;
    private String sellApi;  //服务接口

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPayWeb() {
        return payWeb;
    }

    public void setPayWeb(String payWeb) {
        this.payWeb = payWeb;
    }

    public String getStatistic() {
        return statistic;
    }

    public void setStatistic(String statistic) {
        this.statistic = statistic;
    }

    public String getSellApi() {
        return sellApi;
    }

    public void setSellApi(String sellApi) {
        this.sellApi = sellApi;
    }
}
