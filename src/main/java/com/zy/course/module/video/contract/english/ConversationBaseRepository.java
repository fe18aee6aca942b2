/*
 * Holds the shared state of a role-play conversation exercise: the session id, the conversation
 * info, the chosen role, recording flags and paths, a results map, timing fields and the sentence
 * progress. The constructor creates the AudioRecorder that subclasses use. A Handler may be set
 * for delayed work. reset returns the fields to an idle state and cancels that handler's pending
 * work. releaseRecorder stops the recorder.
 */
package com.zy.course.module.video.contract.english;

import android.os.Handler;

import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.utils.AudioRecorder;
import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.bean.ConversationInfoBean;

import java.util.Map;

public abstract class ConversationBaseRepository extends BaseRepository implements ConversationContract.IRepository {
    protected String sessionId;
    protected ConversationInfoBean conversationInfo;

    /**
     * reset sets this to -1, which means no role is chosen yet.
     */
    protected int selectedRole;
    protected int roundIndex;
    protected int roleSentenceCount;
    protected boolean isRecording;
    protected boolean isPaused;
    protected boolean isFinished;
    protected String recordingPath;
    protected String recordingName;
    /**
     * reset sets this to null, so any code that reads it after a reset has to handle null.
     */
    protected Map<Integer, ReadAloudCommitBean> readAloudResults;
    protected long startTime;
    protected long elapsedTime;
    protected int sentenceProgress = 0;

    protected AudioRecorder audioRecorder;
    /**
     * Only reset clears this field. It removes all pending callbacks and messages before dropping
     * the handler, so nothing posted earlier runs after a reset.
     */
    protected Handler handler;

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void setConversationInfo(ConversationInfoBean conversationInfo) {
        this.conversationInfo = conversationInfo;
    }

    @Override
    public ConversationInfoBean getConversationInfo() {
        return conversationInfo;
    }

    public ConversationBaseRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
        audioRecorder = new AudioRecorder();
    }

    public void releaseRecorder() {
        try {
            // The stream listener is detached before the recorder stops, so no more recorded data
            // reaches it. Any exception thrown while stopping is ignored.
            audioRecorder.setRecordStreamListener(null);
            audioRecorder.stopRecord();
        } catch (Exception ignore) {
        }
    }

    public void reset() {
        conversationInfo = null;
        selectedRole = -1;
        roleSentenceCount = 0;
        isRecording = false;
        isPaused = false;
        // After a reset the exercise reads as finished, not as in progress.
        isFinished = true;
        recordingName = null;
        recordingPath = null;
        // reset leaves sessionId, roundIndex and sentenceProgress unchanged.
        readAloudResults = null;
        startTime = 0;
        elapsedTime = 0;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
