// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
