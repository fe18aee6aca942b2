/*
 * Holds the conversation test's session state in public fields and does its network work: loading
 * the sentences, fetching or periodically polling the ranking list, and uploading recordings and
 * committing scores. ConversationModel reads and writes the fields directly and passes in callback
 * interfaces, which are invoked on the Android main thread. Polling uses a java.util.Timer whose
 * task exists only between startPolling and stopPolling.
 */
package com.zy.course.module.live.module.english.conversation;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.TalkCommitBean;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ConversationRepository {
    public interface TYPE_ROLE{
    }

    public interface TYPE_LOCATION{
    }

    /**
     * Sentences of the loaded test, set by fetchConversationData; recording and commit index into
     * this list by position.
     */
    public List<TalkDetailResultBean.Data.SentencesBean> sentences;
    /**
     * Scores keyed by sentence id. The map is null outside a session, which makes scoring and
     * commits return early.
     */
    public Map<Integer, ReadAloudCommitBean> scores;
    /**
     * -1 when no test is running.
     */
    public int testId;
    /**
     * Set to true in the constructor and not changed in this class; the presenter loads a test
     * only while it is true.
     */
    public boolean ready;
    /**
     * Id that the poller queries; the model's setTestId sets it together with testId, and
     * stopPolling resets it to -1.
     */
    public int rankingId;
    public String filePath;
    public String fileName;
    /**
     * Time the sentences loaded, in milliseconds; it is the base for duration and for the commit's
     * consumption time.
     */
    public long startTime;
    public long duration;
    /**
     * Tells the evaluator whether to score afresh; it stays true until a score arrives for the
     * session.
     */
    public boolean needsEvaluate;
    public boolean commitRequired;

    private Timer pollTimer;
    private TimerTask pollTask;

    public ConversationRepository(){
        testId = -1;
        ready = true;
        rankingId = -1;
        startTime = 0l;
        duration = 0l;
        needsEvaluate = true;
        commitRequired = false;
    }

    public void commitRecords(int index, OnCommitRecordListener listener ){
        // The work runs on a pool thread so the upload call and the score assembly stay off the
        // main thread; listener calls are therefore posted to the main looper.
        Observable.just(true)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        submitRecords((Boolean) o);
                    }
                    public void submitRecords(Boolean aBoolean){
                        try {
                            if(scores==null) return;
                            // Only a sentence that has a score gets its take uploaded. The OSS key
                            // is the latest recording's file name plus .wav, and it is saved on
                            // the score as its radio OSS id.
                            if (scores.get(sentences.get(index).getId()) != null) {
                                String radioOSSKey = fileName + ".wav";
                                OSSManager.getInstance().uploadFile(String.valueOf(System.currentTimeMillis()), radioOSSKey, scores.get(sentences.get(index).getId()).getLocalPath(), null);
                                scores.get(sentences.get(index).getId()).setRadioOssId(radioOSSKey);
                            }

                    // When no commit is required, only onCommitStart is posted and nothing is
                    // sent.
                    if (commitRequired) {
                        // An empty score map is reported as success with a null result, which the
                        // model handles like a server success by clearing scores.
                        if (scores.size() < 1) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCommitSuccess(null);
                                }
                            });
                        } else {
                            TalkCommitBean talkCommitBean = new TalkCommitBean();
                            TalkCommitBean.TestScoreBean testScoreBean = new TalkCommitBean.TestScoreBean();
                            testScoreBean.setTestId(testId);
                            // Whole seconds since startTime: 95400 ms elapsed gives 95.
                            testScoreBean.setConsumptionTime((int) ((System.currentTimeMillis() - startTime) / 1000l));
                            talkCommitBean.setTestScore(testScoreBean);
                            List<ReadAloudCommitBean> readAloudCommitBeanList = new ArrayList<>();
                            // Every stored score is sent, one per scored sentence, not only the
                            // score for index.
                            for (ReadAloudCommitBean readAloudCommitBean : scores.values()) {
                                readAloudCommitBeanList.add(readAloudCommitBean);
                            }
                            talkCommitBean.setSentenceScores(readAloudCommitBeanList);
                            talkCommitBean.setType(1);
                            // Server failures that return a code reach onCommitError with the
                            // server's message; transport errors reach onCommitFailed.
                            NetService.getInstance().getBusinessService().commitTalk(talkCommitBean)
                                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new NetworkSubscriber<ResultBean>("conversation_test/commit_score", "" + testId) {
                                        @Override
                                        protected void onSuccess(@NonNull ResultBean value) {
                                            listener.onCommitSuccess(value);
                                        }

                                        @Override
                                        protected void onFail(int code, String msg) {
                                            listener.onCommitError(msg);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            listener.onCommitFailed();
                                        }

                                    });
                            SszStatisticsManager.Click()
                                    .setEventClass("liveroom")
                                    .setEventName("live_dialogue_submit")
                                    .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                    .record();
                        }
                    }else{
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCommitStart();
                            }
                        });
                    }
                }catch (Exception e) {
                            // Any exception, such as an index outside sentences, is reported and
                            // turned into onCommitFailed on the main thread.
                            ExceptionUtil.report(e);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCommitFailed();
                                }
                            });
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    public void fetchConversationData(OnRequestConversationDataCallback callback){
        // The request uses the current testId field, so setTestId must run before this.
        NetService.getInstance().getBusinessService().getTalkDetail(testId, 1, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .subscribe(new NetworkSubscriber<TalkDetailResultBean>("conversation_test/detail", String.valueOf(testId)) {
                    @Override
                    protected void onSuccess(@NonNull TalkDetailResultBean detailBean) {
                        // Sentences are stored before the callback so the presenter and later
                        // recordings can see them.
                        sentences = detailBean.getData().getSentences();
                        callback.onDataLoaded(detailBean);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        callback.onDataFailed(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onDataFailed(e.getMessage());
                    }
                });
    }

    /**
     * The ranking id is passed in, so polling and the one-time fetch can use different fields;
     * onResultFailed receives either the server message or the exception's message.
     */
    public void fetchRankingList(int rankingId, OnRequestConversationResultCallback callback){
        NetService.getInstance().getBusinessService().getConversationVoteResults(String.valueOf(rankingId), 1)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ConversationTestBean>("conversation_test/live_ranking_list", String.valueOf(rankingId)) {
                    @Override
                    protected void onSuccess(@NonNull ConversationTestBean value) {
                        callback.onResult(value);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        callback.onResultFailed(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onResultFailed(e.getMessage());
                    }
                });
    }

    /**
     * Calling this while polling is active does nothing. The first fetch runs at once, then
     * repeats every refreshResultIntervalSec seconds: 5 gives a 5000 ms period. The callback is
     * delivered on the main thread.
     */
    public void startPolling(OnRequestConversationResultCallback callback){
        // Both references are null only before the first start or after stopPolling, which keeps
        // at most one timer running at a time.
        if(pollTimer==null && pollTask == null){
            pollTimer = new Timer();
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's own thread and reads rankingId on each tick, so a later
                    // change takes effect at the next fetch.
                    fetchRankingList(rankingId, callback);
                }
            };
            // A zero or negative interval makes Timer.schedule throw IllegalArgumentException.
            pollTimer.schedule(pollTask, 0l, TempRepository.refreshResultIntervalSec * 1000);
        }
    }

    public void stopPolling(){
        // Cancelling the timer discards its queued task; cancelling the task as well and nulling
        // both lets startPolling create a new pair.
        if(pollTimer!=null){
            pollTimer.cancel();
            pollTimer=null;
        }

        if(pollTask!=null){
            pollTask.cancel();
            pollTask = null;
        }

        // Clears the polled id; setTestId must run again before a new startPolling can query a
        // real test.
        rankingId = -1;
    }

    public interface OnRequestConversationDataCallback {
        void onDataLoaded(TalkDetailResultBean detailBean);
        void onDataFailed(String errorMsg);
    }

    public interface OnRequestConversationResultCallback {
        void onResult(ConversationTestBean testBean);
        void onResultFailed(String errorMsg);
    }


    /**
     * onCommitStart is posted only when no commit is required; success, error and failure each
     * come from commitRecords on the main thread.
     */
    public interface OnCommitRecordListener {
        void onCommitStart();
        void onCommitSuccess(ResultBean resultBean);
        void onCommitError(String message);
        void onCommitFailed();
    }
}
