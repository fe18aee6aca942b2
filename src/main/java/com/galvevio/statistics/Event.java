/*
 * Holds one statistics event as a set of string fields plus an optional map of extras. The fields
 * are filled through setters and turned into a JSON object by toJson, which uses short keys such
 * as "uid" and "e_a". Extras are written after the fixed fields, so an extra whose key matches one
 * of them replaces that value. equals and hashCode compare only the user, session, time and the
 * four event fields, so two events that differ only in device or network details count as equal,
 * for example in a set.
 */
package com.galvevio.statistics;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {

    /**
     * Every field is a String kept exactly as given; no setter checks or converts its value.
     */
    private String userAgent;
    private String udid;
    private String time;
    private String date;
    private String deviceType;
    private String product;
    private String version;
    private String versionCode;
    private String platform;
    private String page;
    private String referer;
    private String userId;
    private String sessionId;
    private String pageIndex;
    private String model;
    private String brand;
    private String gpsInfo;
    private String networkType;
    private String networkOperator;
    private String imei;
    private String imsi;
    private String mac;
    private String os;
    private String osVersion;
    private String runtimeVersion;

    /**
     * Written to JSON under "ch".
     */
    private String channel;

    private String eventAction;
    private String eventCategory;
    private String eventName;
    private String eventValue;
    private String signalStrength;
    private String pageId;

    /**
     * Arbitrary keys copied into the JSON after the fixed fields; the values go straight to
     * JSONObject.put, so they must be types it accepts.
     */
    private Map<String, Object> extras;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(String signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getProduct() {
        return product;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setGpsInfo(String gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRuntimeVersion(String runtimeVersion) {
        this.runtimeVersion = runtimeVersion;
    }

    public String getEventAction() {
        return eventAction;
    }

    public void setEventAction(String eventAction) {
        this.eventAction = eventAction;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    /**
     * Builds a new JSONObject on each call. With org.json, putting a null value removes the key,
     * so fields that were never set are left out of the result rather than written as null.
     */
    JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ua", userAgent);
            obj.put("udid", udid);
            // The same time string is written under both "t" and "timestamp".
            obj.put("t", time);
            obj.put("timestamp", time);
            obj.put("date", date);
            obj.put("p", product);
            obj.put("v", version);
            obj.put("vc", versionCode);
            obj.put("pl", platform);
            obj.put("pg", page);
            obj.put("referer", referer);
            obj.put("uid", userId);
            obj.put("sid", sessionId);
            obj.put("pi", pageIndex);
            obj.put("mo", model);
            obj.put("bd", brand);
            obj.put("gi", gpsInfo);
            obj.put("nk", networkType);
            obj.put("nkop", networkOperator);
            obj.put("imei", imei);
            obj.put("imsi", imsi);
            obj.put("mac", mac);
            obj.put("os", os);
            obj.put("osv", osVersion);
            obj.put("rnv", runtimeVersion);
            obj.put("ch", channel);
            obj.put("e_a", eventAction);
            obj.put("e_c", eventCategory);
            obj.put("e_n", eventName);
            obj.put("e_v", eventValue);
            obj.put("dbm", signalStrength);
            obj.put("p_id", pageId);

            // Example: extras of {"p": "demo"} overwrite the product written under "p" above,
            // because put replaces an existing key.
            if (extras != null) {
                Set<String> keys = extras.keySet();
                if (keys != null) {
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        // A non-finite number such as Double.NaN makes put throw; the catch below
                        // then returns the object as filled so far, without the extras not yet
                        // copied.
                        obj.put(key, extras.get(key));
                    }
                }
            }
        } catch (final JSONException e) {
            // Logged only when verbose logging is on; the partly built object is still returned.
            LogUtil.warn(Statistics.TAG,
                    "Got exception converting an Event to JSON", e);
        }
        return obj;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the seven identity fields are compared, and a null field matches only another null.
        if (obj == null || !(obj instanceof Event)) {
            return false;
        }
        Event event = (Event) obj;
        return (userId == null ? event.userId == null : userId.equals(event.userId))
                && (sessionId == null ? event.sessionId == null : sessionId.equals(event.sessionId))
                && (time == null ? event.time == null : time.equals(event.time))
                && (eventAction == null ? event.eventAction == null : eventAction.equals(event.eventAction))
                && (eventCategory == null ? event.eventCategory == null : eventCategory.equals(event.eventCategory))
                && (eventName == null ? event.eventName == null : eventName.equals(event.eventName))
                && (eventValue == null ? event.eventValue == null : eventValue.equals(event.eventValue));
    }

    @Override
    public int hashCode() {
        // Null fields hash as 1 and the results are XORed, so equal events get equal hashes. Two
        // null fields cancel out (1 ^ 1 = 0). Because XOR ignores order, eventName "a" with
        // eventValue "b" hashes the same as "b" with "a", while equals still tells them apart.
        return (userId == null ? 1 : userId.hashCode())
                ^ (sessionId == null ? 1 : sessionId.hashCode())
                ^ (time == null ? 1 : time.hashCode())
                ^ (eventAction == null ? 1 : eventAction.hashCode())
                ^ (eventCategory == null ? 1 : eventCategory.hashCode())
                ^ (eventName == null ? 1 : eventName.hashCode())
                ^ (eventValue == null ? 1 : eventValue.hashCode());
    }

}
