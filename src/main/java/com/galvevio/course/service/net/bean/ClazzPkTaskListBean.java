/*
 * Parses the reply that lists the tasks of a class PK contest, going from data to task_list. Each
 * row holds a title, a description, an icon URL and an int status. The status code passes through
 * untouched and gets no meaning here, and an absent status reads as 0.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The tasks of a class PK contest.
 */
public class ClazzPkTaskListBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName(value = "task_list")
        private List<TaskListBean> task_list;

        public List<TaskListBean> getTask_list() {
            return task_list;
        }

        public static class TaskListBean {

            @SerializedName(value = "title")
            private String title;
            @SerializedName(value = "desc")
            private String desc;
            @SerializedName(value = "icon_url")
            private String icon_url;
            /**
             * A plain int, so callers can't tell a missing key from a value of zero.
             */
            @SerializedName(value = "status")
            private int status;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getIcon_url() {
                return icon_url;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
