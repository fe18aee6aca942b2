/*
 * Specializes CommonList for homework rows. getAdapter builds a TabListAdapter over the inherited
 * items list, inflating homework_list_item for each row. Its bindItem copies one HomeworkViewBean
 * into the row: title, description, right label text and color, and the finish marker.
 */
package com.zy.course.module.homework;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.service.net.bean.xunfei.HomeworkViewBean;
import com.zy.course.R;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.course.ui.widget.common.CommonList;

public class HomeworkList extends CommonList<HomeworkViewBean> {

    public HomeworkList(@NonNull Context context) {
        super(context);
    }

    public HomeworkList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeworkList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected TabListAdapter<HomeworkViewBean> getAdapter() {
        // The adapter shares the inherited items list, so the data set the list holds is the one
        // that gets bound.
        return new TabListAdapter<HomeworkViewBean>(items) {
            @Override
            protected int getLayoutResId() {
                return R.layout.homework_list_item;
            }

            @Override
            protected void bindItem(BaseViewHolder helper, HomeworkViewBean item) {

                // The pressed and normal backgrounds are set on every bind, so each row shows the
                // click feedback whatever it displayed before.
                CommonBackgroundHelper.setPressedBackgroundResource(helper.itemView, R.drawable.bg_common_group_item_click, R.drawable.bg_common_group_item_common);

                helper.setText(R.id.content, item.getTitle());
                helper.setText(R.id.desc, item.getDes());

                helper.setText(R.id.right_text, item.getRightText());
                // The color comes from buildItem in the fragment: orange to act, red for overdue,
                // grey when grading or graded.
                helper.setTextColor(R.id.right_text, item.getRightTextColor());

                // The finish marker is shown only for items whose showFinish flag is set, which is
                // the graded status.
                helper.setVisible(R.id.finish, item.isShowFinish());
            }
        };
    }
}
