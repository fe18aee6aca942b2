/*
 * Models a detail response: Data holds class and teacher details plus four task objects, where
 * attendance, homework and answer are Mission and clazz is a Clazz. Mission groups three level
 * strings (low, mid, high) with a reward string for each and an int named optional, and Clazz
 * inherits all of these and adds low_v2, mid_v2 and high_v2. The beans expose only getters, so
 * they are filled by deserialization, and the fact that fields are declared between the getters
 * has no effect on how the keys bind.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class BeginDetailResultBean extends ResultBean {

    public Data getData() {
        return data;
    }

    @SerializedName(value = "data")
    private Data data;

    public static class Data {
        /**
         * Kept as a String even though it is an id, so it must be parsed before any numeric use.
         */
        @SerializedName(value = "clazz_id")
        private String clazzId;

        @SerializedName(value = "teacher_name")
        private String teacherName;

        @SerializedName(value = "teacher_cartoon_image")
        private String teacherCartoonImage;

        @SerializedName(value = "clazz_cate")
        private int clazzCate;

        @SerializedName(value = "clazz_desc")
        private String clazzDesc;

        @SerializedName(value = "target_status")
        private int targetStatus;

        @SerializedName(value = "qrcode_address")
        private String qrcodeAddress;

        public String getClazzId() {
            return clazzId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherCartoonImage() {
            return teacherCartoonImage;
        }

        public int getClazzCate() {
            return clazzCate;
        }

        public String getClazzDesc() {
            return clazzDesc;
        }

        public int getTargetStatus() {
            return targetStatus;
        }

        public String getQrcodeAddress() {
            return qrcodeAddress;
        }

        @SerializedName(value = "attendance")
        private Mission attendance;

        public Mission getAttendance() {
            return attendance;
        }

        public Mission getHomework() {
            return homework;
        }

        public Mission getAnswer() {
            return answer;
        }

        public Clazz getClazz() {
            return clazz;
        }

        @SerializedName(value = "homework")
        private Mission homework;

        @SerializedName(value = "answer")
        private Mission answer;

        @SerializedName(value = "clazz")
        private Clazz clazz;

        /**
         * Because Clazz extends Mission, a clazz object in the response is read for all seven
         * Mission keys as well as for the three _v2 keys.
         */
        public static class Clazz extends Mission {

            @SerializedName(value = "low_v2")
            public String lowV2;

            @SerializedName(value = "mid_v2")
            public String midV2;

            @SerializedName(value = "high_v2")
            public String highV2;

            public String getLowV2() {
                return lowV2;
            }

            public String getMidV2() {
                return midV2;
            }

            public String getHighV2() {
                return highV2;
            }
        }

        /**
         * Fields are public and also exposed through getters, so they can be read either way;
         * absent keys leave null strings, or 0 for optional, and nothing here checks which levels
         * are present.
         */
        public static class Mission {
            @SerializedName(value = "low")
            public String low;

            @SerializedName(value = "mid")
            public String mid;

            @SerializedName(value = "high")
            public String high;

            @SerializedName(value = "low_reward")
            public String lowReward;

            @SerializedName(value = "mid_reward")
            public String midReward;

            @SerializedName(value = "high_reward")
            public String highReward;

            @SerializedName(value = "optional")
            public int optional;

            public String getLow() {
                return low;
            }

            public String getMid() {
                return mid;
            }

            public String getHigh() {
                return high;
            }

            public String getLowReward() {
                return lowReward;
            }

            public String getMidReward() {
                return midReward;
            }

            public String getHighReward() {
                return highReward;
            }

            public int getOptional() {
                return optional;
            }
        }

    }
}
