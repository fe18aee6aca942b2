package com.galvevio.course.module.main.screen.chat.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsGroupInfoType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMUserProfile;

/**
 * A change of a group's notification (群公告), taken from a group tips element. It is stored per
 * group id and shown as "publisher time发布" above the notification text.
 */
public class NotificationChangeBean {

    @SerializedName(value = "group_id")
    private String groupId;

    @SerializedName(value = "content")
    private String content;

    /**
     * Seconds, like TIMMessage.timestamp().
     */
    @SerializedName(value = "publish_time")
    private long publishTime;

    @SerializedName(value = "publisher")
    private Publisher publisher;

    /**
     * Returns null unless the element is a group info change that sets the notification.
     */
    public static NotificationChangeBean from(TIMGroupTipsElem elem, long publishTime) {
        if (elem == null || elem.getTipsType() != TIMGroupTipsType.ModifyGroupInfo || elem.getGroupInfoList() == null) {
            return null;
        }
        for (TIMGroupTipsElemGroupInfo info : elem.getGroupInfoList()) {
            if (info.getType() == TIMGroupTipsGroupInfoType.ModifyNotification) {
                NotificationChangeBean bean = new NotificationChangeBean();
                bean.groupId = elem.getGroupId();
                bean.content = info.getContent();
                bean.publishTime = publishTime;
                bean.publisher = Publisher.from(elem);
                return bean;
            }
        }
        return null;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getContent() {
        return content;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public static class Publisher {

        @SerializedName(value = "name")
        private String name;

        @SerializedName(value = "avatar")
        private String avatar;

        /**
         * The group name card comes first, then the profile nickname, then the user id.
         */
        static Publisher from(TIMGroupTipsElem elem) {
            Publisher publisher = new Publisher();
            TIMGroupMemberInfo memberInfo = elem.getOpGroupMemberInfo();
            TIMUserProfile profile = elem.getOpUserInfo();
            if (memberInfo != null && !TextUtils.isEmpty(memberInfo.getNameCard())) {
                publisher.name = memberInfo.getNameCard();
            } else if (profile != null && !TextUtils.isEmpty(profile.getNickName())) {
                publisher.name = profile.getNickName();
            } else {
                publisher.name = elem.getOpUser();
            }
            if (profile != null) {
                publisher.avatar = profile.getFaceUrl();
            }
            return publisher;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
