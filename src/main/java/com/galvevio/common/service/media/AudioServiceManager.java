/*
 * Process-wide holder of one lazily created AudioService. release frees that service and drops it,
 * so the next getAudioService call creates a fresh one.
 */
package com.galvevio.common.service.media;

public final class AudioServiceManager {
    private AudioService audioService;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static AudioServiceManager instance;
    private AudioServiceManager() {
    }

    public static AudioServiceManager getInstance() {
        if (instance == null) {
            synchronized (AudioServiceManager.class) {
                if (instance == null) {
                    instance = new AudioServiceManager();
                }
            }
        }
        return instance;
    }

    public AudioService getAudioService() {
        if(audioService == null) {
            audioService = new AudioService();
        }
        return audioService;
    }

    public void release() {
        if (audioService != null) {
            audioService.release();
            audioService = null;
        }
    }
}
