/*
 * Works like the student ranking view but for team rankings, without a title. bindReport shows the
 * team list when the report has one and the empty text when it is null. setRankData creates the
 * vertical layout manager and adapter on first use and refills the same adapter on later reports.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.module.main.screen.liveroom.component.MultiVoteTeamRankAdapter;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.zy.course.R;

import java.util.List;

public class LiveMultiReportTeamRankLayout extends LinearLayout
{
    private TextView emptyText;
    private RecyclerView rankList;
    private LinearLayoutManager layoutManager;
    private MultiVoteTeamRankAdapter teamAdapter;

    public LiveMultiReportTeamRankLayout(Context context)
    {
        super(context);

        setTag("layout_team_rank");
        View rootView = LayoutInflater.from(getContext())
            .inflate(R.layout.layout_live_multi_report_team_rank, this);
        emptyText = rootView.findViewById(R.id.tv_empty);
        rankList = rootView.findViewById(R.id.rv_rank);
    }

    /**
     * data is dereferenced without a null check. A team list that is non-null but empty leaves the
     * empty text hidden and the list showing no rows.
     */
    public void bindReport(MultitestReportBean.Data data){
        if (data.getTeamRank() != null){
            if (rankList.getVisibility() != View.VISIBLE){
                rankList.setVisibility(View.VISIBLE);
            }
            setRankData(data.getTeamRank());
            if (emptyText.getVisibility() != View.GONE){
                emptyText.setVisibility(View.GONE);
            }
        }else {
            if (rankList.getVisibility() != View.GONE){
                rankList.setVisibility(View.GONE);
            }
            if (emptyText.getVisibility() != View.VISIBLE){
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setRankData(List<MultitestReportBean.Data.TeamRankBean> teamBeans){
        // This holds only on the first call, because both fields are assigned together below;
        // after that the existing adapter gets each new list through setNewData and a full
        // refresh.
        if (layoutManager == null && teamAdapter == null){
            layoutManager = new LinearLayoutManager(getContext());
            rankList.setLayoutManager(layoutManager);
            teamAdapter = new MultiVoteTeamRankAdapter(teamBeans);
            rankList.setAdapter(teamAdapter);
        }else {
            teamAdapter.setNewData(teamBeans);
            teamAdapter.notifyDataSetChanged();
        }
    }
}
