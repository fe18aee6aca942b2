/*
 * Groups user events as nested types. Request is an empty marker, Response carries a ProfileBean
 * plus a notify flag, and TapTips holds a tapped flag; none of these three extends UserMessage.
 * DialogTips and HideDialogTips are empty subclasses of UserMessage.
 */
package com.zy.course.event;

import com.galvevio.course.service.net.bean.ProfileBean;

public class UserMessage {

    public static class Request {

    }

    public static class Response {

        private boolean notify = false;

        private ProfileBean profile;                                 // 个人信息

        /**
         * This constructor leaves notify false; use the two-argument form to set it to true.
         */
        public Response(ProfileBean profile) {
            this.profile = profile;
        }

        public Response(ProfileBean profile, boolean notify) {
            this.profile = profile;
            this.notify = notify;
        }

        public ProfileBean getProfile() {
            return profile;
        }

        public boolean getNotify() {
            return notify;
        }

    }

    public static class TapTips {

        private boolean tapped = false;

        public TapTips(boolean tapped) {
            this.tapped = tapped;
        }

        public boolean getTapped() {
            return tapped;
        }
    }

    public static class DialogTips extends UserMessage {

    }

    public static class HideDialogTips extends UserMessage {

    }

}
