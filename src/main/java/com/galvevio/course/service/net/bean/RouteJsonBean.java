/*
 * Route description made of a type string and a parameter map, read from JSON and also built here
 * for chat routes. The static builders pick a RouteType, fill the map and serialize the bean with
 * CustomGson. getTypeByString maps an incoming type string back to an enum value.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.galvevio.common.gson.CustomGson;

import java.util.HashMap;
import java.util.Map;

public class RouteJsonBean {

    @SerializedName(value = "type")
    private String type;

    /**
     * Reads either params or param from JSON, but always writes params.
     */
    @SerializedName(value = "params", alternate = {"param"})
    private Map<String, Object> params;

    public RouteJsonBean(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Builds a bean with type group_chat and a params map holding chatroom_id; this key is
     * snake_case, unlike the camelCase keys of buildPrivateChat.
     */
    public static String buildGroupChat(String chatroomId) {
        RouteJsonBean bean = new RouteJsonBean(RouteType.GROUP_CHAT.getType());
        Map<String, Object> params = new HashMap<>();
        params.put("chatroom_id", chatroomId);
        bean.setParams(params);
        return CustomGson.getInstance().toJson(bean);
    }

    /**
     * Stores chatId and nickName as given, nulls included, in a HashMap, so the order of the keys
     * in the output is not fixed.
     */
    public static String buildPrivateChat(String chatId, String nickName) {
        RouteJsonBean bean = new RouteJsonBean(RouteType.PRIVATE_CHAT.getType());
        Map<String, Object> params = new HashMap<>();
        params.put("chatId", chatId);
        params.put("nickName", nickName);
        bean.setParams(params);
        return CustomGson.getInstance().toJson(bean);
    }

    public enum RouteType {
        DEFAULT("default"),
        GROUP_CHAT("group_chat"),
        PRIVATE_CHAT("private_chat"),
        RN_PAGE("rn_page"),
        WEB("web"),
        MINI_PROGRAM("mini_program");

        private String type;

        RouteType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Exact, case-sensitive linear match. Null or unknown input such as "Web" or "foo" returns
         * DEFAULT, while "web" returns WEB.
         */
        public static RouteType getTypeByString(String typeStr) {
            for (RouteType type : RouteType.values()) {
                if (type.getType().equals(typeStr)){
                    return type;
                }
            }
            return RouteType.DEFAULT;
        }
    }
}
