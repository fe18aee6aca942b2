/*
 * Shows the lesson replay downloads of one class. initData reads the class id, title and subject
 * id from the arguments and gives the id and subject to the ScreenSubDownloadCenter built in
 * createEmptyView. It then loads the class's replay records off the main thread and passes the
 * screen, along with the title, only the records that have a task, saving the others back through
 * the DAO. Showing the fragment again calls refreshTasks on the screen, and destroying the view
 * cancels the load through unsubscribeAll.
 */
package com.zy.course.module.download;

import android.os.Bundle;
import android.view.View;

import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.module.main.screen.downloadcenter.ScreenSubDownloadCenter;
import com.zy.course.base.BaseFragment;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class SubDownloadCenterFragment extends BaseFragment {

    private ScreenSubDownloadCenter screen;
    private String clazzId;
    private String title;
    private int subjectId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        // getArguments() is used without a null check. A missing key leaves clazzId or title null
        // and subjectId at 0.
        if (getArguments().containsKey("clazz_id")) {
            clazzId = getArguments().getString("clazz_id");
        }
        if (getArguments().containsKey("title")) {
            title = getArguments().getString("title");
        }
        if (getArguments().containsKey("subjectId")) {
            // The subject id arrives as a String and is parsed here; a non-numeric value throws
            // NumberFormatException out of initData.
            subjectId = Integer.valueOf(getArguments().getString("subjectId"));
        }
        screen.setClazzId(clazzId);
        screen.setSubjectId(subjectId);
        loadLessonReplays(title, clazzId);
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenSubDownloadCenter(getContext());
        return screen;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // Showing the fragment again calls the screen's refreshTasks instead of running
            // loadLessonReplays again.
            screen.refreshTasks();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling before onHidden keeps a late result from reaching updateTasks after the view
        // is gone.
        screen.unsubscribeAll();
        screen.onHidden();
    }


    private void loadLessonReplays(String title, String clazzId) {
        Subscription subscription;
        // loadByClazzId runs on the calling thread while the chain is built, and receives clazzId
        // even when it is null.
        subscription = Observable.just(LessonReplayDownloadDaoManager.getInstance().loadByClazzId(clazzId))
                .map(new Func1<List<LessonReplayDownloadTaskEntity>, List<LessonReplayDownloadTaskEntity>>() {
                    @Override
                    public List<LessonReplayDownloadTaskEntity> call(List<LessonReplayDownloadTaskEntity> entities) {
                        List<LessonReplayDownloadTaskEntity> data = new ArrayList<>();
                        // Example: three records, one with a null task, put two records on screen
                        // and save the third back.
                        for (LessonReplayDownloadTaskEntity entity : entities) {
                            if (entity.getTask() != null) {
                                data.add(entity);
                            } else {
                                LessonReplayDownloadDaoManager.getInstance().save(entity);
                            }
                        }
                        return data;
                    }
                }).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LessonReplayDownloadTaskEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are swallowed, so the screen keeps whatever it last showed.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<LessonReplayDownloadTaskEntity> entities) {
                        showTasks(entities);
                    }

                    private void showTasks(List<LessonReplayDownloadTaskEntity> list) {
                        // Uses the title passed into loadLessonReplays, not the field.
                        screen.updateTasks(list, title);
                    }
                });
        // Registered with the screen so that unsubscribeAll in onDestroyView can cancel it.
        screen.addSubscription(subscription, true);

    }
}
