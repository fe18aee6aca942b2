/*
 * Shows the lesson replay download tasks of one class, lets the user refresh them by pulling down,
 * and lets them pick tasks to delete. refreshTasks reads the stored entities, drops entries that
 * have no task, and hands the rest to loadTasks. loadTasks wraps them in the shared tasks list
 * that the adapter displays. The action bar control switches between normal and delete mode, and
 * numbered commands sent through handleCommand update the selection held in the list and in
 * taskTrash. The bottom bar reports check-all and delete events back through ContentView.
 */
package com.galvevio.course.module.main.screen.downloadcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.utils.UIUtil;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.module.main.screen.downloadcenter.bean.SubDownloadTask;
import com.galvevio.download.main.tasks.BaseTask;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.mvvm.function.download.CourseDownloader;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ScreenSubDownloadCenter extends Screen{

    /**
     * Key for the DAO query in refreshTasks; while it is null or empty, refreshing does nothing.
     */
    private String clazzId;

    private ContentView contentView;

    private DownloadTaskTrash taskTrash;

    /**
     * Backing list shared by the adapter, the command handlers and onDelete; it is cleared and
     * refilled in place and never replaced.
     */
    private List<SubDownloadTask> tasks = new ArrayList<>();

    /**
     * Only createActionBar's click listener reads or changes this.
     */
    private SubDownloadTaskListAdapter.Mode mode = SubDownloadTaskListAdapter.Mode.NORMAL;
    /**
     * Stored so initViews can pass it to the adapter, since the adapter may not exist yet when
     * setSubjectId is called.
     */
    private int subjectId;

    private CommonActionBar downloadActionBar;

    public ScreenSubDownloadCenter(Context context) {
        super(context);
    }

    public ScreenSubDownloadCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenSubDownloadCenter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenSubDownloadCenter(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    protected MainActionBar createActionBar() {
        // Kept in a field because updateTasks later overwrites the title and the listener below
        // rewrites the control text.
        downloadActionBar = new CommonActionBar(activity, "下载视频");
        downloadActionBar.setControlText("管理");
        downloadActionBar.setOnClickControlListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == SubDownloadTaskListAdapter.Mode.NORMAL){

                    // Delete mode is entered only when there is at least one task, so an empty
                    // list stays in normal mode.
                    if (tasks != null && tasks.size() > 0){
                        // Every task is marked checked before the bottom bar appears, so delete
                        // mode starts with all tasks chosen.
                        setAllSelected(true);

                        mode = SubDownloadTaskListAdapter.Mode.DELETE;
                        downloadActionBar.setControlText("取消");
                        contentView.adapter.setDeleteMode();
                        contentView.bottomBar.show();
                    }
                }
                else if (mode == SubDownloadTaskListAdapter.Mode.DELETE){


                    // Leaving delete mode unchecks the tasks here, and command 3804 below also
                    // unselects them and empties taskTrash.
                    setAllSelected(false);

                    mode = SubDownloadTaskListAdapter.Mode.NORMAL;
                    downloadActionBar.setControlText("管理");
                    contentView.adapter.setNormalMode();
                    contentView.bottomBar.hide();
                    handleCommand(3804, null, null);
                }
            }
        });
        return downloadActionBar;
    }

    private void setAllSelected(boolean selected){
        for (SubDownloadTask task : tasks){
            task.setChecked(selected);
        }
        // The same list is passed again so the adapter picks up the new checked flags.
        contentView.updateList(tasks);
    }

    @Override
    protected ViewGroup createContentView() {
        contentView = new ContentView(getContext());
        return contentView.getRootView();
    }

    @Override
    protected BottomBar createBottomBar() {
        // No bottom bar from the base screen; the delete bar is added inside the content view by
        // initViews.
        return null;
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdFive;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    /**
     * Needs createContentView to have run first, because contentView is dereferenced without a
     * null check.
     */
    public void setSubjectId(int subjectId){
        this.subjectId = subjectId;
        if (contentView.adapter != null) {
            contentView.adapter.setSubjectType(subjectId);
            contentView.adapter.notifyDataSetChanged();
        }
    }

    public void updateTasks(List<LessonReplayDownloadTaskEntity> tasks,String className){
        // Requires createActionBar to have run, since downloadActionBar is only assigned there.
        downloadActionBar.setTitle(className);
        loadTasks(tasks);
    }

    /**
     * The argument must be a non-null list. The old items are cleared first, so each call replaces
     * the list instead of adding to it.
     */
    private void loadTasks(List<LessonReplayDownloadTaskEntity> tasks){
        this.tasks.clear();
        for (LessonReplayDownloadTaskEntity entity : tasks){
            SubDownloadTask subDownloadTask = new SubDownloadTask(entity);
            this.tasks.add(subDownloadTask);
        }
        contentView.updateList(this.tasks);

        // The trash count is set to the full task count, for example 4 after loading 4 entities.
        this.taskTrash.setSelectedCount(this.tasks.size());
    }

    @Override
    public boolean handleCommand(int cmdId, IContainer param, IContainer response) {
        boolean willBeHandled = false;
        switch (cmdId){
            // toggle the selection of a single item
            case 3802:
            {
                // The position comes from the param container under key 47; positions past the end
                // of the list are ignored but the command still counts as handled.
                int position = (Integer) param.get(47);

                if (position < tasks.size()){
                    SubDownloadTask task = tasks.get(position);

                    if (task.getSelected()){
                        tasks.get(position).setSelected(false);
                    }
                    else {
                        tasks.get(position).setSelected(true);
                    }
                    this.taskTrash.addLessonReplayTask(task.getLessonReplayTask());

                    // Only this row is redrawn, not the whole list.
                    contentView.adapter.notifyItemChanged(position);
                }
                willBeHandled = true;
                break;
            }
            // list became empty; left for the base screen to handle as well
            case 3803:
            {
                // willBeHandled stays false here, so after clearing, the command also goes to
                // super.handleCommand.
                this.tasks.clear();
                contentView.adapter.clearItems();
                break;
            }
            // deselect all
            case 3804:
            {
                List<BaseTask> cancels = new ArrayList<>();
                for (SubDownloadTask task : tasks){
                    task.setSelected(false);
                    String taskId = String.valueOf(task.getLessonReplayTask().getTaskId());
                    BaseTask baseTask = CourseDownloader.getInstance().getTaskById(taskId);
                    cancels.add(baseTask);
                }
                // The trash is emptied after every task has been unselected, so the bottom bar no
                // longer holds any selection.
                this.taskTrash.clearTasks();

                contentView.adapter.notifyDataSetChanged();
                willBeHandled = true;
                break;
            }
            // select all
            case 3805:
            {

                // Each task's numeric id is turned into a string to look up its BaseTask in
                // CourseDownloader, and all of them are put in taskTrash at once.
                List<BaseTask> cancels = new ArrayList<>();
                for (SubDownloadTask task : tasks){
                    task.setSelected(true);
                    String taskId = String.valueOf(task.getLessonReplayTask().getTaskId());

                    BaseTask baseTask = CourseDownloader.getInstance().getTaskById(taskId);
                    cancels.add(baseTask);
                }
                this.taskTrash.addTasks(cancels);

                contentView.adapter.notifyDataSetChanged();

                willBeHandled = true;
                break;
            }
            // delete the selected items
            case 3807:
            {
                this.taskTrash.getItems();

                contentView.onDeleteFinished();

                willBeHandled = true;
                break;
            }
        }

        // Commands handled above return true. Every other command, including 3803, returns
        // whatever the base screen's handler returns.
        if (!willBeHandled){
            return super.handleCommand(cmdId, param, response);
        }
        return true;

    }

    public void refreshTasks() {
        // TextUtils.isEmpty is true for both null and an empty string.
        if (TextUtils.isEmpty(clazzId)){
            return;
        }
        // Observable.just takes a value that is already computed, so the DAO load runs on the
        // calling thread. Only the map below runs on the pool scheduler.
        addSubscription(Observable.just(LessonReplayDownloadDaoManager.getInstance().loadByClazzId(clazzId))
                .map(new Func1<List<LessonReplayDownloadTaskEntity>, List<LessonReplayDownloadTaskEntity>>() {
                    @Override
                    public List<LessonReplayDownloadTaskEntity> call(List<LessonReplayDownloadTaskEntity> oriTasks) {
                        List<LessonReplayDownloadTaskEntity> tasks = new ArrayList<>();
                        for (LessonReplayDownloadTaskEntity entity : oriTasks) {
                            // Entities without a task are left out of the list and saved back
                            // through the DAO instead.
                            if (entity.getTask() != null) {
                                tasks.add(entity);
                            } else {
                                LessonReplayDownloadDaoManager.getInstance().save(entity);
                            }
                        }
                        return tasks;
                    }
                })
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LessonReplayDownloadTaskEntity>>() {
                    @Override
                    public void onNext(List<LessonReplayDownloadTaskEntity> lessonReplayDownloadTaskEntities) {

                        // Delivered on the main thread because of observeOn, so loadTasks can
                        // touch the views.
                        loadTasks(lessonReplayDownloadTaskEntities);

                    }

                    @Override
                    public void onCompleted() {
                        // The refresh spinner is stopped on both completion and error so it never
                        // stays visible.
                        contentView.refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        contentView.refreshLayout.setRefreshing(false);
                    }
                }), true);
    }

    /**
     * Owns the swipe layout, the list and the trash bottom bar, and passes refresh, check-all and
     * delete events back to the outer screen.
     */
    private class ContentView implements SwipeRefreshLayout.OnRefreshListener, SszViewContract,
            TrashObserveBottomBar.TrashObserveBottomBarListener<BaseTask> {
        private Context context;

        private SwipeRefreshLayout refreshLayout;

        private RecyclerView recyclerView;

        private SubDownloadTaskListAdapter adapter;

        private TrashObserveBottomBar bottomBar;

        public ContentView(Context context){
            this.context = context;

            // Created before initViews because the TrashObserveBottomBar built there takes
            // taskTrash.
            taskTrash = new DownloadTaskTrash();

            initViews();
            initData();
            // Runs after initViews, since it attaches listeners to views that initViews creates.
            bindListeners();
            initState();
        }

        public void initViews() {
            // Inflated with no parent, so the base screen receives it through getRootView and
            // places it itself.
            refreshLayout = (SwipeRefreshLayout)LayoutInflater.from(context).inflate(R.layout.download_center_layout,null);

            // The spinner shows until the first updateList or onDelete call hides it.
            UIUtil.showRefresh(this.refreshLayout);

            recyclerView = refreshLayout.findViewById(R.id.download_center_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
            adapter = new SubDownloadTaskListAdapter(context, null, ScreenSubDownloadCenter.this);
            adapter.setSubjectType(subjectId);
            adapter.setLayoutId(R.layout.layout_download_clazz_plan_info_item);

            adapter.setRecyclerView(recyclerView);

            recyclerView.addItemDecoration(new ItemDecoration());
            recyclerView.setAdapter(adapter);

            FrameLayout rootContainer = refreshLayout.findViewById(R.id.download_center_root_container);

            // The bar is 66dp tall, full width, and pinned to the bottom of the root container.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ResourcesManager.getInstance().dpToPx(66.0F));

            params.gravity = Gravity.BOTTOM;

            bottomBar = new TrashObserveBottomBar(context,taskTrash);

            // Hidden until the action bar control switches to delete mode.
            bottomBar.hide();
            rootContainer.addView(bottomBar.getView(),params);
        }

        public void bindListeners() {
            bottomBar.setListener(this);
            refreshLayout.setOnRefreshListener(this);
        }

        public void initData() {

        }

        public void initState() {

        }

        public ViewGroup getRootView(){
            return refreshLayout;
        }

        public void updateList(List<SubDownloadTask> items){
            // Any list update also ends the refresh spinner.
            UIUtil.hideRefresh(this.refreshLayout);
            adapter.setItems(items);
        }


        @Override
        public void onCheckAllChanged(boolean checkedAll) {
            // Checking all maps to command 3805 (select all) and unchecking maps to 3804 (deselect
            // all), so the bottom bar's toggle goes through the same path as the screen's own
            // commands.
            if (checkedAll){
                handleCommand(3805,null,null);
            }
            else {
                handleCommand(3804,null,null);
            }

        }

        @Override
        public void onDeleteFinished() {
            UIUtil.showRefresh(refreshLayout);
        }

        @Override
        public void onDelete(List<BaseTask> items) {

            // An iterator is used so tasks can be removed while walking the shared list. A task is
            // dropped when its entity's task id equals the task id of any deleted BaseTask.
            Iterator<SubDownloadTask> iterator = tasks.iterator();
            while (iterator.hasNext()){
                SubDownloadTask task = iterator.next();

                for (BaseTask entity : items){

                    LessonReplayDownloadTaskEntity replayTask = task.getLessonReplayTask();
                    if (replayTask != null && replayTask.getTask() != null && replayTask.getTask().getTaskId().equals(entity.getEntity().getTaskId())){
                        iterator.remove();
                    }
                }
            }

            UIUtil.hideRefresh(refreshLayout);
            contentView.adapter.setItems(tasks);
            // When the last task is gone, command 3803 clears the adapter and lets the base screen
            // react to the empty list.
            if (tasks.size() == 0){
                handleCommand(3803,null,null);
            }
        }

        @Override
        public void onRefresh() {
            // A pull-down reloads from the DAO; the spinner stops in onCompleted or onError.
            refreshTasks();
        }
    }
}
