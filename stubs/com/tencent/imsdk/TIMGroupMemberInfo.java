// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
package com.tencent.imsdk;

import java.io.Serializable;

public class TIMGroupMemberInfo implements Serializable {

    private String user;
    private int role;
    private String nameCard = "";
    private long joinTime;

    public TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getNameCard() {
        return nameCard;
    }

    protected void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }
}
