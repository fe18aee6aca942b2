/*
 * Holds a response whose data carries a channel name, a teacher key, a student key and a video
 * flag. All four have getters only, so they are set by parsing alone.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class MicChannelBean extends ResultBean {

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @SerializedName(value = "data")
    private Data data;

    public class Data {
        @SerializedName(value = "name")
        private String name;

        public String getName() {
            return name;
        }

        public String getTeacherKey() {
            return teacherKey;
        }

        public String getStudentKey() {
            return studentKey;
        }

        public boolean getIsVideo() {
            return isVideo;
        }

        @SerializedName(value = "teacher_key")
        private String teacherKey;
        @SerializedName(value = "student_key")
        private String studentKey;
        /**
         * False both when the server sends false and when is_video is missing.
         */
        @SerializedName(value = "is_video")
        private boolean isVideo;

    }
}
