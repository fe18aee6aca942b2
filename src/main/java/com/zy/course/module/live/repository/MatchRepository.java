/*
 * Fetches a live class's team contest ranking and converts it into a score-update element, and
 * runs a one-shot 30-second countdown for hiding an entrance. The request runs on a thread-pool
 * scheduler, and the result is delivered to the caller's callback on the Android main thread. The
 * countdown keeps a single shared handler field, so only one countdown is pending at a time.
 */
package com.zy.course.module.live.repository;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.module.chat.message.custom.ClazzPkScoreUpdateElem;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzPkRankingNumBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class MatchRepository {

    public interface MATCH_STATE{
    }

    public interface ENTRANCE_STATE{
    }

    public int matchState = 2;
    public int entranceState = 0;
    public ClazzPkScoreUpdateElem scoreUpdateElem;
    public int retryCount = 0;

    /**
     * Non-null only while a countdown is pending; cleared when the delayed task runs.
     */
    private Handler handler;

    public MatchRepository(){
    }

    /*竞赛数据*/
    public interface OnRequestMatchDataCallback{
        void onMatchDataReceived(ClazzPkScoreUpdateElem scoreUpdateElem);
    }

    /**
     * The callback fires only on a successful response whose data is non-null; on failure it is
     * never called.
     */
    public void requestMatchData(int pointsContestId, OnRequestMatchDataCallback callback){
        NetService.getInstance().getBusinessService()
                .getClazzPKRaingNum(pointsContestId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new NetworkSubscriber(
                        "points_contest/student/team_contribution",null) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleRankingData((ClazzPkRankingNumBean) resultBean);
                    }

                    protected void handleRankingData(@NonNull ClazzPkRankingNumBean resultBean) {
                        if(resultBean.getData() != null){
                            ClazzPkScoreUpdateElem scoreUpdateElem = new ClazzPkScoreUpdateElem();
                            scoreUpdateElem.setTeam_id(resultBean.getData().getTeam_id());
                            scoreUpdateElem.setPoints_contest_id(pointsContestId);
                            // Flags the element as produced by this polling request.
                            scoreUpdateElem.setFromHeartBeat(true);
                            // Qualified when the team has at least the required number of
                            // students, e.g. 5 of 5 gives 0 >= 0, so true; 4 of 5 gives -1, so
                            // false.
                            boolean hasQualification = resultBean.getData().getTeam_student_count() - resultBean
                                    .getData().getRequired_student_count()>=0;
                            scoreUpdateElem.setHasQualification(hasQualification);
                            scoreUpdateElem.setQualificationNum(resultBean
                                    .getData().getRequired_student_count());
                            scoreUpdateElem.setTeam_rank(resultBean
                                    .getData().getRank());
                            callback.onMatchDataReceived(scoreUpdateElem);

                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    public interface OnHideEntranceCountDownCallback{
        void onCountDownFinished();
    }

    /**
     * A call made while a countdown is pending is ignored, and its callback is dropped. The
     * no-argument Handler binds to the calling thread's Looper, so this must be called on a thread
     * that has one.
     */
    public void startHideEntranceCountDown(OnHideEntranceCountDownCallback callback){
        if(handler == null){
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the callback runs, so the callback itself can start a new
                    // countdown.
                    handler = null;
                    callback.onCountDownFinished();
                }
            },30000L);
        }
    }
}
