package com.example.ping.service;

/**
 * Progress and result of a network diagnosis (see PingView). Both are called on the main thread.
 */
public interface LDNetDiagnoListener {

    /**
     * The whole log so far; the last one contains "诊断结束".
     */
    void onMessage(String message);

    /**
     * @param quality        "good", "poor" or "bad"
     * @param successCount   connections to the host that succeeded
     * @param paramNotStable true when some attempts failed and others succeeded
     * @param ping           average reply time in ms, -1 without replies
     * @param ipParts        addresses the host name resolved to
     * @param tcpParts       TCP attempts made
     * @param dns            time of the name lookup in ms
     * @param ip             first resolved address, "" when the lookup failed
     * @param internalIp     this device's address
     * @param gateway        the Wi-Fi gateway, "" off Wi-Fi
     */
    void onDiagnoResult(String quality, int successCount, boolean paramNotStable, long ping, int ipParts,
                        int tcpParts, int dns, String ip, String internalIp, String gateway);
}
