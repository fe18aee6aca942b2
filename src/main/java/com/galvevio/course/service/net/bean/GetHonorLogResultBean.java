/*
 * Models a parsed reply whose Data bundles counters, a QR code and text fields, a list of Honor
 * entries and two shapes of class-target progress. Some fields use @SerializedName, while data,
 * qrcode, text, excellent_url, excellent_text and honors have none. Under Gson's default naming
 * their Java names are the JSON keys, so renaming them changes the wire format. ClazzTarget nests
 * three Difficulty objects, whereas ClazzTarget2 keeps flat int and float fields; the two arrive
 * under separate keys, and either may be null on its own.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetHonorLogResultBean extends ResultBean {

    /**
     * With no annotation here, the key is "data" only because of the field name; the field is null
     * when the key is missing.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        @SerializedName(value = "combo_num")
        private int comboNum;

        @SerializedName(value = "praise_num")
        private int praiseNum;

        @SerializedName(value = "mic_num")
        private int micNum;

        /**
         * An int, so a fractional duration in the JSON makes Gson fail the parse; the unit is
         * whatever the server sends.
         */
        @SerializedName(value = "online_duration")
        private int onlineDuration;

        private String qrcode;
        private String text;
        private String excellent_url;
        private String excellent_text;
        /**
         * The annotation repeats the field name, so renaming the Java field would not change the
         * JSON key.
         */
        @SerializedName(value = "little_teacher")
        private int little_teacher;

        /**
         * Order follows the JSON array; the list is null when the key is absent, so check before
         * iterating.
         */
        private List<Honor> honors;

        @SerializedName(value = "clazz_target")
        private ClazzTarget clazzTarget;

        @SerializedName(value = "clazz_target_v2")
        private ClazzTarget2 clazzTarget2;

        public int getComboNum() {
            return comboNum;
        }

        public void setComboNum(int comboNum) {
            this.comboNum = comboNum;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public int getMicNum() {
            return micNum;
        }

        public void setMicNum(int micNum) {
            this.micNum = micNum;
        }

        public int getOnlineDuration() {
            return onlineDuration;
        }

        public void setOnlineDuration(int onlineDuration) {
            this.onlineDuration = onlineDuration;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getLittle_teacher() {
            return little_teacher;
        }

        public void setLittle_teacher(int little_teacher) {
            this.little_teacher = little_teacher;
        }

        public String getExcellent_url() {
            return excellent_url;
        }

        public void setExcellent_url(String excellent_url) {
            this.excellent_url = excellent_url;
        }

        public String getExcellent_text() {
            return excellent_text;
        }

        public void setExcellent_text(String excellent_text) {
            this.excellent_text = excellent_text;
        }

        public List<Honor> getHonors() {
            return honors;
        }

        public void setHonors(List<Honor> honors) {
            this.honors = honors;
        }

        public ClazzTarget getClazzTarget() {
            return clazzTarget;
        }

        public void setClazzTarget(ClazzTarget clazzTarget) {
            this.clazzTarget = clazzTarget;
        }

        public ClazzTarget2 getClazzTarget2() {
            return clazzTarget2;
        }

        public void setClazzTarget2(ClazzTarget2 clazzTarget2) {
            this.clazzTarget2 = clazzTarget2;
        }
    }

    public static class Honor {
        private int honor_type;
        private String text;
        /**
         * The constructor does not set prior, so honors built in code have prior 0 until setPrior
         * is called; Gson fills it from the "prior" key by field name.
         */
        private int prior;

        public Honor(int honor_type, String text) {
            this.honor_type = honor_type;
            this.text = text;
        }

        public int getHonor_type() {
            return honor_type;
        }

        public void setHonor_type(int honor_type) {
            this.honor_type = honor_type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getPrior() {
            return prior;
        }

        public void setPrior(int prior) {
            this.prior = prior;
        }
    }

    /**
     * Exposes getters only, so after construction or parsing its values cannot be changed through
     * this API.
     */
    public static class ClazzTarget {
        @SerializedName(value = "type")
        private int type;

        /**
         * This top-level percentage sits beside the per-level percentages in junior, middle and
         * senior; nothing here relates or sums them.
         */
        @SerializedName(value = "percentage")
        private float percentage;

        @SerializedName(value = "stage")
        private int stage;

        @SerializedName(value = "junior")
        private Difficulty junior;

        @SerializedName(value = "middle")
        private Difficulty middle;

        @SerializedName(value = "senior")
        private Difficulty senior;

        public ClazzTarget(int type, float percentage, int stage, Difficulty junior, Difficulty middle, Difficulty senior) {
            this.type = type;
            this.percentage = percentage;
            this.stage = stage;
            this.junior = junior;
            this.middle = middle;
            this.senior = senior;
        }

        public int getType() {
            return type;
        }

        public float getPercentage() {
            return percentage;
        }

        public int getStage() {
            return stage;
        }

        public Difficulty getJunior() {
            return junior;
        }

        public Difficulty getMiddle() {
            return middle;
        }


        public Difficulty getSenior() {
            return senior;
        }

        /**
         * Difficulty wraps one percentage. Any of the three levels is null when its key is
         * missing, so guard each getter result.
         */
        public static class Difficulty {
            @SerializedName(value = "percentage")
            private float percentage;

            public Difficulty(float percentage) {
                this.percentage = percentage;
            }

            public float getPercentage() {
                return percentage;
            }
        }
    }

    /**
     * The flat counterpart read from "clazz_target_v2"; its getters are likewise read-only.
     */
    public static class ClazzTarget2 {
        /**
         * hasProgress and finished are int flags: they must be JSON numbers, and a JSON boolean
         * makes Gson fail the parse.
         */
        @SerializedName(value = "has_progress")
        private int hasProgress;

        @SerializedName(value = "type")
        private int type;

        @SerializedName(value = "percentage")
        private float percentage;

        @SerializedName(value = "stage")
        private int stage;

        @SerializedName(value = "finished")
        private int finished;

        public ClazzTarget2(int hasProgress, int type, float percentage, int stage, int finished) {
            this.hasProgress = hasProgress;
            this.type = type;
            this.percentage = percentage;
            this.stage = stage;
            this.finished = finished;
        }

        public int getHasProgress() {
            return hasProgress;
        }

        public int getType() {
            return type;
        }

        public float getPercentage() {
            return percentage;
        }

        public int getStage() {
            return stage;
        }


        public int getFinished() {
            return finished;
        }

    }
}
