/*
 * Gson maps the sign-in response onto these classes by their @SerializedName keys. A missing key
 * leaves the field at its default: null for objects and strings, 0 for ints. Data carries the
 * status, minutes late, coin reward, award text, the cumulative reward, card counts and the card
 * used. Only getters are offered.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of signing in to a lesson.
 */
public class AttendanceSignResponseBean extends ResultBean {

    /**
     * Null when the response has no "data" object.
     */
    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * "0" to "3"; 3 is signed in late.
         */
        @SerializedName(value = "status")
        private String status;
        /**
         * Minutes late.
         */
        @SerializedName(value = "later")
        private int later;
        /**
         * Coins for signing in.
         */
        @SerializedName(value = "reward")
        private int reward;
        @SerializedName(value = "award_text")
        private String award_text;
        /**
         * TotalAward is declared beside Data, not inside it; it is a static class, so Gson can
         * still build it here.
         */
        @SerializedName(value = "total_award")
        private TotalAward total_award;
        /**
         * Counts per card type; null when the key is absent.
         */
        @SerializedName(value = "cards")
        private List<AttendancePrerogativeCardBean> cards;
        /**
         * Only the card's type is read.
         */
        @SerializedName(value = "card_data")
        private CardData card_data;

        public String getStatus() {
            return status;
        }

        public int getLater() {
            return later;
        }

        public int getReward() {
            return reward;
        }

        public String getAward_text() {
            return award_text;
        }

        public TotalAward getTotal_award() {
            return total_award;
        }

        public List<AttendancePrerogativeCardBean> getCards() {
            return cards;
        }

        public CardData getCard_data() {
            return card_data;
        }

        /**
         * The privilege card used for signing in.
         */
        public static class CardData {

            @SerializedName(value = "type")
            private int type;

            public int getType() {
                return type;
            }
        }
    }

    /**
     * The reward for signing in a number of times.
     */
    public static class TotalAward {

        /**
         * Both values stay 0 when their keys are missing.
         */
        @SerializedName(value = "num")
        private int num;
        @SerializedName(value = "coin")
        private int coin;

        public int getNum() {
            return num;
        }

        public int getCoin() {
            return coin;
        }
    }
}
