/*
 * A compound view for a class detail screen. The constructor inflates a fixed layout and caches
 * its title, tips, teacher row, function grid and target child. setClazzDetailInfo then fills them
 * from one DetailInfoBean. Each call clears both containers before rebuilding, so the view can be
 * bound again with new data. Teacher and function items share the same click handling: record the
 * item's event if present, then pass its route to RouteManager if present. The function grid is
 * hidden when the bean has no functions.
 */
package com.zy.course.module.clazz.detail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.helper.FrescoHelper;
import com.zy.course.R;
import com.zy.course.module.clazz.detail.bean.DetailInfoBean;
import com.zy.course.module.clazz.main.bean.TeacherAvatarContentBean;
import com.zy.mvvm.function.route.RouteManager;

/**
 * 介绍
 */

public class DetailInfoLayout extends ConstraintLayout {
    /**
     * Kept so that setClazzDetailInfo can inflate and build item views after construction.
     */
    private Context context;

    private TextView titleView;
    private TextView tipsView;
    private LinearLayout teacherLayout;
    private GridLayout functionLayout;
    /**
     * Public so callers can fill the target section themselves; here it is only looked up, never
     * populated.
     */
    public TargetLayout targetLayout;

    public DetailInfoLayout(Context context) {
        this(context, null);
    }

    public DetailInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_clazz_detail_info, this);

        titleView = view.findViewById(R.id.tv_title);
        tipsView = view.findViewById(R.id.tv_tips);
        teacherLayout = view.findViewById(R.id.layout_teacher);

        functionLayout = view.findViewById(R.id.layout_function);
        targetLayout = view.findViewById(R.id.layout_target);

        // Applied in code after inflation, so it overrides any background the layout file gives
        // that container.
        view.findViewById(R.id.layout_with_background).setBackgroundColor(getResources().getColor(R.color._F9F9F9));
    }


    /**
     * Replaces the teacher and function items in their containers. getTeacherAvatars must be
     * non-null; getFunctions may be null or empty.
     */
    public void setClazzDetailInfo(DetailInfoBean clazzDetailInfo) {
        titleView.setText(clazzDetailInfo.getTitle());
        tipsView.setText(clazzDetailInfo.getSubtitle());
        // Clearing both containers first stops repeated calls from stacking duplicate items.
        teacherLayout.removeAllViews();
        functionLayout.removeAllViews();

        for (int i = 0; i < clazzDetailInfo.getTeacherAvatars().size(); i++) {
            TeacherAvatarContentBean teacherAvatar = clazzDetailInfo.getTeacherAvatars().get(i);

            // Inflated with a null parent, so the item's root layout params from XML are dropped
            // and the LinearLayout gives it default params when it is added.
            View teacherItemView = LayoutInflater.from(context).inflate(R.layout.my_clazz_list_item_teacher, null);

            SimpleDraweeView avatar = teacherItemView.findViewById(R.id.avatar);
            TextView name = teacherItemView.findViewById(R.id.name);
            TextView desc = teacherItemView.findViewById(R.id.desc);

            // The first teacher gets the teacher placeholder and every later one gets the master
            // placeholder; e.g. with three teachers, index 0 uses ic_avatar_default_teacher and
            // indexes 1 and 2 use ic_avatar_default_master.
            avatar.setHierarchy(FrescoHelper.getHierarchy(context, i == 0 ? R.drawable.ic_avatar_default_teacher : R.drawable.ic_avatar_default_master));
            avatar.setImageURI(teacherAvatar.getAvatar());
            name.setText(teacherAvatar.getName());
            desc.setText(teacherAvatar.getDesc());

            // Event recording and routing are checked separately, so either, both or neither may
            // run on a click.
            teacherItemView.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    if (teacherAvatar.getEvent() != null) {
                        teacherAvatar.getEvent().record();
                    }
                    if (teacherAvatar.getRoute() != null) {
                        RouteManager.getInstance().parseRoute(teacherAvatar.getRoute());
                    }
                }
            });

            teacherLayout.addView(teacherItemView);
        }

        if (clazzDetailInfo.getFunctions() != null && clazzDetailInfo.getFunctions().size() > 0) {
            functionLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < clazzDetailInfo.getFunctions().size(); i++) {
                DetailInfoBean.FunctionBean functionBean = clazzDetailInfo.getFunctions().get(i);

                DetailFunctionItemView functionItemView = new DetailFunctionItemView(context);
                // Each cell is a quarter of the whole screen width, not of the grid's own width;
                // on a 1080 px wide screen every cell is 270 px.
                functionItemView.setLayoutParams(new GridLayout.LayoutParams(new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(context) / 4, ViewGroup.LayoutParams.MATCH_PARENT)));
                functionItemView.functionIcon.setImageResource(functionBean.getIcon());
                functionItemView.nameView.setText(functionBean.getLabel());
                functionItemView.setOnClickListener(new DebounceClickListener() {
                    @Override
                    protected void onDebounceClick(View view) {
                        if (functionBean.getEvent() != null) {
                            functionBean.getEvent().record();
                        }
                        if (functionBean.getRoute() != null) {
                            RouteManager.getInstance().parseRoute(functionBean.getRoute());
                        }
                    }
                });

                functionLayout.addView(functionItemView);
            }
        } else {
            // Hiding the grid, rather than leaving it empty, removes its space when an earlier
            // bind had shown functions.
            functionLayout.setVisibility(View.GONE);
        }
    }


}
