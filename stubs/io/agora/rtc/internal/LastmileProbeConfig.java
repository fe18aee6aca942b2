// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc); the real SDK needs libagora-rtc-sdk.so.
package io.agora.rtc.internal;

public class LastmileProbeConfig {

    public boolean probeUplink;
    public boolean probeDownlink;
    public int expectedUplinkBitrate;
    public int expectedDownlinkBitrate;
}
