package com.galvevio.course.statistic.action;

import com.galvevio.course.statistic.SszStatisticsManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builder of one statistics event: class (e_c), action (e_a), name (e_n), value (e_v) and extra
 * keys. A key slot "kN" holds the name of the extra and "vN" its value, e.g.
 * put("k1", "error_message", msg) writes k1=error_message and v1=msg.
 * record() hands the event to the statistics queue.
 */
public class ActionMap<T extends ActionMap> {

    private String eventClass;
    private String eventAction;
    private String eventName;
    private String eventValue;
    private Map<String, Object> extras = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T setEventClass(String eventClass) {
        this.eventClass = eventClass;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setEventAction(String eventAction) {
        this.eventAction = eventAction;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setEventName(String eventName) {
        this.eventName = eventName;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setEventValue(String eventValue) {
        this.eventValue = eventValue;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T put(String key, String value) {
        extras.put(key, value);
        return (T) this;
    }

    /**
     * keySlot is "k1".."k7": the name goes under the slot and the value under the matching "v"
     * slot.
     */
    @SuppressWarnings("unchecked")
    public T put(String keySlot, String name, String value) {
        extras.put(keySlot, name);
        extras.put("v" + keySlot.substring(1), value);
        return (T) this;
    }

    public String getEventAction() {
        return eventAction;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventValue() {
        return eventValue;
    }

    /**
     * Builds the event from the current values. The extras are copied, so later puts on this
     * builder do not change an event already built.
     */
    protected com.galvevio.statistics.Event buildEvent() {
        com.galvevio.statistics.Event event = new com.galvevio.statistics.Event();
        event.setEventCategory(eventClass);
        event.setEventAction(eventAction);
        event.setEventName(eventName);
        event.setEventValue(eventValue);
        event.setExtras(new LinkedHashMap<>(extras));
        return event;
    }

    public void record() {
        SszStatisticsManager.getsInstance().recordEvent(buildEvent());
    }
}
