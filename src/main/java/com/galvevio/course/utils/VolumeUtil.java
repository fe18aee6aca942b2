/*
 * Raises the music stream to a floor derived from its maximum and leaves higher volumes untouched.
 * Without an AudioManager it does nothing.
 */
package com.galvevio.course.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Keeps the media volume audible for class: below 35% of the maximum it is raised to 35%.
 */
public class VolumeUtil {

    private static final float MINIMUM_RATIO = 0.35f;

    public static void ensureMinimumVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The floor is rounded up, so a maximum of 15 gives 5.25 and a floor of 6.
        int minimum = (int) Math.ceil(maxVolume * MINIMUM_RATIO);
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < minimum) {
            // With flags 0 the change shows no volume panel and plays no sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, minimum, 0);
        }
    }
}
