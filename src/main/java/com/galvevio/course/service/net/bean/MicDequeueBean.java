/*
 * Holds a response whose data gives a queue length and a list of speakers under top_three, both
 * read by Gson.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.galvevio.course.module.chat.message.custom.MicSpeakerBean;

import java.util.List;

public class MicDequeueBean extends ResultBean {
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @SerializedName(value = "data")
    private Data data;

    public class Data {
        /**
         * A boxed Integer, so a missing queue_length reads as null rather than 0, and unboxing it
         * into an int throws NullPointerException.
         */
        @SerializedName("queue_length")
        private Integer queueLength;

        /**
         * No size limit is enforced despite the key name. The list holds as many entries as the
         * JSON sends, and is null if the key is missing.
         */
        @SerializedName(value = "top_three")
        private List<MicSpeakerBean> topThree;

        public List<MicSpeakerBean> getTopThree() {
            return topThree;
        }

        public void setTopThree(List<MicSpeakerBean> topThree) {
            this.topThree = topThree;
        }

        public Integer getQueueLength() {
            return queueLength;
        }

        public void setQueueLength(Integer queueLength) {
            this.queueLength = queueLength;
        }
    }
}
