/*
 * Shows the detail page for one class. The constructor builds the presenter, and once the views
 * exist the fragment binds target, list, info, more and error view managers to the shared
 * ClazzDetailRouter singleton. Data loads through the presenter using the clazz_id argument: first
 * in initData, and again whenever the fragment is shown after having been hidden. Each load
 * records a page-enter event flagged as either a first entry or a return.
 */
package com.zy.course.module.clazz.detail;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.zy.course.base.BaseEventFragment;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.module.clazz.detail.module.error.ErrorViewManager;
import com.zy.course.module.clazz.detail.module.info.InfoViewManager;
import com.zy.course.module.clazz.detail.module.list.ListViewManager;
import com.zy.course.module.clazz.detail.module.more.MorePresenter;
import com.zy.course.module.clazz.detail.module.more.MoreViewManager;
import com.zy.course.module.clazz.detail.module.target.TargetViewManager;
import com.zy.course.module.clazz.detail.ui.widget.ClazzDetailActionBar;
import com.zy.course.module.clazz.detail.ui.widget.DetailInfoLayout;
import com.zy.mvvm.function.task.TaskManager;

public class ClazzDetailFragment extends BaseEventFragment {

    /**
     * Created in the constructor with this fragment, so it exists before any lifecycle callback
     * reaches loadDetail.
     */
    private ClazzDetailPresenter presenter;

    /**
     * Set in createActionBar, then passed to the list and info view managers in initViews.
     */
    private ClazzDetailActionBar actionBar;

    private DetailInfoLayout infoLayout;
    private RecyclerView planRecyclerView;
    private View shadeTopView;

    private String clazzId;

    public ClazzDetailFragment() {
        presenter = new ClazzDetailPresenter(this);
        // Placeholder until loadClazz overwrites it from the clazz_id argument; both statistics
        // events read this field.
        clazzId = "-1";
    }

    @Override
    protected MainActionBar createActionBar() {
        actionBar = new ClazzDetailActionBar(context, "课程");
        actionBar.setOnClickMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMore();
            }
        });
        return actionBar;
    }

    private void refreshMore() {
        // The fragment never holds the MorePresenter itself; it hands the router a task that calls
        // onMoreClick on the MorePresenter the router dispatches to.
        ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<MorePresenter>() {
            @Override
            public void accept(MorePresenter morePresenter) {
                morePresenter.onMoreClick();
            }
        });
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        infoLayout = v.findViewById(R.id.layout_info);
        planRecyclerView = v.findViewById(R.id.rv_clazz_plan);
        shadeTopView = v.findViewById(R.id.view_shade_top);

        // All five managers register on the static singleton, so every other getInstance caller
        // sees the same registrations.
        ClazzDetailRouter.getInstance()
                .bindViewManager(new TargetViewManager(context,infoLayout.targetLayout))
                .bindViewManager(new ListViewManager(context,actionBar,infoLayout,planRecyclerView,shadeTopView))
                .bindViewManager(new InfoViewManager(context,actionBar,infoLayout))
                .bindViewManager(new MoreViewManager(context))
                .bindViewManager(new ErrorViewManager(context,errorLayout,infoLayout,planRecyclerView));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_clazz_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Loading runs before the event is built, so clazzId already holds the argument value
        // rather than "-1".
        loadClazz(true);
        // 进入课程页面
        SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.page.enter_myclazzdetail>() {

            @Override
            public EventObject.myclazzdetail.page.enter_myclazzdetail build(
                    EventObject.myclazzdetail.page.enter_myclazzdetail object) {
                object.clazz_id = clazzId;
                // "false" marks a first entry, while the re-show path sends "true".
                object.is_back = "false";
                return object;
            }

        }).record();
    }

    /**
     * Set on hide and cleared on the next show. A show with no hide before it triggers no reload,
     * so only a real return refreshes the data.
     */
    private boolean wasHidden = false;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            wasHidden = true;
        } else if (wasHidden) {
            wasHidden = false;
            // Passes false as the init flag, whereas initData passes true.
            loadClazz(false);
            SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.page.enter_myclazzdetail>() {

                @Override
                public EventObject.myclazzdetail.page.enter_myclazzdetail build(
                        EventObject.myclazzdetail.page.enter_myclazzdetail object) {
                    object.clazz_id = clazzId;
                    object.is_back = "true";
                    return object;
                }

            }).record();

            // Raised on every return into view, after the reload and the event.
            TaskManager.getInstance().setStatus("task_request_preview_result_form_outside",true);
        }
    }

    /**
     * The argument is read again on every call, so the fragment must have an arguments bundle
     * before initData runs.
     */
    private void loadClazz(boolean isFirst) {
        clazzId = getArguments().getString("clazz_id");
        presenter.loadDetail(clazzId, isFirst);
    }
}
