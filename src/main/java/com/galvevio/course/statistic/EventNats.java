/*
 * Builds NATS telemetry events on top of ActionMap. Each nested builder is preset with event class
 * "nats" and an action of connect, message or heart, is filled through chained setters and is sent
 * by record(). The three factory methods each return a new builder. Connect's begin and success
 * share one static start time across all Connect instances, so success reports the milliseconds
 * elapsed since the latest begin and then resets the start time. A success with no begin before it
 * records nothing.
 */
package com.galvevio.course.statistic;

import com.galvevio.course.manage.NATSManager;
import com.galvevio.course.statistic.action.ActionMap;

public class EventNats {
    /**
     * -1 marks that no connection attempt is pending; begin sets it and success reads it and
     * resets it.
     */
    private static long connectBeginTime = -1L;

    public Connect Connect() {
        return new Connect();
    }

    public Message Message() {
        return new Message();
    }

    public Heart Heart() {
        return new Heart();
    }

    /**
     * Self-typed generic so the shared setters return the subclass for chaining; the unchecked (T)
     * cast holds because Heart, Message and Connect each pass themselves as T.
     */
    public static class ActionNats<T extends ActionNats> extends ActionMap<T> {
        public ActionNats() {
            setEventClass("nats");
        }

        public T setClazzPlanId(String id) {
            put("clazz_plan_id", id);
            return (T) this;
        }

        public T setServerUrl(String url) {
            put("url", url);
            return (T) this;
        }

        public T setClientId(String id) {
            put("k1", "client_id", id);
            return (T) this;
        }
    }

    public static class Heart extends ActionNats<Heart> {
        public Heart() {
            setEventAction("heart");
        }

        @Override
        public void record() {
            // Values are read from NATSManager when record runs, not when the Heart is built, so a
            // Heart kept for reuse reports the current connection state.
            setEventName("heart_info");
            setClazzPlanId(NATSManager.getInstance().getClazzPlanId());
            setClientId(NATSManager.getInstance().getClientId());
            put("k2", "subjects", NATSManager.getInstance().getSubjects());
            put("k3", "is_connect", String.valueOf(NATSManager.getInstance().isConnected()));
            super.record();
        }
    }

    public static class Message extends ActionNats<Message> {
        public Message() {
            setEventAction("message");
        }

        public Message setMessageSubject(String messageSubject) {
            put("k2", "message_subject", messageSubject);
            try {
                // The first two dot segments are dropped and the rest rejoined with dots, e.g.
                // "a.b.c.d" gives "c.d"; two or fewer segments give an empty name. A null subject
                // throws here and is caught, so only k2 is set.
                String[] strings = messageSubject.split("\\.");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < strings.length; i++) {
                    if (i == 0 || i == 1) {
                        continue;
                    } else if (i == strings.length - 1) {
                        sb.append(strings[i]);
                    } else {
                        sb.append(strings[i] + ".");
                    }
                }
                put("k3", "message_subject_name", sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public Message setMessage(String message) {
            put("k4", "message", message);
            return this;
        }
    }

    public static class Connect extends ActionNats<Connect> {
        public Connect() {
            setEventAction("connect");
        }

        public Connect setErrorType(String errorType) {
            put("k2", "error_type", errorType);
            return this;
        }

        public Connect setErrorMessage(String errorMessage) {
            put("k3", "error_message", errorMessage);
            return this;
        }

        public void begin(String clientId, String clazzPlanId) {
            connectBeginTime = System.currentTimeMillis();
            setEventName("connect_begin");
            setClientId(clientId);
            setClazzPlanId(clazzPlanId);
            record();
        }

        public void success(String clientId, String clazzPlanId, String url) {
            // A success without a begin, or a second success after the reset, is dropped.
            if (connectBeginTime != -1L) {
                setEventName("connect_success");
                // Example: begin at 1000 ms and success at 1350 ms store timespan "350".
                put("timespan", String.valueOf(System.currentTimeMillis() - connectBeginTime));
                setClientId(clientId);
                setClazzPlanId(clazzPlanId);
                setServerUrl(url);
                record();
                connectBeginTime = -1L;
            }
        }
    }
}
