/*
 * Reads the category and parameters of a push message payload, then maps the category text to an
 * enum.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * {
 *     "LOC_MESSAGE":{
 *         "title":"title",
 *         "content":"content",
 *         "subtitle":"subtitle",
 *         "summary-arg":"summary-arg"
 *     },
 *     "loc-args":[],
 *     "loc-key":"app_message",
 *     "ssz_category":"invalid",
 *     "android":{
 *         "icon":"icon",
 *         "ssz_category":"invalid",
 *         "ssz_param":{
 *             "type":""
 *         }
 *     }
 * }
 */

public class MessageJsonBean {

    public static class SszParam {
        @SerializedName(value = "route")
        private RouteJsonBean route;

        public RouteJsonBean getRoute() {
            return route;
        }

        public void setRoute(RouteJsonBean route) {
            this.route = route;
        }
    }

    /**
     * Only ssz_category and ssz_param are mapped. Gson skips every other key in the sample above
     * and reads these two only at the object level it is handed.
     */
    @SerializedName(value = "ssz_category")
    private String sszCategory;

    @SerializedName(value = "ssz_param")
    private SszParam sszParam;

    public String getSszCategory() {
        return sszCategory;
    }

    public SszParam getSszParam() {
        return sszParam;
    }

    public enum CategoryType
    {
        INVALID("invalid"),
        MESSAGE("message"),
        CHAT("chat");

        private String type;
        CategoryType(String s) {
            this.type = s;
        }

        public String getType() {
            return type;
        }

        /**
         * Compares each constant's text with s by exact, case-sensitive equals. No match,
         * including null, returns INVALID, so "chat" gives CHAT but "Chat" gives INVALID.
         */
        public static CategoryType getTypeByString(String s) {
            for (CategoryType type : CategoryType.values()) {
                if (type.getType().equals(s))
                    return type;
            }
            return INVALID;
        }
    }

}
