/*
 * Samples amplitude only while the service is recording; updateAmplitude reposts it every 200 ms.
 */
package com.galvevio.common.service.media;

/**
 * 录音过程中循环更新振幅
 */
class AmplitudeRunnable implements Runnable {

    AudioService service;

    @Override
    public void run() {
        if (service.recording) {
            service.updateAmplitude();
        }
    }
}
