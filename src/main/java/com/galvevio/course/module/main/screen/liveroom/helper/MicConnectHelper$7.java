package com.galvevio.course.module.main.screen.liveroom.helper;

import io.agora.rtc.internal.LastmileProbeConfig;

/**
 * Agora last-mile probe configuration subclass that adds no fields or behaviour.
 */
final class MicConnectHelper$7 extends LastmileProbeConfig {
    MicConnectHelper$7() {
    }
}
