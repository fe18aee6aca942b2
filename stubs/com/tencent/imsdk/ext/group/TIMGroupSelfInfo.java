// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;

public class TIMGroupSelfInfo extends TIMGroupMemberInfo {

    private final TIMGroupReceiveMessageOpt recvOpt;

    /** Used by the stand-in's TIMGroupManager. */
    public TIMGroupSelfInfo(TIMGroupMemberInfo info, TIMGroupReceiveMessageOpt recvOpt) {
        super(info.getUser());
        setRole(info.getRole());
        this.recvOpt = recvOpt;
    }

    public TIMGroupReceiveMessageOpt getRecvOpt() {
        return recvOpt;
    }
}
