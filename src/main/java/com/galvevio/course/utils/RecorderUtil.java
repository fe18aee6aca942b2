/*
 * Records microphone audio as AAC into an MPEG-4 file at a fixed path with MediaRecorder, and
 * tracks the wall-clock time between start and stop. A null path makes both start and stop do
 * nothing.
 */
package com.galvevio.course.utils;

import android.media.MediaRecorder;
import android.util.Log;

public class RecorderUtil {
    private String outputPath = null;
    private MediaRecorder recorder = null;
    private boolean recording;
    private long startTime;
    private long durationMs;

    public RecorderUtil(String outputPath) {
        this.outputPath = outputPath;
    }

    public void start() {
        if (outputPath == null) {
            return;
        }
        // Calling start again during a recording releases the previous recorder before building a
        // new one.
        if (recording) {
            recorder.release();
            recorder = null;
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs the audio source, then the output format, before the encoder and
        // prepare; another order throws IllegalStateException.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(outputPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The start time is taken before prepare, so the measured duration includes preparation.
        startTime = System.currentTimeMillis();
        try {
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (Exception e) {
            Log.e("RecorderUtil", "prepare() failed");
            recorder.release();
            recorder = null;
        }
    }

    public void stop() {
        if (outputPath == null) {
            return;
        }
        durationMs = System.currentTimeMillis() - startTime;
        try {
            // Recordings of 1000 ms or less are released without calling stop().
            if (durationMs > 1000) {
                recorder.stop();
            }
            recorder.release();
            recorder = null;
            recording = false;
        } catch (Exception e) {
            Log.e("RecorderUtil", "release() failed");
        }
    }

    public MediaRecorder getRecorder() {
        return recorder;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public long getDurationSeconds() {
        // Integer division truncates, so 2500 ms gives 2.
        return durationMs / 1000;
    }
}
