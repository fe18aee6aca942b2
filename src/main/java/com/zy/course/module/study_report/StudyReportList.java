/*
 * Renders study report items in rows inflated from study_report_list_item through a
 * TabListAdapter. A graduation header item shows only the header view. Every other item shows a
 * pressable content row with its lesson number, title and the description set by the fragment.
 */
package com.zy.course.module.study_report;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.service.net.bean.StudyReportBean;
import com.zy.course.R;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.course.ui.widget.common.CommonList;

public class StudyReportList extends CommonList<StudyReportBean.Data.Item> {

    public StudyReportList(@NonNull Context context) {
        super(context);
    }

    public StudyReportList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyReportList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected TabListAdapter<StudyReportBean.Data.Item> getAdapter() {
        return new TabListAdapter<StudyReportBean.Data.Item>(items) {
            @Override
            protected int getLayoutResId() {
                return R.layout.study_report_list_item;
            }

            @Override
            protected void bindItem(BaseViewHolder helper, StudyReportBean.Data.Item item) {
                // For the graduation entry, the header is made visible and the content row gone.
                // Both branches set both views because the adapter recycles row views between the
                // two kinds.
                if (item.clazzGraduationReport) {
                    helper.setGone(R.id.header, true);
                    helper.setGone(R.id.layoutContent, false);
                } else {
                    helper.setGone(R.id.header, false);
                    helper.setGone(R.id.layoutContent, true);
                    // Only normal rows get the pressed and unpressed background pair.
                    CommonBackgroundHelper.setPressedBackgroundResource(helper.itemView,
                            R.drawable.bg_common_group_item_click,
                            R.drawable.bg_common_group_item_common);

                    // For example, seq 3 with title "Fractions" is shown as "第3讲 Fractions".
                    helper.setText(R.id.content, String.format("第%d讲 %s", item.getSeq(), item.getTitle()));
                    helper.setText(R.id.desc, item.desc);
                }
            }
        };
    }
}
