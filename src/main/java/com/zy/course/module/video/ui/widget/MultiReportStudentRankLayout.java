/*
 * Inflates a vertical section holding a title line, an empty-state text and a rank list, with 15dp
 * padding on the left and right only. Callers can change only the title, through setTitleTips.
 */
package com.zy.course.module.video.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;

public class MultiReportStudentRankLayout extends LinearLayout {

    private TextView titleTips;
    private TextView emptyView;
    private RecyclerView rankList;

    public MultiReportStudentRankLayout(Context context) {
        super(context);

        setTag("layout_student_rank");

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_multi_report_student_rank, this);
        titleTips = (TextView) contentView.findViewById(R.id.tv_title_tips);
        emptyView = (TextView)contentView.findViewById(R.id.tv_empty);
        rankList = (RecyclerView)contentView.findViewById(R.id.rv_rank);

        setOrientation(LinearLayout.VERTICAL);
        // Only the sides are padded here, while the team rank layout pads all four edges by 15dp.
        setPadding(ScreenUtil.dpToPx(context,15f),0,ScreenUtil.dpToPx(context,15f),0);
    }

    public void setTitleTips(String text){
        titleTips.setText(text);
    }
}
