/*
 * OkHttp Dns resolver that first asks the app's HTTP DNS service for an IP and falls back to the
 * system resolver when that returns null. Any failure from either path yields an empty list
 * instead of an exception.
 */
package com.zy.course.module.download;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.utils.TranslateUrl;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {

    HttpDnsService httpDnsService;

    private static final Dns systemDns = Dns.SYSTEM;

    private static volatile OkHttpDns instance = null;

    private OkHttpDns(){

        // The service comes from TranslateUrl and the application object, which must therefore
        // exist before the first getInstance call.
        httpDnsService = TranslateUrl.getInstance(LiveApplicationLike.application).getHttpDnsService();
    }

    public static OkHttpDns getInstance(){
        if(instance == null){
            instance = new OkHttpDns();
        }

        return instance;
    }


    @Override
    public List<InetAddress> lookup(@NonNull String hostname) {
        List<InetAddress> list = new ArrayList<>();
        try {
            String ip = httpDnsService.getIpByHostAsync(hostname);
            if (ip != null) {
                // getAllByName on an IP literal only parses it and does not trigger another
                // lookup.
                return Arrays.asList(InetAddress.getAllByName(ip));
            }
            return systemDns.lookup(hostname);
        }catch (Throwable e){
        }


        // Reached only after an exception or error, since both lookups return directly when they
        // succeed.
        return list;
    }
}
