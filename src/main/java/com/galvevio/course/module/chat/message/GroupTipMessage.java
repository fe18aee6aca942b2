/*
 * Builds a one-line display text for an IM group-tips message: joins, quits, kicks, group info
 * changes, mute changes and admin changes. Names are resolved first through the tip's changed-user
 * profile map, then through the member name card, then through the raw user id.
 */
package com.galvevio.course.module.chat.message;

import android.text.TextUtils;

import com.galvevio.course.utils.TimeUtil;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemMemberInfo;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.util.Iterator;
import java.util.Map;

public class GroupTipMessage extends Message {


    public GroupTipMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        // Assumes element 0 is a group-tips element. Any other element makes this cast throw.
        TIMGroupTipsElem groupElem = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iterator = groupElem.getChangedGroupMemberInfo().entrySet().iterator();
        Map<String, TIMUserProfile> profileMap = groupElem.getChangedUserInfo();
        switch (groupElem.getTipsType()) {
            // Appends each joined member's name followed by a space, then the suffix. With members
            // A and B the result is "A B 加入班级群", in the map's iteration order.
            case Join:
                while (iterator.hasNext()) {
                    Map.Entry<String, TIMGroupMemberInfo> entry = iterator.next();
                    stringBuilder.append(getMemberDisplayName(entry.getValue(), profileMap));
                    stringBuilder.append(" ");
                }
                stringBuilder.append("加入班级群");
                break;
            case Quit:
                stringBuilder.append(getUserNickName(groupElem.getOpUser(), profileMap));
                stringBuilder.append("退出班级群");
                break;
            case Kick:
                // Names only the first entry of the user list, so a kick of several users shows
                // one name. An empty list throws IndexOutOfBoundsException.
                stringBuilder.append(getUserNickName(groupElem.getUserList().get(0), profileMap));
                stringBuilder.append("被踢出班级群");
                break;
            case ModifyGroupInfo:
                stringBuilder.append("班级群资料变更");
                break;
            case ModifyMemberInfo:
                for (TIMGroupTipsElemMemberInfo info : groupElem.getMemberInfoList()) {
                    stringBuilder.append(getUserNickName(info.getIdentifier(), profileMap));
                    // A shutup time of 0 means the mute was lifted. Any other value is shown as a
                    // formatted duration.
                    if (info.getShutupTime() == 0) {
                        stringBuilder.append("的禁言限制已取消 ");
                    } else {
                        stringBuilder.append(String.format("被禁言%s ", TimeUtil.formatDuration(info.getShutupTime())));
                    }
                }
                break;
            case SetAdmin:
            case CancelAdmin:
                stringBuilder.append("辅导老师发生变更");
                break;
            // Tip types not listed above yield an empty summary.
            default:
                return "";
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the profile nickname when the map has the id. Otherwise it returns the id itself, or
     * "" when the id is null or empty.
     */
    private String getUserNickName(String userId, Map<String, TIMUserProfile> userInfoMap) {
        if (userId != null && userInfoMap != null && userInfoMap.containsKey(userId)) {
            return userInfoMap.get(userId).getNickName();
        }
        if (TextUtils.isEmpty(userId))
            return "";
        return userId;
    }

    /**
     * Returns the profile nickname first, then the group name card, and the raw user id only when
     * the name card is empty.
     */
    private String getMemberDisplayName(TIMGroupMemberInfo userInfo, Map<String, TIMUserProfile> userInfoMap) {
        if (userInfoMap != null && userInfoMap.containsKey(userInfo.getUser())) {
            return userInfoMap.get(userInfo.getUser()).getNickName();
        }
        if (userInfo.getNameCard().equals(""))
            return userInfo.getUser();
        return userInfo.getNameCard();
    }

}
