/*
 * Holds a share result (platform string, status code and optional error text) and turns it into
 * one success, cancel or error callback. The callback is chosen by which of two platform-string
 * pairs matches.
 */
package com.zy.course.event;

import android.text.TextUtils;

public class ShareStatusMessage {
    public String platform;
    public int code;
    private String errorMessage;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    /**
     * The platform must be set first, because getPlatform().equals throws NullPointerException on
     * null. A platform outside both pairs triggers no callback.
     */
    public void handle(OnMessageHandler handler) {
        if (getPlatform().equals("wechat_session") || getPlatform().equals("wechat_timeline")) {
            // For the first pair, 0 is success and -2 is cancel. Every other code, such as -1 or
            // 3, is an error whose text falls back to "分享失败" when errorMessage is null or empty.
            switch (code) {
                case 0:
                    handler.onSuccess();
                    break;
                case -2:
                    handler.onCancel();
                    break;
                default:
                    handler.onError(TextUtils.isEmpty(errorMessage) ? "分享失败" : errorMessage);
                    break;
            }
        } else if (getPlatform().equals("qq_session") || getPlatform().equals("qq_qzone")) {
            // The second pair matches only 0, -2 and -1, so any other code, such as 5, calls no
            // handler method.
            switch (code) {
                case STATUS_CODE_QQ.SUCCESS:
                    handler.onSuccess();
                    break;
                case STATUS_CODE_QQ.CANCEL:
                    handler.onCancel();
                    break;
                case STATUS_CODE_QQ.ERROR:
                    handler.onError(TextUtils.isEmpty(errorMessage) ? "分享失败" : errorMessage);
                    break;
            }
        }
    }

    public interface STATUS_CODE_QQ {
        int SUCCESS = 0;
        int CANCEL = -2;
        int ERROR = -1;
    }


    public interface OnMessageHandler {
        void onSuccess();

        void onCancel();

        void onError(String message);
    }

}
