/*
 * Holds an optional Listener and the expected MD5 for one download. notifyError and notifySuccess
 * forward to the listener and do nothing when none is set.
 */
package com.galvevio.course.utils;

public class DownloadUtil {

    private Listener listener;

    public static class Listener {
        public void onError(Throwable e){

        }

        public void onSuccess(){

        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected void notifyError(Throwable e) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    protected void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    protected String expectedMd5;

}
