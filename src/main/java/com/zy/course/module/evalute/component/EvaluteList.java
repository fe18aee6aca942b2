/*
 * Shows student evaluations as a list under a big header bar that is built once and cached, with a
 * cached adapter that binds each comment bean into an item_evaluate row. Binding resets the row
 * margins, fills in the comment and teacher text, loads both avatars through Fresco, and gives the
 * row a pressed background. Tapping a row opens the teacher introduction page for that comment's
 * teacher uid.
 */
package com.zy.course.module.evalute.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.service.net.bean.EvaluateBannerResultRean;
import com.stx.xhb.androidx.OnDoubleClickListener;
import com.zy.course.R;
import com.zy.course.module.clazz.main.ui.widget.MyClazzRefreshFootView;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.ActionBarList;
import com.zy.course.ui.widget.common.BigActionBar;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class EvaluteList extends ActionBarList<EvaluateBannerResultRean.DataBean.CommentListBean> {

    public EvaluteList(@NonNull Context context) {
        super(context);
    }

    public EvaluteList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EvaluteList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Built on the first getActionBar call and returned on every later call, so the header keeps
     * one instance.
     */
    private BigActionBar bigActionBar;

    @Override
    public BigActionBar getActionBar() {
        // Title, background and icon are set only when the bar is created, so later calls do not
        // repeat the setup.
        if (bigActionBar == null) {
            bigActionBar = new BigActionBar(getContext());
            bigActionBar.setTitleAndDesc("学员评价", "");
            bigActionBar.setTitleBackground(R.drawable.bg_exam_test);
            bigActionBar.setIcon(R.drawable.ic_evaluate);
        }
        return bigActionBar;
    }

    @Override
    public TabListAdapter<EvaluateBannerResultRean.DataBean.CommentListBean> getAdapter() {
        // The adapter is built around the inherited items list and cached in the inherited adapter
        // field, so repeated calls return the same adapter over the same data.
        if (adapter == null) {
            adapter = new TabListAdapter<EvaluateBannerResultRean.DataBean.CommentListBean>(items) {
                @Override
                protected void bindItem(final BaseViewHolder holder, final EvaluateBannerResultRean.DataBean.CommentListBean bean) {
                    ViewGroup itemView = (ViewGroup) holder.itemView;
                    ViewGroup.LayoutParams viewGroupParams = itemView.getLayoutParams();
                    RecyclerView.LayoutParams layoutParams;
                    // This cast needs the row to be attached with RecyclerView.LayoutParams; any
                    // other params type throws ClassCastException here.
                    layoutParams = (RecyclerView.LayoutParams) viewGroupParams;
                    // All three margins are set again on every bind because holders are recycled;
                    // otherwise a tablet margin from an earlier position would stay on a row at a
                    // new position.
                    layoutParams.rightMargin = ScreenUtil.dpToPx(context, 9.5f);
                    layoutParams.leftMargin = ScreenUtil.dpToPx(context, 9.5f);
                    layoutParams.topMargin = -ScreenUtil.dpToPx(context, 9.5f);

                    if (ScreenUtil.isTablet(context)) {
                        // Example on a tablet: position 0 keeps a left margin of 9.5dp and gets a
                        // right margin of −5dp, while position 1 keeps a right margin of 9.5dp and
                        // gets a left margin of −5dp.
                        if (holder.getAdapterPosition() % 2 == 0) {
                            layoutParams.rightMargin = -ScreenUtil.dpToPx(context, 5f);
                        } else {
                            layoutParams.leftMargin = -ScreenUtil.dpToPx(context, 5f);
                        }
                    }

                    // A footer view reused as this row is stretched to the full screen width,
                    // ignoring the margins set above.
                    if (itemView instanceof MyClazzRefreshFootView) {
                        itemView.getLayoutParams().width = ScreenUtil.getScreenWidth(context);
                    }

                    SimpleDraweeView userAvter = itemView.findViewById(R.id.user_avater);
                    TextView userName = itemView.findViewById(R.id.userName);
                    TextView schoolName = itemView.findViewById(R.id.schoolName);
                    TextView time = itemView.findViewById(R.id.time);
                    SimpleDraweeView teacherAvter = itemView.findViewById(R.id.teacher_Avater);
                    TextView teacherName = itemView.findViewById(R.id.teacherName);
                    TextView evaluateContent = itemView.findViewById(R.id.evaluate_content);

                    TextView praiseNum = itemView.findViewById(R.id.praise_num);
                    ConstraintLayout bottomLayout = itemView.findViewById(R.id.bottom_layout);

                    userName.setText(bean.getUsername());
                    schoolName.setText(bean.getSchoolName());
                    // With a create time of "T", the text becomes " | T".
                    time.setText(String.format(" | %s", bean.getCreateTime()));
                    // getTeacher() is dereferenced here, in the click handler and for the avatar,
                    // so a comment with a null teacher throws NullPointerException during binding.
                    teacherName.setText(bean.getTeacher().getRealName());
                    evaluateContent.setText(bean.getContent());
                    praiseNum.setText(bean.getTeacher().getGoodNum());


                    // The pressed drawable is applied to the row's first child, not to the row
                    // itself.
                    CommonBackgroundHelper.setPressedResourceOnTarget(itemView, itemView.getChildAt(0), R.drawable.bg_personal_item_selected, -1);
                    itemView.setOnClickListener(new OnDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // The teacher uid is turned into a string for the route, so the page
                            // receives the teacher, not the commenter.
                            RouteManager.getInstance().parseRoute(new PageRoute.ClazzTeacherIntroduce(EvaluteList.this.getContext(), String.valueOf(bean.getTeacher().getUid())));
                        }
                    });

                    // The hierarchy is set before the URI so the default teacher avatar shows as
                    // the placeholder. Both avatars use the same default image.
                    userAvter.setHierarchy(FrescoHelper.getHierarchy(EvaluteList.this.getContext(), R.drawable.ic_avatar_default_teacher));
                    userAvter.setImageURI(bean.getAvatarUrl());

                    teacherAvter.setHierarchy(FrescoHelper.getHierarchy(EvaluteList.this.getContext(), R.drawable.ic_avatar_default_teacher));
                    teacherAvter.setImageURI(bean.getTeacher().getAvatarUrl());

                }

                @Override
                protected int getLayoutResId() {
                    return R.layout.item_evaluate;
                }
            };
        }
        return adapter;
    }
}
