/*
 * Drives a record, evaluate and submit control for a spoken-English exercise inside a live room. A
 * tap on a record control, once audio and storage permissions are granted, starts an AudioRecorder
 * writing a WAV file, with an automatic stop after 30 seconds. When the recorder reports the WAV
 * conversion done, the file bytes go to the Xunfei evaluator, whose final XML result is parsed
 * into a Result. evaluateSuccess turns that into a ReadAloudCommitBean with scores multiplied by
 * 20, keeps the best one since the last history reset and hands the Result to the Listener. Commit
 * uploads the best record's audio to OSS on a worker thread and passes the record on, while
 * mStatus decides what a record tap does.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.Manifest;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.service.media.AudioServiceManager;
import com.galvevio.course.R;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.TalkCommitBean;
import com.galvevio.course.service.net.bean.VoiceTestBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.galvevio.course.service.net.bean.xunfei.Sentence;
import com.galvevio.course.service.net.bean.xunfei.Word;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.AudioRecorder;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.SpeechEvaluateResultForamtter;
import com.galvevio.course.utils.XmlResultParser;
import com.galvevio.course.utils.XunfeiUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.module.live.module.english.EnglishStatistics;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.function.permission.PermissionManager;
import com.zy.mvvm.utils.LottieAnimationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class LiveRoomRecordView extends FrameLayout
{

    /**
     * Evaluated is reached after any final result or error, and a record tap from it starts a new
     * attempt just as from Default; a tap while Evaluating is ignored.
     */
    interface Status
    {
        int Default = 0;
        int Recording = 1;
        int Evaluating = 2;
        int Evaluated = 3;
    }

    /**
     * All hooks except the last two have empty default bodies, so a subclass overrides only those
     * it needs; onEvalateResult and onError must be implemented.
     */
    public static abstract class Listener{
        public void commitTalk(TalkCommitBean talkCommitBean){}
        public void commitReadAloud(ReadAloudCommitBean readAloudCommitBean){}
        public void closeConversation(){}
        public void addNewSentence(){}
        public void clickRecord(){}
        public void lowDB(){}
        public void clickStopRecord(){}
        public void clickReRecord(){}
        public void clickMyVoice(){}
        public abstract void onEvalateResult(Result result);
        public abstract void onError(SpeechError error);
    }

    @BindView(R.id.ivMyVoice)
    ImageView mIvMyVoice;
    @BindView(R.id.tvMyVoice)
    TextView mTvMyVoice;
    @BindView(R.id.ivRecordVoice)
    ImageView mIvRecordVoice;
    @BindView(R.id.tvRecordVoice)
    TextView mTvRecordVoice;
    @BindView(R.id.ivCommitVoice)
    ImageView mIvCommitVoice;
    @BindView(R.id.tvCommitVoice)
    TextView mTvCommitVoice;
    @BindView(R.id.lavMyVoice)
    LottieAnimationView mLavMyVoice;
    @BindView(R.id.lavRecordVoice)
    LottieAnimationView mLavRecordVoice;

    protected int mStatus;
    protected int mDisableTextColor = 0xff999999; // 999999
    protected int mNormalTextColor = 0xff333333;  // 333333
    /**
     * Set only while it is zero or less and never reset here, so it marks the first recording
     * since construction; both mRecordDuration and the commit's consumption time count from it.
     */
    protected long mStartRecordTimeMilleis;
    /**
     * Milliseconds from mStartRecordTimeMilleis to the latest stopRecord; within this class it is
     * read only for the out-of-memory report.
     */
    public long mRecordDuration;
    /**
     * Highest-scoring record since the last clearRecordHistory; commit uploads and submits this
     * one, which may not be the latest attempt.
     */
    public ReadAloudCommitBean mBestRecord;
    /**
     * True when the latest final result carried any except_info other than "0"; it suppresses the
     * below-60 hint.
     */
    protected boolean mEvaluateHasException;
    /**
     * Set by clearRecordHistory and cleared at the end of evaluateSuccess; while true, the new
     * record replaces mBestRecord outright and no best score is put into the Result.
     */
    protected boolean mIsFirstRecord;
    protected ReadAloudCommitBean mNewRecord ;
    protected VoiceTestBean mVoiceTestBean;
    protected int mTestId;
    protected String mWAVName;
    /**
     * Points at the latest attempt's file; evaluation, playback and the new record's local path
     * all read it.
     */
    protected String mWAVPath;
    protected Listener mListener;
    /**
     * Created in initComponent on the constructing thread's looper; it only carries the 30 second
     * auto-stop, which stopRecord cancels.
     */
    private Handler mHandler;
    private AudioRecorder mAudioRecorder;
    private AudioRecorder.RecordStreamListener mRecordStreamListener;
    private EvaluatorListener mEvaluatorListener;


    public boolean isRecording()
    {
        return mStatus == Status.Recording;
    }

    /**
     * A new sentence also resets the best record and the first-record flag, so a score from the
     * previous sentence is never compared with or submitted for this one.
     */
    public void setVoiceTestBean(VoiceTestBean voiceTestBean)
    {
        mVoiceTestBean = voiceTestBean;
        clearRecordHistory();
    }

    public void setTestId(int testId)
    {
        mTestId = testId;
    }

    public void clearRecordHistory()
    {
        mIsFirstRecord = true;
        mBestRecord = null;
    }

    /**
     * Inflation and binding must come before the clickable setters, because those dereference the
     * bound fields; play and commit start disabled, while record keeps the state the layout gives
     * it.
     */
    protected void initComponent()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.liveroom_record_view, this);
        ButterKnife.bind(this);
        setMyVoiceClickable(false);
        setCommitVoiceClickable(false);
        mHandler = new Handler();
    }

    public LiveRoomRecordView(@NonNull Context context)
    {
        this(context, null);
    }


    public LiveRoomRecordView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LiveRoomRecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initComponent();
    }

    public void disableAllBtnClick()
    {
        setMyVoiceClickable(false);
        setCommitVoiceClickable(false);
        setRecordVoiceClickable(false);
    }


    /**
     * Clickability and look change together: enabled uses the ok icon and normal text colour,
     * disabled the disabled icon and grey colour.
     */
    protected void setCommitVoiceClickable(boolean clickable){
        mIvCommitVoice.setClickable(clickable);
        mTvCommitVoice.setClickable(clickable);
        if (clickable)
        {
            mIvCommitVoice.setImageResource(R.drawable.voice_commit_ok);
            mTvCommitVoice.setTextColor(mNormalTextColor);
        }
        else
        {
            mIvCommitVoice.setImageResource(R.drawable.voice_commit_disable);
            mTvCommitVoice.setTextColor(mDisableTextColor);
        }
    }

    protected void setMyVoiceClickable(boolean clickable){
        mIvMyVoice.setClickable(clickable);
        mTvMyVoice.setClickable(clickable);
        if (clickable)
        {
            mIvMyVoice.setImageResource(R.drawable.ic_live_english_play);
            mTvMyVoice.setTextColor(mNormalTextColor);
        }
        else
        {
            mIvMyVoice.setImageResource(R.drawable.ic_live_english_play_gray);
            mTvMyVoice.setTextColor(mDisableTextColor);
        }
    }

    /**
     * Both branches reset the label to the start text, overwriting the stop or re-record label set
     * elsewhere.
     */
    public void setRecordVoiceClickable(boolean clickable){
        mIvRecordVoice.setClickable(clickable);
        mTvRecordVoice.setClickable(clickable);
        if (clickable)
        {
            mIvRecordVoice.setImageResource(R.drawable.voice_record);
            mTvRecordVoice.setText("开始录音");
            mTvRecordVoice.setTextColor(mNormalTextColor);
        }
        else
        {
            mIvRecordVoice.setImageResource(R.drawable.voice_record_disable);
            mTvRecordVoice.setText("开始录音");
            mTvRecordVoice.setTextColor(mDisableTextColor);
        }
    }

    /**
     * The three record controls go through the permission request first; commit and my-voice act
     * at once.
     */
    @OnClick({R.id.tvMyVoice, R.id.ivMyVoice, R.id.ivRecordVoice, R.id.tvRecordVoice,R.id.lavRecordVoice,R.id.ivCommitVoice, R.id.tvCommitVoice})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.ivRecordVoice:
            case R.id.tvRecordVoice:
            case R.id.lavRecordVoice:
                // Only onGranted acts; a denial leaves status and views unchanged.
                PermissionManager.requestPermissions(getContext(), new PermissionManager.OnPermissionListener()
                {
                    @Override
                    public void onGranted()
                    {
                        // Without a sentence there is nothing to evaluate against, so the tap is
                        // ignored.
                        if (mVoiceTestBean == null) {
                            return;
                        }
                        if (mStartRecordTimeMilleis <= 0) {
                            mStartRecordTimeMilleis = System.currentTimeMillis();
                        }
                        // A tap while Evaluating matches neither branch and is ignored.
                        if (mStatus == Status.Default || mStatus == Status.Evaluated)
                        {
                            // Playback of a previous attempt is stopped and its animation hidden
                            // before a new take starts.
                            AudioServiceManager.getInstance().getAudioService().stopPlayback();
                            mIvMyVoice.setVisibility(VISIBLE);
                            mLavMyVoice.setVisibility(GONE);
                            if(mListener!=null){
                                // mStatus is read before it becomes Recording, which is how the
                                // listener is told a first recording from a re-record.
                                if(mStatus == Status.Default){
                                    mListener.clickRecord();
                                }else{
                                    mListener.clickReRecord();
                                }
                            }

                            mStatus = Status.Recording;
                            // If the user never taps stop, stopRecord runs after 30000 ms; an
                            // earlier stopRecord removes this pending call.
                            mHandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    stopRecord();
                                }
                            },30000);// 录音最多30秒
                            mIvRecordVoice.setVisibility(GONE);
                            mLavRecordVoice.setVisibility(VISIBLE);
                            LottieAnimationUtil.playAnimation(getContext(),  mLavRecordVoice,"recording/",R.raw.recording);
                            mTvRecordVoice.setText("点击停止");
                            mTvRecordVoice.setTextColor(mNormalTextColor);
                            // Play and commit stay disabled until callAfterEvaluateFinish, so
                            // neither acts on a file still being written.
                            setMyVoiceClickable(false);
                            setCommitVoiceClickable(false);

                            // The recorder is initialised before its path and listener are set;
                            // the same recorder and listener objects serve every attempt.
                            getAudioRecorder().init();
                            // For test id 12 and current time T the name is "12_<user id>_T", so
                            // each attempt gets its own file, differing in the millisecond
                            // timestamp.
                            mWAVName = mTestId + "_" + PersonManager.getInstance().getUserId() + "_" + System.currentTimeMillis();
                            mWAVPath = FileUtil.newWavFilePath(mWAVName);
                            getAudioRecorder().setWavPath(mWAVPath);
                            getAudioRecorder().setRecordStreamListener(getRecordStreamListener());
                            getAudioRecorder().startRecord();
                        }
                        else if(mStatus == Status.Recording)
                        {
                            stopRecord();
                        }
                    }

                    @Override
                    public void onDenied()
                    {

                    }

                    @Override
                    public void onAlwaysDenied()
                    {

                    }
                }, new PermissionManager.Model("english", "英语练习", "无法参与英语练习"),Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

                break;
            case R.id.ivCommitVoice:
            case R.id.tvCommitVoice:
                onCommitClick();
                break;
            case R.id.ivMyVoice:
            case R.id.tvMyVoice:
                playRecordAudio();
                if(mListener!=null){
                    mListener.clickMyVoice();
                }
                break;
        }
    }

    /**
     * Only stops capture; evaluation starts later when the recorder reports makePcmToWavSuccess.
     * Removing all callbacks drops the pending auto-stop so it cannot fire later.
     */
    public void stopRecord(){
        mRecordDuration = System.currentTimeMillis() - mStartRecordTimeMilleis;
        mHandler.removeCallbacksAndMessages(null);
        getAudioRecorder().stopRecord();
        if(mListener!=null){
            mListener.clickStopRecord();
        }
    }


    /**
     * Commit is disabled at once so repeated taps do not submit twice, and it is re-enabled only
     * when the upload throws. Upload and submission run on the thread-pool scheduler, so
     * Listener.commitReadAloud is called off the main thread.
     */
    public void onCommitClick() {
        setCommitVoiceClickable(false);
        Observable.just(true).subscribeOn(SchedulersUtil.getThreadPoolScheduler()).subscribe(new BaseSubscriber<Boolean>(){
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                try {
                    if(mBestRecord!=null){
                        String fileName = mWAVName + ".wav";
                        OSSManager.getInstance().uploadFile(String.valueOf(System.currentTimeMillis()), fileName, mBestRecord.getLocalPath(), null);
                        // The best record's OSS id is the same file name used for the upload.
                        mBestRecord.setRadioOssId(fileName);
                    }
                    callAfterUploadOSS();
                } catch (Exception e) {
                    // View changes must happen on the main thread, so re-enabling commit is
                    // posted; the exception is reported, not rethrown.
                    mIvRecordVoice.post(new Runnable() {
                        @Override
                        public void run() {
                            setCommitVoiceClickable(true);
                        }
                    });
                    ExceptionUtil.report(e);
                }
            }
        });

    }

    /**
     * Consumption time is whole seconds since the first recording started: 95,400 ms gives 95.
     */
    protected void callAfterUploadOSS() {
        long consumptionTime = (System.currentTimeMillis() - mStartRecordTimeMilleis);
        mBestRecord.setConsumptionTime((int) (consumptionTime / 1000));
        if(mListener!=null)
            mListener.commitReadAloud(mBestRecord);
    }


    /**
     * Runs after every final result and every error, turning record into a re-record button and
     * enabling playback; commit is enabled only once some attempt has produced a best record.
     */
    public void callAfterEvaluateFinish() {
        mStatus = Status.Evaluated;
        mIvRecordVoice.setVisibility(VISIBLE);
        mLavRecordVoice.setVisibility(GONE);
        mIvRecordVoice.setImageResource(R.drawable.voice_record);
        mTvRecordVoice.setText("重新录音");
        mTvRecordVoice.setTextColor(mNormalTextColor);
        mIvRecordVoice.setClickable(true);
        mTvRecordVoice.setClickable(true);
        setMyVoiceClickable(true);
        if (mBestRecord != null){
            setCommitVoiceClickable(true);
        }
    }


    /**
     * Stamps the new record with the current test and sentence ids, so mVoiceTestBean must be set.
     */
    private void setNewRecordId(){
        mNewRecord.setTestId(mTestId);
        mNewRecord.setSentenceId(mVoiceTestBean.sentenceId);
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    /**
     * Plays mWAVPath, the latest attempt; the icon swaps to an animation once prepared and back on
     * completion.
     */
    private void playRecordAudio(){
        AudioServiceManager.getInstance().getAudioService().initPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                mIvMyVoice.setVisibility(VISIBLE);
                mLavMyVoice.setVisibility(GONE);
            }
        }).play(mWAVPath, new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                mp.start();
                mIvMyVoice.setVisibility(GONE);
                mLavMyVoice.setVisibility(VISIBLE);
                LottieAnimationUtil.playAnimation(getContext(),  mLavMyVoice,"mid_horn/",R.raw.mid_horn);
            }
        });
    }

    /**
     * Created lazily on first use and reused by every later recording.
     */
    private AudioRecorder getAudioRecorder(){
        if(mAudioRecorder==null){
            mAudioRecorder = new AudioRecorder();
        }
        return  mAudioRecorder;
    }

    /**
     * Built once; its callbacks read mWAVPath when they run, so they see the current attempt's
     * path. makePcmToWavSuccess is the step that starts evaluation.
     */
    private AudioRecorder.RecordStreamListener getRecordStreamListener(){
        if(mRecordStreamListener==null){
            mRecordStreamListener = new AudioRecorder.RecordStreamListener(){
                @Override
                public void startRecord()
                {
                    super.startRecord();
                    EnglishStatistics.getInstance().reportRecordStart(getType());
                }

                @Override
                public void onRecording(byte[] buffer, int readBufferResult, int volume)
                {
                    super.onRecording(buffer, readBufferResult, volume);
                }

                @Override
                public void finishRecord()
                {
                    super.finishRecord();
                    EnglishStatistics.getInstance().reportRecordEnd(getType());
                }

                @Override
                public void makePcmToWavSuccess()
                {
                    super.makePcmToWavSuccess();
                    LogUtil.info("lyg", "makePcmToWavSuccess " + mWAVPath);
                    evaluateSpeech();
                }
            };
        }
        return  mRecordStreamListener;
    }

    /**
     * Reached from the recorder callback, so view changes are posted to the main thread while
     * reading and evaluation continue on the calling thread.
     */
    public void evaluateSpeech(){
        mTvRecordVoice.post(new Runnable() {
            @Override
            public void run() {
                mStatus = Status.Evaluating;
                mIvRecordVoice.setVisibility(GONE);
                mLavRecordVoice.setVisibility(VISIBLE);
                LottieAnimationUtil.playAnimation(getContext(),  mLavRecordVoice,"evaluating/",R.raw.evaluating);
                mTvRecordVoice.setText("识别中");
                mIvRecordVoice.setClickable(false);
                mTvRecordVoice.setClickable(false);
            }
        });
        // If reading the file runs out of memory, the error is reported with duration and size and
        // the empty array still goes to the evaluator; fileSize keeps its initial value if length
        // was never read.
        byte[] wavBytes = new byte[0];
        long fileSize = -1989;
        try {
            fileSize = (new File(mWAVPath)).length();
            wavBytes = FileUtil.readFileBytes(mWAVPath);
        } catch (OutOfMemoryError error) {
            SszStatisticsManager.ErrorReport().System().setEventName("error_oom_english").setClazzPlanId(TempRepository.clazzPlanId)
                    .setErrorMessage("record file oom: record duration " + mRecordDuration + " file size " + fileSize).record();
        }
        XunfeiUtil.startEvaluate(mVoiceTestBean.text, wavBytes, getEvaluatorListener());
        EnglishStatistics.getInstance().reportEvaluateStart(getType());
    }

    /**
     * Built once and reused; each callback that touches views posts to the main thread.
     */
    private EvaluatorListener getEvaluatorListener(){
        if(mEvaluatorListener==null){
            mEvaluatorListener = new EvaluatorListener()
            {
                @Override
                public void onResult(final EvaluatorResult result, final boolean isLast)
                {
                    mTvRecordVoice.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Only the last part of a result is parsed; earlier parts are dropped.
                            if (!isLast) {
                                return;
                            }
                            LogUtil.info("lyg", result.getResultString());
                            Result xunfeiResult = XmlResultParser.parse(result.getResultString());
                            LogUtil.info("lyg", "score " + xunfeiResult.total_score * 20 + "流利度 " + xunfeiResult.fluency_score * 20);
                            EnglishStatistics.getInstance().reportEvaluateResult(getType(),  xunfeiResult.except_info, String.valueOf(xunfeiResult.total_score));
                            // Any code other than "0" marks the attempt as exceptional, which
                            // later suppresses the below-60 hint in evaluateSuccess.
                            mEvaluateHasException = !xunfeiResult.except_info.equals("0");
                            // Three of the codes show a retry toast and call lowDB without
                            // scoring, leaving mBestRecord untouched; 28676 shows a toast but is
                            // still scored; any other code, including "0", is scored.
                            if (xunfeiResult.except_info.equals("28673"))
                            {
                                SpeechEvaluateResultForamtter.showSpeechToast(getContext(), "声音有点小，再来一次吧");

                                if (mListener != null)
                                    mListener.lowDB();

                            }
                            else if (xunfeiResult.except_info.equals("28676"))
                            {
                                SpeechEvaluateResultForamtter.showSpeechToast(getContext(), "听不明白呢，再来一次吧");
                                evaluateSuccess(xunfeiResult);
                            }
                            else if (xunfeiResult.except_info.equals("28680")) // 声音太嘈杂 28680
                            {
                                SpeechEvaluateResultForamtter.showSpeechToast(getContext(), "周围有点吵呢，再来一次吧");

                                if (mListener != null)
                                    mListener.lowDB();

                            }
                            else if (xunfeiResult.except_info.equals("28690")) // 录音音量过大 28690
                            {
                                SpeechEvaluateResultForamtter.showSpeechToast(getContext(), "声音有点大，再来一次吧");

                                if (mListener != null)
                                    mListener.lowDB();

                            }
                            else
                                evaluateSuccess(xunfeiResult);
                            // Every final result, scored or not, ends in the Evaluated state.
                            callAfterEvaluateFinish();
                        }
                    });
                }

                @Override
                public void onError(final SpeechError speechError)
                {
                    // The error is reported before posting; the toast shows the SDK's description
                    // and the view goes to Evaluated without a new record.
                    EnglishStatistics.getInstance().reportEvaluateError(getType(),speechError.getErrorDescription());
                    ExceptionUtil.report(speechError);
                    mTvRecordVoice.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SpeechEvaluateResultForamtter.showSpeechToast(getContext(), speechError.getErrorDescription());
                            callAfterEvaluateFinish();
                        }
                    });
                }

                @Override
                public void onBeginOfSpeech()
                {

                }

                @Override
                public void onEndOfSpeech()
                {

                }

                @Override
                public void onVolumeChanged(int i, byte[] bytes)
                {

                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
                {
                    // Only this event type is handled, and only its session id is logged.
                    if (20001 == eventType) {
                        String sid = obj.getString("session_id");
                        LogUtil.info("lyg", "session id =" + sid);
                    }
                }
            };
        }

        return  mEvaluatorListener;
    }


    /**
     * Tag for the statistics calls; a subclass can override it to report under another type.
     */
    protected String getType(){
        return "speak";
    }


    /**
     * Raw scores are multiplied by 20: a raw total of 3 becomes 60, the mark the hint below
     * checks.
     */
    public void evaluateSuccess(Result result){
        mNewRecord = new ReadAloudCommitBean();
        setNewRecordId();
        mNewRecord.setTotalScore(result.total_score * 20);
        mNewRecord.setFluencyScore(result.fluency_score * 20);
        mNewRecord.setAccuracyScore(result.accuracy_socre * 20);
        mNewRecord.setIntegrityScore(result.integrity_score * 20);
        mNewRecord.setLocalPath(mWAVPath);

        setWordScore(result);

        // A tie also replaces the best record, so a later attempt with an equal score wins.
        if (mIsFirstRecord || mBestRecord == null || mNewRecord.getTotalScore() >= mBestRecord.getTotalScore())
        {
            mBestRecord = (ReadAloudCommitBean) mNewRecord.clone();
        }
        if (!mEvaluateHasException)
        {
            // The hint checks the best score, not the latest one.
            if (mBestRecord.getTotalScore() < 60)
            {
                SpeechEvaluateResultForamtter.showSpeechToast(getContext(), "加油，60分以上就能获得金币啦");
            }
        }
        // The Result gains the sentence id, the latest total and the word scores, all in the
        // scaled range, before it reaches the listener.
        result.sentenceId = mNewRecord.getSentenceId();
        result.formatTotalScore = (int)mNewRecord.getTotalScore();
        // On the first scored attempt formatBestScore is left unset.
        if(!mIsFirstRecord){
            result.formatBestScore = (int)mBestRecord.getTotalScore();
        }
        result.formatWordScore = mNewRecord.formatWordScore;

        callAfterEvaluateSuccess();
        if (mListener != null)
            mListener.onEvalateResult(result);

        // Cleared last, so the checks above still see the first-record state.
        mIsFirstRecord = false;
    }

    protected void  callAfterEvaluateSuccess(){

    }

    /**
     * Builds per-word scores, multiplied by 20, for the new record; on any exception it reports it
     * and setWordScore on the record is not called.
     */
    private void setWordScore(Result result){
        try {
            List<ReadAloudCommitBean.WordScore> wordScores   =new ArrayList<>();
            for (Sentence sentence : result.sentences)
            {
                for (Word word : sentence.words)
                {
                    // Words carrying any of these three dp_message values are left out.
                    if (word.dp_message == 32 || word.dp_message == 64 || word.dp_message == 128)
                        continue;

                    // Entries whose content is sil, silv or fil are left out too.
                    if(word.content.equals("sil")||word.content.equals("silv")||word.content.equals("fil")){
                        continue;
                    }

                    ReadAloudCommitBean.WordScore wordScore = new ReadAloudCommitBean.WordScore();
                    wordScore.setScore(word.total_score * 20);
                    wordScore.setWord(word.content);
                    wordScores.add(wordScore);
                }
            }
            // The list is handed to the record together with the sentence text.
            mNewRecord.setWordScore(mVoiceTestBean.text,wordScores);
        }catch (Exception e){
            ExceptionUtil.report(e);
        }

    }
}
