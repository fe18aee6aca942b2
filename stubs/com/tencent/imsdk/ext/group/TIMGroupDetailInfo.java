// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {

    private final String groupId;
    private final String groupName;
    /**
     * groupType and groupOwner are stored but have no getters here, unlike the SDK's getGroupType
     * and getGroupOwner.
     */
    private final String groupType;
    private final String groupOwner;
    private final String groupNotification;
    private final long memberNum;

    /** Used by the stand-in's TIMGroupManager. */
    public TIMGroupDetailInfo(String groupId, String groupName, String groupType, String groupOwner,
                              String groupNotification, long memberNum) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.groupOwner = groupOwner;
        this.groupNotification = groupNotification;
        this.memberNum = memberNum;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNotification() {
        return groupNotification;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
