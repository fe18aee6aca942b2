/*
 * List widget for test-practice papers: a header bar with a fixed title and subtitle, plus an
 * adapter that binds each paper into exam_test_list_item rows. Each row gets a pressed colour, its
 * title, subtitle and time texts, and the teacher avatar loaded through Glide.
 */
package com.zy.course.module.exercise.main.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.service.net.bean.ExamTestListBean;
import com.galvevio.course.utils.GlideRoundTransform;
import com.galvevio.course.utils.GlideUtil;
import com.zy.course.R;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.ActionBarList;
import com.zy.course.ui.widget.common.BigActionBar;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;

public class ExamTestList extends ActionBarList<ExamTestListBean.DataBean.ExamListBean> {

    public ExamTestList(@NonNull Context context) {
        super(context);
    }

    public ExamTestList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamTestList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getActionBar() {
        // A new bar is built on every call; nothing is cached here.
        BigActionBar bigActionBar = new BigActionBar(getContext());
        bigActionBar.setTitleAndDesc("测验练习", "百炼成钢，你可以的");
        bigActionBar.setTitleBackground(R.drawable.bg_exam_test);
        bigActionBar.setIcon(R.drawable.icon_exam_test);
        return bigActionBar;
    }

    @Override
    protected TabListAdapter<ExamTestListBean.DataBean.ExamListBean> getAdapter() {
        // A new adapter is returned on every call, each wrapping the inherited items list.
        return new TabListAdapter<ExamTestListBean.DataBean.ExamListBean>(items) {
            @Override
            protected void bindItem(BaseViewHolder holder, ExamTestListBean.DataBean.ExamListBean item) {
                // The pressed colour is set on every bind, because recycled holders may come from
                // any position.
                CommonBackgroundHelper.setPressedColor(holder.itemView, R.color.colorBackgroundSelected, R.color.colorBackgroundTransparent);
                holder.setText(R.id.title, item.getTitle())
                        .setText(R.id.sub_title, item.getSub_title())
                        .setText(R.id.time_description, item.getTime_desc());

                // CenterCrop runs before the rounding transform, so the corners are rounded on the
                // already cropped image. The rounding transform receives a radius argument of 6.
                GlideUtil.create().withContext(context).load(item.getTeacher_avatar())
                        .transform(new BitmapTransformation[]{
                                new CenterCrop(ExamTestList.this.getContext()),
                                new GlideRoundTransform(ExamTestList.this.getContext(), 6)
                        })
                        .into(holder.getView(R.id.teacher_avater));

            }

            @Override
            protected int getLayoutResId() {
                return R.layout.exam_test_list_item;
            }
        };
    }
}
