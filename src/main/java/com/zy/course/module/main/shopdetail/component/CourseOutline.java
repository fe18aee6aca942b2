/*
 * Shows a product's course outline section, limited to the first three class plans in an embedded
 * plan list. When there are more plans, it adds a full-width view-all link with the total count
 * and a thin divider under it. Both the link and the divider are created lazily and then reused.
 * setData hides the section for missing or empty plans and otherwise fills the shared list,
 * creating it on the first call. hasPlans reports whether any call ever got plans, and the link
 * opens the full plan list page with the same info.
 */
package com.zy.course.module.main.shopdetail.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.service.net.bean.ClazzPlanInfoBean;
import com.stx.xhb.androidx.OnDoubleClickListener;
import com.zy.course.R;
import com.zy.course.module.main.shopInside.ShopClazzPlanList;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.ArrayList;
import java.util.List;

public class CourseOutline extends ConstraintLayout {
    /**
     * Set only by the two-argument constructor, which also binds the text views and container used
     * by setData.
     */
    private Context context;

    /**
     * Becomes true on the first non-empty data and is never reset, even when a later call hides
     * the section.
     */
    private boolean plansLoaded; //是否请求到了列表

    private TextView totalTalkText;
    private TextView viewAllText;
    private TextView courseLineTitleText;

    private LinearLayout container;
    private View bottomLine;

    private ShopClazzPlanList planList; //具体的课程大纲列表

    public CourseOutline(Context context) {
        super(context);
    }

    public CourseOutline(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_clazz_detail_course_outline, this);

        totalTalkText = view.findViewById(R.id.total_talk);
        courseLineTitleText = view.findViewById(R.id.course_line_title);
        totalTalkText.setVisibility(GONE);
        container = view.findViewById(R.id.container);
    }

    public void setData(ClazzPlanInfoBean info) {
        // Returns before touching the list, so the previously shown items stay inside the hidden
        // section.
        if (info == null || info.getClazz_plans() == null || info.getClazz_plans().size() <= 0) {
            setVisibility(GONE);
            return;
        }
        plansLoaded = true;
        setVisibility(VISIBLE);

        // Built once and added to the container first, so it stays above the view-all link and
        // divider added later.
        if (planList == null) {
            planList = new ShopClazzPlanList(context);
            planList.getRefreshLayout().clearFocus();
            planList.getRefreshLayout().setFocusable(false);
            planList.setEnableReflash(false);
            // Both scroll directions are disabled, so the embedded list never scrolls on its own.
            planList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            planList.setTabList(null);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the list gets a 20 dp right margin; the link and divider span the full width.
            layoutParams.rightMargin = ScreenUtil.dpToPx(context, 20);
            container.addView(planList, layoutParams);
        }

        //如果超过3项只取前三项
        boolean hasMore = false;
        List<ClazzPlanInfoBean.ClazzPlansBean> showItems = new ArrayList<>();
        // Example: with 5 plans the first 3 are copied into showItems and hasMore becomes true.
        if (info.getClazz_plans().size() > 3) {
            showItems.addAll(info.getClazz_plans().subList(0, 3));
            hasMore = true;
        } else {
            showItems.addAll(info.getClazz_plans());
        }

        planList.setItems(showItems, true);

        if (hasMore) {
            // The link and its 5 dp divider are created once, on the first call with more than
            // three plans, and only shown or hidden after that.
            if (viewAllText == null) {
                viewAllText = new TextView(context);
                viewAllText.setBackgroundColor(Color.WHITE);
                viewAllText.setTextColor(getResources().getColor(R.color.brand));
                viewAllText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                viewAllText.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 50));
                container.addView(viewAllText, layoutParams);

                bottomLine = new View(getContext());
                bottomLine.setBackgroundColor(Color.parseColor("#F9F9F9"));
                LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(getContext(), 5));
                bottomLine.setLayoutParams(bottomParams);
                container.addView(bottomLine);
            }

            // The label counts all plans, not just the three shown; with 5 plans it shows 5.
            viewAllText.setText(String.format("查看全部%d讲课", info.getClazz_plans().size()));
            viewAllText.setVisibility(VISIBLE);
            bottomLine.setVisibility(VISIBLE);

            // The listener is replaced on each call, so the plan list page opens with the latest
            // info.
            viewAllText.setOnClickListener(new OnDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    RouteManager.getInstance().parseRoute(new PageRoute.ClazzPlanList(getContext(), info));
                }
            });
        } else if (viewAllText != null) {
            viewAllText.setVisibility(GONE);
            bottomLine.setVisibility(GONE);
        }
    }

    /**
     * bottomLine exists only after setData has seen more than three plans.
     */
    public void setBottomLineVisibility(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    /**
     * Reflects whether data was ever loaded, not whether the section is visible now.
     */
    public boolean hasPlans() {
        return plansLoaded;
    }

    public void setCourseLineTitle(String title) {
        courseLineTitleText.setText(title);
    }
}
