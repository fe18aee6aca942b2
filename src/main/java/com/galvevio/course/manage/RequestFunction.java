/*
 * An Rx map step that sends a blocking NATS request and returns the reply as text. The caller
 * fills in subject, timeoutMillis, data and manager before use.
 */
package com.galvevio.course.manage;

import com.galvevio.statistics.LogUtil;

import io.nats.client.Connection;
import java.time.Duration;
import io.nats.client.Message;

import rx.exceptions.Exceptions;
import rx.functions.Func1;

class RequestFunction implements Func1<Connection, String> {

    String subject;
    long timeoutMillis;
    byte[] data;
    NATSManager manager;

    @Override
    public String call(Connection connection) {
        return sendRequest(connection);
    }

    public String sendRequest(Connection connection) {
        try {
            LogUtil.info(NATSManager.tag, "Request: " + subject + " " + new String(data));
            // Sends through manager.connection rather than the argument, so manager must already
            // hold a connection.
            Message reply = manager.connection.request(subject, data, Duration.ofMillis(timeoutMillis));
            if (reply == null || reply.getData() == null) {
                LogUtil.info(NATSManager.tag, "Received a reply: null");
                throw new RuntimeException("reply messageData null");
            }
            // The reply bytes are decoded with the platform default charset.
            return new String(reply.getData());
        } catch (Exception e) {
            // Rethrows any failure unchecked so the chain reaches onError.
            throw Exceptions.propagate(e);
        }
    }
}
