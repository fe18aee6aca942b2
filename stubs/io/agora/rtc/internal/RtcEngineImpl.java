// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc); the real SDK needs libagora-rtc-sdk.so.
// The project sets sLibLoaded by reflection after loading the native library itself.
package io.agora.rtc.internal;

public class RtcEngineImpl {

    private static boolean sLibLoaded = false;
}
