/*
 * Thin wrapper over StatisticsStore: events go in through add and are read back as JSON strings,
 * and buildPayload turns a batch of them into one JSON array string while removing that batch from
 * the store.
 */
package com.galvevio.statistics;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventQueue {
    private final StatisticsStore store;

    EventQueue(StatisticsStore store) {
        this.store = store;
    }

    public List<String> getEvents() {
        return store.getEventList();
    }

    String buildPayload(List<String> jsonList) {
        JSONArray jsonArray = new JSONArray();
        String json;
        JSONObject obj;
        Iterator<String> iterator = jsonList.iterator();
        while (iterator.hasNext()) {
            json = iterator.next();
            try {
                obj = new JSONObject(json);
                // Each entry is stamped with "ts", the current time in milliseconds as a string,
                // taken when the payload is built rather than when the event happened.
                obj.put("ts", String.valueOf(System.currentTimeMillis()));
                jsonArray.put(obj);
            } catch (JSONException e) {
                // An unparsable entry is left out of the array but is still removed below along
                // with the rest of the list.
                e.printStackTrace();
            }
        }
        // Removal happens before the payload is returned, so the batch is already out of the store
        // when the caller uses the string.
        store.removeEvents(jsonList);
        return jsonArray.toString();
    }

    void add(Event event) {
        store.addEvent(event);
    }
}
