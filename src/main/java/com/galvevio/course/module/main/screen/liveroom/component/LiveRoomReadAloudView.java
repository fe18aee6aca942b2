/*
 * Shows one read-aloud speaking exercise, identified by a test id, with a reference audio clip, an
 * optional text template, a recorder and a score area. The constructor inflates the layout, binds
 * views and installs the recorder callbacks, then requests the exercise detail. On success that
 * request stores mData, chooses the text or voice-only layout, starts the clip playing and hands a
 * VoiceTestBean to mRecordView. Recorder callbacks update the score or error area, reset the
 * playback icons, log statistics and forward start, stop and commit events to the optional
 * Listener. mType is sent with the detail and commit requests and picks the liveroom or replay
 * statistics events.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.iflytek.cloud.SpeechError;
import com.galvevio.common.component.CustomButton;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.service.media.AudioServiceManager;
import com.galvevio.course.R;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.ReadAloudDetailResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.VoiceTestBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.module.replay.LivePlaybackFragment;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.LottieAnimationUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import rx.android.schedulers.AndroidSchedulers;

public class LiveRoomReadAloudView extends FrameLayout {

    /**
     * onStartRecord fires on both record and re-record, and onStopRecord on stop. onCommitResult
     * is delivered on the main thread, because the commit request observes on
     * AndroidSchedulers.mainThread().
     */
    public interface Listener {

        void onStartRecord();

        void onStopRecord();

        void onCommitResult(ResultBean result);
    }

    /**
     * Fixed at construction. It is sent in the detail request and copied into the VoiceTestBean
     * given to the recorder.
     */
    private final int mTestId;
    private int mType = 1;// 1 在线课 2 回放

    /**
     * The detail request has already gone out with the constructor's type, so a later call here
     * only changes later commits and the statistics events.
     */
    public void setType(int type) {
        mType = type;
    }

    @BindView(R.id.ivVoice) ImageView mIvVoice;
    @BindView(R.id.voice) LinearLayout mVoice;
    @BindView(R.id.ivVoiceWithText) ImageView mIvVoiceWithText;
    @BindView(R.id.tvVoiceText) TextView mTvVoiceText;
    @BindView(R.id.voiceWithText) LinearLayout mVoiceWithText;
    @BindView(R.id.tvGrade) TextView mTvGrade;
    @BindView(R.id.textView) TextView mTextView;
    @BindView(R.id.tvBestGrade) TextView mTvBestGrade;
    @BindView(R.id.scoreDetail) LinearLayout mScoreDetail;
    @BindView(R.id.grade) RelativeLayout mGrade;
    @BindView(R.id.fluency) RatingBar mFluency;
    @BindView(R.id.standard) RatingBar mStandard;
    @BindView(R.id.integrity) RatingBar mIntegrity;
    @BindView(R.id.recordView) public LiveRoomRecordView mRecordView;
    @BindView(R.id.refresh) CustomButton mRefresh;
    @BindView(R.id.gradeError) LinearLayout mGradeError;
    @BindView(R.id.lavVoice) LottieAnimationView mLavVoice;
    /**
     * May stay null; every call site checks it before forwarding.
     */
    private Listener mListener;
    /**
     * Null until the detail request succeeds. playVoice and onPlayCompletion both check it, so
     * clicks before loading do nothing.
     */
    public ReadAloudDetailResultBean.Data mData;

    public LiveRoomReadAloudView(@NonNull Context context, int testId, int type) {
        super(context);
        mTestId = testId;
        mType = type;
        initComponent();
    }

    private void initComponent() {
        // The layout is attached to this view before ButterKnife.bind, because binding looks the
        // ids up under this view.
        LayoutInflater.from(getContext()).inflate(R.layout.liveroom_read_aloud_view, this);
        ButterKnife.bind(this);
        mGradeError.setVisibility(View.GONE);
        mRecordView.setListener(new LiveRoomRecordView.Listener() {
            @Override
            public void onEvalateResult(Result result) {
                mGradeError.setVisibility(View.GONE);
                mVoice.setVisibility(View.GONE);
                mVoiceWithText.setVisibility(View.VISIBLE);
                mTvVoiceText.setText(result.formatWordScore);
                setScore(result);
            }

            @Override
            public void onError(SpeechError error) {
                mGradeError.setVisibility(View.VISIBLE);
                mGrade.setVisibility(View.GONE);
            }

            @Override
            public void commitReadAloud(ReadAloudCommitBean bean) {
                // The commit request is sent before the statistics event. Its response arrives
                // later, through mListener.onCommitResult.
                commit(bean);
				// Type 1 attaches TempRepository.clazzPlanId under k3; other types attach
				// LivePlaybackFragment.clazzPlanId.
				if (mType == 1) {
                    SszStatisticsManager.Click().setEventClass("liveroom").setEventName("live_speak_submit").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();
				} else {
                    SszStatisticsManager.Click().setEventClass("replay").setEventName("replay_speak_submit").setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId).record();
				}
            }

            @Override
            public void clickRecord() {
                super.clickRecord();
				if (mType == 1) {
                    SszStatisticsManager.Click().setEventClass("liveroom").setEventName("live_speak_recording_beg").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();
				} else {
                    SszStatisticsManager.Click().setEventClass("replay").setEventName("replay_speak_recording_beg").setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId).record();
				}
                // Restores the static horn icon and hides the animation before recording starts.
                // The score area is then hidden so a previous grade is not shown during the new
                // recording.
                onPlayCompletion();
                mGrade.setVisibility(View.GONE);
                if (mListener != null){
                    mListener.onStartRecord();
                }
            }

            @Override
            public void clickReRecord() {
                super.clickReRecord();
				if (mType == 1) {
                    SszStatisticsManager.Click().setEventClass("liveroom").setEventName("live_speak_re_recording").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();
				} else {
                    SszStatisticsManager.Click().setEventClass("replay").setEventName("replay_speak_re_recording").setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId).record();
				}
                onPlayCompletion();
                mGrade.setVisibility(View.GONE);
                if (mListener != null){
                    mListener.onStartRecord();
                }
            }

            @Override
            public void clickStopRecord() {
                super.clickStopRecord();
				if (mType == 1) {
                    // Besides the class plan id, the stop event records the recorder's
                    // mRecordDuration as a string under k4.
                    SszStatisticsManager.Click().setEventClass("liveroom").setEventName("live_speak_recording_end").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).put("k4", "time", String.valueOf(mRecordView.mRecordDuration)).record();
				} else {
                    SszStatisticsManager.Click().setEventClass("replay").setEventName("replay_speak_recording_end").setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId).put("k4", "time", String.valueOf(mRecordView.mRecordDuration)).record();
				}
                if (mListener != null){
                    mListener.onStopRecord();
                }
            }

            @Override
            public void clickMyVoice() {
                super.clickMyVoice();
				if (mType == 1) {
                    SszStatisticsManager.Click().setEventClass("liveroom").setEventName("live_speak_my_record").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();
				} else {
                    SszStatisticsManager.Click().setEventClass("replay").setEventName("replay_speak_my_record").setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId).record();
				}
            }

            @Override
            public void lowDB() {

            }
        });
        // Called at the end of construction, after the recorder listener is installed, using the
        // type passed to the constructor.
        getReadAloudDetail();
    }

    private void commit(ReadAloudCommitBean commitBean){
        // Overwrites whatever type the caller set on the bean with this view's current mType.
        commitBean.setType(mType);
        NetService.getInstance().getBusinessService()
                .commitReadAloud(commitBean)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>("speaking_test/commit_score", null) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        if (mListener != null){
                            mListener.onCommitResult(resultBean);
                        }
                    }

                    @Override
                    protected void onFail(int i, String errorMessage) {

                    }
                });
    }

    private void getReadAloudDetail(){
        NetService.getInstance().getBusinessService()
                .getReadAloudDetail(mTestId, mType, System.currentTimeMillis())
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ReadAloudDetailResultBean>("speaking_test/detail", null) {
                    @Override
                    protected void onSuccess(@NonNull ReadAloudDetailResultBean resultBean) {
                        // Any exception here, such as a null data object from getData, is reported
                        // instead of thrown. In that case the recorder is left without a
                        // VoiceTestBean.
                        try {
                            mData = resultBean.getData();
                            setVoiceText();
                            // The second constructor argument is always 0 here; the template text
                            // and audio URL come from the detail response.
                            VoiceTestBean bean = new VoiceTestBean(mTestId, 0, mData.getTemplate(), mData.getRadioOssUrl());
                            mRecordView.setVoiceTestBean(bean);
                            mRecordView.setTestId(bean.testId);
                        }catch (Exception e){
                            ExceptionUtil.report(e);
                        }
                    }

                    @Override
                    protected void onFail(int i, String errorMessage) {
                        // showToastTip is not defined in this class.
                        showToastTip(errorMessage);
                    }
                });
    }

    private void setVoiceText(){
        // Only a showTemplate value of 1 shows the text layout; 0 or any other value shows the
        // voice-only button. Either way the clip starts playing right away.
        if (mData.getShowTemplate() == 1){
            mVoice.setVisibility(View.GONE);
            mVoiceWithText.setVisibility(View.VISIBLE);
            mTvVoiceText.setText(mData.getTemplate());
        }else{
            mVoice.setVisibility(View.VISIBLE);
            mVoiceWithText.setVisibility(View.GONE);
        }
        playVoice();
    }

    @OnClick({R.id.ivVoice, R.id.ivVoiceWithText, R.id.refresh})
    public void onViewClicked(View view) {
        // Both horn icons replay the reference clip. Refresh asks the recorder to evaluate the
        // speech again, which leads to onEvalateResult or onError.
        switch (view.getId()) {
            case R.id.ivVoice:
                playVoice();
                break;
            case R.id.ivVoiceWithText:
                playVoice();
                break;
            case R.id.refresh:
                mRecordView.evaluateSpeech();
                break;
            default:
                break;
        }
    }

    private void playVoice(){
        // Playback is refused while recording, and before the detail has loaded, so the clip never
        // overlaps a recording.
        if (mRecordView.isRecording() || mData == null){
            return;
        }
        if (mData.getShowTemplate() == 1){
            // The stop icon appears at once, but the horn animation waits for onPrepared. In
            // voice-only mode only the animation changes.
            mIvVoiceWithText.setImageResource(R.drawable.voice_stop);
        }
        // reset() runs before the new completion listener is set and play() is called, so an
        // earlier clip is cleared before the new one starts.
        AudioServiceManager.getInstance().getAudioService().reset()
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        onPlayCompletion();
                    }
                })
                .play(mData.getRadioOssUrl(), new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        mIvVoice.setVisibility(View.GONE);
                        mLavVoice.setVisibility(View.VISIBLE);
                        LottieAnimationUtil.playAnimation(getContext(), mLavVoice, "big_horn/", R.raw.big_horn);
                    }
                });
    }

    /**
     * Public and also called by the record and re-record callbacks. It shows the static horn,
     * hides the animation and, in text mode, restores the play icon.
     */
    public void onPlayCompletion(){
        mIvVoice.setVisibility(View.VISIBLE);
        mLavVoice.setVisibility(View.GONE);
        if (mData != null && mData.getShowTemplate() == 1){
            mIvVoiceWithText.setImageResource(R.drawable.voice_play);
        }
    }

    /**
     * For example, formatTotalScore 82 with formatBestScore 0 shows 82 and hides the best-score
     * line. With formatBestScore 95, %d becomes 95 in the best-score line and that line is shown.
     */
    public void setScore(Result result) {
        mGrade.setVisibility(View.VISIBLE);

        mTvGrade.setText(String.valueOf(result.formatTotalScore));
        int bestScore = result.formatBestScore;
        if (bestScore > 0) {
            mTvBestGrade.setText(String.format("最高得分:%d分", bestScore));
            mTvBestGrade.setVisibility(View.VISIBLE);
        } else {
            mTvBestGrade.setVisibility(View.GONE);
        }

        // The three sub-scores go straight into the rating bars with no scaling, so their range
        // must already suit each bar's star count.
        mFluency.setRating(result.fluency_score);
        mStandard.setRating(result.accuracy_socre);
        mIntegrity.setRating(result.integrity_score);

    }

    public int getTestId() {
        return mTestId;
    }

    public void setListener(Listener listener){
        mListener = listener;
    }
}
