/*
 * Fetches the audition replay and passes its parts to the screen's sub-presenters.
 * loadAuditionData requests the replay on a pool thread and handles the result on the main thread,
 * storing it in the shared AuditionRepository, where getLiveReplay and the chat model later read
 * it. A replay with data rebuilds the repository's test list, passes the leave banner to the
 * owning presenter, and hands the title, playback URL, left banner and chat setup to the control,
 * core, operation and chat presenters through LiveRouter. A reply without data, a failed reply or
 * a stream error all end in the core presenter's assist error.
 */
package com.zy.course.module.video.module.audition.module;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.video.module.audition.module.chat.ChatPresenter;
import com.zy.course.module.video.module.audition.module.control.ControlPresenter;
import com.zy.course.module.video.module.audition.module.core.CorePresenter;
import com.zy.course.module.video.module.audition.module.operation.OperationPresenter;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.personal.GradeManager;
import com.zy.mvvm.utils.SystemUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import rx.android.schedulers.AndroidSchedulers;

public class AuditionModel implements AuditionContract.IModel {

    private AuditionContract.IPresenter presenter;

    public AuditionModel(AuditionContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Looked up on each call rather than cached, so every access sees whatever RepositoryManager
     * returns at that moment.
     */
    private AuditionRepository getRepository() {
        return RepositoryManager.getRepository(AuditionRepository.class);
    }

    @Override
    public void loadAuditionData(int playCount) {
        // The request carries the repository's audition id, the grade from GradeManager, the
        // caller's play count and a device id; auditionId is read at call time, so it has to be
        // stored before loading.
        NetService.getInstance().getBusinessService().getAuditionData(
                getRepository().auditionId,
                GradeManager.getInstance().getInitGrade(),
                playCount,
                SystemUtil.getUniqueDeviceId(LiveApplicationLike.application)
        ).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        handleReplay((LiveReplayBean) result);
                    }

                    protected void handleReplay(@NonNull final LiveReplayBean replay) {
                        // Stored before the data check, so getLiveReplay returns this reply even
                        // when it carries no data.
                        getRepository().replayBean = replay;
                        // Without data nothing else can be built, so only the core presenter's
                        // error is shown and no sub-presenter is set up.
                        if (replay.getData() == null) {
                            LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                                @Override
                                public void onResult(CorePresenter target) {
                                    target.showAssistError();
                                }
                            });
                            return;
                        }
                        final LiveReplayBean.DataBean.ClazzPlanBean clazzPlan = getRepository().replayBean.getData().getClazzPlan();
                        // A fresh list replaces any earlier one on each load, and it has to exist
                        // before buildTestList appends to it.
                        getRepository().testList = new ArrayList<>();
                        buildTestList(clazzPlan);

                        // The leave banner is optional; the owning presenter passes it on to the
                        // view only when present.
                        if (replay != null && replay.getData() != null && replay.getData().getLeaveBanner() != null) {
                            presenter.showLeaveBanner(replay.getData().getLeaveBanner());
                        }

                        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                            @Override
                            public void onResult(ControlPresenter target) {
                                target.setTitle(clazzPlan.getTitle());
                                // Playback does not start here: the replay URL goes to the core
                                // presenter only when the welcome dialog is dismissed, and the
                                // welcome is dismissed right after that hand-off.
                                target.setWelcomeDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                                            @Override
                                            public void onResult(CorePresenter target) {
                                                target.setUrlAndPlay(clazzPlan.getReplayUrl());
                                            }
                                        });
                                        target.dismissWelcome();
                                    }
                                });

                                // The more control is shown only when at least one vote or
                                // multi-test marker was collected, counting markers outside the
                                // duration, since buildTestList adds those to testList too.
                                if (getRepository().testList.size() > 0) {
                                    target.setMoreVisible(true);
                                } else {
                                    target.setMoreVisible(false);
                                }
                            }
                        });

                        LiveRouter.resolve(new LiveRouter.Target<OperationPresenter>() {
                            @Override
                            public void onResult(OperationPresenter target) {
                                // The left banner is read back from the repository, which holds
                                // the same reply stored above.
                                target.showBanner(RepositoryManager.getRepository(AuditionRepository.class).replayBean.getData().getLeftBanner());
                            }
                        });

                        LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                            @Override
                            public void onResult(ChatPresenter target) {
                                // The chat presenter starts loading chat logs from this replay's
                                // class plan.
                                target.initChat(RepositoryManager.getRepository(AuditionRepository.class).replayBean);
                            }
                        });


                    }

                    @Override
                    protected void onFail(int code, String errorMsg) {
                        // A reply the subscriber reports as failed shows the same error as a reply
                        // without data.
                        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                            @Override
                            public void onResult(CorePresenter target) {
                                target.showAssistError();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, then the same assist error is shown.
                        super.onError(e);
                        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                            @Override
                            public void onResult(CorePresenter target) {
                                target.showAssistError();
                            }
                        });
                    }
                });
    }

    @Override
    public LiveReplayBean getLiveReplay() {
        // Null until the first reply arrives; afterwards the latest stored reply, with or without
        // data.
        return RepositoryManager.getRepository(AuditionRepository.class).replayBean;
    }

    // Collects vote and multi-test markers; entries outside the replay duration are removed from the source lists.
    private void buildTestList(LiveReplayBean.DataBean.ClazzPlanBean clazzPlan) {
        if (clazzPlan.getVotes() != null) {
            Iterator<LiveReplayBean.DataBean.ClazzPlanBean.VotesBean> iterator = clazzPlan.getVotes().iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    LiveReplayBean.DataBean.ClazzPlanBean.TestBean item = new LiveReplayBean.DataBean.ClazzPlanBean.TestBean();
                    LiveReplayBean.DataBean.ClazzPlanBean.VotesBean vote = iterator.next();
                    int progress = clazzPlan.getVoteProgress(vote.getPublish_time());
                    // Votes are type 0 with a size of one; node holds the progress getVoteProgress
                    // derives from the publish time.
                    item.setNode(progress);
                    item.setSize(1);
                    item.setSeq(vote.getSeq());
                    item.setType(0);
                    item.setPublish_time(vote.getPublish_time());
                    getRepository().testList.add(item);
                    // Each marker is added to testList before the range check, so one outside
                    // 0..duration still appears there; e.g. with duration 3600 a progress of 4000
                    // is added to testList yet removed from the votes list.
                    if (progress < 0 || progress > clazzPlan.getDuration()) {
                        iterator.remove();
                    }
                }
            }
        }

        if (clazzPlan.getMultitests() != null) {
            Iterator<LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean> iterator = clazzPlan.getMultitests().iterator();

            if (iterator != null) {
                while (iterator.hasNext()) {
                    LiveReplayBean.DataBean.ClazzPlanBean.TestBean item = new LiveReplayBean.DataBean.ClazzPlanBean.TestBean();
                    LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean multitest = iterator.next();
                    int progress = clazzPlan.getVoteProgress(multitest.getPublish_time());
                    item.setNode(progress);
                    item.setSeq(multitest.getSeq());
                    item.setPublish_time(multitest.getPublish_time());
                    // A multi-test is type 1, and its size is the number of questions it holds.
                    item.setSize(multitest.getQuestion_list().size());
                    item.setType(1);
                    getRepository().testList.add(item);
                    if (progress < 0 || progress > clazzPlan.getDuration()) {
                        iterator.remove();
                    }
                }
            }
        }

        // Votes and multi-tests are appended in two separate runs, so this sort by TestBean's own
        // ordering is what interleaves them.
        Collections.sort(getRepository().testList);
    }


}
