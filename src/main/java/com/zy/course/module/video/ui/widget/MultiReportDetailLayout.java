/*
 * Builds a white detail page with a back button and a RecyclerView of answer details. The owner
 * wires backButton, which is public, and feeds rows through setAnswerData. The first call creates
 * a horizontal layout manager, with scrolling switched off, and an adapter. Later calls reuse that
 * adapter and swap its data.
 */
package com.zy.course.module.video.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.module.main.screen.liveroom.component.AnswerDetailAdapter;
import com.galvevio.course.module.main.screen.liveroom.component.ScrollableLinearLayoutManager;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.zy.course.R;

import java.util.List;

public class MultiReportDetailLayout extends RelativeLayout {

    private RecyclerView detailRecycler;

    public ImageView backButton;

    private ScrollableLinearLayoutManager layoutManager;
    private AnswerDetailAdapter answerAdapter;

    public MultiReportDetailLayout(Context context) {
        super(context);

        setTag("layout_report_detail");

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_multi_report_detail, this);
        detailRecycler = (RecyclerView)contentView.findViewById(R.id.rv_detail);
        backButton = (ImageView)contentView.findViewById(R.id.btn_detail_back);

        setBackgroundColor(getResources().getColor(R.color._FFFFFF));
    }

    public void setAnswerData(List<MultiVotingBean.Test.QuestionBean> datas) {
        // Both objects are created together, so this holds only on the first call; after it, the
        // else branch can rely on answerAdapter being non-null.
        if (layoutManager == null && answerAdapter == null) {
            layoutManager = new ScrollableLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setScrollEnabled(false);
            detailRecycler.setLayoutManager(layoutManager);
            // The adapter receives the RecyclerView as well as the initial list.
            answerAdapter = new AnswerDetailAdapter(detailRecycler,datas);
            detailRecycler.setAdapter(answerAdapter);
        } else {
            // setNewData replaces the list, and notifyDataSetChanged rebinds every row rather than
            // computing a diff.
            answerAdapter.setNewData(datas);
            answerAdapter.notifyDataSetChanged();
        }
    }
}
