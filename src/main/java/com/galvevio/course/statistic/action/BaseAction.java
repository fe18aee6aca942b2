package com.galvevio.course.statistic.action;

import java.util.Map;

/**
 * Action builder with the numbered key setters: setKeyN(name, value) fills the kN/vN pair.
 */
public class BaseAction<T extends BaseAction> extends ActionMap<T> {

    public T setKey1(String name, String value) {
        return put("k1", name, value);
    }

    public T setKey2(String name, String value) {
        return put("k2", name, value);
    }

    public T setKey3(String name, String value) {
        return put("k3", name, value);
    }

    /**
     * Adds every entry of other as an extra, then records. A null map records the event as is.
     */
    public void record(Map<String, ?> other) {
        if (other != null) {
            for (Map.Entry<String, ?> entry : other.entrySet()) {
                put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        record();
    }
}
