package com.galvevio.course.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

/**
 * Resolves hosts through Aliyun HttpDNS: a url is rewritten to the host's IP when HttpDNS knows
 * it (callers keep the original host in the Host header), otherwise left unchanged.
 */
public class TranslateUrl {

    /** The HttpDNS account id is not part of the sources. */
    private static final String HTTP_DNS_ACCOUNT_ID = "";

    private static volatile TranslateUrl instance;

    private final HttpDnsService httpDnsService;

    public static TranslateUrl getInstance(Context context) {
        if (instance == null) {
            synchronized (TranslateUrl.class) {
                if (instance == null) {
                    instance = new TranslateUrl(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    private TranslateUrl(Context context) {
        httpDnsService = HttpDns.getService(context, HTTP_DNS_ACCOUNT_ID);
    }

    public HttpDnsService getHttpDnsService() {
        return httpDnsService;
    }

    public String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        String ip = httpDnsService.getIpByHostAsync(host);
        if (TextUtils.isEmpty(ip)) {
            return url;
        }
        int hostStart = url.indexOf(host);
        return url.substring(0, hostStart) + ip + url.substring(hostStart + host.length());
    }
}
