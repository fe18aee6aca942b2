/*
 * Wraps one lazily created AudioRecorder. startRecord sets the recorder up and starts it writing
 * to a WAV path, while stopRecord and release stop it and pass any exception to
 * ExceptionUtil.report instead of throwing.
 */
package com.zy.course.module.live.module.english;

import com.galvevio.course.utils.AudioRecorder;
import com.galvevio.course.utils.ExceptionUtil;

public class AudioRecordRepository {

    private AudioRecorder recorder;

    private AudioRecorder getRecorder() {
        if (recorder == null) {
            recorder = new AudioRecorder();
        }
        return recorder;
    }

    public void startRecord(String wavPath, AudioRecorder.RecordStreamListener l) {
        // init runs on every start, so the same recorder instance is set up again each time before
        // the path and listener are set.
        getRecorder().init();
        getRecorder().setWavPath(wavPath);
        getRecorder().setRecordStreamListener(l);
        getRecorder().startRecord();
    }

    public void stopRecord() {
        try {
            getRecorder().stopRecord();
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * Clears the listener before stopping, which is the only difference from stopRecord; if
     * nothing was started, getRecorder creates a new recorder just to stop it.
     */
    public void release() {
        try {
            getRecorder().setRecordStreamListener(null);
            getRecorder().stopRecord();
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

}
