/*
 * Runs the lesson replay screen as a singleton state. On entry it takes a plan id (key 13) and an
 * optional extra id (key 140) from the incoming container, shows ScreenLivePlayback, and reads a
 * cached replay copy; if that copy parses as ok, it then refreshes the copy from the network. Once
 * plan data is applied, clazzPlan gates the chat-room calls (enter, exit, time log, chat history),
 * and the cached LiveReplayBean is rewritten whenever the user signs in, finishes watching or
 * votes. Screen requests arrive as numbered commands in handleCommand, and many of them start an
 * Rx request on the IO scheduler whose result comes back on the main thread as another numbered
 * command, a dialog or a toast. handleExit leaves the chat room, records a quit event and clears
 * the shared ids and plan data.
 */
package com.galvevio.course.module.main.state;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.permission.listener.PermissionRequestTarget;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.module.chat.message.custom.MultitestCoinRewardElem;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.module.main.dialog.MultiVoteRewardDialog;
import com.galvevio.course.module.main.dialog.ReplaySignInDialog;
import com.galvevio.course.module.main.screen.liveroom.helper.BonusHelper;
import com.galvevio.course.module.main.screen.liveroom.helper.LiveCommonHelper;
import com.galvevio.course.module.main.screen.playback.ScreenLivePlayback;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.RetryWithDelay;
import com.galvevio.course.service.net.bean.ChatLogs;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.MasterName;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.PlayBackMulitest;
import com.galvevio.course.service.net.bean.ReplayAnswerBean;
import com.galvevio.course.service.net.bean.ReplayVoteResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.VoteResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StateLivePlayback extends State implements PermissionRequestTarget {

    /**
     * Static, so it outlives any one instance: onEnter sets it from key 13, most replay requests
     * and the cache key "replay_<id>" use it, and handleExit resets it to null.
     */
    public static String clazzPlanId;
    /**
     * Lazily created single instance handed out by getInstance; the constructor is private.
     */
    private static StateLivePlayback instance;
    /**
     * Optional id from key 140; when present, applyReplayData forwards it to the receiver as
     * command 1306.
     */
    private String extraId;
    /**
     * Set only by applyReplayData; while it is null, enterReplay, exitReplay, logReplayTime,
     * recordMyVote and loadChatLogs do nothing.
     */
    private LiveReplayBean.DataBean.ClazzPlanBean clazzPlan;
    /**
     * Latest replay bean, from the cache or the network; flags set on it are written back to the
     * cache through cacheReplay.
     */
    private LiveReplayBean liveReplay;

    /**
     * Used as the sender name of tutor chat messages. It starts as empty rather than null, so
     * tutor messages loaded before loadMasterName answers still pass the fromName null check in
     * loadChatLogs.
     */
    private String tutorName = "";

    private StateLivePlayback() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so field values
     * carry over between uses until handleExit clears the plan fields.
     */
    public static StateLivePlayback getInstance() {
        if (null == instance) {
            instance = new StateLivePlayback();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State toState, IContainer toContainer, IContainer fromContainer) {
        finishWithOption(receiver, false);
        // Must run before clazzPlan is cleared below, because exitReplay does nothing once
        // clazzPlan is null.
        exitReplay();

        // Recorded before the ids are cleared, because the event carries clazzPlanId as its key3
        // value.
        SszStatisticsManager.Click()
                .setEventClass("replay")
                .setEventName("replay_room_quit")
                .setKey3("clazz_plan_id", clazzPlanId)
                .record();

        // Reset so the next onEnter starts empty; if the next container has no key 13, onEnter
        // then pops instead of reusing this plan.
        clazzPlanId = null;
        extraId = null;
        clazzPlan = null;
        liveReplay = null;

        LiveCommonHelper.clearContext();

    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State toState, IContainer toContainer, IContainer fromContainer) {

    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State toState, IContainer toContainer, IContainer fromContainer) {

    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State fromState, IContainer fromContainer, IContainer toContainer) {

        // Keys are read only when present, so a container without key 13 leaves clazzPlanId as
        // handleExit left it, normally null.
        if (fromContainer != null && fromContainer.containsKey(13)) {
            clazzPlanId = (String) fromContainer.get(13);
        }

        if (fromContainer != null && fromContainer.containsKey(140)) {
            extraId = (String) fromContainer.get(140);
        }

        // The screen is started before the plan id is checked, so an empty id pops this state
        // right after its screen was requested.
        startStateWithContainer(ScreenLivePlayback.class, fromContainer);
        // loadReplay is asynchronous; plan data reaches the screen later through applyReplayData.
        if (!TextUtils.isEmpty(clazzPlanId)) {
            loadReplay();
        } else {
            pop();
        }

    }

    @Override
    public boolean handleCommand(ICommandReceiver commandReceiver, StateManager manager, int command, IContainer fromContainer, IContainer toContainer) {

        // Each listed case counts the command as handled, even when its guard skips the work; only
        // the default branch clears this flag.
        boolean isConsumed = true;

        switch (command) {
            // Loads the chat page before the long value under key 31; nothing happens until a plan
            // has been loaded.
            case 1800:
                if (fromContainer != null && fromContainer.containsKey(31)) {
                    loadChatLogs((long) fromContainer.get(31));
                }
                break;
            case 1801:
                completeWatch();
                break;
            // Votes with the ids under keys 14 and 15; the flag under key 115 tells doVote whether
            // to also fetch and show the result afterwards.
            case 1802:
                if (fromContainer != null && fromContainer.containsKey(14) && fromContainer.containsKey(15)) {
                    String voteId = (String) fromContainer.get(14);
                    String optionId = (String) fromContainer.get(15);
                    boolean fetchResult = (boolean) fromContainer.get(115);
                    doVote(voteId, optionId, fetchResult);
                }
                break;
            case 1803:
                markSignedIn();
                break;
            // Reports the int under key 82 as watched time, through logReplayTime.
            case 1804:
                if (fromContainer != null && fromContainer.containsKey(82)) {
                    logReplayTime((int) fromContainer.get(82));
                }
                break;
            // Key 4 is passed as the user's answer and compared with the correct one in
            // fetchVoteResult; an absent key gives null, which never counts as correct.
            case 1805:
                if (fromContainer != null && fromContainer.containsKey(14)) {
                    fetchVoteResult((String) fromContainer.get(14), (String) fromContainer.get(4));
                }
                break;
            // All four keys must be present, but the answers are submitted only when the flag
            // under key 110 is true.
            case 1806:
                if (fromContainer != null
                        && fromContainer.containsKey(109)

                        && fromContainer.containsKey(14)
                        && fromContainer.containsKey(15)

                        && fromContainer.containsKey(4)
                ) {
                    int multitestId = (int) fromContainer.get(109);

                    int testId = (int) fromContainer.get(14);
                    String nodeCode = (String) fromContainer.get(15);

                    boolean isShow = (boolean) fromContainer.get(110);
                    List<MultiVotingBean.Test.QuestionBean> answers = (List<MultiVotingBean.Test.QuestionBean>) fromContainer.get(4);

                    if (isShow) {
                        submitMultitestAnswers(multitestId, answers);
                    }
                }

                break;
            // Answers with the stored voice-open preference, sent back as command 2606 under key
            // 132.
            case 3902:
                Cargo bonusCargo = Cargo.obtain();
                bonusCargo.put(132, Boolean.valueOf(StorageService.getInstance(LiveApplicationLike.appContext).getAppPreferences().isVoiceOpen()));
                sendCommand(2606, bonusCargo, null);
                break;
            case 8:
                // enterReplay and exitReplay are no-ops until replay data has set clazzPlan.
                enterReplay();
                break;
            case 15:
                exitReplay();
                break;
            case 28:
                // consumed without further handling
                break;
            // Opens the sign-in dialog through replaceStateWithContainer, with the current plan id
            // under key 13.
            case 1809: {
                Cargo cargo = Cargo.obtain();
                cargo.put(13, clazzPlanId);
                replaceStateWithContainer(ReplaySignInDialog.class, cargo);
                break;
            }
            // Unlike 1808, which uses getSpeakVoteResults and answers with command 1307, this path
            // uses the conversation endpoint and answers with command 1309; both stamp the vote id
            // on the data.
            case 1810:
                if (fromContainer != null && fromContainer.containsKey(14)) {
                    // String.valueOf on the raw value accepts a key stored as an Integer or as a
                    // String alike.
                    final String voteId = String.valueOf((Object) fromContainer.get(14));
                    NetService.getInstance().getApi().getConversationVoteResults(String.valueOf(voteId), 2)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NetworkSubscriber(receiver) {
                                @Override
                                protected void onSuccess(@NonNull ResultBean result) {
                                    ConversationTestBean conversationVoteResultBean = (ConversationTestBean) result;
                                    handleConversationResult(conversationVoteResultBean);
                                }

                                protected void handleConversationResult(@NonNull ConversationTestBean conversationVoteResultBean) {
                                    Cargo cargo = Cargo.obtain();
                                    // The vote id from the request is written into the response
                                    // data before it goes out under key 4.
                                    conversationVoteResultBean.getData().setVoteId(String.valueOf(voteId));
                                    cargo.put(4, conversationVoteResultBean.getData());
                                    sendCommand(1309, cargo, null);
                                    cargo.release();
                                }

                                @Override
                                protected void onFail(int code, String message) {
                                    showToastTip(message);
                                }
                            });
                }
                break;
            // Same flow as 1810, but for speaking votes.
            case 1808:
                if (fromContainer != null && fromContainer.containsKey(14)) {
                    final String voteId = String.valueOf((Object) fromContainer.get(14));
                    NetService.getInstance().getApi().getSpeakVoteResults(voteId, 2)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NetworkSubscriber(receiver) {
                                @Override
                                protected void onSuccess(@NonNull ResultBean result) {
                                    SpeakerResultBean speakerResultBean = (SpeakerResultBean) result;
                                    handleSpeakerResult(speakerResultBean);
                                }

                                protected void handleSpeakerResult(@NonNull SpeakerResultBean speakerResultBean) {
                                    Cargo cargo = Cargo.obtain();
                                    speakerResultBean.getData().setVoteId(String.valueOf(voteId));
                                    cargo.put(4, speakerResultBean.getData());
                                    sendCommand(1307, cargo, null);
                                    cargo.release();
                                }

                                @Override
                                protected void onFail(int code, String message) {
                                    showToastTip(message);
                                }
                            });
                }
                break;
            default:
                isConsumed = false;
                break;
        }

        // Unhandled commands go on to State.handleCommand; handled ones return true without
        // reaching it.
        return isConsumed
                || super.handleCommand(commandReceiver, manager, command, fromContainer, toContainer);
    }

    /**
     * Builds a ReplayAnswerBean from the selected options and submits it; on success it opens the
     * reward dialog and then sends the report.
     */
    private void submitMultitestAnswers(int multitestId, List<MultiVotingBean.Test.QuestionBean> answers) {

        ReplayAnswerBean answerBean = new ReplayAnswerBean();
        answerBean.setMultitest_id(multitestId);

        for (MultiVotingBean.Test.QuestionBean answer : answers) {
            // Each answer becomes one property, named by its question id as a string and holding
            // selectedOption.
            answerBean.getMultitest_answers().addProperty(String.valueOf(answer.getId()), answer.selectedOption);
        }

        NetService.getInstance().getApi().submitMulitest(answerBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        PlayBackMulitest playBackMulitest = (PlayBackMulitest) result;
                        handleMultitestResult(playBackMulitest);
                    }

                    protected void handleMultitestResult(@NonNull PlayBackMulitest playBackMulitest) {
                        Cargo cargo = Cargo.obtain();
                        MultitestCoinRewardElem multitestCoinRewardElem = new MultitestCoinRewardElem();
                        multitestCoinRewardElem.setCombo(0);

                        // A missing coinReward counts as zero coins instead of being dereferenced.
                        if (playBackMulitest.getData().getCoinReward() == null) {
                            multitestCoinRewardElem.setCoin(0);
                        } else {
                            multitestCoinRewardElem.setCoin(playBackMulitest.getData().getCoinReward().getNum());
                        }
                        multitestCoinRewardElem.setCorrectCount(playBackMulitest.getData().getCorrect_count());
                        // The rate is the correct count divided by the number of submitted
                        // answers, as a float; for example, 3 correct out of 4 answers gives 0.75.
                        multitestCoinRewardElem.setCorrectRate(playBackMulitest.getData().getCorrect_count() * 1f / answers.size() * 1.0f);
                        cargo.put(4, multitestCoinRewardElem);
                        // The reward dialog is opened first, and the report for the same result
                        // follows through showMultitestReport.
                        replaceStateWithContainer(MultiVoteRewardDialog.class, cargo);
                        cargo.release();

                        showMultitestReport(playBackMulitest);
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        showToastTip(message);
                    }
                });
    }

    /**
     * Copies the student rank, team rank and per-question answers into a report object and sends
     * it as command 1305 under key 4.
     */
    private void showMultitestReport(PlayBackMulitest playBackMulitest) {
        Cargo cargo = Cargo.obtain();

        MultitestReportBean.Data multitestReport = new MultitestReportBean.Data();
        multitestReport.setStudentRank(playBackMulitest.getData().getStudent_rank());
        multitestReport.setTeamRank(playBackMulitest.getData().getTeam_rank());
        multitestReport.setPlayBackAnswer(playBackMulitest.getData().getQuestion_answers());
        cargo.put(4, multitestReport);

        sendCommand(1305, cargo, null);

        cargo.release();
    }

    /**
     * Joins the plan's chat room for this replay. The response body is ignored and only failures
     * reach the user, as a toast; applyReplayData and command 8 call it.
     */
    private void enterReplay() {
        if (clazzPlan != null) {
            NetService.getInstance().getApi().enterReplay(clazzPlan.getChatRoomId(), clazzPlanId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber<ResultBean>(receiver) {
                        @Override
                        protected void onSuccess(@NonNull ResultBean result) {
                            return;
                        }

                        @Override
                        protected void onFail(int code, String message) {
                            showToastTip(message);
                        }
                    });
        }
    }

    /**
     * Leaves the chat room joined by enterReplay. Does nothing before a plan is loaded or after
     * handleExit has cleared it.
     */
    private void exitReplay() {
        if (clazzPlan != null) {
            NetService.getInstance().getApi().exitReplay(clazzPlan.getChatRoomId(), clazzPlanId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber<ResultBean>(receiver) {
                        @Override
                        protected void onSuccess(@NonNull ResultBean result) {
                            return;
                        }

                        @Override
                        protected void onFail(int code, String message) {
                            showToastTip(message);
                        }
                    });
        }
    }

    /**
     * Marks the replay fully watched in memory and in the cache, so a later loadReplay starts from
     * the updated flag; it runs after completeWatch succeeds.
     */
    private void markAllWatched() {
        if (liveReplay != null && liveReplay.getData() != null) {
            liveReplay.getData().setHasWatchAll(true);
            cacheReplay(liveReplay);
        }
    }

    /**
     * Same as markAllWatched, but for the sign-in flag; once it is set, sendCards skips the cards
     * the next time the cached data is applied.
     */
    private void markSignedIn() {
        if (liveReplay != null && liveReplay.getData() != null) {
            liveReplay.getData().setHasSignIn(true);
            cacheReplay(liveReplay);
        }
    }

    /**
     * Marks a vote as answered by attaching an empty MyVotesBean to the first vote with a matching
     * id, then stores the plan back into liveReplay and the cache.
     */
    private void recordMyVote(String voteId) {
        if (clazzPlan != null) {

            // voteId must be numeric text; for example, "42" matches the vote whose id is 42.
            int id = Integer.parseInt(voteId);
            List<LiveReplayBean.DataBean.ClazzPlanBean.VotesBean> votes = clazzPlan.getVotes();
            for (LiveReplayBean.DataBean.ClazzPlanBean.VotesBean vote : votes) {
                if (vote.getId() == id) {
                    vote.setMyVote(new LiveReplayBean.DataBean.ClazzPlanBean.VotesBean.MyVotesBean());
                    break;
                }
            }
            // Writing the plan back keeps the cached bean in step with the in-memory vote list.
            liveReplay.getData().setClazzPlan(clazzPlan);
            cacheReplay(liveReplay);
        }
    }

    /**
     * Sends the chosen option. On success it records the vote locally and notifies the receiver
     * with command 1303; when fetchResult is true, it also fetches the tally and shows the replay
     * vote result.
     */
    private void doVote(String voteId, String optionId, boolean fetchResult) {
        NetService.getInstance().getApi().replayDoVote(voteId, optionId)
                .retryWhen(new RetryWithDelay(1, 1000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        ReplayVoteResultBean replayVoteResultBean = (ReplayVoteResultBean) result;
                        handleReplayVote(replayVoteResultBean);
                    }

                    protected void handleReplayVote(@NonNull ReplayVoteResultBean resultBean) {

                        recordMyVote(voteId);

                        Cargo cargo = Cargo.obtain();
                        cargo.put(14, voteId);
                        sendCommand(1303, cargo, null);
                        cargo.release();

                        // Without fetchResult, the flow stops after command 1303.
                        if (!fetchResult) {
                            return;
                        }

                        fetchVoteResult(voteId, optionId);
                        BonusHelper.showReplayVoteResult(resultBean);
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        showToastTip(message);
                    }
                });
    }

    /**
     * Gets the vote tally for this plan and sends it as command 1304 under key 100, with the
     * user's answer and whether it was correct set on it.
     */
    private void fetchVoteResult(String voteId, String answer) {

        NetService.getInstance().getApi().getVoteResult(clazzPlanId, voteId)
                .retryWhen(new RetryWithDelay(1, 1000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        VoteResultBean voteResultBean = (VoteResultBean) result;
                        handleVoteResult(voteResultBean);
                    }

                    protected void handleVoteResult(@NonNull VoteResultBean voteResultBean) {
                        Cargo cargo = Cargo.obtain();
                        VoteResultElem data = voteResultBean.getData();
                        data.userAnswer = answer;
                        // Correctness is a plain string comparison; for example, answer "B"
                        // against a correct answer "B" gives true, and a null answer gives false.
                        data.setCorrect(data.getAnswer().equals(answer));
                        cargo.put(100, data);
                        sendCommand(1304, cargo, null);
                        cargo.release();
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        showToastTip(message);
                    }
                });
    }

    /**
     * Tells the server the replay was watched to the end; on success it updates the cached flag
     * and sends command 1302 with no container.
     */
    private void completeWatch() {
        NetService.getInstance().getApi().replayCompleteWatch(clazzPlanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        markAllWatched();
                        sendCommand(1302, (IContainer) null, null);
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        showToastTip(message);
                    }
                });
    }

    /**
     * Reports one watched time; only completeWatch marks the replay watched. applyReplayData calls
     * it with the plan's real start time.
     */
    private void logReplayTime(int time) {
        if (clazzPlan != null) {
            NetService.getInstance().getApi().replayTimeLog(clazzPlan.getChatRoomId(), time, clazzPlanId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber<ResultBean>(receiver) {
                        @Override
                        protected void onSuccess(@NonNull ResultBean result) {
                        }

                        @Override
                        protected void onFail(int code, String message) {
                            showToastTip(message);
                        }
                    });
        }
    }

    /**
     * Reads the cached copy under "replay_<plan id>" on the IO scheduler; an empty read yields a
     * fresh LiveReplayBean instead of null.
     */
    private void loadReplay() {

        addSubscription(Observable.just("replay_" + clazzPlanId)
                .map(new Func1<String, LiveReplayBean>() {
                    @Override
                    public LiveReplayBean call(String s) {
                        String json = StorageService.getInstance(LiveApplicationLike.appContext)
                                .getCacheFileService().readFile(s);
                        if (!TextUtils.isEmpty(json)) {
                            return CustomGson.getGson().fromJson(json, LiveReplayBean.class);
                        } else {
                            return new LiveReplayBean();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object replayed) {
                        handleReplay((LiveReplayBean) replayed);
                    }

                    public void handleReplay(LiveReplayBean replay) {

                        // Only a bean whose isOk returns true goes further; otherwise no network
                        // refresh starts from here.
                        if (replay == null || !replay.isOk()) {
                            return;
                        }

                        liveReplay = replay;
                        LiveReplayBean.DataBean data = replay.getData();
                        // withPlan tells whether the cached copy already holds a plan.
                        boolean withPlan = data != null && data.getClazzPlan() != null;

                        // Passing !withPlan means the network result is applied only when the
                        // cache lacked a plan. If the cache had a plan, it is applied below, and
                        // the network answer only refreshes liveReplay, the tutor name and the
                        // cache.
                        fetchLiveReplay(!withPlan);

                        applyReplayData(data, withPlan);
                    }

                    @Override
                    public void onCompleted() {

                    }
                }), true);
    }

    /**
     * Does nothing unless withPlan is true. clazzPlan is set first because logReplayTime and
     * enterReplay return early while it is null.
     */
    private void applyReplayData(LiveReplayBean.DataBean data, boolean withPlan) {

        if (withPlan) {
            clazzPlan = data.getClazzPlan();
            clazzPlan.hasWatchAll = data.isHasWatchAll();

            logReplayTime((int) clazzPlan.getRealStartTime());

            // Commands 1300 and 1306 go out only when a receiver is set; sendCards and enterReplay
            // run either way.
            if (receiver != null) {
                Cargo cargo = Cargo.obtain();
                cargo.put(4, data);
                receiver.receiveCommand(1300, cargo, null);
                cargo.release();

                if (!TextUtils.isEmpty(extraId)) {
                    Cargo cargo1 = Cargo.obtain();
                    cargo1.put(140, extraId);
                    receiver.receiveCommand(1306, cargo1, null);
                    cargo1.release();
                }
            }
            sendCards(data);

            enterReplay();

        }
    }

    /**
     * Fetches the team's master name and stores it in tutorName for tutor chat messages. The try
     * reports exceptions thrown while building the request, while request failures show a toast.
     */
    private void loadMasterName(int clazzId, int teamId) {
        try {
            NetService.getInstance().getApi().getMasterName(clazzId, teamId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber(receiver) {
                        @Override
                        protected void onSuccess(@NonNull ResultBean result) {
                            MasterName masterName = (MasterName) result;
                            handleMasterName(masterName);
                        }

                        protected void handleMasterName(@NonNull MasterName masterName) {
                            tutorName = masterName.getData().getName();
                        }

                        @Override
                        protected void onFail(int code, String message) {
                            showToastTip(message);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * Serializes the bean to JSON and writes it on the IO scheduler, under the same key that
     * loadReplay reads; the result and any error are dropped.
     */
    private void cacheReplay(LiveReplayBean replay) {
        addSubscription(Observable.just(replay)
                .map(new Func1<LiveReplayBean, Boolean>() {
                    @Override
                    public Boolean call(LiveReplayBean replay) {
                        // The key uses clazzPlanId as it is when the write runs, not as it was
                        // when cacheReplay was called.
                        String key = "replay_" + clazzPlanId;
                        String json = CustomGson.getGson().toJson(replay);
                        StorageService.getInstance(LiveApplicationLike.appContext)
                                .getCacheFileService().writeFile(json.getBytes(), key);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleSaved((Boolean) o);
                    }

                    public void handleSaved(Boolean saved) {

                    }
                }), true);
    }

    /**
     * Downloads the replay. If the bean has a plan, it loads the tutor name, applies the data when
     * withPlan is true and caches the bean; otherwise it shows a toast and pops the state.
     */
    private void fetchLiveReplay(boolean withPlan) {

        Subscription liveReplayLoader = NetService.getInstance().getApi().getLiveReplay(clazzPlanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        LiveReplayBean replayBean = (LiveReplayBean) result;
                        handleLiveReplay(replayBean);
                    }

                    protected void handleLiveReplay(@NonNull LiveReplayBean replayBean) {

                        // Replaces liveReplay even when the data turns out to have no plan.
                        liveReplay = replayBean;

                        LiveReplayBean.DataBean data = liveReplay.getData();

                        if (data != null && data.getClazzPlan() != null) {
                            loadMasterName(data.getClazzPlan().getClazzId(), data.getClazzPlan().getTeamId());
                            applyReplayData(data, withPlan);
                            cacheReplay(replayBean);
                        } else {
                            showToastTip("获取数据失败");
                            pop();
                        }
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        showToastTip(message);
                    }
                });

        addSubscription(liveReplayLoader, true);
    }

    /**
     * Sends the sign-in cards as command 1308, only while the replay is not signed in.
     */
    private void sendCards(LiveReplayBean.DataBean data) {

        if (!data.isHasSignIn()) {
            Cargo cargo = Cargo.obtain();
            cargo.put(4, data.getCards());
            receiver.receiveCommand(1308, cargo, null);
            cargo.release();
        }
    }

    /**
     * Loads up to 150 chat log entries before the given point for the plan's chat room, filters
     * them, and sends the kept list as command 1301.
     */
    private void loadChatLogs(long before) {

        if (clazzPlan == null) {
            return;
        }

        Subscription chatLogLoader = NetService.getInstance().getApi().getChatLogs(clazzPlan.getChatRoomId(), clazzPlanId, before, 150)
                .map(new Func1<Response<ChatLogs>, Response<ChatLogs>>() {
                    @Override
                    public Response<ChatLogs> call(Response<ChatLogs> apiChatLogsResponse) {

                        // Filtering runs in map, upstream of observeOn, so off the main thread. A
                        // missing or empty list is returned untouched, and so is every list while
                        // receiver is null.
                        if (apiChatLogsResponse.body().getData() != null
                                && apiChatLogsResponse.body().getData().getChatLogs() != null
                                && !apiChatLogsResponse.body().getData().getChatLogs().isEmpty()) {
                            if (receiver != null) {
                                //过滤聊天记录：保留老师、本班学生以及本队辅导老师的消息
                                List<ChatLogs.DataBean.ChatLogsBean> apiChatLogsFilterList = new ArrayList<>();
                                for (ChatLogs.DataBean.ChatLogsBean apiChatLogsBean : apiChatLogsResponse.body().getData().getChatLogs()) {

                                    // Entries flagged as sensitive with value 1 are dropped first.
                                    if (apiChatLogsBean.getIsSensitive() != null && apiChatLogsBean.getIsSensitive() == 1) {
                                        continue;
                                    }
                                    String chatLogFromAccount = apiChatLogsBean.getFromAccount();
                                    String fromName = null;

                                    LiveReplayBean.DataBean.ClazzPlanBean.TutorBean tutor = clazzPlan.getTutor();
                                    TextMessage.TextType type = TextMessage.TextType.NORMAL;
                                    // Teacher messages are kept at once, whatever their body
                                    // holds.
                                    if (chatLogFromAccount.equals("im_" + clazzPlan.getTeacherId())) {
                                        fromName = clazzPlan.getTeacherName();
                                        apiChatLogsFilterList.add(apiChatLogsBean);
                                        type = TextMessage.TextType.TEACHER;
                                    } else if (tutor != null && chatLogFromAccount.equals("im_" + tutor.getId())) {
                                        fromName = tutorName;
                                        type = TextMessage.TextType.TUTOR;
                                    } else {
                                        // A student message is kept when its account matches a
                                        // listed student whose student is non-null; fromName stays
                                        // null, so the null check below then moves on to the next
                                        // entry.
                                        for (LiveReplayBean.DataBean.ClazzPlanBean.StudentUsernameBean studentUsernameBean : clazzPlan.getStudentUsernames()) {
                                            if (chatLogFromAccount.equals("im_" + studentUsernameBean.getStudentId())
                                                    && studentUsernameBean.getStudent() != null) {
                                                apiChatLogsFilterList.add(apiChatLogsBean);
                                            }
                                        }
                                    }

                                    // Only teacher and tutor messages reach the body checks below;
                                    // teacher ones are already kept, so in effect this part
                                    // decides tutor messages.
                                    if (fromName == null) {
                                        continue;
                                    }

                                    if (apiChatLogsBean.getMsgBody() != null && !apiChatLogsBean.getMsgBody().isEmpty()) {

                                        // A tutor message is kept only when its first two body
                                        // parts are a text element followed by a custom element
                                        // whose JSON custom.team_id equals the plan's team; for
                                        // example, team_id 7 in a plan of team 7.
                                        if (type == TextMessage.TextType.TUTOR && apiChatLogsBean.getMsgBody().size() >= 2) {
                                            ChatLogs.DataBean.ChatLogsBean.MsgBodyBean msgBody1 = apiChatLogsBean.getMsgBody().get(0);
                                            ChatLogs.DataBean.ChatLogsBean.MsgBodyBean msgBody2 = apiChatLogsBean.getMsgBody().get(1);
                                            if ((msgBody1.getMsgType().equals("TIMTextElem") && msgBody2.getMsgType().equals("TIMCustomElem"))
                                                    && msgBody1.getMsgContent() != null && msgBody2.getMsgContent() != null) {
                                                try {
                                                    String text = msgBody1.getMsgContent().getText();
                                                    JSONObject jsonObject = new JSONObject((String) msgBody2.getMsgContent().getData());
                                                    int teamId = jsonObject.optJSONObject("custom").optInt("team_id");
                                                    if (teamId == clazzPlan.getTeamId()) {
                                                        apiChatLogsFilterList.add(apiChatLogsBean);
                                                    }
                                                } catch (Exception e) {
                                                    // A bad JSON payload or a missing custom object
                                                    // throws inside the try, and the message is left
                                                    // out.
                                                    Log.d("", "call: " + e.toString());
                                                }
                                            }
                                        }

                                    }


                                }

                                // The response list is replaced in place, so the subscriber below
                                // sees only the kept entries.
                                apiChatLogsResponse.body().getData().getChatLogs().clear();
                                apiChatLogsResponse.body().getData().getChatLogs().addAll(apiChatLogsFilterList);

                            }

                        }
                        return apiChatLogsResponse;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {

                        ChatLogs chatLogsBean = (ChatLogs) result;
                        handleChatLogs(chatLogsBean);
                    }


                    // Sends the filtered list under key 4 to the receiver as command 1301.
                    protected void handleChatLogs(@NonNull ChatLogs chatLogsBean) {
                        Cargo cargo = Cargo.obtain();
                        cargo.put(4, chatLogsBean.getData().getChatLogs());
                        receiver.receiveCommand(1301, cargo, null);
                        cargo.release();
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        showToastTip(message);
                    }

                });

        addSubscription(chatLogLoader, true);
    }

}
