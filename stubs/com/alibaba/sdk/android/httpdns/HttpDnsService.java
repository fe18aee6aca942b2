// Stand-in for Aliyun HttpDNS (com.alibaba.sdk.android.httpdns); the real service is not reachable here.
// It resolves nothing: callers fall back to the system DNS.
package com.alibaba.sdk.android.httpdns;

public class HttpDnsService {

    HttpDnsService() {
    }

    public String getIpByHostAsync(String host) {
        return null;
    }
}
