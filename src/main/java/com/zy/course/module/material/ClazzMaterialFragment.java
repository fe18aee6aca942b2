/*
 * Shows a class's material files in a pull-to-refresh list and opens each file according to its
 * type. initViews creates the presenter, adapter and refresh header, and initData depends on that
 * presenter when it reads the class id from the arguments and starts the first load. The presenter
 * reports back through showMaterials or showEmpty, and both end the refresh. A tapped row goes to
 * the presenter, which picks one of the open methods; each of these except openUnknownFile records
 * a click event before routing. The public statics currentClazzId and currentFileId expose the
 * open class and the last PDF until onDestroy clears them.
 */
package com.zy.course.module.material;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lmy.header.LottieHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.course.service.net.bean.ClazzMaterialResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.module.material.adapter.ClazzMaterialAdapter;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.function.FunctionRoute;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.route.page.base.BasePageRoute;

import java.util.ArrayList;
import java.util.List;

public class ClazzMaterialFragment extends BaseActionBarFragment implements MaterialContract.IView {

    /**
     * Created in initViews; both the item-click listener and the refresh listener call through it.
     */
    MaterialContract.IPresenter presenter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ClazzMaterialAdapter adapter;
    /**
     * One list instance is handed to the adapter, and showMaterials refills it in place so the
     * adapter keeps the same reference.
     */
    private ArrayList<ClazzMaterialResultBean.DataBean.ListBean> materials = new java.util.ArrayList<>();
    private LinearLayout emptyView;

    private String clazzId;

