/*
 * Response to the teacher judging call: it extends ResultBean and adds a data object holding a
 * status, the log id and a picture URL, each read through plain getters.
 */
package com.galvevio.course.service.net.bean;

public class TeacherJudgeResponseBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int status;
        private int xuntang_log_id;
        private String pic_oss_url;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getXuntang_log_id() {
            return xuntang_log_id;
        }

        public void setXuntang_log_id(int xuntang_log_id) {
            this.xuntang_log_id = xuntang_log_id;
        }

        public String getPic_oss_url() {
            return pic_oss_url;
        }

        public void setPic_oss_url(String pic_oss_url) {
            this.pic_oss_url = pic_oss_url;
        }
    }
}
