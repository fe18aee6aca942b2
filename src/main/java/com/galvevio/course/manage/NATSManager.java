/*
 * Keeps one shared NATS connection per process and builds it lazily from credentials the backend
 * returns for the current class plan id. subscribe, publish and request each pass through
 * connectObservable, which opens the connection on a pool thread when none exists and then hands
 * it on; publish and request results come back on the Android main thread. Incoming messages on
 * every subscribed subject go through one shared MessageHandler to the registered MessageListener.
 * Connection events are logged to statistics and forwarded to connectionListener. setClazzPlanId
 * must be called before the first connect, since the config fetch and every statistics record use
 * it.
 */
package com.galvevio.course.manage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.NATSReplyBean;
import com.galvevio.course.service.net.bean.NatsInfoBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.statistics.LogUtil;
import com.tencent.imsdk.TIMCustomElem;

import io.nats.client.Connection;
import io.nats.client.ConnectionListener;
import io.nats.client.Consumer;
import java.time.Duration;
import io.nats.client.ErrorListener;
import io.nats.client.Message;
import io.nats.client.MessageHandler;
import io.nats.client.Options;
import io.nats.client.impl.NatsImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * 名称：NATSManager
 */
public final class NATSManager {

    static final String tag = "NATSManager";
    private Options options;
    private String urlFormat = "nats://%s:%s@%s";
    /**
     * Package-visible so RequestFunction can send through it. It is null until connectObservable
     * succeeds, and null again after disconnect.
     */
    Connection connection;
    private Listener connectionListener;
    private MessageHandler messageHandler;
    /**
     * Holds at most one entry, since addMessageListener clears the list before adding and
     * removeMessageListener clears it outright.
     */
    private List<MessageListener> messageListeners = new ArrayList<>();
    private String clazzPlanId;
    /**
     * Comma-joined subjects subscribed on the current connection; for example, subscribing a then
     * b gives a,b. It is replaced with a new buffer whenever a connect attempt starts with no
     * connection, and it stays null before the first attempt.
     */
    private volatile StringBuffer subjects;


    private NATSManager() {
    }

    /**
     * Must be set before the first connect, because the config fetch and the statistics records
     * read it.
     */
    public void setClazzPlanId(String clazzPlanId) {
        this.clazzPlanId = clazzPlanId;
    }

    public String getClazzPlanId() {
        return clazzPlanId;
    }

    private static NATSManager instance;

    /**
     * Creates the single instance under the class lock, checking for null again inside so two
     * threads can't both build one.
     */
    public static NATSManager getInstance() {
        if (instance == null) {
            synchronized (NATSManager.class) {
                if (instance == null) {
                    instance = new NATSManager();
                }
            }
        }
        return instance;
    }

