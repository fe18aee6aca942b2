/*
 * Lists the contest tasks for a test as vertical rows, each with an icon, title, optional
 * description and status image. Every constructor builds the same view through initComponent.
 * requestData stores the test id and fetches the tasks in the background. On the main thread it
 * then either refills dataList, which is the list the adapter holds, or shows the failure message
 * as a toast. getDataList and getTestId expose the live list and the last requested id.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvevio.common.adapter.BaseRecyclerAdapter;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzPkTaskListBean;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class ClazzPkTaskListView extends FrameLayout {
    RecyclerView mRecyclerView;
    private ClazzPkTaskAdapter mAdapter;
    private ViewGroup view;
    /**
     * Shared with the adapter; it is refilled in place so the adapter sees each new result.
     */
    ArrayList<ClazzPkTaskListBean.DataBean.TaskListBean> dataList = new ArrayList<>();
    private int testId;

    public ClazzPkTaskListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initComponent();
    }

    public ClazzPkTaskListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initComponent();
    }

    /**
     * Every constructor inflates the layout and creates the adapter.
     */
    public ClazzPkTaskListView(@NonNull Context context) {
        super(context);
        initComponent();
    }

    private void initComponent() {
        // Inflated without a parent, so the root's layout_ attributes are dropped and addView uses
        // FrameLayout's default params.
        ViewGroup group = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_clazzpk_task_list, null);
        mRecyclerView = group.findViewById(R.id.rv_Tasklist);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mAdapter = new ClazzPkTaskAdapter(R.layout.item_clazzpk_tasklist, dataList);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // This decoration only calls super, which sets zero offsets, so rows get no extra spacing.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        addView(group);
    }

    public void requestData(int testId) {
        // Stored before the request is sent, so getTestId reports the last requested id even if
        // that request fails. It is 0 before any request.
        this.testId = testId;
        NetService.getInstance().getBusinessService()
                .getClazzPkTaskListBean(testId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ClazzPkTaskListBean>("points_contest/student/task_list", null) {
                    @Override
                    protected void onFail(int Code, String msg) {
                        // msg is used as the format string, so Code only appears if msg contains a
                        // specifier for it. A msg that is not a valid format is shown as it is.
                        String text = msg == null ? "" : msg;
                        try {
                            text = String.format(text, Code);
                        } catch (IllegalFormatException e) {
                            // keep the plain message
                        }
                        // The toast uses this view's context and a short duration.
                        ToastUtil.Temp.make(ClazzPkTaskListView.this.getContext(), text, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(@NonNull ClazzPkTaskListBean bean) {
                        // The list is cleared and refilled rather than replaced, because the
                        // adapter keeps a reference to this instance.
                        dataList.clear();
                        dataList.addAll(bean.getData().getTask_list());
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    class ClazzPkTaskAdapter extends BaseRecyclerAdapter<ClazzPkTaskListBean.DataBean.TaskListBean, BaseRecyclerAdapter.BaseViewHolder> {
        public ClazzPkTaskAdapter(int layoutResId, List<ClazzPkTaskListBean.DataBean.TaskListBean> data) {
            super(layoutResId, data);
        }

        /**
         * Each position has its own view type, so a holder is only ever reused for the same
         * position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        protected void bindTheData(BaseViewHolder holder, ClazzPkTaskListBean.DataBean.TaskListBean item, int position) {
            TextView text_title = (TextView) holder.getView(R.id.text_title);
            TextView text_description = (TextView) holder.getView(R.id.text_description);
            ImageView is_open = (ImageView) holder.getView(R.id.is_open);
            ImageView ic_icon = (ImageView) holder.getView(R.id.ic_icon);

            Glide.with(ClazzPkTaskListView.this.getContext()).load(item.getIcon_url()).into(ic_icon);
            text_title.setText(item.getTitle());
            // With an empty description, text_description keeps whatever text it already had.
            if (!TextUtils.isEmpty(item.getDesc())) {
                text_description.setText(String.format("(%s)", item.getDesc()));
            }

            // Status 0 shows the not-finished icon and 1 the finished icon. Any other value only
            // makes is_open visible and keeps its current image.
            switch (item.getStatus()) {
                case 0:
                    is_open.setImageResource(R.drawable.ic_not_finish);
                    break;
                case 1:
                    is_open.setImageResource(R.drawable.ic_finish);
                    break;
                default:
                    is_open.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    /**
     * Returns the live list itself, whose contents change on the next successful requestData.
     */
    public ArrayList<ClazzPkTaskListBean.DataBean.TaskListBean> getDataList() {
        return dataList;
    }

    public int getTestId() {
        return testId;
    }
}
