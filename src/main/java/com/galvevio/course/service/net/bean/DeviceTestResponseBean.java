/*
 * Holds the server's rating of a device test as Gson parses it: an overall score, rank, level and
 * tips, plus three Item ratings, one each for memory, free memory and free disk. Any nested object
 * is null when its key is absent, and the ints read 0, so callers should check each Item before
 * reading its level or tips.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's rating of the device test.
 */
public class DeviceTestResponseBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName(value = "score")
        private int score;
        @SerializedName(value = "rank")
        private String rank;
        @SerializedName(value = "level")
        private int level;
        @SerializedName(value = "device_tips")
        private String deviceTips;
        @SerializedName(value = "memory")
        private Item memory;
        @SerializedName(value = "memory_rest")
        private Item memoryRest;
        @SerializedName(value = "disk_rest")
        private Item diskRest;

        public int getScore() {
            return score;
        }

        public String getRank() {
            return rank;
        }

        public int getLevel() {
            return level;
        }

        public String getDeviceTips() {
            return deviceTips;
        }

        public Item getMemory() {
            return memory;
        }

        public Item getMemoryRest() {
            return memoryRest;
        }

        public Item getDiskRest() {
            return diskRest;
        }

        /**
         * One shape serves the memory, memory_rest and disk_rest entries alike, a numeric level
         * with a tip string, so code that reads one entry can read the other two the same way.
         */
        public static class Item {

            @SerializedName(value = "level")
            private int level;
            @SerializedName(value = "tips")
            private String tips;

            public int getLevel() {
                return level;
            }

            public String getTips() {
                return tips;
            }
        }
    }
}
