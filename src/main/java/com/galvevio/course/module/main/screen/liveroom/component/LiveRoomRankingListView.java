/*
 * Shows a ranking list with two tabs, individual students and teams, through a RecyclerView
 * adapter over a list this view owns. Tab taps and show ask the listener for data of the current
 * ranking type through onUpdateRankingList. The caller then pushes results back through
 * updateRankingList, which refills the list and refreshes the adapter. show and hide also bracket
 * a visibility timer whose duration is reported to statistics on hide. Views and the adapter exist
 * only after onFinishInflate, so show and updateRankingList depend on inflation having completed.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.LiveRoomRankingBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.adapter.LiveRankAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomRankingListView extends FrameLayout {

    public static final int RANKING_TYPE_STUDENT = 1;
    public static final int RANKING_TYPE_TEAM = 2;

    public interface LiveRoomRankingListViewListener {
        void onUpdateRankingList(int rankingType);
    }

    /**
     * Starts on the student ranking; onFinishInflate sets no tab backgrounds, so the inflated
     * layout decides which background shows first.
     */
    private int mRankingType = RANKING_TYPE_STUDENT;

    private TextView mTvStudent;
    private TextView mTvTeam;
    private View mStudentBg;
    private View mTeamBg;
    private RecyclerView mRvRankingList;
    private LiveRoomRankingListViewListener mListener;
    private LiveRankAdapter mRankAdapter;

    /**
     * A value of -1 means no visible period is being timed; show stores the start time, and hide
     * reports it and then resets it.
     */
    private long mLiveRankStartTime = -1;

    /**
     * Passed to the adapter at init; updateRankingList refills this same instance instead of
     * replacing it.
     */
    private List<LiveRoomRankingBean> mRankingBeanList = new ArrayList<>();


    public LiveRoomRankingListView(@NonNull Context context) {
        super(context);
    }

    public LiveRoomRankingListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomRankingListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvStudent = findViewById(R.id.tv_student);
        mTvTeam = findViewById(R.id.tv_team);
        mStudentBg = findViewById(R.id.student_bg);
        mTeamBg = findViewById(R.id.team_bg);
        mRvRankingList = findViewById(R.id.rv_ranking_list);

        mTvStudent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded even when this tab is already selected, because recording
                // happens before the early return.
                SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName("live_rank_single")
                        .setKey3("clazz_plan_id", TempRepository.clazzPlanId)
                        .record();
                // Re-tapping the active tab neither changes the backgrounds nor requests new data.
                if (mRankingType == RANKING_TYPE_STUDENT) {
                    return;
                }
                mRankingType = RANKING_TYPE_STUDENT;
                mStudentBg.setVisibility(View.VISIBLE);
                mTeamBg.setVisibility(View.INVISIBLE);
                onUpdateRankingList();
            }
        });

        mTvTeam.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName("live_rank_class")
                        .setKey3("clazz_plan_id", TempRepository.clazzPlanId)
                        .record();
                if (mRankingType == RANKING_TYPE_TEAM) {
                    return;
                }
                mRankingType = RANKING_TYPE_TEAM;
                mStudentBg.setVisibility(View.INVISIBLE);
                mTeamBg.setVisibility(View.VISIBLE);
                onUpdateRankingList();
            }
        });
        initRankingListView();
    }

    private void initRankingListView() {
        mRvRankingList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRankAdapter = new LiveRankAdapter(mRankingBeanList);
        mRvRankingList.setAdapter(mRankAdapter);
        // Inflated with a null parent, so the empty-state layout is created without being attached
        // here; the adapter is handed it for the case of no items.
        mRankAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_live_rank_empty, null));
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Each call restarts the timer and requests fresh data, even if the view was already
        // visible.
        mLiveRankStartTime = System.currentTimeMillis();
        onUpdateRankingList();
    }

    private void onUpdateRankingList() {
        if (mListener != null) {
            mListener.onUpdateRankingList(mRankingType);
        }
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
        // Report how long the ranking list was visible, in seconds
        if (mLiveRankStartTime != -1) {
            SszStatisticsManager.Scan()
                    .setEventClass("liveroom")
                    .setEventName("live_rank_duration")
                    .setKey1("time", String.valueOf(((int) ((System.currentTimeMillis() - mLiveRankStartTime) / 1000))))
                    .setKey3("clazz_plan_id", TempRepository.clazzPlanId)
                    .record();
            mLiveRankStartTime = -1;
        }
    }

    /**
     * rankingBeanList must be non-null, because addAll throws on null; an empty list leaves the
     * adapter with no items.
     */
    public void updateRankingList(List<LiveRoomRankingBean> rankingBeanList) {
        mRankingBeanList.clear();
        mRankingBeanList.addAll(rankingBeanList);
        mRankAdapter.notifyDataSetChanged();
    }

    public void setListener(LiveRoomRankingListViewListener listener) {
        mListener = listener;
    }
}
