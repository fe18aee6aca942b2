/*
 * Pairs a storage key with its URL; success starts false until set.
 */
package com.zy.course.module.web.bean;

public class OssFileBean {
    public String key;
    public String url;
    public boolean success;

    public OssFileBean(String key, String url) {
        this.key = key;
        this.url = url;
    }
}
