/*
 * Describes one M3U8 playlist: its URL, base URL, save directory and the ordered segments added
 * through addTs. When no name or file name is set, both fall back to the MD5 of the URL, with
 * ".m3u8" appended for the file name.
 */
package com.galvevio.download.main.bean;

import android.text.TextUtils;

import com.galvevio.download.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

public class M3U8 {

    private String url;
    private String baseUrl;
    private String name;
    private  String fileName;
    private String saveDir;
    private List<M3U8Ts> tsList;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public M3U8() {
        // Created here so that addTs and toString work on a new object.
        tsList = new ArrayList<>();
    }

    public void addTs(M3U8Ts ts) {
        tsList.add(ts);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("baseUrl: " + baseUrl);
        for (M3U8Ts r : tsList) {
            builder.append("\nts: " + r);
        }
        return builder.toString();
    }

    /**
     * Returns the live list, so changes the caller makes show up in this playlist.
     */
    public List<M3U8Ts> getTsList() {
        return tsList;
    }

    public String getFileName() {
        return TextUtils.isEmpty(fileName) ? MD5Util.md5(url) + ".m3u8" : fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? MD5Util.md5(url) : name;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }
}