    /**
     * The value passed to just is ignored. The map reads the field instead, so it sees a
     * connection that an earlier subscriber created.
     */
    private Observable<Connection> connectObservable() {
        return Observable.just(connection)
                .map(new Func1<Connection, Connection>() {
                    @Override
                    public Connection call(Connection connection) {
                        try {
                            // The unlocked check keeps the already-connected path free of the
                            // lock. The check repeats inside because another pool thread may have
                            // connected in the meantime.
                            if (NATSManager.this.connection == null) {
                                subjects = new StringBuffer();
                                synchronized (NATSManager.class) {
                                    if (NATSManager.this.connection == null) {
                                        // Each new connection gets a fresh handler, built before
                                        // any subscribe fetches it through getMessageHandler.
                                        initMessageHandler();
                                        // Without a logged-in user no config is fetched, so the
                                        // connection stays null and the attempt fails below.
                                        if (PersonManager.getInstance().isLoggedIn()) {
                                            SszStatisticsManager.Nats().Connect().begin(getClientId(), clazzPlanId);
                                            // A blocking network call on the pool thread, using
                                            // the current clazzPlanId.
                                            NatsInfoBean natsInfo = NetService.getInstance().getBusinessService().getNatsConfig(clazzPlanId).execute().body();
                                            if (natsInfo != null) {
                                                NatsInfoBean.Data data = natsInfo.getData();
                                                // Both credentials are required. If either is empty,
                                                // no options are built and the attempt fails below.
                                                if (data != null && !TextUtils.isEmpty(data.getUser()) && !TextUtils.isEmpty(data.getPassword())) {
                                                    createOptions(data.getServers(), data.getUser(), data.getPassword());
                                                    NATSManager.this.connection = NatsImpl.createConnection(getOptions(), true);
                                                }

                                            }

                                        }
                                        // Any path that left the connection null ends here with a
                                        // recorded failure and a thrown exception.
                                        if (NATSManager.this.connection == null) {
                                            Exception ex = new NullPointerException("mConnection is null");
                                            SszStatisticsManager.Nats().Connect().setEventName("connect_failure").setClientId(getClientId()).setClazzPlanId(clazzPlanId).setErrorType("connecting").setErrorMessage(ex.toString()).record();
                                            throw ex;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.info(tag, "connect exception " + " exp:" + e.getMessage());
                            SszStatisticsManager.Nats().Connect().setEventName("connect_failure").setClientId(getClientId()).setClazzPlanId(clazzPlanId).setErrorType("connecting").setErrorMessage(e.toString()).record();
                            // propagate always throws, rethrowing e as an unchecked exception so
                            // the chain ends in onError instead of emitting a value.
                            Exceptions.propagate(e);
                        }
                        // Runs on every successful pass, including when the connection already
                        // existed, and reports its current status, which need not be CONNECTED.
                        if (isConnected()) {
                            if (connectionListener != null) {
                                connectionListener.onConnected();
                            }
                        } else {
                            if (connectionListener != null) {
                                connectionListener.onDisconnected();
                            }
                        }
                        return NATSManager.this.connection;
                    }
                })
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler());
    }

    /**
     * Clears the listener at once so no more state events reach it, then closes on a pool thread.
     * The subjects buffer is emptied only if close succeeds, but the field is set to null either
     * way, so the next call reconnects.
     */
    public void disconnect() {
        connectionListener = null;
        SchedulersUtil.getThreadPoolScheduler().createWorker()
                .schedule(new Action0() {
                    @Override
                    public void call() {
                        if (connection != null) {
                            try {
                                connection.close();
                                subjects.delete(0, subjects.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            connection = null;
                        }
                    }
                });
    }

    private void initMessageHandler() {
        messageHandler = new MessageHandler() {
            @Override
            public void onMessage(Message msg) {
                // A null message is only recorded and is never passed to listeners.
                if (msg == null) {
                    SszStatisticsManager.Nats().Message().setEventName("message_empty").setClientId(getClientId()).setClazzPlanId(clazzPlanId).setServerUrl(getServerUrl()).record();
                    return;
                }
                // Payload bytes are decoded with the platform default charset, only for logging
                // and statistics.
                String messageData = new String(msg.getData());
                SszStatisticsManager.Nats().Message().setEventName("message_success").setClientId(getClientId()).setClazzPlanId(clazzPlanId).setServerUrl(getServerUrl()).setMessageSubject(msg.getSubject()).setMessage(messageData).record();
                LogUtil.info(tag, "Received a message: " + messageData);
                // Listeners receive the raw bytes inside a TIMCustomElem wrapped in a
                // CustomMessage, alongside the original Message.
                if (messageListeners.size() > 0) {
                    TIMCustomElem timCustomElem = new TIMCustomElem();
                    timCustomElem.setData(msg.getData());
                    final CustomMessage customMessage = new CustomMessage(timCustomElem);
                    // The empty Observable completes at once, so onCompleted serves only to run
                    // the listener loop on the main thread.
                    Observable.empty()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<Object>() {
                                @Override
                                public void onNext(Object o) {
                                }

                                @Override
                                public void onCompleted() {
                                    for (MessageListener messageListener : messageListeners) {
                                        // A listener that returns true stops the loop, and any
                                        // later listener doesn't see the message.
                                        if (messageListener != null && messageListener.onMessage(msg, customMessage)) {
                                            break;
                                        }
                                    }
                                }
                            });
                }
            }
        };
    }

    private void createOptions(List<String> servers, String user, String password) {
        // -1 asks the client to reconnect without limit. The connection name is the same client id
        // that appears in the statistics.
        Options.Builder builder = new Options.Builder()
                .maxReconnects(-1)
                .connectionName(getClientId())
                // Set up the listener for connection state changes.
                .connectionListener(new ConnectionListener() {
                    @Override
                    public void connectionEvent(Connection conn, Events type) {
                        String currentServerUrl = null;
                        if (conn != null) {
                            currentServerUrl = conn.getConnectedUrl();
                        }
                        // CONNECTED and RECONNECTED both report onConnected, and DISCONNECTED and
                        // CLOSED both report onDisconnected. Any other event type is ignored.
                        switch (type) {
                            case CONNECTED:
                                LogUtil.info(tag, "CONNECTED" + " url:" + currentServerUrl);
                                SszStatisticsManager.Nats().Connect().success(getClientId(), clazzPlanId, currentServerUrl);
                                if (connectionListener != null) {
                                    connectionListener.onConnected();
                                }
                                break;
                            case RECONNECTED:
                                LogUtil.info(tag, "RECONNECTED" + " url:" + currentServerUrl);
                                SszStatisticsManager.Nats().Connect().setEventName("reconnected").setClientId(getClientId()).setClazzPlanId(clazzPlanId).setServerUrl(currentServerUrl).record();
                                if (connectionListener != null) {
                                    connectionListener.onConnected();
                                }
                                break;
                            case DISCONNECTED:
                                LogUtil.info(tag, "DISCONNECTED" + " url:" + currentServerUrl);
                                SszStatisticsManager.Nats().Connect().setEventName("disconnected").setClientId(getClientId()).setClazzPlanId(clazzPlanId).setServerUrl(currentServerUrl).record();
                                if (connectionListener != null) {
                                    connectionListener.onDisconnected();
                                }
                                break;
                            case CLOSED:
                                LogUtil.info(tag, "CLOSED" + " url:" + currentServerUrl);
                                SszStatisticsManager.Nats().Connect().setEventName("closed").setClientId(getClientId()).setClazzPlanId(clazzPlanId).setServerUrl(currentServerUrl).record();
                                if (connectionListener != null) {
                                    connectionListener.onDisconnected();
                                }
                                break;
                        }
                    }
                })
                // Set up the handler for asynchronous connection errors
                .errorListener(new ErrorListener() {

                    @Override
                    public void errorOccurred(Connection connection, String error) {
                        LogUtil.info(tag, "errorOccurred "
                                + (connection != null ? " url:" + connection.getConnectedUrl() : "") + " error:" + error);
                        SszStatisticsManager.Nats().Connect().setEventName("connect_failure").setClientId(getClientId()).setClazzPlanId(clazzPlanId).setServerUrl(getServerUrl()).setErrorType("errorOccurred").setErrorMessage(error).record();
                    }

                    @Override
                    public void exceptionOccurred(Connection conn, Exception e) {
                        LogUtil.info(tag, "errorOccurred "
                                + (conn != null ? " url:" + conn.getConnectedUrl() : "") + (e != null ? " exp:" + e.getMessage() : ""));
                        SszStatisticsManager.Nats().Connect().setEventName("connect_failure").setClientId(getClientId()).setClazzPlanId(clazzPlanId).setServerUrl(getServerUrl()).setErrorType("exceptionOccurred").setErrorMessage(e != null ? e.toString() : "unknow error").record();
                        // Reports the state as it stands after the exception, which may still be
                        // connected.
                        if (connectionListener != null) {
                            if (NATSManager.this.isConnected()) {
                                connectionListener.onConnected();
                            } else {
                                connectionListener.onDisconnected();
                            }
                        }
                    }

                    @Override
                    public void slowConsumerDetected(Connection conn, Consumer sub) {
                        // Records how many messages the consumer has dropped so far.
                        SszStatisticsManager.Nats().Connect().setEventName("connect_failure").setClientId(getClientId()).setClazzPlanId(clazzPlanId).setServerUrl(getServerUrl()).setErrorType("slowConsumerDetected").setErrorMessage("共丢弃" + sub.getDroppedCount() + "条消息").record();
                    }
                });
        // Adds one URL per non-empty server, built from urlFormat. A null list, or a list of only
        // empty entries, adds no server at all.
        if (servers != null) {
            for (String server : servers) {
                if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(server)) {
                    builder.server(String.format(urlFormat, user, password, server));
                }
            }
        }
        options = builder.build();
    }

    private String getServerUrl() {
        // Null when there is no connection; statistics then record no server URL.
        if (connection != null) {
            return connection.getConnectedUrl();
        }
        return null;
    }

    /**
     * Serves both as the NATS connection name and as the client id in every statistics record.
     */
    public String getClientId() {
        return "androidNats_" + PersonManager.getInstance().getUserId();
    }

    private Options getOptions() {
        return options;
    }

    private MessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Replaces any registered listener, so only the latest one receives messages.
     */
    public void addMessageListener(MessageListener messageListener) {
        if (messageListeners.size() > 0) {
            messageListeners.clear();
        }
        messageListeners.add(messageListener);
    }

    /**
     * Clears every listener, whatever is passed; the list never holds more than one.
     */
    public void removeMessageListener(MessageListener messageListener) {
        messageListeners.clear();
    }


    /**
     * A connect failure ends in the empty onError, so the caller gets no signal.
     */
    public void subscribe(final String subject) {
        connectObservable()
                .subscribe(new Subscriber<Connection>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Connection connection) {
                        // Each call creates a new dispatcher that shares the one message handler,
                        // so every subject feeds the same listener. The subject is recorded only
                        // when subscribe returns non-null.
                        if (connection.createDispatcher(getMessageHandler()).subscribe(subject) != null) {
                            // The comma goes in only between entries, so the first subject has
                            // none before it.
                            if (!TextUtils.isEmpty(subjects)) {
                                subjects.append(",");
                            }
                            subjects.append(subject);
                        }
                    }

                });
    }

    /**
     * Returns an empty string before any connect attempt, while the buffer is still null.
     */
    public String getSubjects() {
        return subjects != null ? subjects.toString() : "";
    }


    /**
     * False when there is no connection, and for every status other than CONNECTED, such as while
     * reconnecting.
     */
    public boolean isConnected() {
        return connection != null && connection.getStatus() == Connection.Status.CONNECTED;
    }

    /**
     * Failure hook for publish; there is no success callback.
     */
    public abstract static class CallBack {
        public abstract void onError(Exception ex);

        public CallBack() {
        }
    }

    /**
     * On success the map emits null, so handleResult does nothing. A connect or publish failure is
     * thrown and reaches onError on the main thread, wrapped in a new Exception.
     */
    public void publish(final String subject, final byte[] data, final CallBack callBack) {
        connectObservable()
                .map(new Func1<Connection, RuntimeException>() {
                    @Override
                    public RuntimeException call(Connection connection) {
                        try {
                            connection.publish(subject, data);
                            return null;
                        } catch (Exception e) {
                            // propagate throws, so the return is never reached and the error
                            // leaves through onError.
                            return Exceptions.propagate(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RuntimeException>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null && e != null) {
                            callBack.onError(new Exception(e));
                        }
                    }

                    @Override
                    public void onNext(RuntimeException e) {
                        handleResult(e);
                    }

                    public void handleResult(RuntimeException e) {
                        if (callBack != null && e != null) {
                            callBack.onError(e);
                        }
                    }
                });

    }

    public void request(String subject, byte[] data, RequestCallBack callBack) {
        // Uses a 10-second timeout: 1000 * 10 = 10000 ms.
        requestWithTimeout(subject, data, 1000 * 10, callBack);
    }


    /**
     * callBack must be non-null and a subclass that fixes T. For example, new
     * RequestCallBack<Foo>() {...} makes the reply parse as NATSReplyBean<Foo>.
     */
    private void requestWithTimeout(final String subject, final byte[] data, final long timeoutMillis, final RequestCallBack callBack) {
        connectObservable()
                .map(new Func1<Connection, NATSReplyBean>() {
                    @Override
                    public NATSReplyBean call(Connection connection) {
                        try {
                            LogUtil.info(tag, "Request: " + subject + " " + new String(data));
                            // Sends through the field, not the argument, and blocks the pool
                            // thread until a reply arrives or the timeout passes.
                            Message reply = NATSManager.this.connection.request(subject, data, Duration.ofMillis(timeoutMillis));
                            // An empty reply becomes an error, which reaches callBack.onError.
                            if (reply == null || reply.getData() == null) {
                                LogUtil.info(tag, "Received a reply: null");
                                throw new RuntimeException("reply messageData null");
                            }
                            String resultJson = new String(reply.getData());
                            LogUtil.info(tag, "Received a reply: " + resultJson);
                            // T of the callback's RequestCallBack<T> superclass
                            Type type = ((ParameterizedType) callBack.getClass()
                                    .getGenericSuperclass()).getActualTypeArguments()[0];
                            // NatsType describes NATSReplyBean<T>, so Gson builds the inner data
                            // as T instead of a generic map.
                            return new Gson().fromJson(resultJson, new NatsType(type));
                        } catch (Exception e) {
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NATSReplyBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null && e != null) {
                            callBack.onError(new Exception(e));
                        }
                    }

                    @Override
                    public void onNext(NATSReplyBean reply) {
                        handleReply(reply);
                    }

                    public void handleReply(NATSReplyBean reply) {
                        try {
                            // A reply that isn't ok becomes an error carrying the reply's message.
                            // An exception thrown by onSuccess is also passed to onError.
                            if (reply.isOk()) {
                                callBack.onSuccess(reply);
                            } else {
                                callBack.onError(new Exception(reply.getMsg()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onError(e);
                        }
                    }
                });
    }

    /**
     * Connection state callbacks. They are called from the pool thread or from the NATS client's
     * callbacks and are not moved to the main thread.
     */
    public interface Listener {
        void onConnected();

        void onDisconnected();
    }

    public interface MessageListener {
        /**
         * Runs on the main thread; returning true stops later listeners from seeing the message.
         */
        boolean onMessage(Message message, CustomMessage customMessage);
    }

    /**
     * T is read by reflection from the subclass's superclass, so callers must subclass with a
     * concrete type argument. Both onSuccess forms do nothing unless overridden: request calls the
     * NATSReplyBean form, and RequestSubscriber calls the String form.
     */
    public abstract static class RequestCallBack<T> {
        public abstract void onError(Exception ex);

        public void onSuccess(NATSReplyBean<T> reply) {
        }

        public void onSuccess(String result) {
        }
    }
}
