/*
 * Replays a recorded live lesson. It first decides between a first-view splash or welcome screen
 * and loading right away. It then fetches the replay description from the network, merges it with
 * a locally cached copy, and configures the player and the router's sub-repositories. While
 * playback runs, each progress call maps the player position to a moment in the original live
 * session and shows or hides whatever vote, test, patrol, mic session, target, game, red packet or
 * prompt was active then. Watched minutes go into a locally stored playback record and are
 * reported to the server. startPlayback must run first, because it sets currentClazzPlan,
 * playBackRecord, planIndex and currentPlanItem, which the progress and save paths read.
 */
package com.zy.course.module.video.module.replay.repository;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.base.component.BaseFloatingView;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.module.chat.message.custom.MicSpeakerBean;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzTargetBean;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.MicLogBean;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.PlayBackRecordBean;
import com.galvevio.course.service.net.bean.ReplayPlayerConfigBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.NetUtil;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.bean.ConversationInfoBean;
import com.zy.course.module.video.bean.EnglishInfoBean;
import com.zy.course.module.video.bean.MicInfoBean;
import com.zy.course.module.video.bean.MultiInfoBean;
import com.zy.course.module.video.bean.PatrolInfoBean;
import com.zy.course.module.video.bean.SingleInfoBean;
import com.zy.course.module.video.module.replay.LivePlaybackFragment;
import com.zy.course.ui.dialog.common.CommonTextContentDialog;
import com.zy.mvvm.function.download.CourseDownloader;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.GsonUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ReplayRepository extends BaseRepository implements ReplayContract.IRepository {

    /**
     * Replay description passed to the latest startPlayback call; markWatchedAll flags this object
     * and writes it back to the cache.
     */
    private LiveReplayBean liveReplay;
    /**
     * Locally stored list of per-lesson watched-minute records, read from preferences once and
     * written back whole by saveWatchRecord.
     */
    private PlayBackRecordBean playBackRecord;
    /**
     * Slot of currentPlanItem inside playBackRecord's list, so saveWatchRecord puts the entry back
     * at the same index it was found or appended at.
     */
    private int planIndex;
    /**
     * Record for the lesson being replayed; onPlaybackProgress appends each newly watched minute
     * to its minutes list.
     */
    private PlayBackRecordBean.ClazzPlanListBean currentPlanItem;

    /**
     * Lesson data read by every update method; it stays null until startPlayback succeeds, and the
     * report methods and onPlaybackProgress return early while it is null.
     */
    private LiveReplayBean.DataBean.ClazzPlanBean currentClazzPlan;
    /**
     * Minutes already reported during this repository's life, so each minute index reaches
     * reportTimeLog at most once; for example, progress 125 and 170 both give minute 2, and only
     * the first call reports it.
     */
    private Set<Integer> watchedMinutes = new HashSet<>();

    /**
     * Static, so shared by every instance; when present and allowing player switching,
     * startPlayback uses it to choose the player mode for the lesson.
     */
    public static ReplayPlayerConfigBean playerConfig;

    public ReplayRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
    }

    /**
     * Publish time of a vote to jump to; when non-empty, startPlayback turns it into a seek
     * position through getVoteProgress after the play URL is set.
     */
    private String voteTime;

    @Override
    public void setVoteTime(String voteTime) {
        this.voteTime = voteTime;
    }

    /**
     * The value "18" makes initPlayback show the playback splash instead of the replay welcome
     * screen on a first viewing.
     */
    private String courseType;

    @Override
    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    @Override
    public String getCourseType() {
        return this.courseType;
    }

    /**
     * Reads the per-video watched flag from person preferences. A value of 0 means this video was
     * never replayed here, so only a splash or welcome screen is shown and loading is left to
     * onFirstLoad; any other value loads immediately.
     */
    @Override
    public void initPlayback() {
        int flag = StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().getReplayHadWatch(router.commonRepository.getVideoId());

        if (flag == 0) {
            //第一次回看直播
            if ("18".equals(getCourseType())) {
                router.controlViewManager.showPlaybackSplash();
            } else {
                router.controlViewManager.showReplayWelcome();
            }
        } else {
            clearProgressHint();
            loadLiveReplay();
        }
    }

    /**
     * Loads the replay and then stores 1 as the watched flag for this video, so later initPlayback
     * calls for it go straight to loading.
     */
    @Override
    public void onFirstLoad() {
        clearProgressHint();
        loadLiveReplay();
        StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().setReplayHadWatch(router.commonRepository.getVideoId(), 1);
    }

    /**
     * Shows the gesture tips only while the app-wide playback-cover preference is true;
     * clearResumeFlag is the call that sets that preference to false.
     */
    public void clearProgressHint() {
        boolean showResumeTip = StorageService.getInstance(LiveApplicationLike.application)
                .getAppPreferences().isPlayBackCover();
        if (showResumeTip) {
            router.controlViewManager.showGestureTips();
        }
    }

    @Override
    public void clearResumeFlag() {
        StorageService.getInstance(LiveApplicationLike.application)
                .getAppPreferences().setPlayBackCover(false);
    }


    /**
     * 加载直播回放
     */
    @Override
    public void loadLiveReplay() {
        // The assist view is shown before the request, so it is visible while the network call is
        // in flight.
        router.controlViewManager.showAssist();

        // The request runs on the thread-pool scheduler and results arrive on the main thread.
        // Success, a failure code and a transport error all end in handleReplayData. The two
        // failure paths pass a new empty LiveReplayBean, so playback can still come from the
        // cached copy.
        NetService.getInstance().getBusinessService().getLiveReplay(router.commonRepository.getVideoId())
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The untyped subscriber receives a ResultBean, which is cast here to the
                        // replay bean this endpoint returns.
                        onReplayLoaded((LiveReplayBean) resultBean);
                    }

                    protected void onReplayLoaded(@NonNull LiveReplayBean bean) {
                        handleReplayData(bean);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        ToastUtil.showToast(router.context, msg);
                        handleReplayData(new LiveReplayBean());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A transport error also disables the floating view before falling back to
                        // the cache.
                        BaseFloatingView.enabled = false;
                        handleReplayData(new LiveReplayBean());
                    }
                });
    }

    /**
     * 进入直播回顾时上报
     */
    public void reportEnterReplay() {
        // The request needs the chat room id from currentClazzPlan, so nothing is sent before
        // startPlayback has set it or while the video id is empty.
        if (currentClazzPlan == null || TextUtils.isEmpty(router.commonRepository.getVideoId())) {
            return;
        }

        // Fire-and-forget: both callbacks ignore the result.
        NetService.getInstance().getBusinessService().enterReplay(currentClazzPlan.getChatRoomId(), router.commonRepository.getVideoId())
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }


    /**
     * 退出直播回顾时上报
     */
    @Override
    public void reportExitReplay() {
        // Same guard as reportEnterReplay; unlike that call, a failure here is shown to the user
        // as a toast.
        if (currentClazzPlan == null || TextUtils.isEmpty(router.commonRepository.getVideoId())) {
            return;
        }

        NetService.getInstance().getBusinessService().exitReplay(currentClazzPlan.getChatRoomId(), router.commonRepository.getVideoId())
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        showToastTip(msg);
                    }
                });
    }

    /**
     * Sets the watched-all flag on the held replay data and rewrites the cache, so a later load
     * from the cache keeps the state.
     */
    private void markWatchedAll() {
        if (liveReplay != null && liveReplay.getData() != null) {
            liveReplay.getData().setHasWatchAll(true);
            cacheLiveReplay(liveReplay);
        }
    }

    @Override
    public void reportCompleteWatch() {
        // Uses the static clazzPlanId held by LivePlaybackFragment rather than currentClazzPlan's
        // id. On success the flag is set twice: in the cached description, and in
        // currentClazzPlan, because startPlayback copies hasWatchAll into the plan only once.
        NetService.getInstance().getBusinessService().replayCompleteWatch(LivePlaybackFragment.clazzPlanId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        markWatchedAll();
                        currentClazzPlan.hasWatchAll = true;
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        showToastTip(msg);
                    }
                });
    }

    @Override
    public void saveWatchRecord() {
        // Nothing to save before startPlayback has run: playBackRecord and planIndex are only set
        // there.
        if (playBackRecord == null) {
            return;
        }
        // Writes currentPlanItem back into the slot that startPlayback found or appended, then
        // persists the whole record, including the minutes collected by onPlaybackProgress.
        playBackRecord.getClazz_plan_list().set(planIndex, currentPlanItem);
        StorageService.getInstance(router.context).getPlayBackPreferences().setPlayBackRecord(playBackRecord);
    }

    @Override
    public LiveReplayBean.DataBean.ClazzPlanBean getCurrentClazzPlan() {
        return currentClazzPlan;
    }

    @Override
    public void onPlaybackProgress(int position) {
        // Converts the player position in seconds to an absolute time in the live session, then
        // lets each update method compare that time with its items' intervals. For example, a real
        // start time of 1000000 ms and position 90 give 1090000 ms.
        try {
            // A real start time of 0 means positions cannot be mapped, so no overlay is updated.
            if (currentClazzPlan == null || currentClazzPlan.getRealStartTime() == 0) {
                return;
            }

            long publishTime = currentClazzPlan.getRealStartTime() + position * 1000;

            updateVote(publishTime);
            updateMultiTest(publishTime);
            updatePatrol(publishTime);
            updateSpeakingTest(publishTime);
            updateConversationTest(publishTime);
            updateMicLog(publishTime);
            updateClazzTarget(publishTime);
            // The chat receives the raw position in seconds, not the mapped session time.
            updateChatPosition(position);
            updateGame(publishTime);
            updateRedPacket(publishTime);
            updateLivePrompt(publishTime);
            // Minute tracking skips the moment progress equals the duration. Progress is divided
            // by 60, so it is treated as seconds: a progress of 185 gives minute 3.
            if (router.replayVideoRepository != null && router.replayVideoRepository.getProgress() != router.replayVideoRepository.getDuration()) {
                int minute = router.replayVideoRepository.getProgress() / 60;
                if (!watchedMinutes.contains(minute)) {
                    // A new minute goes into the persisted record and the in-memory set before it
                    // is reported, so a failed report is not retried for that minute.
                    currentPlanItem.getMinutes().add(minute);
                    watchedMinutes.add(minute);
                    reportTimeLog(minute);
                }
            }
        } catch (Throwable e) {
            // Any throwable from the updates is reported instead of propagated; it ends the rest
            // of this call's updates, but later progress calls run again.
            ExceptionUtil.report(e);
        }
    }

    /**
     * Sends one watched minute with the chat room id and the plan id as a string; a failure only
     * shows a toast.
     */
    public void reportTimeLog(int minute) {
        if (currentClazzPlan == null) {
            return;
        }
        NetService.getInstance().getBusinessService().replayTimeLog(currentClazzPlan.getChatRoomId(), minute, String.valueOf(currentClazzPlan.getId()))
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        showToastTip(msg);
                    }
                });
    }

    /**
     * 根据播放时间显示或隐藏运营提示
     */
    private void updateLivePrompt(long publishTime) {
        // Like the other list-based update methods, this picks the first item whose interval from
        // publish time (inclusive) to finish time (exclusive) contains the session time, skipping
        // items whose dates fail to parse.
        if (currentClazzPlan.getLive_prompt_list() == null) {
            return;
        }

        LiveReplayBean.DataBean.ClazzPlanBean.LivePromptListBean promptBean = null;
        for (LiveReplayBean.DataBean.ClazzPlanBean.LivePromptListBean item : currentClazzPlan.getLive_prompt_list()) {
            Date start = TimeUtil.parseIsoDate(item.getPublish_time());
            Date finish = TimeUtil.parseIsoDate(item.getFinish_time());
            if (start != null && finish != null && publishTime >= start.getTime() && publishTime < finish.getTime()) {
                promptBean = item;
                break;
            }
        }
        // There is no change check here, so every progress call inside a prompt window hands the
        // same link on again, and every call outside one resets the operation repository.
        if (promptBean != null) {
            router.operationRepository.handleRouteLink(promptBean.toRouteLinkBean());
        } else {
            router.operationRepository.reset();
        }
    }

    /**
     * 获取当前时间红包数据
     */
    private void updateRedPacket(long publishTime) {
        // A missing red-packet list leaves any shown packet untouched, because the dismiss branch
        // below is never reached.
        if (currentClazzPlan.getRed_packet_list() == null) {
            return;
        }

        LiveReplayBean.DataBean.ClazzPlanBean.RedPacketListBean redpacket = null;
        for (LiveReplayBean.DataBean.ClazzPlanBean.RedPacketListBean item : currentClazzPlan.getRed_packet_list()) {
            Date start = TimeUtil.parseIsoDate(item.getPublish_time());
            Date finish = TimeUtil.parseIsoDate(item.getFinish_time());
            if (start != null && finish != null && publishTime >= start.getTime() && publishTime < finish.getTime()) {
                redpacket = item;
                break;
            }
        }
        if (redpacket != null) {
            // The packet is built with the teacher's avatar and name from the current plan, and is
            // passed on again on every progress call inside its window.
            router.redPacketRepository.showRedPacket(redpacket.toCoinRedPacketsCreateElem(currentClazzPlan.getTeacher().getAvatarUrl(), currentClazzPlan.getTeacher().getUsername()));
        } else {
            router.redPacketRepository.dismissRedPacket();
        }
    }

    /**
     * Starts the game whose window contains the session time; outside every window, end(null) is
     * called on each progress call.
     */
    private void updateGame(long publishTime) {
        if (currentClazzPlan.getGame_list() == null) {
            return;
        }

        LiveReplayBean.DataBean.ClazzPlanBean.GameListBean gameListBean = null;
        // 遍历游戏
        for (LiveReplayBean.DataBean.ClazzPlanBean.GameListBean item : currentClazzPlan.getGame_list()) {
            Date start = TimeUtil.parseIsoDate(item.getPublish_time());
            Date finish = TimeUtil.parseIsoDate(item.getFinish_time());
            if (start != null && finish != null && publishTime >= start.getTime() && publishTime < finish.getTime()) {
                gameListBean = item;
                break;
            }

        }
        if (gameListBean != null) {
            router.gameRepository.start(gameListBean.toGameBean());
        } else {
            router.gameRepository.end(null);
        }
    }

    /**
     * Forwards the position in seconds so the chat can follow the replay position.
     */
    private void updateChatPosition(int position) {
        router.chatRepository.setPosition(position);
    }

    /**
     * A single target with its own start and end time, not a list. Unparsable times leave the
     * current target state unchanged.
     */
    private void updateClazzTarget(long publishTime) {
        ClazzTargetBean clazzTarget = currentClazzPlan.getClazzTarget();
        if (clazzTarget == null) {
            return;
        }

        Date start = TimeUtil.parseIsoDate(clazzTarget.getStartTime());
        Date finish = TimeUtil.parseIsoDate(clazzTarget.getEndTime());
        if (start == null || finish == null) {
            return;
        }

        ClazzTargetBean target = null;
        if (publishTime >= start.getTime() && publishTime < finish.getTime()) {
            target = clazzTarget;
        }

        if (target != null) {
            ClazzTargetBean oldTarget = router.clazzTargetRepository.getTarget();
            // The target is set and reloaded only when none is set or the id differs, so repeated
            // progress calls inside the same window do not reload it.
            if (oldTarget == null || oldTarget.getId() != clazzTarget.getId()) {
                router.clazzTargetRepository.setTarget(clazzTarget);
                router.clazzTargetRepository.reload();
            }
        } else {
            // The target is released only if one is set, so leaving the window releases it once.
            if (router.clazzTargetRepository.getTarget() != null) {
                router.clazzTargetRepository.release();
            }
        }
    }

    /**
     * Mic sessions are told apart by their start-time string: a new MicInfoBean is stored, and the
     * speaker is shown only when that text differs from the one already held.
     */
    private void updateMicLog(long publishTime) {
        List<MicLogBean> micLog = currentClazzPlan.getMicLog();
        if (micLog == null) {
            return;
        }

        MicLogBean log = null;
        for (MicLogBean item : micLog) {
            Date start = TimeUtil.parseIsoDate(item.getStartTime());
            Date finish = TimeUtil.parseIsoDate(item.getEndTime());
            if (start != null && finish != null && publishTime >= start.getTime() && publishTime < finish.getTime()) {
                log = item;
                break;
            }
        }
        if (log != null) {
            MicInfoBean currentLog = router.micRepository.getMicInfo();
            // Comparing the stored start-time text keeps a session from being shown again on every
            // progress call inside its window.
            if (currentLog == null || !currentLog.text.equals(String.valueOf(log.getStartTime()))) {
                MicInfoBean micInfoBean = new MicInfoBean();
                micInfoBean.text = String.valueOf(log.getStartTime());
                router.micRepository.setMicInfo(micInfoBean);
                MicSpeakerBean micSpeakerBean = new MicSpeakerBean();
                micSpeakerBean.setAvatar(log.getAvatarUrl());
                micSpeakerBean.setUserName(log.getStudentName());
                micSpeakerBean.setStudentId(log.getStudentId());
                micSpeakerBean.setTeamName(log.getTeamName());
                showMicSpeaker(micSpeakerBean);
            }
        } else {
            // Resets the mic state once, on the first progress call after the session window ends.
            if (router.micRepository.getMicInfo() != null) {
                router.micRepository.reset();
            }
        }
    }

    /**
     * Opens the mic view with the microphone disabled, then shows the recorded speaker's avatar,
     * name, student id and team.
     */
    public void showMicSpeaker(MicSpeakerBean micSpeakerBean) {
        router.micViewManager.show();
        router.micViewManager.setMicEnabled(false);
        router.micViewManager.showSpeaker(micSpeakerBean);
    }

    /**
     * The cache key "replay_" plus the video id matches the one written by cacheLiveReplay. The
     * cached JSON is read and parsed on the thread pool, and an empty file yields a new empty
     * LiveReplayBean.
     */
    private void handleReplayData(LiveReplayBean bean) {
        // 先读取本地缓存，再与网络数据合并
        Observable.just("replay_" + router.commonRepository.getVideoId())
                .map(new rx.functions.Func1<String, LiveReplayBean>() {
                    @Override
                    public LiveReplayBean call(String s) {
                        String json = StorageService.getInstance(LiveApplicationLike.application).getCacheFileService().readFile(s);

                        if (TextUtils.isEmpty(json)) {
                            return new LiveReplayBean();
                        }else {
                            return CustomGson.getInstance().fromJson(json, LiveReplayBean.class);
                        }
                    }
                })
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        onReplayResult((LiveReplayBean) o);
                    }

                    // Playback only proceeds when the cached bean reports isOk. A cache holding a
                    // clazz plan is preferred over the network data; otherwise the network bean is
                    // used if it has a plan, and with neither a toast is shown and the replay view
                    // stops.
                    public void onReplayResult(LiveReplayBean replayCache) {
                        if (replayCache != null) {
                            if (replayCache.isOk()) {
                                LiveReplayBean.DataBean data = replayCache.getData();
                                if (data == null || data.getClazzPlan() == null) {
                                    if (bean.getData() != null && bean.getData().getClazzPlan() != null) {
                                        startPlayback(router.commonRepository.getVideoId(), bean);
                                        // The network bean is written to the cache so the next
                                        // load can start from it.
                                        cacheLiveReplay(bean);
                                    } else {
                                        ToastUtil.showToast(router.context, "获取数据失败");
                                        router.replayViewManager.stop();
                                    }
                                } else {
                                    // When the network's live-room replay URL differs from the
                                    // cached plan's, the cached plan takes the network live room
                                    // and keeps the rest of its cached data.
                                    if (bean.getData() != null && !bean.getData().getClazzPlan().getLiveroom().getReplayUrl().equals(data.getClazzPlan().getReplayUrl())) {
                                        replayCache.getData().getClazzPlan().setLiveroom(bean.getData().getClazzPlan().getLiveroom());
                                    }
                                    startPlayback(router.commonRepository.getVideoId(), replayCache);
                                    // The merged result is written back, so the cache holds the
                                    // latest live room.
                                    cacheLiveReplay(replayCache);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * planId is the video id from the common repository. The method is also the point where the
     * replay bean becomes the current state.
     */
    private void startPlayback(String planId, LiveReplayBean bean) {
        this.liveReplay = bean;
        LiveReplayBean.DataBean data = this.liveReplay.getData();
        if (data == null || data.getClazzPlan() == null) {
            return;
        }

        // The stored record is read here, or created empty when none is stored, and kept for the
        // life of the repository.
        if (playBackRecord == null) {
            playBackRecord = StorageService.getInstance(router.context).getPlayBackPreferences().getPlayBackRecord();
        }
        if (playBackRecord == null) {
            playBackRecord = new PlayBackRecordBean();
            playBackRecord.setClazz_plan_list(new ArrayList<>());
        }

        // Scans the record for an entry whose id matches planId; with duplicates, the last match
        // wins, and its index comes from indexOf.
        for (PlayBackRecordBean.ClazzPlanListBean item : playBackRecord.getClazz_plan_list()) {
            if (item == null) {
                continue;
            }
            if (planId.equals(String.valueOf(item.getId()))) {
                currentPlanItem = item;
                //获取到当前回放的索引，在退出时保存
                planIndex = playBackRecord.getClazz_plan_list().indexOf(currentPlanItem);

            }
        }
        if (currentPlanItem == null) {
            currentPlanItem = new PlayBackRecordBean.ClazzPlanListBean();
            // planId must parse as an integer here; the new entry is appended, so its index is the
            // last one in the list.
            currentPlanItem.setId(Integer.parseInt(planId));
            currentPlanItem.setMinutes(new ArrayList<>());
            playBackRecord.getClazz_plan_list().add(currentPlanItem);
            //现在没有数据 默认索引往后放
            planIndex = playBackRecord.getClazz_plan_list().size() - 1;
        }


        currentClazzPlan = data.getClazzPlan();
        // The watched-all flag lives on the data object, so it is copied into the plan that
        // reportCompleteWatch later updates.
        currentClazzPlan.hasWatchAll = data.isHasWatchAll();
        // The class id goes to both the common and statistics repositories before the visit is
        // recorded, so the visit event carries it.
        router.commonRepository.setClazzId(String.valueOf(currentClazzPlan.getClazzId()));
        router.statisticsRepository.setClazzId(String.valueOf(currentClazzPlan.getClazzId()));

        router.statisticsRepository.recordVisit();
        if (currentClazzPlan != null) {
            // The team id doubles as the session id for the speaking and conversation
            // repositories.
            if (currentClazzPlan.getTeam() != null) {
                router.singleRepository.setTeamId(String.valueOf(currentClazzPlan.getTeam().getId()));
                router.multiRepository.setTeamId(String.valueOf(currentClazzPlan.getTeam().getId()));
                router.speakingRepository.setSessionId(String.valueOf(currentClazzPlan.getTeam().getId()));
                router.conversationRepository.setSessionId(String.valueOf(currentClazzPlan.getTeam().getId()));
            }
        }
        if (data.getKeyboard() != null) {
            router.singleRepository.setKeyboard(data.getKeyboard());
            router.multiRepository.setKeyboard(liveReplay.getData().getKeyboard());
        }

        // showIm 1 gives the chat the plan, 2 only shows the chat view, and any other value hides
        // it.
        int showChat = data.getShowIm();
        if (showChat == 1) {
            router.chatRepository.setClazzPlan(currentClazzPlan);
        } else if (showChat == 2) {
            router.chatViewManager.showChatView();
        } else {
            router.chatViewManager.hideChatView();
        }

        router.controlViewManager.setTitle(currentClazzPlan.getTitle());
        router.controlViewManager.bindSettingListener();
        router.controlViewManager.bindReloadListener();
        router.controlViewManager.bindKeyboardReload();

        if (playerConfig != null && playerConfig.isAllowSwitchPlayer()) {
            // planId is parsed as a float and truncated to an int before the config picks the
            // player for that lesson.
            router.controlViewManager.applyPlayerMode(playerConfig.isUseIjkplayer((int) Float.parseFloat(planId)));
        }

        // The interaction button is only shown when at least one test, vote or screenshot exists.
        List<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> testList = collectTests();
        if (testList.size() > 0) {
            router.controlViewManager.showInteractionButton(testList);
        }

        String url = currentClazzPlan.getReplayUrl();

        // Looks up the download task stored under the video id; the result may be null when
        // nothing was downloaded.
        LessonReplayDownloadTaskEntity[] pieces = new LessonReplayDownloadTaskEntity[]{LessonReplayDownloadDaoManager.getInstance().findByTaskKey(router.commonRepository.getVideoId())};
        String path = "";
        if (pieces[0] != null && pieces[0].getTask() != null) {
            // A downloaded file whose source URL no longer matches the replay URL is deleted. The
            // dialog explains the switch, and path stays empty, so the online branch below is
            // taken.
            if (!url.equals(pieces[0].getTask().getUrl())) {
                CourseDownloader.getInstance().deleteTask(CourseDownloader.getInstance().getTaskById(pieces[0].getTask().getTaskId()));
                CommonTextContentDialog dialog = new CommonTextContentDialog(router.context, "当前已自动切换为在线播放模式，稍后需要您退出重新下载本视频");
                dialog.setTitle("您下载的视频已过期");
                dialog.setMainText("我知道了");
                dialog.setMainClickListener(new DebounceClickListener() {
                    @Override
                    protected void onDebounceClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // The local path is the task's directory and file name joined by a slash.
                path = pieces[0].getTask().getFilePath() + "/" + pieces[0].getTask().getFileName();
            }
        }

        // Local playback needs both a ready download and a path. An .m3u8 path goes through
        // buildPlayUrl, and any other path is set directly; the play type is recorded as local.
        if (CourseDownloader.isReplayReady(pieces[0]) && !TextUtils.isEmpty(path)) {
            BaseFloatingView.enabled = false;
            ((FragmentContainerActivity) router.context).onNetworkAvailable();
            if (path.contains(".m3u8")) {
                router.replayVideoRepository.buildPlayUrl(path);
            } else {
                router.replayVideoRepository.setPlayUrl(path);
            }
            SszStatisticsManager.Event().build(new Builder<EventObject.replay.video.play_type>() {
                @Override
                public EventObject.replay.video.play_type build(EventObject.replay.video.play_type play_type) {
                    play_type.type = "local";
                    play_type.url = router.replayVideoRepository.getPlayUrl();
                    return play_type;
                }
            }).record();
        } else {
            // When the download is reported complete but its file is gone, the task is deleted.
            // With network type 0 the replay stops with a toast; otherwise a toast announces the
            // switch to online play.
            if (CourseDownloader.isProgressComplete(pieces[0]) && !CourseDownloader.hasLocalFile(pieces[0])) {
                CourseDownloader.getInstance().deleteTask(CourseDownloader.getInstance().getTaskById(pieces[0].getTask().getTaskId()));
                int netType = NetUtil.getNetworkType(router.context);
                if (netType == 0) {
                    ToastUtil.showToast(router.context, "你的视频不存在，有可能被系统误删，请重新下载！");
                    router.replayViewManager.stop();
                    return;
                } else {
                    ToastUtil.showToast(router.context, "你的视频不存在，有可能被系统误删，已为你切换成在线播放！");
                }
            }

            // The online URL is the plan's replay URL, and the play type is recorded as online.
            router.replayVideoRepository.setPlayUrl(url);
            SszStatisticsManager.Event().build(new Builder<EventObject.replay.video.play_type>() {
                @Override
                public EventObject.replay.video.play_type build(EventObject.replay.video.play_type play_type) {
                    play_type.type = "online";
                    play_type.url = router.replayVideoRepository.getPlayUrl();
                    return play_type;
                }
            }).record();
        }
        // An incoming vote time seeks to that vote's position once the source has been set.
        if (!TextUtils.isEmpty(voteTime)) {
            router.replayVideoRepository.setSeekPosition(currentClazzPlan.getVoteProgress(voteTime));
        }

        // Playback starts only after the URL and any seek position are set.
        router.replayVideoViewManager.play();

        router.controlViewManager.setAnchorInfo(currentClazzPlan);

        // The enter report is sent last, when currentClazzPlan is set, so its guard passes.
        reportEnterReplay();
    }

    /**
     * Serialises the bean with CustomGson and writes the bytes under the same key that
     * handleReplayData reads. Both the work and the callbacks stay on the thread pool, and errors
     * are swallowed, so a failed write has no visible effect.
     */
    private void cacheLiveReplay(LiveReplayBean bean) {
        Observable.just(bean).map(new Func1<LiveReplayBean, Boolean>() {
            @Override
            public Boolean call(LiveReplayBean liveReplayBean) {
                String tag = "replay_" + router.commonRepository.getVideoId();
                String cache = CustomGson.getInstance().toJson(liveReplayBean);
                StorageService.getInstance(LiveApplicationLike.application).getCacheFileService().writeFile(cache.getBytes(), tag);
                return true;
            }
        })
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(SchedulersUtil.getThreadPoolScheduler())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onCached((Boolean) o);
                    }

                    public void onCached(Boolean result) {

                    }
                });
    }

    /**
     * 遍历当前课节所有的测试
     */
    private List<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> collectTests() {
        // Gathers votes, multi-tests, speaking tests, conversation tests and screenshot times into
        // one list, then sorts it by the TestBean ordering before the control view shows it.
        List<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> list = new ArrayList<>();
        if (currentClazzPlan.getVotes() != null) {
            addTestsFrom(list, currentClazzPlan.getVotes());
        }
        if (currentClazzPlan.getMultitests() != null) {
            addTestsFrom(list, currentClazzPlan.getMultitests());
        }
        if (currentClazzPlan.getSpeaking_test() != null && currentClazzPlan.getSpeaking_test().getList() != null) {
            addTestsFrom(list, currentClazzPlan.getSpeaking_test().getList());
        }
        if (currentClazzPlan.getConversation_test() != null && currentClazzPlan.getConversation_test().getList() != null) {
            addTestsFrom(list, currentClazzPlan.getConversation_test().getList());
        }
        if (currentClazzPlan.getScreenshot_times() != null) {
            addTestsFrom(list, currentClazzPlan.getScreenshot_times());


        }

        Collections.sort(list);
        return list;
    }

    /**
     * Copies only items that are TestBean instances into new TestBean objects. Screenshot items
     * get type 2, everything else type 1. The node is the player position computed from the
     * publish time.
     */
    private <T> void addTestsFrom(List<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> list, List<T> source) {
        if (source.size() > 0) {
            for (T item : source) {
                if (item instanceof LiveReplayBean.DataBean.ClazzPlanBean.TestBean) {
                    LiveReplayBean.DataBean.ClazzPlanBean.TestBean test = new LiveReplayBean.DataBean.ClazzPlanBean.TestBean();
                    if (item instanceof LiveReplayBean.DataBean.ClazzPlanBean.ScreenshotTimesBean) {
                        test.setType(2);
                    } else {
                        test.setType(1);
                    }
                    test.setNode(currentClazzPlan.getVoteProgress(((LiveReplayBean.DataBean.ClazzPlanBean.TestBean) item).getPublish_time()));
                    test.setSeq(((LiveReplayBean.DataBean.ClazzPlanBean.TestBean) item).getSeq());
                    test.setPublish_time(((LiveReplayBean.DataBean.ClazzPlanBean.TestBean) item).getPublish_time());
                    list.add(test);
                }
            }
        }
    }


    private void updateVote(long publishTime) {
        // Ordinary votes and type-4 votes are merged into one list, so a window from either kind
        // triggers the single-choice flow.
        List<LiveReplayBean.DataBean.ClazzPlanBean.VotesBean> votes = new ArrayList<>();
        votes.addAll(currentClazzPlan.getVotes());
        votes.addAll(currentClazzPlan.getVotesType4());

        LiveReplayBean.DataBean.ClazzPlanBean.VotesBean vote = null;
        for (LiveReplayBean.DataBean.ClazzPlanBean.VotesBean item : votes) {
            Date start = TimeUtil.parseIsoDate(item.getPublish_time());
            Date finish = TimeUtil.parseIsoDate(item.getFinish_time());
            if (start != null && finish != null && publishTime >= start.getTime() && publishTime < finish.getTime()) {
                vote = item;
                break;
            }
        }
        if (vote != null) {
            SingleInfoBean currentVote = router.singleRepository.getSingleInfo();
            // A vote is identified by its id, stored as the title string; only a new id builds
            // fresh info and submits, so repeated calls in one window do nothing.
            if (currentVote == null || !currentVote.title.equals(String.valueOf(vote.getId()))) {

                SingleInfoBean bean = new SingleInfoBean();
                bean.title = String.valueOf(vote.getId());
                bean.stem = vote.getAnswer();
                bean.type = vote.getType();
                bean.options = vote.getOptions();
                // The total number goes into the index field and the answer into the stem.
                bean.index = vote.getTotalNumber();
                router.singleRepository.setSingleInfo(bean);
                router.singleRepository.submitAnswer();
            }
        } else {
            // finishQuestion runs only while single-choice info is set, so leaving the window
            // finishes the question once.
            if (router.singleRepository.getSingleInfo() != null) {
                router.singleRepository.finishQuestion();
            }
        }
    }

    /**
     * 在列表里查
     */
    private void updateMultiTest(long publishTime) {
        // Unlike most update methods, the multi-test list is iterated without a null check.
        LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean vote = null;
        for (LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean item : currentClazzPlan.getMultitests()) {
            Date start = TimeUtil.parseIsoDate(item.getPublish_time());
            Date finish = TimeUtil.parseIsoDate(item.getFinish_time());
            if (start != null && finish != null && publishTime >= start.getTime() && publishTime < finish.getTime()) {
                vote = item;
                break;
            }
        }

        if (vote != null) {
            MultiInfoBean current = router.multiRepository.getMultiInfo();
            // Multi-tests are identified by idX; a new one converts its question list into
            // QuestionBean objects and prepares filling.
            if (current == null || !current.title.equals(String.valueOf(vote.getIdX()))) {

                MultiInfoBean bean = new MultiInfoBean();
                bean.title = String.valueOf(vote.getIdX());
                bean.questions = GsonUtil.convertList(vote.getQuestion_list(), MultiVotingBean.Test.QuestionBean.class);
                router.multiRepository.setMultiInfo(bean);
                router.multiRepository.prepareFill();
            }
        } else {
            // closeFill runs only while multi-test info is set.
            if (router.multiRepository.getMultiInfo() != null) {
                router.multiRepository.closeFill();
            }
        }
    }

    /**
     * Patrols use startTime and stopTime fields read directly rather than getters.
     */
    private void updatePatrol(long publishTime) {
        if (currentClazzPlan.patrolList == null) {
            return;
        }
        LiveReplayBean.DataBean.ClazzPlanBean.PatrolBean patrol = null;
        for (LiveReplayBean.DataBean.ClazzPlanBean.PatrolBean item : currentClazzPlan.patrolList) {
            Date start = TimeUtil.parseIsoDate(item.startTime);
            Date finish = TimeUtil.parseIsoDate(item.stopTime);
            if (start != null && finish != null && publishTime >= start.getTime() && publishTime < finish.getTime()) {
                patrol = item;
                break;
            }
        }
        if (patrol != null) {
            PatrolInfoBean currentPatrol = router.patrolRepository.getPatrolInfo();
            // A patrol is identified by its id stored as content; canJoin goes into count before
            // the patrol starts.
            if (currentPatrol == null || !currentPatrol.content.equals(String.valueOf(patrol.id))) {

                PatrolInfoBean patrolInfoBean = new PatrolInfoBean();
                patrolInfoBean.content = String.valueOf(patrol.id);
                patrolInfoBean.count = patrol.canJoin;
                router.patrolRepository.setPatrolInfo(patrolInfoBean);
                router.patrolRepository.startPatrol();
            }
        } else {
            if (router.patrolRepository.getPatrolInfo() != null) {
                router.patrolRepository.stopPatrol();
            }
        }
    }

    /**
     * Returns early unless both the speaking test and its list exist.
     */
    private void updateSpeakingTest(long publishTime) {
        if (currentClazzPlan.getSpeaking_test() == null || currentClazzPlan.getSpeaking_test().getList() == null) {
            return;
        }

        LiveReplayBean.DataBean.ClazzPlanBean.SpeakingTestBean.ListBean bean = null;
        for (LiveReplayBean.DataBean.ClazzPlanBean.SpeakingTestBean.ListBean item : currentClazzPlan.getSpeaking_test().getList()) {
            Date start = TimeUtil.parseIsoDate(item.getPublish_time());
            Date finish = TimeUtil.parseIsoDate(item.getFinish_time());
            if (start != null && finish != null && publishTime >= start.getTime() && publishTime < finish.getTime()) {
                bean = item;
                break;
            }
        }

        if (bean != null) {
            EnglishInfoBean oldBean = router.speakingRepository.getEnglishInfo();
            // Speaking tests are identified by idX held as position; only a new idX loads the
            // read-aloud detail.
            if (oldBean == null || oldBean.position != bean.getIdX()) {
                EnglishInfoBean current = new EnglishInfoBean();
                current.position = bean.getIdX();
                router.speakingRepository.setEnglishInfo(current);
                router.speakingRepository.loadReadAloudDetail();
            }
        } else {
            // resetRecording runs only while English info is set, so it runs once after the window
            // ends.
            if (router.speakingRepository.getEnglishInfo() != null) {
                router.speakingRepository.resetRecording();
            }
        }
    }

    /**
     * Returns early unless both the conversation test and its list exist.
     */
    private void updateConversationTest(long publishTime) {
        if (currentClazzPlan.getConversation_test() == null || currentClazzPlan.getConversation_test().getList() == null) {
            return;
        }

        LiveReplayBean.DataBean.ClazzPlanBean.ConversationTestBean.ListBean bean = null;
        for (LiveReplayBean.DataBean.ClazzPlanBean.ConversationTestBean.ListBean item : currentClazzPlan.getConversation_test().getList()) {
            Date start = TimeUtil.parseIsoDate(item.getPublish_time());
            Date finish = TimeUtil.parseIsoDate(item.getFinish_time());
            if (start != null && finish != null && publishTime >= start.getTime() && publishTime < finish.getTime()) {
                bean = item;
                break;
            }
        }

        if (bean != null) {
            ConversationInfoBean oldBean = router.conversationRepository.getConversationInfo();
            // Conversation tests are identified by idX held as position; only a new idX loads the
            // detail.
            if (oldBean == null || oldBean.position != bean.getIdX()) {
                ConversationInfoBean current = new ConversationInfoBean();
                current.position = bean.getIdX();
                router.conversationRepository.setConversationInfo(current);
                router.conversationRepository.loadDetail();
            }
        } else {
            // release runs only while conversation info is set, so the test is released once after
            // its window ends.
            if (router.conversationRepository.getConversationInfo() != null) {
                router.conversationRepository.release();
            }
        }
    }

}
