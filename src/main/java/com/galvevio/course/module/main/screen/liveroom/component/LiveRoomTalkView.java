/*
 * Runs a scripted two-role dialogue: after a countdown it reveals sentences one at a time in a
 * RecyclerView, plays a sentence's audio on tap, and leaves recording, evaluation and submission
 * to the embedded record view. mList holds the displayed sentences, a growing prefix of mData's
 * sentences, and addNewSentence appends the next one, then arms or disables the record controls
 * depending on whether it belongs to the user's chosen role. When a system-role sentence finishes
 * playing, the next one is appended automatically, while user-role sentences advance through the
 * record view's addNewSentence callback. Recording start and stop, closing and commit results go
 * to the outer Listener, and every click is logged under a live or replay event name chosen by
 * mType.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.cloud.SpeechError;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.service.media.AudioServiceManager;
import com.galvevio.course.R;
import com.galvevio.course.helper.SafeLinearLayoutManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.TalkCommitBean;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.service.net.bean.VoiceTestBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.SpeechEvaluateResultForamtter;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.module.replay.LivePlaybackFragment;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.LottieAnimationUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class LiveRoomTalkView extends FrameLayout{

    @BindView(R.id.rcvTalk)
    RecyclerView mRcvTalk;
    @BindView(R.id.recordView)
    public LiveRoomTalkRecordView mRecordView;
    @BindView(R.id.ivCountDown)
    ImageView mIvCountDown;

    private boolean mIsClosed;

    /**
     * Backs the adapter by reference and only grows, one script sentence per addNewSentence call,
     * in script order.
     */
    private ArrayList<TalkDetailResultBean.Data.SentencesBean> mList = new ArrayList<>();
    public SafeLinearLayoutManager mLayoutManager;
    private TalkAdapter mTalkAdapter;
    /**
     * Each countdown tick decrements before drawing, so starting at 3 shows talk_view_2,
     * talk_view_1 and talk_view_0 one second apart, and the fourth tick (about four seconds after
     * init) shows the first sentence.
     */
    private int countTime = 3;

    public int mSystemRoleAvatarResId;
    public int mSelectRoleAvatarResId;

    /**
     * Defaults to live; setType(Type.playback) switches the analytics event names and the type
     * stamped into each committed TalkCommitBean.
     */
    private int mType = Type.live;

    private Listener mListener;

    private TalkDetailResultBean.Data mData;
    private final int mTestId;
    private final String mSelectRoleName;
    /**
     * Stays false when the script is empty, because the loop that sets it never runs.
     */
    private boolean firstSentenceIsSelectRole = false;

    /**
     * Values for mType, compared in the click handlers and copied into the commit bean.
     */
    public interface Type{
        int live = 1;
        int playback = 2;
    }

    /**
     * Adds only closeConversation; onStartRecord, onStopRecord and onCommitResult, which this view
     * also calls, come from the parent interface.
     */
    public interface Listener extends LiveRoomReadAloudView.Listener{
        void closeConversation();
    }

    public LiveRoomTalkView(@NonNull Context context, int testId, String selectRoleName, TalkDetailResultBean.Data data) {
        super(context);
        mTestId = testId;
        mSelectRoleName = selectRoleName;
        mData = data;
        // selectRoleIndex 0 gives the user avatar a and the system avatar b; any other value swaps
        // them.
        mSystemRoleAvatarResId = mData.selectRoleIndex == 0 ? R.drawable.talk_role_b_round : R.drawable.talk_role_a_round;
        mSelectRoleAvatarResId = mData.selectRoleIndex == 0 ? R.drawable.talk_role_a_round : R.drawable.talk_role_b_round;
        List<TalkDetailResultBean.Data.SentencesBean> sentences = mData.getSentences();
        // Ownership is decided by an exact match of each sentence's role name against
        // selectRoleName, and sentence.type is set on the shared script objects before any are
        // displayed.
        for(int i=0,size=sentences.size(); i<size; i++){
            TalkDetailResultBean.Data.SentencesBean sentence = sentences.get(i);
            setSelectRole(sentence);
            // The first sentence sets the baseline: if it is the user's, user sentences get type 0
            // and system sentences type 1; if not, the reverse.
            if (i == 0){
                firstSentenceIsSelectRole = sentence.isSelectRole;
            }
            // type is 1 when the sentence's role differs from the first sentence's role
            sentence.type = sentence.isSelectRole ? (firstSentenceIsSelectRole ? 0 : 1) : (firstSentenceIsSelectRole ? 1 : 0);
        }

        // Must run after the role setup above, because it starts the countdown that ends in
        // addNewSentence(0).
        initComponent();
    }

    /**
     * Sets the flag that makes pending playAudio callbacks return without starting audio or
     * touching rows, then stops current playback.
     */
    public void onClose(){
        mIsClosed = true;
        AudioServiceManager.getInstance().getAudioService().stopPlayback();
    }

    public void setType(int type){
        mType = type;
    }

    private void setSelectRole(TalkDetailResultBean.Data.SentencesBean sentence) {
        sentence.isSelectRole = sentence.getRoleName().equals(mSelectRoleName);
    }

    private void initComponent(){
        inflate(getContext(), R.layout.liveroom_talk_view,this);
        ButterKnife.bind(this);

        mRecordView.setListener(new LiveRoomRecordView.Listener() {

            @Override
            public void onEvalateResult(Result evalateResult) {
                // Matches the evaluation to a displayed sentence by id, stores the result on it,
                // redraws that row and scrolls to it 200 ms later; the loop does not stop at the
                // first match.
                for(int i=0,size=mList.size(); i<size; i++){
                    if(mList.get(i).getId() == evalateResult.sentenceId){
                        mList.get(i).evaluateResult = evalateResult;
                        mTalkAdapter.notifyItemChanged(i);
                        final int position = i;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLayoutManager.scrollToPosition(position);
                            }
                        },200);
                    }
                }
            }

            @Override
            public void onError(SpeechError error) {
                // An evaluation error triggers a fresh evaluation through the record view.
                mRecordView.evaluateSpeech();
            }

            @Override
            public void closeConversation() {
                // Runs the parent behavior first, then forwards to the outer listener only when
                // one is set.
                super.closeConversation();
                if(mListener != null)
                    mListener.closeConversation();
            }

            @Override
            public void commitTalk(TalkCommitBean bean) {
                // The analytics event is recorded as soon as the request is sent, whatever its
                // outcome.
                commit(bean);
                if (mType == Type.live){
                    SszStatisticsManager.Click()
                            .setEventClass("liveroom")
                            .setEventName("live_dialogue_submit")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .record();
                } else {
                    SszStatisticsManager.Click()
                            .setEventClass("replay")
                            .setEventName("replay_dialogue_submit")
                            .setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId)
                            .record();
                }
            }

            @Override
            public void addNewSentence() {
                // Posted to the RecyclerView's queue, and mList.size() is read only when the
                // runnable runs, so it names the next script sentence not yet shown.
                mRcvTalk.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveRoomTalkView.this.addNewSentence(mList.size());
                    }
                });
            }

            @Override
            public void clickRecord() {
                // Each click handler calls super, then logs a live event with the live plan id
                // under k3 or a replay event with the playback fragment's plan id; starting a
                // recording also notifies onStartRecord.
                super.clickRecord();
                if (mType == Type.live){
                    SszStatisticsManager.Click()
                            .setEventClass("liveroom")
                            .setEventName("live_dialogue_recording_beg")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .record();
                } else {
                    SszStatisticsManager.Click()
                            .setEventClass("replay")
                            .setEventName("replay_dialogue_recording_beg")
                            .setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId)
                            .record();
                }
                if(mListener != null)
                    mListener.onStartRecord();
            }

            @Override
            public void clickReRecord() {
                // Re-recording logs its own event but notifies the listener the same way as a
                // first recording.
                super.clickReRecord();
                if (mType == Type.live){
                    SszStatisticsManager.Click()
                            .setEventClass("liveroom")
                            .setEventName("live_dialogue_re_recording")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .record();
                } else {
                    SszStatisticsManager.Click()
                            .setEventClass("replay")
                            .setEventName("replay_dialogue_re_recording")
                            .setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId)
                            .record();
                }
                if(mListener != null)
                    mListener.onStartRecord();
            }

            @Override
            public void clickStopRecord() {
                // Ending a recording is the only click that notifies onStopRecord.
                super.clickStopRecord();
                if (mType == Type.live){
                    SszStatisticsManager.Click()
                            .setEventClass("liveroom")
                            .setEventName("live_dialogue_recording_end")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .record();
                } else {
                    SszStatisticsManager.Click()
                            .setEventClass("replay")
                            .setEventName("replay_dialogue_recording_end")
                            .setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId)
                            .record();
                }
                if(mListener != null)
                    mListener.onStopRecord();
            }

            @Override
            public void clickMyVoice() {
                // Listening to one's own recording is logged only; the listener is not notified.
                super.clickMyVoice();
                if (mType == Type.live){
                    SszStatisticsManager.Click()
                            .setEventClass("liveroom")
                            .setEventName("live_dialogue_my_record")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .record();
                } else {
                    SszStatisticsManager.Click()
                            .setEventClass("replay")
                            .setEventName("replay_dialogue_my_record")
                            .setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId)
                            .record();
                }

            }
        });

        // mList is passed to the adapter by reference, so later appends only need a notify call to
        // appear.
        mLayoutManager = new SafeLinearLayoutManager(getContext());
        mRcvTalk.setLayoutManager(mLayoutManager);
        mTalkAdapter = new TalkAdapter(mList,this);
        mRcvTalk.setAdapter(mTalkAdapter);
        // Any child view the adapter registers for clicks on a row plays that row's sentence
        // audio.
        mTalkAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                playAudio(position);
            }
        });

        startCountDown();
    }

    public void playAudio(int position) {
        // position is an adapter position, which equals the index into mList because the adapter
        // displays mList.
        String audioUrl = mList.get(position).getRadioOssUrl();
        AudioServiceManager.getInstance()
                .getAudioService().initPlayer().play(audioUrl,new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Player callbacks can arrive after onClose; the flag makes them return
                        // before the audio starts or any row changes.
                        if (mIsClosed)return;
                        mp.start();

                        try {
                            // If the row is off screen the holder is null; the resulting exception
                            // is reported, and the audio keeps playing because mp.start has
                            // already run.
                            BaseViewHolder viewHolder = (BaseViewHolder) mRcvTalk.findViewHolderForAdapterPosition(position);
                            viewHolder.getView(R.id.ivTalkPlay).setVisibility(GONE);
                            LottieAnimationView lavTalkPlay = viewHolder.getView(R.id.lavTalkPlay);
                            lavTalkPlay.setVisibility(VISIBLE);
                            LottieAnimationUtil.playAnimation(getContext(),lavTalkPlay,"small_horn/", R.raw.small_horn);
                        }catch (Exception e){
                            ExceptionUtil.report(e);
                        }
                    }
                }).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mIsClosed)return;
                try {
                    BaseViewHolder viewHolder = (BaseViewHolder) mRcvTalk.findViewHolderForAdapterPosition(position);
                    viewHolder.getView(R.id.ivTalkPlay).setVisibility(VISIBLE);
                    LottieAnimationView lavTalkPlay = viewHolder.getView(R.id.lavTalkPlay);
                    lavTalkPlay.setVisibility(GONE);
                }catch (Exception e){
                    ExceptionUtil.report(e);
                }
                // Marks the sentence as played and redraws its row, even when the icon swap above
                // failed.
                mList.get(position).isAutoPlayed = true;
                mTalkAdapter.notifyItemChanged(position);

                // Only a system-role sentence chains to the next one on completion; after a
                // user-role sentence the flow waits for the record view.
                if (!mList.get(position).isSelectRole){
                    addNewSentence(position + 1);
                }
            }
        });
    }

    public void addNewSentence(int position) {
        try {
            // Positions past the script's end, such as after the last sentence, are ignored;
            // callers pass mList.size(), so position is also the index of the new row.
            if(position >= mData.getSentences().size())
                return;
            TalkDetailResultBean.Data.SentencesBean sentence = mData.getSentences().get(position);
            mList.add(sentence);

            // Redraws every row, not only the appended one, before scrolling to the new row.
            mTalkAdapter.notifyDataSetChanged();
            mLayoutManager.scrollToPosition(position);
            // The record view is reset and pointed at the new sentence's test id before it is
            // armed or disabled below.
            mRecordView.clearRecordHistory();
            mRecordView.setTestId(sentence.getTestId());
            if(sentence.isSelectRole){
                mRecordView.setVoiceTestBean(new VoiceTestBean(sentence.getTestId(),sentence.getId(),sentence.getTemplate(),sentence.getRadioOssUrl()));
                mRecordView.setRecordVoiceClickable(true);
                // Only the first or second script position shows an encouraging toast; later user
                // turns start silently.
                if(position == 0)
                    SpeechEvaluateResultForamtter.showSpeechToast(getContext(),"开始录音吧");
                else if(position == 1)
                    SpeechEvaluateResultForamtter.showSpeechToast(getContext(),"轮到你啦，开始录音吧");
            }else{
                mRecordView.disableAllBtnClick();
            }

            // When the last script sentence is displayed, the record view enters last-sentence
            // mode, and commit is clickable at once only if that sentence belongs to the system
            // role.
            if(mList.size() == mData.getSentences().size()){
                mRecordView.setLastSentence(true);
                mRecordView.setCommitVoiceClickable(!sentence.isSelectRole);
            }
        }catch (Exception e){
            ExceptionUtil.report(e);
        }
    }



    /**
     * Each call schedules one tick a second later; a tick that leaves countTime at zero or above
     * schedules the next one, so the calls chain rather than loop.
     */
    private void startCountDown() {

        postDelayed(new Runnable() {
            @Override
            public void run() {
                countTime--;
                if (countTime >= 0) {
                    mIvCountDown.setImageResource(getResources().getIdentifier("talk_view_" + countTime, "drawable", getContext().getPackageName()));
                    startCountDown();
                } else {
                    //播放第一句话
                    mIvCountDown.setVisibility(GONE);
                    mRecordView.setVisibility(VISIBLE);
                    // The only path that shows the first sentence; later ones come from playback
                    // completion or the record view.
                    addNewSentence(0);
                }
            }
        }, 1000);
    }

    private void commit(TalkCommitBean bean){
        // Stamps the live or playback type onto the caller's bean before it is sent.
        bean.setType(mType);

        // The request runs on the shared thread-pool scheduler and its result is observed on the
        // main thread; only a success reaches the listener, and failures do nothing.
        NetService.getInstance().getBusinessService()
                .commitTalk(bean)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>("conversation_test/commit_score",null) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        if(mListener != null)
                            mListener.onCommitResult(resultBean);
                    }

                    @Override
                    protected void onFail(int i, String s) {

                    }
                });
    }

    public int getTestId() {
        return mTestId;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }
}
