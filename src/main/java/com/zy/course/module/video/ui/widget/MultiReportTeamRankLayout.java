/*
 * Inflates a vertical team ranking section with an empty-state text and a rank list. Its padding
 * is 15dp on every side, converted to pixels through ScreenUtil.dpToPx. No setters are provided;
 * callers only add it to a parent.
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

public class MultiReportTeamRankLayout extends LinearLayout {

    private TextView emptyView;
    private RecyclerView rankList;

    public MultiReportTeamRankLayout(Context context) {
        super(context);

        setTag("layout_team_rank");

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_multi_report_team_rank, this);
        emptyView = (TextView) contentView.findViewById(R.id.tv_empty);
        rankList = (RecyclerView)contentView.findViewById(R.id.rv_rank);
        // Orientation and padding are set after inflation, and they still apply to the inflated
        // children at the next layout pass.
        setOrientation(LinearLayout.VERTICAL);
        setPadding(ScreenUtil.dpToPx(context,15f),ScreenUtil.dpToPx(context,15f),ScreenUtil.dpToPx(context,15f),ScreenUtil.dpToPx(context,15f));
    }
}
