/*
 * Models one page of a class coin log: data holds a has_next_page flag, a coin_num and a list of
 * CoinLogsBean entries, each with an id, coin name, amount, lesson title and creation time. Every
 * field is a boxed type or a String, so any key missing from the response leaves null rather than
 * 0 or false.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClazzCoinLogBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Null when absent, so treat it as a Boolean and not a boolean, because unboxing null in a
         * condition throws NullPointerException.
         */
        @SerializedName(value = "has_next_page")
        private Boolean hasNextPage;
        /**
         * coin_num is a boxed Integer too, so reading it into an int must handle null.
         */
        @SerializedName(value = "coin_num")
        private Integer coinNum;
        @SerializedName(value = "coin_logs")
        private List<CoinLogsBean> coinLogs;

        public Boolean getHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(Boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public Integer getCoinNum() {
            return coinNum;
        }

        public void setCoinNum(Integer coinNum) {
            this.coinNum = coinNum;
        }

        public List<CoinLogsBean> getCoinLogs() {
            return coinLogs;
        }

        public void setCoinLogs(List<CoinLogsBean> coinLogs) {
            this.coinLogs = coinLogs;
        }

        /**
         * num is an Integer and create_time stays a raw string; nothing in this class parses the
         * time or checks the sign of num.
         */
        public static class CoinLogsBean {

            @SerializedName(value = "id")
            private Integer id;
            @SerializedName(value = "coin_name")
            private String coinName;
            @SerializedName(value = "num")
            private Integer num;
            @SerializedName(value = "lesson_title")
            private String lessonTitle;
            @SerializedName(value = "create_time")
            private String createTime;

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public String getCoinName() {
                return coinName;
            }

            public void setCoinName(String coinName) {
                this.coinName = coinName;
            }

            public Integer getNum() {
                return num;
            }

            public void setNum(Integer num) {
                this.num = num;
            }

            public String getLessonTitle() {
                return lessonTitle;
            }

            public void setLessonTitle(String lessonTitle) {
                this.lessonTitle = lessonTitle;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
