// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
package com.tencent.imsdk;

public class TIMGroupTipsElemGroupInfo {
    private final TIMGroupTipsGroupInfoType type;
    private final String content;

    public TIMGroupTipsElemGroupInfo(TIMGroupTipsGroupInfoType type, String content) {
        this.type = type;
        this.content = content;
    }

    public TIMGroupTipsGroupInfoType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
