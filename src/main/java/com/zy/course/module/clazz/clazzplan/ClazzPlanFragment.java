/*
 * Hosts the class-plan detail page: it binds its views into fields, wires the sub-module view
 * managers to the shared ClazzPlanRouter and starts the first detail load. Most view fields are
 * public because the view managers write them directly; DownloadViewManager, for one, updates
 * downloadItem. The presenter is built together with the fragment, so it registers itself with the
 * router before any view exists. A hide followed by a show triggers one reload without the loading
 * overlay, and destroying the view detaches the download listener from the downloader singleton.
 */
package com.zy.course.module.clazz.clazzplan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lmy.smartrefreshlayout.ReactSmartRefreshLayout;
import com.galvevio.base.ui.MainActionBar;
import com.zy.course.R;
import com.zy.course.base.BaseEventFragment;
import com.zy.course.module.clazz.clazzplan.module.download.DownloadViewManager;
import com.zy.course.module.clazz.clazzplan.module.info.InfoViewManager;
import com.zy.course.module.clazz.clazzplan.module.refresh.RefreshViewManager;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.course.ui.widget.common.CommonSingleItemLayout;

public class ClazzPlanFragment extends BaseEventFragment {

    public CommonActionBar actionBar;
    public TextView planTips;
    public CommonButton enterButton;
    public TextView replayTips;
    public CommonButton replayButton;
    public CommonButton exerciseButton;
    public View splitView2;
    public CommonSingleItemLayout evaluateItem;

    private ReactSmartRefreshLayout refreshLayout;
    public ConstraintLayout replayLayout;
    public TextView replayName;
    public TextView planName;

    /**
     * Set when the page is hidden and cleared on the next show, so each hide/show pair causes
     * exactly one reload and repeated shows without a hide cause none.
     */
    private boolean hiddenRefreshPending;

    public ConstraintLayout exerciseLayout;
    public TextView exerciseTips;
    public View splitView1;
    public TextView exerciseName;

    public CommonSingleItemLayout downloadItem;
    public CommonSingleItemLayout rankItem;

    /**
     * Creating the presenter here registers it with ClazzPlanRouter through its constructor.
     */
    private ClazzPlanPresenter presenter = new ClazzPlanPresenter();

    private DownloadViewManager downloadViewManager;

    @Override
    protected MainActionBar createActionBar() {
        actionBar = new CommonActionBar(context);
        return actionBar;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_clazz_plan_detail;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // refreshLayout is handed to RefreshViewManager in initData, so this lookup must have run
        // by then.
        refreshLayout = (ReactSmartRefreshLayout) view.findViewById(R.id.layout_refresh);

        // 详情信息布局
        planName = (TextView) view.findViewById(R.id.tv_clazz_plan_name);
        planTips = (TextView) view.findViewById(R.id.tv_clazz_plan_tips);
        enterButton = (CommonButton) view.findViewById(R.id.btn_enter);

        // 操作菜单布局
            // 课后回顾
        replayLayout = (ConstraintLayout) view.findViewById(R.id.layout_item_replay);
        replayName = (TextView) view.findViewById(R.id.tv_replay_name);
        replayTips = (TextView) view.findViewById(R.id.tv_replay_tips);
        replayButton = (CommonButton) view.findViewById(R.id.btn_replay);

        splitView1 = view.findViewById(R.id.view_split1);
            // 课后练习
        exerciseLayout = (ConstraintLayout) view.findViewById(R.id.layout_item_exercise);
        exerciseName = (TextView) view.findViewById(R.id.tv_exercise_name);
        exerciseTips = (TextView) view.findViewById(R.id.tv_exercise_tips);
        exerciseButton = (CommonButton) view.findViewById(R.id.btn_exercise);
        splitView2 = view.findViewById(R.id.view_split2);

        // 排行榜、下载和评价
        rankItem = (CommonSingleItemLayout) view.findViewById(R.id.layout_item_rank);
        downloadItem = (CommonSingleItemLayout) view.findViewById(R.id.layout_item_download);
        evaluateItem = (CommonSingleItemLayout) view.findViewById(R.id.layout_item_evaluate);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        // 注册子模块ViewManager
        downloadViewManager = new DownloadViewManager(context, this);
        // The download manager is kept in a field because onDestroyView needs it to remove its
        // listener; the info and refresh managers are not kept here.
        ClazzPlanRouter.getInstance()
                .bindViewManager(new InfoViewManager(context, this))
                .bindViewManager(downloadViewManager)
                .bindViewManager(new RefreshViewManager(context, refreshLayout));

        // 获取外部数据
        String clazzPlanId = getArguments().getString("clazz_plan_id");
        // The id must be set before loading, since the request reads it; the first load passes
        // true to show the loading overlay.
        presenter.setClazzPlanId(clazzPlanId);

        // 请求接口
        presenter.loadClazzPlanDetail(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            hiddenRefreshPending = true;
        } else {
            if (hiddenRefreshPending) {
                hiddenRefreshPending = false;
                // Reloads with false, so no loading overlay covers the page that is already on
                // screen.
                presenter.loadClazzPlanDetail(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The downloader is a singleton; its tasks must not keep updating this gone view.
        downloadViewManager.unregisterTaskListener();
    }
}
