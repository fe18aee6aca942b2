/*
 * Hosts a horizontal list of per-question answer details for the report detail screen, plus a back
 * button. setAnswerList builds the list's layout manager and adapter on its first call. On later
 * calls it swaps the data into the same adapter. show and hide only toggle this container's
 * visibility.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.module.main.screen.liveroom.component.AnswerDetailAdapter;
import com.galvevio.course.module.main.screen.liveroom.component.ScrollableLinearLayoutManager;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.zy.course.R;

import java.util.List;

/**
 *@describe 互动报告详情上方答题详情瀑布流 的父容器
 */
public class LiveMultiReportDetailLayout extends RelativeLayout
{
    private RecyclerView detailList;
    private ScrollableLinearLayoutManager layoutManager;
    private AnswerDetailAdapter answerAdapter;

    /**
     * This is public so callers can attach their own click handling, since this class sets no
     * listener on it.
     */
    public ImageView backButton;

    public LiveMultiReportDetailLayout(Context context)
    {
        super(context);

        setTag("layout_report_detail");
        View rootView = LayoutInflater.from(getContext())
            .inflate(R.layout.layout_live_multi_report_detail, this);
        detailList = rootView.findViewById(R.id.rv_detail);
        backButton = rootView.findViewById(R.id.btn_detail_back);
    }

    public void setAnswerList(List<MultiVotingBean.Test.QuestionBean> list){
        // Both fields are assigned together, so this condition holds only on the first call, and
        // every later call takes the else branch and keeps the same adapter.
        if (layoutManager == null && answerAdapter == null){
            layoutManager = new ScrollableLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            layoutManager.setScrollEnabled(false);
            detailList.setLayoutManager(layoutManager);
            answerAdapter = new AnswerDetailAdapter(detailList, list);
            detailList.setAdapter(answerAdapter);
        }else {
            // Replaces the adapter's data and redraws every row through a full data-set change,
            // with no per-item diff.
            answerAdapter.setNewData(list);
            answerAdapter.notifyDataSetChanged();
        }
    }

    public void show()
    {
        setVisibility(VISIBLE);
    }

    public void hide()
    {
        setVisibility(GONE);
    }
}
