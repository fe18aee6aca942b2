package com.galvevio.course.service.net.bean.route;

import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Parameters of one route type, turned into a RouteJsonBean.
 */
public abstract class BaseRouteParam {

    /**
     * The route these parameters open; null for parameters that are not opened as a route.
     */
    public RouteJsonBean toRoute() {
        return null;
    }

    /**
     * The object's fields as a map keyed by their JSON names; null fields are left out.
     */
    protected Map<String, Object> toMap(Object object) {
        Gson gson = CustomGson.getGson();
        return gson.fromJson(gson.toJson(object), new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
