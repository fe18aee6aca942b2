/*
 * Records a statistic described by a JSON string: the fields parsed into JsonStatistic become the
 * event class, action and, optionally, the name and value, and getOther() is then passed to
 * record.
 */
package com.galvevio.course.statistic.action;

import android.text.TextUtils;

import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.service.net.bean.JsonStatistic;
import com.galvevio.course.utils.ExceptionUtil;

public class ActionJson<T extends ActionJson> extends BaseAction<T> {

    public void record(String json) {
        try {
            JsonStatistic jsonStatistic = CustomGson.getInstance().fromJson(json, JsonStatistic.class);
            setEventClass(jsonStatistic.getCategory());
            setEventAction(jsonStatistic.getAction());
            // Name and value are only overwritten when non-empty, so values set earlier survive
            // blank fields.
            if (!TextUtils.isEmpty(jsonStatistic.getName())) {
                setEventName(jsonStatistic.getName());
            }
            if (!TextUtils.isEmpty(jsonStatistic.getValue())) {
                setEventValue(jsonStatistic.getValue());
            }
            record(jsonStatistic.getOther());
        } catch (Exception e) {
            // Any failure in parsing or recording is reported, not rethrown.
            ExceptionUtil.report(e);
        }
    }

}
