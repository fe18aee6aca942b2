// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {

    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
