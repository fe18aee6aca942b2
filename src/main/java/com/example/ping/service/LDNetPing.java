package com.example.ping.service;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Pings a host a number of times, each as an ICMP echo (InetAddress.isReachable) with a TCP
 * connect as the fallback, and writes a ping-style log. Runs on the calling thread.
 */
public class LDNetPing {

    private static final int TIMEOUT_MS = 3000;

    public interface LDNetPingListener {
        void OnNetPingFinished(String log);
    }

    private final LDNetPingListener listener;
    private final int sendCount;

    public LDNetPing(LDNetPingListener listener, int sendCount) {
        this.listener = listener;
        this.sendCount = sendCount;
    }

    /**
     * Pings host ("name", "name:port" or a url). Returns 1 when at least one ping was answered
     * and 0 otherwise; the log goes to the listener.
     *
     * @param title   first line of the log
     * @param isNeedL unused by this implementation, kept for callers of the original API
     */
    public int exec(String title, String host, boolean isNeedL) {
        StringBuilder log = new StringBuilder(title).append('\n');
        String name = host;
        int port = 80;
        int scheme = name.indexOf("://");
        if (scheme >= 0) {
            if (name.startsWith("https")) {
                port = 443;
            }
            name = name.substring(scheme + 3);
        }
        int slash = name.indexOf('/');
        if (slash >= 0) {
            name = name.substring(0, slash);
        }
        int colon = name.lastIndexOf(':');
        if (colon > 0 && name.indexOf(':') == colon) {
            try {
                port = Integer.parseInt(name.substring(colon + 1));
            } catch (NumberFormatException ignored) {
            }
            name = name.substring(0, colon);
        }

        int received = 0;
        long total = 0;
        InetAddress address;
        try {
            address = InetAddress.getByName(name);
            log.append("PING ").append(name).append(" (").append(address.getHostAddress()).append(")\n");
            for (int i = 1; i <= sendCount; i++) {
                long time = ping(address, port);
                if (time >= 0) {
                    received++;
                    total += time;
                    log.append("from ").append(address.getHostAddress()).append(": seq=").append(i)
                            .append(" time=").append(time).append(" ms\n");
                } else {
                    log.append("Request timeout for seq ").append(i).append('\n');
                }
            }
        } catch (UnknownHostException e) {
            log.append("ping: unknown host ").append(name).append('\n');
        }
        int loss = sendCount == 0 ? 100 : (sendCount - received) * 100 / sendCount;
        log.append(sendCount).append(" packets transmitted, ").append(received).append(" received, ")
                .append(loss).append("% packet loss");
        if (received > 0) {
            log.append(", avg ").append(total / received).append(" ms");
        }
        log.append('\n');
        if (listener != null) {
            listener.OnNetPingFinished(log.toString());
        }
        return received > 0 ? 1 : 0;
    }

    /**
     * Reply time in ms, or -1 without a reply.
     */
    static long ping(InetAddress address, int port) {
        long start = System.currentTimeMillis();
        try {
            if (address.isReachable(TIMEOUT_MS)) {
                return System.currentTimeMillis() - start;
            }
        } catch (IOException ignored) {
        }
        start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
            return System.currentTimeMillis() - start;
        } catch (IOException e) {
            return -1;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
