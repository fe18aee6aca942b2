/*
 * Carries four long settings under data, read by Gson with keys taken from the field names, since
 * no @SerializedName is used. Each value stays 0 when its key is missing, and no range checks are
 * made, so a reader must treat 0 as unset and supply its own default.
 */
package com.galvevio.course.service.net.bean;

public class LiveRoomConfig extends ResultBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The units of these intervals and thresholds are not stated here. The values pass through
         * exactly as the server sends them.
         */
        private long checkPlayerStatusInterval;
        private long playerVoiceVideoThreshold;
        private long netSpeedLimit;
        private long lowMemoryThreshold;

        public long getCheckPlayerStatusInterval() {
            return checkPlayerStatusInterval;
        }

        public void setCheckPlayerStatusInterval(long checkPlayerStatusInterval) {
            this.checkPlayerStatusInterval = checkPlayerStatusInterval;
        }

        public long getPlayerVoiceVideoThreshold() {
            return playerVoiceVideoThreshold;
        }

        public void setPlayerVoiceVideoThreshold(long playerVoiceVideoThreshold) {
            this.playerVoiceVideoThreshold = playerVoiceVideoThreshold;
        }

        public long getNetSpeedLimit() {
            return netSpeedLimit;
        }

        public void setNetSpeedLimit(long netSpeedLimit) {
            this.netSpeedLimit = netSpeedLimit;
        }

        public long getLowMemoryThreshold() {
            return lowMemoryThreshold;
        }

        public void setLowMemoryThreshold(long lowMemoryThreshold) {
            this.lowMemoryThreshold = lowMemoryThreshold;
        }
    }
}
