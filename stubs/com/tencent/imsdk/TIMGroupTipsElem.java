// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
// Group tips reach the app only when a caller delivers one (TIMManager.deliverFromServer).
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
    private String groupId = "";
    private final List<TIMGroupTipsElemGroupInfo> groupInfoList = new ArrayList<>();
    private TIMUserProfile opUserInfo;
    private TIMGroupMemberInfo opGroupMemberInfo;

    public TIMGroupTipsElem() {
    }

    /** The stand-in's own constructor, for a caller that delivers a tip as if from the server. */
    public TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, String opUser) {
        this.tipsType = tipsType;
        this.groupId = groupId;
        this.opUser = opUser;
    }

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

    public String getGroupId() {
        return groupId;
    }

    public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
        return groupInfoList;
    }

    public TIMUserProfile getOpUserInfo() {
        return opUserInfo;
    }

    public TIMGroupMemberInfo getOpGroupMemberInfo() {
        return opGroupMemberInfo;
    }
}
