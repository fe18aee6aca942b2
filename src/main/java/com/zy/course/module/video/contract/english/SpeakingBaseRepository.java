/*
 * Holds the shared state of a single-sentence speaking exercise: the session id, the info bean, a
 * commit bean, an int state, recording path and name, a finished flag and timing. The constructor
 * creates the AudioRecorder. stopRecording unmutes the replay video, cancels the handler's pending
 * work, stops the recorder and measures the duration from startTime. reset returns most fields to
 * idle.
 */
package com.zy.course.module.video.contract.english;

import android.os.Handler;

import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.utils.AudioRecorder;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.bean.EnglishInfoBean;

public abstract class SpeakingBaseRepository extends BaseRepository implements SpeakingContract.IRepository {
    protected String sessionId;
    protected EnglishInfoBean englishInfo;
    protected ReadAloudCommitBean commitBean;

    /**
     * Starts at 0 and is not changed by reset.
     */
    protected int state = 0;
    protected String recordingPath;
    protected String recordingName;
    protected boolean isFinished;
    protected long startTime;
    /**
     * Set by stopRecording as milliseconds since startTime. For example, startTime 1000 and a stop
     * at 4500 give 3500. If startTime is still 0, the result is the full current time in
     * milliseconds.
     */
    protected long duration;

    protected Handler handler;
    protected AudioRecorder audioRecorder;

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void setEnglishInfo(EnglishInfoBean englishInfo) {
        this.englishInfo = englishInfo;
    }

    @Override
    public EnglishInfoBean getEnglishInfo() {
        return englishInfo;
    }

    public SpeakingBaseRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
        audioRecorder = new AudioRecorder();
    }

    public void stopRecording() {
        // The replay video is unmuted first, even if stopping the recorder then fails.
        router.replayVideoViewManager.setMuted(false);

        // Pending callbacks are removed before the recorder stops, so nothing posted earlier runs
        // after the stop.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        try {
            audioRecorder.stopRecord();
            // duration changes only when stopRecord returns normally. On an exception it keeps its
            // earlier value and the error is reported.
            duration = System.currentTimeMillis() - startTime;
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    public void releaseRecorder() {
        try {
            // This neither unmutes the video nor updates duration, and it ignores any exception.
            audioRecorder.setRecordStreamListener(null);
            audioRecorder.stopRecord();
        } catch (Exception ignore) {
        }
    }

    public void reset() {
        // reset leaves sessionId, commitBean and state unchanged.
        englishInfo = null;
        isFinished = true;
        recordingName = null;
        recordingPath = null;
        startTime = 0;
        duration = 0;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
