/*
 * Models an attendance record response: Data carries summary numbers, rule text, a share QR code
 * and two lists, one of Sign entries and one of Rule entries. Sign and Rule are static nested
 * classes of the outer bean rather than of Data, so they can be created without a Data instance.
 * Each of them declares only constructors that take arguments, so a new Sign or Rule is built with
 * its values supplied up front. Fields take the response's snake_case keys as their names, so
 * renaming one changes the key it binds to.
 */
package com.galvevio.course.service.net.bean;

import java.util.List;

public class AttendanceRecordResponseBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * top_percent is the only fractional value in Data; every other figure is a whole number.
         */
        private float top_percent;
        private int learning_duration;
        private int pubg_time;
        private int aov_time;
        private int today_coin;
        private int lost_lately;
        private String rule_text_detail;
        private String share_qrcode;
        /**
         * Both lists stay null when their keys are absent instead of becoming empty.
         */
        private List<Sign> sign;
        private List<Rule> rule;

        public List<Rule> getRule() {
            return rule;
        }

        public void setRule(List<Rule> rule) {
            this.rule = rule;
        }

        public int getLost_lately() {
            return lost_lately;
        }

        public void setLost_lately(int lost_lately) {
            this.lost_lately = lost_lately;
        }

        public String getRule_text_detail() {
            return rule_text_detail;
        }

        public void setRule_text_detail(String rule_text_detail) {
            this.rule_text_detail = rule_text_detail;
        }

        public String getShare_qrcode() {
            return share_qrcode;
        }

        public void setShare_qrcode(String share_qrcode) {
            this.share_qrcode = share_qrcode;
        }

        public float getTop_percent() {
            return top_percent;
        }

        public void setTop_percent(float top_percent) {
            this.top_percent = top_percent;
        }

        public int getLearning_duration() {
            return learning_duration;
        }

        public void setLearning_duration(int learning_duration) {
            this.learning_duration = learning_duration;
        }

        public int getPubg_time() {
            return pubg_time;
        }

        public void setPubg_time(int pubg_time) {
            this.pubg_time = pubg_time;
        }

        public int getAov_time() {
            return aov_time;
        }

        public void setAov_time(int aov_time) {
            this.aov_time = aov_time;
        }

        public List<Sign> getSign() {
            return sign;
        }

        public void setSign(List<Sign> sign) {
            this.sign = sign;
        }

        public int getToday_coin() {
            return today_coin;
        }

        public void setToday_coin(int today_coin) {
            this.today_coin = today_coin;
        }
    }

    /**
     * One entry of the sign list; the int flags is_gift, is_sign and is_lock are stored exactly as
     * given, with no conversion to boolean.
     */
    public static class Sign {

        private int seq;
        private int id;
        private int current;
        private int is_gift;
        private int is_sign;
        private int is_lock;
        private int coin;

        /**
         * Leaves coin at its default of 0, so use the seven-argument form when a coin amount is
         * known.
         */
        public Sign(int seq, int id, int current, int is_gift, int is_sign, int is_lock) {
            this.seq = seq;
            this.id = id;
            this.current = current;
            this.is_gift = is_gift;
            this.is_sign = is_sign;
            this.is_lock = is_lock;
        }

        /**
         * Does the same as the six-argument constructor but also records coin; for example, new
         * Sign(3, 12, 0, 1, 0, 0, 20) gives seq 3, id 12 and coin 20.
         */
        public Sign(int seq, int id, int current, int is_gift, int is_sign, int is_lock, int coin) {
            this.seq = seq;
            this.id = id;
            this.current = current;
            this.is_gift = is_gift;
            this.is_sign = is_sign;
            this.is_lock = is_lock;
            this.coin = coin;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getIs_gift() {
            return is_gift;
        }

        public void setIs_gift(int is_gift) {
            this.is_gift = is_gift;
        }

        public int getIs_sign() {
            return is_sign;
        }

        public void setIs_sign(int is_sign) {
            this.is_sign = is_sign;
        }

        public int getIs_lock() {
            return is_lock;
        }

        public void setIs_lock(int is_lock) {
            this.is_lock = is_lock;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }
    }

    /**
     * Pairs a times count with a coin amount, and the only constructor requires both.
     */
    public static class Rule {
        private int times;
        private int coin;

        public Rule(int times, int coin) {
            this.times = times;
            this.coin = coin;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }
    }

}
