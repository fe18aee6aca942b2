/*
 * Shows a multi-question test result as a full-size overlay: a report frame whose content area
 * holds the user's answers, a student ranking and a team ranking. show() fills the answers from
 * the submit result and makes the view visible. renderRank() redraws the answers without submit
 * data and, when report data is present, binds and reveals both rankings. The rankings start
 * hidden, so until renderRank gets non-null data only the answers appear. The close button only
 * hides the view, so the same instance can be shown again.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.SubmitMultiVotingBean;
import com.zy.course.module.live.widget.view.LiveMultiReportStudentRankLayout;
import com.zy.course.module.live.widget.view.LiveMultiReportTeamRankLayout;
import com.zy.course.module.live.widget.view.LiveMultiReportUserInfoLayout;
import com.zy.course.module.live.widget.view.LiveVoteReportLayout;

import java.util.List;

/**
 * Result of a multi-question test in the old playback screens: the user's answers, then the
 * student and team rankings once the report arrives. It shows the live room's report layouts.
 */
public class LiveRoomMultiVoteResultView extends FrameLayout {

    /**
     * Outer frame; its contentLayout hosts the three parts below and its closeButton hides this
     * whole view.
     */
    private LiveVoteReportLayout reportLayout;
    private LiveMultiReportUserInfoLayout userInfoLayout;
    private LiveMultiReportStudentRankLayout studentRankLayout;
    private LiveMultiReportTeamRankLayout teamRankLayout;

    public LiveRoomMultiVoteResultView(@NonNull Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        reportLayout = new LiveVoteReportLayout(context);
        addView(reportLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        userInfoLayout = new LiveMultiReportUserInfoLayout(context);
        studentRankLayout = new LiveMultiReportStudentRankLayout(context);
        teamRankLayout = new LiveMultiReportTeamRankLayout(context);
        // Children go in this order, so contentLayout holds the answers first, then the student
        // ranking, then the team ranking.
        reportLayout.contentLayout.addView(userInfoLayout);
        reportLayout.contentLayout.addView(studentRankLayout);
        reportLayout.contentLayout.addView(teamRankLayout);
        // Both rankings stay hidden until renderRank receives a non-null report.
        studentRankLayout.setVisibility(GONE);
        teamRankLayout.setVisibility(GONE);
        reportLayout.closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // The layouts keep their bound data while hidden; a later show or renderRank
                // refills them.
                setVisibility(GONE);
            }
        });
    }

    /**
     * data may be null, then only the answers of questions are shown. teamId is the user's team; the
     * rankings mark it themselves.
     */
    public void show(SubmitMultiVotingBean.Data data, String teamId, List<MultiVotingBean.Test.QuestionBean> questions) {
        userInfoLayout.showSubmitResult(data, questions);
        setVisibility(VISIBLE);
    }

    public void renderRank(MultitestReportBean.Data data, List<MultiVotingBean.Test.QuestionBean> questions) {
        // The answers are redrawn from the questions alone, with null for the submit data, before
        // the null check, so they refresh even when no report arrives.
        userInfoLayout.showSubmitResult(null, questions);
        // Without a report the rankings keep their previous state, which is hidden the first time.
        if (data == null) {
            return;
        }
        // The report's is_mistake value decides whether the wrong-answer tips are shown.
        userInfoLayout.setWrongTipsVisible(data.getIs_mistake());
        studentRankLayout.bindReport(data);
        studentRankLayout.setVisibility(VISIBLE);
        teamRankLayout.bindReport(data);
        teamRankLayout.setVisibility(VISIBLE);
    }
}
