/*
 * Shows the downloaded lesson replays of one class. onEnter stores the class id (key 88) and
 * source id (key 16) from param in fields. loadLessonReplays uses them to read the class's
 * download tasks and deletes those with no task attached. It then sends the rest as command 3500,
 * with the list under key 87 and the source id under key 16. Command 3806 repeats the load with
 * the stored ids, 3803 pops back, and 3800 opens StateLivePlayback. The class is package-private
 * and is pushed from StateDownloadCenter on command 3801.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.course.module.main.screen.downloadcenter.ScreenSubDownloadCenter;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class StateDownloadCenterSub extends State {
    /**
     * Shared instance, so clazzId and sourceId carry over between entries until the next onEnter
     * overwrites them.
     */
    private static StateDownloadCenterSub instance;

    /**
     * Kept after entry so command 3806 can reload the same class without new input.
     */
    private String clazzId;
    /**
     * Not used for loading. It is only sent back with every list under key 16.
     */
    private String sourceId;

    private StateDownloadCenterSub() {
    }

    static StateDownloadCenterSub getInstance() {
        if (instance == null) {
            instance = new StateDownloadCenterSub();
        }
        return instance;
    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer param, IContainer result) {

    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer param, IContainer result) {

    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer variable, IContainer constant) {
        // Finishes through finishWithCommand with no payload and false, the same as
        // StateDownloadCenter.
        finishWithCommand(receiver, null, null, false);
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager stateManager, State preState, IContainer param, IContainer result) {
        startState(ScreenSubDownloadCenter.class);
        // param is read without a null check, so entering this state needs a non-null param.
        clazzId = param.get(88);
        sourceId = param.get(16);
        loadLessonReplays(sourceId, clazzId);
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager stateManager, int commandId, IContainer param, IContainer result) {
        boolean isProcessed = false;
        switch (commandId) {
            case 3803:
                // Pops this state, handing param and result back down the stack.
                stateManager.popState(param, result);
                isProcessed = true;
                break;
            case 3800:
                // Uses a different key-25 string than StateDownloadCenter's 3800 handler before
                // pushing the same StateLivePlayback, and likewise writes into param.
                param.put(25, "LiveDownloadCenterSub");
                stateManager.pushState(StateLivePlayback.getInstance(), param, result);
                isProcessed = true;
                break;
            case 3806:
                loadLessonReplays(sourceId, clazzId);
                isProcessed = true;
                break;
        }
        return isProcessed || super.handleCommand(receiver, stateManager, commandId, param, result);
    }

    /**
     * The parameters shadow the fields of the same names, and every caller passes those fields.
     */
    private void loadLessonReplays(String sourceId, String clazzId) {
        // Observable.just calls loadByClazzId right away on the calling thread. Only the filter
        // runs on io.
        Observable<List<LessonReplayDownloadTaskEntity>> downloadInfoEntities = Observable.just(LessonReplayDownloadDaoManager.getInstance().loadByClazzId(clazzId))
                .map(new Func1<List<LessonReplayDownloadTaskEntity>, List<LessonReplayDownloadTaskEntity>>() {
                    @Override
                    public List<LessonReplayDownloadTaskEntity> call(List<LessonReplayDownloadTaskEntity> entities) {
                        return filterReplays(entities);
                    }

                    // Keeps tasks that still have their download info and deletes the others
                    public List<LessonReplayDownloadTaskEntity> filterReplays(List<LessonReplayDownloadTaskEntity> entities) {
                        List<LessonReplayDownloadTaskEntity> resultList = new ArrayList<>();
                        for (LessonReplayDownloadTaskEntity info : entities) {
                            // A record whose getTask is null is deleted from the database instead
                            // of being listed.
                            if (info.getTask() != null) {
                                resultList.add(info);
                            } else {
                                LessonReplayDownloadDaoManager.getInstance().delete(info);
                            }
                        }
                        return resultList;
                    }
                });
        addSubscription(downloadInfoEntities
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<LessonReplayDownloadTaskEntity>>() {
                            @Override
                            public void onCompleted() {

                            }

                            // Unlike StateDownloadCenter, an error sends nothing to the receiver.
                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(List<LessonReplayDownloadTaskEntity> downloadInfoEntities) {
                                sendReplays(downloadInfoEntities);
                            }

                            public void sendReplays(List<LessonReplayDownloadTaskEntity> downloadInfoEntities) {
                                Cargo cargo = Cargo.obtain();
                                cargo.put(87, downloadInfoEntities);
                                // sourceId here is the method parameter captured when
                                // loadLessonReplays was called.
                                cargo.put(16, sourceId);
                                receiver.receiveCommand(3500, cargo, null);
                                cargo.release();
                            }

                        }),
                true);
    }
}
