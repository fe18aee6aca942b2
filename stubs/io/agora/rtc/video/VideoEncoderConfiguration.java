// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc); the real SDK needs libagora-rtc-sdk.so.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public VideoDimensions dimensions;

    public static class VideoDimensions {

        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
