package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * What the app does at launch.
 */
public class LaunchConfig extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName(value = "animation")
        private Animation animation;

        public Animation getAnimation() {
            return animation;
        }
    }

    /**
     * The launch animation.
     */
    public static class Animation {

        /**
         * True when the server asks for the animation.
         */
        @SerializedName(value = "need_show")
        private boolean needShow;

        /**
         * Marks the animation as shown, so needShowed is false afterwards.
         */
        public void show() {
            needShow = false;
        }

        public boolean needShowed() {
            return needShow;
        }
    }
}