    /**
     * Passes every tapped row to the presenter, which chooses how to open it from the row's file
     * type.
     */
    ClazzMaterialAdapter.OnItemClickListenter itemClickListener = new ClazzMaterialAdapter.OnItemClickListenter() {
        @Override
        public void onItemClick(ClazzMaterialAdapter.ViewHolder holder, int position, ClazzMaterialResultBean.DataBean.ListBean item) {
            presenter.handleMaterialClick(item);
        }
    };

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext(), "课程资料");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_clazz_material;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The presenter keeps this fragment as its view, so its callbacks update the widgets set
        // up here.
        presenter = new ClazzMaterialPresenter(this);
        recyclerView = (RecyclerView) findView(R.id.material_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,false));
        adapter = new ClazzMaterialAdapter();
        // The adapter starts with the empty list; rows appear only after the first load reaches
        // showMaterials.
        adapter.setItems(materials);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) findView(R.id.reflash_layout);
        // The header is 70dp high and can be dragged to twice that height. A drag rate of 0.7
        // moves the content 70px for every 100px the finger moves, and overscroll dragging is
        // turned off.
        refreshLayout.setHeaderMaxDragRate(2.0F);
        refreshLayout.setHeaderHeight(70.0F);
        refreshLayout.setDragRate(0.7F);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableOverScrollDrag(false);
        LottieHeader refreshHeader = new LottieHeader(this.context);
        refreshLayout.setRefreshHeader((RefreshHeader) refreshHeader);
        // Pull-to-refresh reloads with the clazzId read from the arguments; this is null if no
        // clazz_id argument was given.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMaterials(clazzId);
            }
        });
        emptyView = (LinearLayout) findView(R.id.empty_view);
    }

    private String fromScene;
    /**
     * Public static state: set to the shown class id when the first load starts, and cleared in
     * onDestroy together with currentFileId.
     */
    public static String currentClazzId;
    /**
     * Id of the last PDF opened from this list; 0 means none has been opened since the last reset.
     */
    public static int currentFileId;

    @Override
    public void onDestroy() {
        // Both statics are reset before super.onDestroy, so they no longer point at this screen
        // once it is destroyed.
        currentClazzId = null;
        currentFileId = 0;
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // getArguments() is dereferenced with no null check, so the fragment must be created with
        // an arguments Bundle. The first load starts only when clazz_id is present.
        if (getArguments().containsKey("clazz_id")) {
            this.clazzId = getArguments().getString("clazz_id");
            presenter.loadMaterials(this.clazzId);
            currentClazzId = this.clazzId;
        }
        if (getArguments().containsKey("from_where")) {
            this.fromScene = getArguments().getString("from_where");
        }
        // 打点
        SszStatisticsManager.Event().build(new Builder<EventObject.clazzfile.page.enter_clazzfile_list_page>() {
            // The page-enter event reads clazzId and fromScene from the fields set just above;
            // either one stays null if its argument is missing.
            @Override
            public EventObject.clazzfile.page.enter_clazzfile_list_page build(EventObject.clazzfile.page.enter_clazzfile_list_page data) {
                data.clazz_id = clazzId;
                data.from_scene = fromScene;
                return data;
            }
        }).record();
    }

    @Override
    public void showMaterials(List<ClazzMaterialResultBean.DataBean.ListBean> materials) {
        // Hiding the empty view here clears an earlier empty state when a later refresh returns
        // items.
        emptyView.setVisibility(View.GONE);
        refreshLayout.finishRefresh();
        // Clearing and refilling keeps the adapter's list object; notifyDataSetChanged then
        // redraws every row, because no diff is computed.
        this.materials.clear();
        this.materials.addAll(materials);
        this.adapter.setItems(this.materials);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        // The current list is not cleared here; only the refresh is ended and the empty view made
        // visible.
        refreshLayout.finishRefresh();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openPicture(ClazzMaterialResultBean.DataBean.ListBean item) {
        // 打点
        SszStatisticsManager.Event().build(new Builder<EventObject.clazzfile.click.click_clazzfile_list_file>() {
            // The click event records the class id, the item id as a string and the fixed type
            // label "picture".
            @Override
            public EventObject.clazzfile.click.click_clazzfile_list_file build(EventObject.clazzfile.click.click_clazzfile_list_file data) {
                data.clazz_id = clazzId;
                data.file_id = String.valueOf(item.getId());
                data.file_type = "picture";
                return data;
            }
        }).record();
        // The picture, PDF and video routes all end with the same arguments: clazzId passed twice,
        // null, "learn_file" and the file id as a string.
        RouteManager.getInstance().parseRoute(new FunctionRoute.OpenPicture(context, item.getOss_url(), true, clazzId, clazzId, null, "learn_file", String.valueOf(item.getId())));
    }

    @Override
    public void openPdf(ClazzMaterialResultBean.DataBean.ListBean item) {
        // 打点
        SszStatisticsManager.Event().build(new Builder<EventObject.clazzfile.click.click_clazzfile_list_file>() {
            @Override
            public EventObject.clazzfile.click.click_clazzfile_list_file build(EventObject.clazzfile.click.click_clazzfile_list_file data) {
                data.clazz_id = clazzId;
                data.file_id = String.valueOf(item.getId());
                data.file_type = "pdf";
                return data;
            }
        }).record();
        // Stored before routing, so the id is already set when the PDF route is handled.
        currentFileId = item.getId();
        RouteManager.getInstance().parseRoute(new FunctionRoute.OpenPdf(context, item.getName(), item.getSize(), item.getOss_url(), clazzId, clazzId, null, "learn_file", String.valueOf(item.getId())));
    }

    @Override
    public void openVideo(ClazzMaterialResultBean.DataBean.ListBean item) {
        // 打点
        SszStatisticsManager.Event().build(new Builder<EventObject.clazzfile.click.click_clazzfile_list_file>() {
            @Override
            public EventObject.clazzfile.click.click_clazzfile_list_file build(EventObject.clazzfile.click.click_clazzfile_list_file data) {
                data.clazz_id = clazzId;
                data.file_id = String.valueOf(item.getId());
                data.file_type = "video";
                return data;
            }
        }).record();
        // Video opens through a page route rather than a function route, using the item's URL and
        // name.
        BasePageRoute pageRoute = new PageRoute.VideoNormal(context, item.getOss_url(), item.getName(), clazzId, clazzId, null, "learn_file", String.valueOf(item.getId()));
        RouteManager.getInstance().parseRoute(pageRoute);
    }

    @Override
    public void openUnknownFile(ClazzMaterialResultBean.DataBean.ListBean item) {
        // Unknown file types are routed with only name, size and URL, and they record no click
        // event.
        RouteManager.getInstance().parseRoute(new FunctionRoute.OpenUnknowFile(context, item.getName(), item.getSize(), item.getOss_url()));
    }
}
