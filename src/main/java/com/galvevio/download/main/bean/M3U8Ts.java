/*
 * Holds one playlist segment, with chainable setters that return this so a segment can be built in
 * one expression; getFileName falls back to the MD5 of the URL plus ".ts".
 */
package com.galvevio.download.main.bean;

import android.text.TextUtils;

import com.galvevio.download.util.MD5Util;

public class M3U8Ts {

    private String name;
    private String fileName;
    private String url;
    private float duration;
    private long size;

    public float getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public M3U8Ts setName(String name) {
        this.name = name;
        return this;
    }

    public M3U8Ts setDuration(float duration) {
        this.duration = duration;
        return this;
    }

    public String getFileName() {
        return TextUtils.isEmpty(fileName) ? MD5Util.md5(url) + ".ts" : fileName;
    }

    @Override
    public String toString() {
        // A 4.5 second segment named a prints as "a (4.5sec)".
        return name + " (" + duration + "sec)";
    }

    public M3U8Ts setUrl(String url) {
        this.url = url;
        return this;
    }
}
