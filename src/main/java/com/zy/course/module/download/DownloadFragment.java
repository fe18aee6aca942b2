/*
 * Shows the download center screen and fills it with the user's class download records.
 * createEmptyView builds a ScreenDownloadCenter that serves as the whole view, and initData relies
 * on it already existing. Each time the fragment is first set up or shown again, loadDownloads
 * reads the records and, off the main thread, keeps only classes that still have at least one
 * lesson replay task, saving the others back through the class DAO. The Rx subscription is handed
 * to the screen, and onDestroyView cancels it through unsubscribeAll.
 */
package com.zy.course.module.download;

import android.os.Bundle;
import android.view.View;

import com.galvevio.business.entity.ClazzDownloadInfoEntity;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.module.main.screen.downloadcenter.ScreenDownloadCenter;
import com.zy.course.base.BaseFragment;
import com.zy.mvvm.function.download.dao.ClazzDownloadDaoManager;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class DownloadFragment extends BaseFragment {
    /**
     * Null until createEmptyView runs; afterwards it is both the content view and the holder of
     * this fragment's subscriptions.
     */
    private ScreenDownloadCenter downloadCenter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        downloadCenter.reportPageScene();
        downloadCenter.checkStatistic();
        loadDownloads();
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected int getLayoutId() {
        // No layout resource is used; the visible content is the screen returned by
        // createEmptyView.
        return 0;
    }

    @Override
    protected View createEmptyView() {
        downloadCenter = new ScreenDownloadCenter(getContext());
        return downloadCenter;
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
        // Cancelling first means a load still in flight cannot call setData after the view is
        // gone.
        downloadCenter.unsubscribeAll();
        downloadCenter.onHidden();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads on every return to view, so the list reflects DAO changes made while the
        // fragment was hidden.
        if (!hidden) {
            loadDownloads();
        }
    }

    private void loadDownloads() {
        Subscription subscription;
        // Observable.just takes an already computed value, so loadAllForUser runs on the calling
        // thread while the chain is built; only the map step below runs on the pool scheduler.
        subscription = Observable.just(ClazzDownloadDaoManager.getInstance().loadAllForUser())
                .map(new Func1<List<ClazzDownloadInfoEntity>, List<ClazzDownloadInfoEntity>>() {
                    @Override
                    public List<ClazzDownloadInfoEntity> call(List<ClazzDownloadInfoEntity> clazzDownloadInfoEntities) {
                        List<ClazzDownloadInfoEntity> data = new ArrayList<>();
                        List<LessonReplayDownloadTaskEntity> tasks;
                        // Example: classes A with two tasks and B with none give the list [A]; B
                        // is saved back instead of being shown.
                        for (ClazzDownloadInfoEntity entity : clazzDownloadInfoEntities) {
                            tasks = LessonReplayDownloadDaoManager.getInstance().loadByClazzId(entity.getClazzId());
                            if (tasks != null && tasks.size() > 0) {
                                data.add(entity);
                            } else {
                                ClazzDownloadDaoManager.getInstance().save(entity);
                            }
                        }
                        return data;
                    }
                }).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ClazzDownloadInfoEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure in loading or filtering leaves the screen showing an empty
                        // list.
                        List<ClazzDownloadInfoEntity> list = new ArrayList<>();
                        downloadCenter.setData(list);
                    }

                    @Override
                    public void onNext(List<ClazzDownloadInfoEntity> list) {
                        downloadCenter.setData(list);
                    }
                });
        // Registered with the screen so that unsubscribeAll in onDestroyView can cancel it.
        downloadCenter.addSubscription(subscription, true);
    }
}
