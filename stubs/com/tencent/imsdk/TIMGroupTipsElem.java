// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
// The stand-in's server makes no group tips, so these stay empty.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {

    private TIMGroupTipsType tipsType = TIMGroupTipsType.Invalid;
    private String opUser = "";
    private final List<String> userList = new ArrayList<>();
    private final List<TIMGroupTipsElemMemberInfo> memberInfoList = new ArrayList<>();
    private final Map<String, TIMUserProfile> changedUserInfo = new HashMap<>();
    private final Map<String, TIMGroupMemberInfo> changedGroupMemberInfo = new HashMap<>();

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getOpUser() {
        return opUser;
    }

    public List<String> getUserList() {
        return userList;
    }

    public List<TIMGroupTipsElemMemberInfo> getMemberInfoList() {
        return memberInfoList;
    }

    public Map<String, TIMUserProfile> getChangedUserInfo() {
        return changedUserInfo;
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return changedGroupMemberInfo;
    }
}
