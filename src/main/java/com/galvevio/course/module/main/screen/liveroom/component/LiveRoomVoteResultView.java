/*
 * Full-screen overlay that shows the result of a vote, a speaking evaluation or a dialogue test,
 * switching which child panels are visible for each kind. Tapping the top bar slides the result
 * panel up and collapses it, while tapping the check button slides it down and expands it again.
 * Speaking and dialogue renders start a duration statistic once per new id and schedule an
 * automatic hide after 15 seconds. handleClose or the timed PostClose hide the view, release the
 * speaker panel's audio and stop that statistic. onFinishInflate must run before any other method,
 * because it binds every child view they use.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.course.R;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.module.replay.LivePlaybackFragment;

public class LiveRoomVoteResultView extends FrameLayout {
    public LiveRoomVoteResultView(@NonNull Context context) {
        super(context);
    }

    public LiveRoomVoteResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomVoteResultView(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These views are bound in onFinishInflate and stay null until inflation finishes.
     */
    RelativeLayout mTopBar;
    ImageView mImageTrigger;
    TextView mTextTrigger;
    LinearLayout mLayoutResult;
    View mButtonCheck;
    LiveRoomVoteResultAnswerComponent mLiveRoomVoteResultAnswerComponent;
    LiveRoomVoteResultStudentRankComponent mLiveRoomVoteResultStudentRankComponent;
    LiveRoomVoteResultTeamRankComponent mLiveRoomVoteResultTeamRankComponent;
    LiveRoomSpeakerResultAnswerComponent mLiveRoomSpeakerAnswerComponent;
    /**
     * Holds the last value passed to handleTrigger; true means the result panel is expanded.
     */
    public boolean isShowResult;
    /**
     * Id of the speaking or dialogue result being timed; a render with a different or empty-state
     * id restarts the statistic, while the same id keeps it running.
     */
    String mVoteId;
    private Callback mCallback;
    //口语评测时长
    private ActionScan mReadAloudTimeScan = SszStatisticsManager.Scan();
    /**
     * Holds the pending auto-close; it is replaced on each postCloseDelay call, and handleClose
     * cancels it.
     */
    Handler handler;
    /**
     * Any value other than 1 selects the replay branch of the statistics setup.
     */
    private int mType = 1;//1 直播  2 回放

    public void setType(int type) {
        mType = type;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTopBar = findViewById(R.id.top_bar);
        mImageTrigger = findViewById(R.id.image_trigger);
        mTextTrigger = findViewById(R.id.text_trigger);
        mLayoutResult = findViewById(R.id.layout_result);
        mButtonCheck = findViewById(R.id.button_check);
        mLiveRoomVoteResultAnswerComponent = findViewById(R.id.answer_component);
        this.mLiveRoomSpeakerAnswerComponent = findViewById(R.id.speaker_component);
        mLiveRoomVoteResultStudentRankComponent = findViewById(R.id.student_rank_component);
        mLiveRoomVoteResultTeamRankComponent = findViewById(R.id.team_rank_component);

        // Forces MATCH_PARENT on both axes, replacing whatever layout params the XML supplied.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Collapses the panel only when the slide-up animation ends, so the panel stays visible
        // while it moves; speaker audio is released at the same moment.
        mTopBar.setOnClickListener(v -> {
            TranslateAnimation translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(v.getContext(), R.anim.move_bottom_to_top);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handleTrigger(false);
                    mLiveRoomSpeakerAnswerComponent.clearAudioService();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mLayoutResult.startAnimation(translateAnimation);
        });
        // Reverse of the top-bar action: the panel is slid down first and marked shown only at the
        // end of the animation.
        mButtonCheck.setOnClickListener(v -> {
            TranslateAnimation translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(v.getContext(), R.anim.move_top_to_bottom);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handleTrigger(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mLayoutResult.startAnimation(translateAnimation);
        });
    }

    /**
     * Vote results use the answer panel and hide the speaker panel; this path does not touch
     * mVoteId, the statistic or the auto-close timer.
     */
    public void render(@NonNull String voteId, @NonNull VoteResultElem resultElem, @Nullable String schoolId) {
        mLiveRoomSpeakerAnswerComponent.setVisibility(GONE);
        mLiveRoomVoteResultAnswerComponent.render(voteId, resultElem);

        if (resultElem.getStudentRank() != null) {
            mLiveRoomVoteResultStudentRankComponent.setVisibility(VISIBLE);
            // The student rank is filled only when its team id matches schoolId, e.g. team 12 with
            // schoolId "12"; a null schoolId never matches, so the panel is shown without new
            // data.
            if (String.valueOf(resultElem.getStudentRankTeam()).equals(schoolId)) {
                mLiveRoomVoteResultStudentRankComponent.render(resultElem.getStudentRank());
            }
        } else {
            mLiveRoomVoteResultStudentRankComponent.setVisibility(GONE);
        }

        if (resultElem.getTeamRank() != null) {
            mLiveRoomVoteResultTeamRankComponent.setVisibility(VISIBLE);
            mLiveRoomVoteResultTeamRankComponent.render(resultElem.getTeamRank(), schoolId);
        } else {
            mLiveRoomVoteResultTeamRankComponent.setVisibility(GONE);
        }
    }

    /**
     * Sets the type before anything else, because both the statistic branch below and the speaker
     * panel read mType.
     */
    public void renderSpeakResult(@NonNull SpeakerResultBean.DataBean speakDataBean, @Nullable String schoolId, String id,int type) {
        setType(type);
        // The statistic is configured and started only for a new id, so repeated pushes of one
        // result do not restart its timing.
        if (TextUtils.isEmpty(mVoteId) || !mVoteId.equals(id)) {
            this.mVoteId = id;
            if (mType == 1) {
                // Reconfigures the existing Scan object in place, unlike the dialogue path, which
                // builds a fresh one.
                mReadAloudTimeScan.setPageEventName("live_speak_result").setEventClass("liveroom").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).setEventName("live_speak_result_duration");
            } else {
                mReadAloudTimeScan.setPageEventName("replay_speak_result").setEventClass("replay").setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId).setEventName("replay_speak_result_duration");
            }
            mReadAloudTimeScan.onScanStart();
        }
        // Runs on every render, so each update of the same result pushes the auto-hide back a full
        // 15 seconds.
        postCloseDelay();
        mLiveRoomVoteResultAnswerComponent.setVisibility(GONE);
        mLiveRoomSpeakerAnswerComponent.setType(mType);
        mLiveRoomSpeakerAnswerComponent.renderSpeak(speakDataBean);
        if (speakDataBean.getStudentRank() != null) {
            mLiveRoomVoteResultStudentRankComponent.setVisibility(VISIBLE);
            mLiveRoomVoteResultStudentRankComponent.render(speakDataBean.getStudentRank());
        } else {
            mLiveRoomVoteResultStudentRankComponent.setVisibility(GONE);
        }

        if (speakDataBean.getTeam_ranking_list() != null) {
            mLiveRoomVoteResultTeamRankComponent.setVisibility(VISIBLE);
            mLiveRoomVoteResultTeamRankComponent.render(speakDataBean.getTeam_ranking_list(), schoolId);
        } else {
            mLiveRoomVoteResultTeamRankComponent.setVisibility(GONE);
        }
    }

    /**
     * Follows the same flow as renderSpeakResult, but passes dialogue data to the speaker panel.
     */
    public void renderConversationTestBeanResult(@NonNull ConversationTestBean.DataBean conversationTestBean, @Nullable String schoolId, String id,int type) {
        setType(type);
        if (TextUtils.isEmpty(mVoteId) || !mVoteId.equals(id)) {
            this.mVoteId = id;
            if (mType == 1) {
                // Replaces the field with a new Scan, so later onScanStop calls in handleClose or
                // PostClose act on this instance.
                mReadAloudTimeScan = SszStatisticsManager.Scan().setEventClass("liveroom").setPageEventName("live_dialogue_result").setEventName("live_dialogue_result_duration").put("k3", "clazz_plan_id", TempRepository.clazzPlanId);
            } else {
                mReadAloudTimeScan = SszStatisticsManager.Scan().setEventClass("replay").setPageEventName("replay_dialogue_result").setEventName("replay_dialogue_result_duration").setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId);
            }
            mReadAloudTimeScan.onScanStart();
        }
        postCloseDelay();
        mLiveRoomVoteResultAnswerComponent.setVisibility(GONE);
        mLiveRoomSpeakerAnswerComponent.setType(mType);
        mLiveRoomSpeakerAnswerComponent.renderConversation(conversationTestBean);
        if (conversationTestBean.getStudentRank() != null) {
            mLiveRoomVoteResultStudentRankComponent.setVisibility(VISIBLE);
            mLiveRoomVoteResultStudentRankComponent.render(conversationTestBean.getStudentRank());
        } else {
            mLiveRoomVoteResultStudentRankComponent.setVisibility(GONE);
        }

        if (conversationTestBean.getTeam_ranking_list() != null) {
            mLiveRoomVoteResultTeamRankComponent.setVisibility(VISIBLE);
            mLiveRoomVoteResultTeamRankComponent.render(conversationTestBean.getTeam_ranking_list(), schoolId);
        } else {
            mLiveRoomVoteResultTeamRankComponent.setVisibility(GONE);
        }
    }

    /**
     * 延迟关闭
     */
    private void postCloseDelay() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    PostClose();
                }
            }, 15000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The result panel and the check button always end in opposite visibility states.
     */
    public void handleTrigger(boolean isShow) {
        isShowResult = isShow;
        mLayoutResult.setVisibility(isShow ? VISIBLE : GONE);
        mButtonCheck.setVisibility(isShow ? GONE : VISIBLE);
    }

    /**
     * A caller that presets the id to that of the next speaking or dialogue result stops that
     * render from restarting the statistic.
     */
    public void setVoteId(String voteId) {
        mVoteId = voteId;
    }

    public String getVoteId() {
        return mVoteId;
    }

    /**
     * Manual close: cancels the timer, notifies the callback and resets the panel to expanded so
     * the next showing starts open.
     */
    public void handleClose() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        setVisibility(View.INVISIBLE);
        mLiveRoomSpeakerAnswerComponent.clearAudioService();
        if (mCallback != null) {
            mCallback.onClose();
        }
        handleTrigger(true);
        mReadAloudTimeScan.onScanStop();
    }
    /**
     * Runs from the auto-close timer; unlike handleClose, it neither calls the callback nor resets
     * the expanded state.
     */
    public void PostClose() {
        setVisibility(View.INVISIBLE);
        mLiveRoomSpeakerAnswerComponent.clearAudioService();
        mReadAloudTimeScan.onScanStop();
    }


    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Only handleClose invokes onClose; the timed close does not.
     */
    public interface Callback {
        void onClose();
    }
}
