/*
 * Lists the current user's downloaded classes and opens a class or a replay from the
 * download-center screen. loadClazzDownloads reads every class record for the user and drops any
 * class without lesson download tasks, deleting its record. It then sends the remaining list to
 * the receiver as command 3400 under key 87. The list is loaded on entry, on every resume and on
 * command 3806. Command 3801 pushes StateDownloadCenterSub with the incoming param, and command
 * 3800 pushes StateLivePlayback after tagging param with this entry point.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.business.entity.ClazzDownloadInfoEntity;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.course.module.main.screen.downloadcenter.ScreenDownloadCenter;
import com.zy.mvvm.function.download.dao.ClazzDownloadDaoManager;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StateDownloadCenter extends State {

    /**
     * The constructor is private, so getInstance is the only way to reach this shared instance.
     */
    private static StateDownloadCenter instance;

    private StateDownloadCenter() {

    }

    public static StateDownloadCenter getInstance() {
        if (instance == null) {
            instance = new StateDownloadCenter();
        }
        return instance;
    }


    @Override
    protected void onResume(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer param, IContainer result) {
        // Reloads on each resume, so the list is rebuilt from the database every time this state
        // becomes active again.
        loadClazzDownloads();
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer param, IContainer result) {

    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer variable, IContainer constant) {
        finishWithCommand(receiver, null, null, false);
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager stateManager, State preState, IContainer param, IContainer result) {
        startState(ScreenDownloadCenter.class);
        loadClazzDownloads();
    }

    private void loadClazzDownloads() {
        // Observable.just runs loadAllForUser at once on the calling thread. Only the filtering
        // map step moves to io.
        Observable<List<ClazzDownloadInfoEntity>> clazzes = Observable.just(ClazzDownloadDaoManager.getInstance().loadAllForUser())
                .map(new Func1<List<ClazzDownloadInfoEntity>, List<ClazzDownloadInfoEntity>>() {
                    @Override
                    public List<ClazzDownloadInfoEntity> call(List<ClazzDownloadInfoEntity> clazzDownloadInfos) {
                        return filterClazzes(clazzDownloadInfos);
                    }

                    // Keeps classes that still have lesson downloads and deletes the others
                    public List<ClazzDownloadInfoEntity> filterClazzes(List<ClazzDownloadInfoEntity> clazzDownloadInfos) {
                        List<ClazzDownloadInfoEntity> resultList = new ArrayList<>();
                        for (ClazzDownloadInfoEntity entity : clazzDownloadInfos) {
                            // One loadByClazzId query runs per class, so the work grows with the
                            // number of class records.
                            List<LessonReplayDownloadTaskEntity> downloadInfoEntities = LessonReplayDownloadDaoManager.getInstance().loadByClazzId(entity.getClazzId());
                            // A null list and an empty list both count as no downloads, and such
                            // class records are deleted as part of building the list.
                            if (downloadInfoEntities != null && downloadInfoEntities.size() > 0) {
                                resultList.add(entity);
                            } else {
                                ClazzDownloadDaoManager.getInstance().delete(entity);
                            }
                        }
                        return resultList;
                    }
                });
        // The subscription is handed to addSubscription so the State keeps track of it.
        addSubscription(clazzes
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<ClazzDownloadInfoEntity>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On any error the receiver still gets command 3400 under key 87,
                                // just with an empty list.
                                List<ClazzDownloadInfoEntity> downloadInfoEntities = new ArrayList<>();
                                Cargo cargo = Cargo.obtain();
                                cargo.put(87, downloadInfoEntities);
                                receiver.receiveCommand(3400, cargo, null);
                                cargo.release();
                            }

                            @Override
                            public void onNext(List<ClazzDownloadInfoEntity> downloadInfoEntities) {
                                sendClazzes(downloadInfoEntities);
                            }

                            // Uses the same command and key as onError, so success and failure
                            // reach the receiver in the same form.
                            public void sendClazzes(List<ClazzDownloadInfoEntity> downloadInfoEntities) {
                                Cargo cargo = Cargo.obtain();
                                cargo.put(87, downloadInfoEntities);
                                receiver.receiveCommand(3400, cargo, null);
                                cargo.release();
                            }
                        }),
                true
        );
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager stateManager, int commandId, IContainer param, IContainer result) {
        boolean isProcessed = false;
        switch (commandId) {
            case 3801:
                // param and result are passed on unchanged. StateDownloadCenterSub reads keys 88
                // and 16 from param on entry.
                stateManager.pushState(StateDownloadCenterSub.getInstance(), param, result);
                isProcessed = true;
                break;
            case 3800:
                // Key 25 is written into param before StateLivePlayback is pushed, so this command
                // needs a non-null param.
                param.put(25, "LiveDownloadCenter");
                stateManager.pushState(StateLivePlayback.getInstance(), param, result);
                isProcessed = true;
                break;
            case 3806:
                // Reloads on request, the same way as on resume.
                loadClazzDownloads();
                isProcessed = true;
                break;
        }
        // The base class sees the command only when no case above matched.
        return isProcessed || super.handleCommand(receiver, stateManager, commandId, param, result);
    }

}
