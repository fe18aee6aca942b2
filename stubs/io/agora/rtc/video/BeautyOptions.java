// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc); the real SDK needs libagora-rtc-sdk.so.
package io.agora.rtc.video;

public class BeautyOptions {
}
