/*
 * In-memory cookie jar shared through a lazily created singleton and keyed by host name alone.
 * saveFromResponse merges new cookies over the stored ones by name, and loadForRequest returns the
 * stored list as is. Nothing is written to disk, so cookies last only as long as the process.
 */
package com.zy.course.module.download;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class OKHttpCookieJar implements CookieJar {
    private static volatile OKHttpCookieJar instance;//实例类

    public static OKHttpCookieJar getInstance() {
        if (instance == null) {
            synchronized (OKHttpCookieJar.class) {
                if (instance == null) {
                    instance = new OKHttpCookieJar();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by url.host(), so different schemes, ports and paths on one host share a single list.
     */
    private ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

    private OKHttpCookieJar() {

    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Example: stored [a=1, b=2] and response [b=3] give [b=3, a=1]. New cookies come first,
        // and a stored cookie is dropped when any new cookie has the same name.
        List<Cookie> merged = new ArrayList<>(cookies);
        for (Cookie stored : loadForRequest(url)) {
            boolean replaced = false;
            for (Cookie cookie : cookies) {
                replaced |= cookie.name().equals(stored.name());
            }
            if (!replaced) {
                merged.add(stored);
            }
        }
        cookieStore.put(url.host(), merged);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = cookieStore.get(url.host());
        // Unknown hosts get a fresh empty list, so callers can iterate without a null check.
        return cookies != null ? cookies : new ArrayList<Cookie>();
    }
}
