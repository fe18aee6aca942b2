// Stand-in for the iFlytek MSC speech evaluation SDK (com.iflytek.cloud); the real SDK needs libmsc.so and the iFlytek service.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
