/*
 * Runs a one-shot network diagnosis of a host on its own thread and ends with a quality verdict.
 * startNetDiagnosis spawns the thread. diagnose collects device and network facts, resolves the
 * host, times TCP_COUNT connects to the first address, then lets LDNetPing ping and folds its log
 * in. Each append snapshots the whole log under a lock and posts it to the main thread. The final
 * result is posted after the last message, so on the main looper it arrives after every onMessage.
 */
package com.example.ping.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.example.ping.service.LDNetDiagnoListener;
import com.example.ping.service.LDNetPing;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Runs a network diagnosis of a host on a background thread: device and network facts, the name
 * lookup, TCP connects to port 80 and pings. The growing log and the result reach the listener
 * on the main thread. The view draws nothing; it need not be attached.
 */
public class PingView extends View {

    /**
     * Also reported as tcpParts; a verdict of good needs every one of these connects to succeed.
     */
    private static final int TCP_COUNT = 3;
    private static final int PING_COUNT = 4;
    private static final int TIMEOUT_MS = 3000;

    /**
     * Bound to the main looper, so listener calls run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LDNetDiagnoListener listener;
    /**
     * Written by the diagnosis thread; every access is synchronized on the builder itself.
     */
    private final StringBuilder log = new StringBuilder();

    public PingView(Context context) {
        super(context);
    }

    public void setLDNetDiagnoListener(LDNetDiagnoListener listener) {
        this.listener = listener;
    }

    /**
     * @param host      host name, without scheme or path
     * @param startTime when the diagnosis was asked for, in ms
     */
    public void startNetDiagnosis(final String host, final long startTime) {
        // The work blocks on DNS lookups and socket timeouts, so it runs on a new thread started
        // per call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                diagnose(host, startTime);
            }
        }, "PingView").start();
    }

    private void diagnose(String host, long startTime) {
        synchronized (log) {
            // Clears the log of any earlier run so onMessage reports only this diagnosis.
            log.setLength(0);
        }
        // The application context is used for the connectivity and Wi-Fi system services below.
        Context context = getContext().getApplicationContext();
        append("开始诊断: " + host);
        append("开始时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(startTime)));
        append("机型: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        append("网络类型: " + networkType(context));
        String internalIp = localIp();
        append("本机IP: " + internalIp);
        String gateway = gateway(context);
        if (!gateway.isEmpty()) {
            append("网关: " + gateway);
        }

        // Name lookup ("name:port" connects to that port instead of 80)
        String name = host;
        int port = 80;
        int colon = host.lastIndexOf(':');
        // Only a single colon past index 0 separates a port, so addresses with several colons keep
        // port 80. For example, "host:8080" connects to 8080, while "host:abc" keeps the whole
        // string as the name, since name is cut only after a successful parse.
        if (colon > 0 && host.indexOf(':') == colon) {
            try {
                port = Integer.parseInt(host.substring(colon + 1));
                name = host.substring(0, colon);
            } catch (NumberFormatException ignored) {
            }
        }
        long dnsStart = System.currentTimeMillis();
        // Starts empty, so a failed lookup skips the TCP stage and reports ip "" and ipParts 0.
        InetAddress[] addresses = new InetAddress[0];
        try {
            addresses = InetAddress.getAllByName(name);
        } catch (UnknownHostException e) {
            append("DNS解析失败: " + e.getMessage());
        }
        // Lookup time in ms, measured even when resolution fails.
        int dns = (int) (System.currentTimeMillis() - dnsStart);
        StringBuilder ips = new StringBuilder();
        for (InetAddress address : addresses) {
            ips.append(ips.length() > 0 ? "," : "").append(address.getHostAddress());
        }
        if (addresses.length > 0) {
            append("DNS解析结果: " + ips + " (" + dns + "ms)");
        }
        // Only the first resolved address is used for the TCP connects.
        String ip = addresses.length > 0 ? addresses[0].getHostAddress() : "";

        // TCP connects
        int successCount = 0;
        long tcpTotal = 0;
        if (addresses.length > 0) {
            append("开始TCP连接测试...");
            for (int i = 1; i <= TCP_COUNT; i++) {
                long time = connect(addresses[0], port);
                if (time >= 0) {
                    successCount++;
                    tcpTotal += time;
                    append(i + "'s time=" + time + "ms");
                } else {
                    append(i + "'s time=TimeOut");
                }
            }
        }

        // Pings
        append("开始ping...");
        final StringBuilder pingLog = new StringBuilder();
        // LDNetPing runs on this thread and calls back before exec returns, so pingLog is complete
        // when read below. It receives the full host and parses any scheme, path or port itself.
        new LDNetPing(new LDNetPing.LDNetPingListener() {
            @Override
            public void OnNetPingFinished(String result) {
                pingLog.append(result);
            }
        }, PING_COUNT).exec("ping " + host, host, false);
        append(pingLog.toString().trim());

        // Average over successful connects only; -1 when none succeeded.
        long ping = successCount > 0 ? tcpTotal / successCount : -1;
        final String quality;
        // For example, three successes averaging 120 ms give good; three averaging 350 ms, or two
        // of three, give poor; none give bad.
        if (successCount == TCP_COUNT && ping < 300) {
            quality = "good";
        } else if (successCount > 0) {
            quality = "poor";
        } else {
            quality = "bad";
        }
        // Mixed outcomes: with TCP_COUNT 3, one or two successes.
        final boolean notStable = successCount > 0 && successCount < TCP_COUNT;
        append("诊断结束");

        final int finalSuccessCount = successCount;
        final long finalPing = ping;
        final int ipParts = addresses.length;
        final int finalDns = dns;
        final String finalIp = ip;
        final String finalInternalIp = internalIp;
        final String finalGateway = gateway;
        // listener is read when the Runnable runs, so a listener changed in the meantime is the
        // one called.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDiagnoResult(quality, finalSuccessCount, notStable, finalPing, ipParts,
                            TCP_COUNT, finalDns, finalIp, finalInternalIp, finalGateway);
                }
            }
        });
    }

    private void append(String line) {
        final String text;
        synchronized (log) {
            log.append(line).append('\n');
            // The snapshot is taken inside the lock, so each message holds the whole log up to a
            // complete line.
            text = log.toString();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMessage(text);
                }
            }
        });
    }

    /**
     * Timed from just before connect. Any IOException, including a timeout after TIMEOUT_MS, gives
     * -1, and the socket is closed in every case.
     */
    private static long connect(InetAddress address, int port) {
        Socket socket = new Socket();
        long start = System.currentTimeMillis();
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

    private static String networkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // With no active or connected network, it returns a no-network label instead of a type.
        if (info == null || !info.isConnected()) {
            return "无网络";
        }
        // Wi-Fi is reported as WIFI; other networks as type name plus subtype name.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName() + " " + info.getSubtypeName();
    }

    private static String localIp() {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order; any exception,
            // including a null enumeration, falls through to "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private static String gateway(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        // A gateway value of 0 is reported as empty, as is a missing Wi-Fi service or DhcpInfo.
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return "";
        }
        int gateway = dhcpInfo.gateway;
        // The lowest byte is printed first; for example, 0x0101A8C0 gives 192.168.1.1.
        return (gateway & 0xff) + "." + ((gateway >> 8) & 0xff) + "." + ((gateway >> 16) & 0xff) + "." + ((gateway >> 24) & 0xff);
    }
}
