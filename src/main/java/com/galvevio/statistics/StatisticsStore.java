/*
 * Persists two lists of strings, pending connection payloads and serialized events, in the private
 * SharedPreferences file "STATISTICS_STORE", each list stored as one string under its own key with
 * entries joined by ":::". Reads split that string back into entries; writes read, change and
 * rewrite the whole string while holding the object's lock. An entry must not itself contain
 * ":::", or it reads back as several entries.
 */
package com.galvevio.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class StatisticsStore {
    private static final String TAG = "StatisticsStore";
    /**
     * Queue length at which Statistics sends a batch; it is a mutable static shared by every user
     * of the class.
     */
    public static int batchSize = 10;
    private final SharedPreferences preferences;

    StatisticsStore(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("must provide valid context");
        }
        preferences = context.getSharedPreferences("STATISTICS_STORE", Context.MODE_PRIVATE);
    }

    public String[] getConnections() {
        String storedEvents = preferences.getString("CONNECTIONS", "");
        // Needed because splitting "" yields one empty element, not an empty array.
        if (0 == storedEvents.length()) {
            return new String[0];
        }
        return storedEvents.split(":::");
    }

    public List<String> getConnectionList() {
        return new ArrayList<>(Arrays.asList(getConnections()));
    }

    public int getConnectionCount() {
        return getConnections().length;
    }

    public String[] getEvents() {
        String storedEvents = preferences.getString("EVENTS", "");

        if (0 == storedEvents.length()) {
            return new String[0];
        }

        return storedEvents.split(":::");
    }

    public List<String> getEventList() {
        return new ArrayList<>(Arrays.asList(getEvents()));
    }

    public boolean isConnectionsEmpty() {
        String storedConnections = preferences.getString("CONNECTIONS", "");

        return 0 == storedConnections.length();
    }

    public synchronized void addConnection(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // Example: at 49 stored entries the new one makes 50; at exactly 50 the new one plus an
        // error event make 52; from then on the count exceeds 50 and every later entry is dropped.
        if (getConnectionCount() > 50) {
            return;
        }
        LogUtil.info(TAG, TAG + "--addConnection++str:" + str);
        StringBuilder preference = new StringBuilder(preferences.getString("CONNECTIONS", ""));
        if (!TextUtils.isEmpty(preference.toString())) {
            preference.append(":::");
        }
        preference.append(str);

        int count = getConnectionCount();
        if (count == 50) {//达到阈值  上报一条错误数据
            Event event = new Event();
            event.setEventCategory("error");
            event.setEventAction("statistics");
            event.setEventName("addConnection() arrive max request");
            preference.append(":::");
            preference.append(event.toJson());
        }
        preferences.edit().putString("CONNECTIONS", preference.toString()).apply();
    }

    public synchronized void removeConnection(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        List<String> current = getConnectionList();
        // Only the first entry equal to str is removed; the string is rewritten only if something
        // was removed.
        boolean removed = current.remove(str);

        if (removed) {
            String connections = join(current, ":::");
            preferences.edit().putString("CONNECTIONS", connections).apply();
        }

    }

    public void addEvent(Event event) {
        saveEvent(event.toJson().toString());
    }

    public synchronized void saveEvent(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        StringBuilder preferenceString = new StringBuilder(preferences.getString("EVENTS", ""));

        if (!TextUtils.isEmpty(preferenceString.toString())) {
            preferenceString.append(":::");
        }

        StringBuilder events = preferenceString.append(str);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read in this process sees the new value.
        preferences.edit().putString("EVENTS", events.toString()).apply();

    }

    public synchronized void removeEvents(final Collection<String> eventsI) {
        if (null == eventsI || eventsI.size() <= 0) {
            return;
        }
        List<String> current = getEventList();
        // removeAll drops every entry equal to any given string, so identical serialized events
        // are all removed together.
        boolean removeSuccess = current.removeAll(eventsI);

        if (removeSuccess) {
            String events = join(current, ":::");

            preferences.edit().putString("EVENTS", events).apply();
        }
    }

    /**
     * Puts the separator only between entries, e.g. ["a","b"] gives "a:::b"; an empty collection
     * gives "", which the getters read back as no entries.
     */
    static String join(Collection<String> collection, String separator) {
        final StringBuilder joinedString = new StringBuilder();

        int count = 0;
        for (final String s : collection) {
            joinedString.append(s);
            if (++count < collection.size()) {
                joinedString.append(separator);
            }
        }

        return joinedString.toString();
    }
}
