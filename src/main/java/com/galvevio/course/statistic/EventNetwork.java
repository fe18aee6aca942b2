package com.galvevio.course.statistic;

import com.galvevio.course.statistic.action.ActionMap;
import com.galvevio.course.statistic.event.EventConfig;
import com.galvevio.course.statistic.event.EventKey;

import java.io.IOException;

import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Network events, all under the class "net_performance": one per request result, per
 * connection and per network-quality change.
 */
public class EventNetwork {

    public Request Request() {
        return new Request();
    }

    public Connection Connection() {
        return new Connection();
    }

    public Type Type() {
        return new Type();
    }

    public static class ActionNetwork<T extends ActionNetwork> extends ActionMap<T> {
        public ActionNetwork() {
            setEventClass(EventConfig.NETWORK.CLASS_VALUE);
        }

        @SuppressWarnings("unchecked")
        public T setUrl(String url) {
            put(EventKey.url, url);
            return (T) this;
        }
    }

    /**
     * One request result. The event value is the status of EventConfig.NETWORK.NET_REQUEST: "0"
     * success, "1" HTTP error, "2" business error.
     */
    public static class Request extends ActionNetwork<Request> {
        public Request() {
            setEventAction(EventConfig.NETWORK.NET_REQUEST.CLASS_VALUE);
        }

        public Request setCode(int code) {
            put(EventKey.code, String.valueOf(code));
            return this;
        }

        public Request setServerCode(int serverCode) {
            put(EventKey.server_code, String.valueOf(serverCode));
            return this;
        }

        public Request setServerMessage(String serverMessage) {
            put(EventKey.server_msg, serverMessage);
            return this;
        }

        public Request setApi(String api) {
            put(EventKey.api, api);
            return this;
        }

        public Request setTimeSpan(String timeSpan) {
            put(EventKey.timespan, timeSpan);
            return this;
        }

        public Request setServerTimeSpan(String serverTimeSpan) {
            put(EventKey.server_timespan, serverTimeSpan);
            return this;
        }

        public Request setErrorMessage(String errorMessage) {
            put(EventKey.error_message, errorMessage);
            return this;
        }

        public Request setClazzPlanId(String clazzPlanId) {
            put("clazz_plan_id", clazzPlanId);
            return this;
        }

        public Request setId(String id) {
            put(EventKey.id, id);
            return this;
        }

        public Request setParams(String params) {
            put(EventKey.params, params);
            return this;
        }

        /**
         * The body is written out as text; a null body or one that cannot be read leaves params
         * unset.
         */
        public Request setParams(RequestBody body) {
            if (body != null) {
                try {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    setParams(buffer.readUtf8());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }
    }

    /**
     * One connection made by the HTTP client: the url, the address it reached and whether a
     * response came back (status 1) or not (0).
     */
    public static class Connection extends ActionNetwork<Connection> {
        public Connection() {
            setEventAction(EventConfig.NETWORK.NET_CONNECTION.CLASS_VALUE);
        }

        public Connection setDnsAddress(String dnsAddress) {
            put(EventKey.dns_address, dnsAddress);
            return this;
        }

        public Connection setStatus(int status) {
            put(EventKey.status, String.valueOf(status));
            return this;
        }
    }

    /**
     * A change of network quality: type 1 is unavailable, 2 is poor.
     */
    public static class Type extends ActionNetwork<Type> {
        public Type() {
            setEventAction(EventConfig.NETWORK.NET_TYPE.CLASS_VALUE);
        }

        public Type setType(int type) {
            put(EventKey.type, String.valueOf(type));
            return this;
        }
    }
}
