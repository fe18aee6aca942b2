/*
 * Shows the user's downloaded classes in a pull-to-refresh list, where a tap opens a class or, in
 * a management mode, selects it for deletion through a bottom trash bar. A refresh in normal mode
 * reads every class from ClazzDownloadDaoManager, drops classes that have no lesson replay tasks
 * on a pool thread, and passes the rest on the main thread to refreshList, which wraps each class
 * in a MainDownloadTask row. The outer screen and its inner ContentView share the mode, the tasks
 * list and the trash. Row taps and trash bar callbacks are sent as numbered commands through
 * handleCommand, which flips selection flags, updates the trash and redraws the adapter.
 */
package com.galvevio.course.module.main.screen.downloadcenter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.business.entity.ClazzDownloadInfoEntity;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.common.adapter.BaseSingleTypeRecyclerAdapter;
import com.galvevio.common.adapter.RecyclerViewHolder;
import com.galvevio.common.adapter.RecyclerViewHolderHelper;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.utils.UIUtil;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.helper.SubjectTagSpan;
import com.galvevio.course.module.main.screen.downloadcenter.bean.MainDownloadTask;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.TaskStatus;
import com.galvevio.download.util.SDCardUtil;
import com.zy.course.constant.Subject;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.mvvm.function.download.CourseDownloader;
import com.zy.mvvm.function.download.dao.ClazzDownloadDaoManager;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ScreenDownloadCenter extends Screen {
    /**
     * DELETE is the management mode: rows show checkboxes, a tap toggles selection and the trash
     * bar is visible. NORMAL hides these, and a tap opens the class.
     */
    public enum Mode {DELETE, NORMAL}

    /**
     * Holds the list, the adapter and both bottom bars. It is built in createContentView, and the
     * mode switches and command handlers below use it, so they expect the content view to exist
     * already.
     */
    private ContentView contentView;
    /**
     * Collects the rows picked for deletion. It is created in the ContentView constructor together
     * with tasks, and toggleItem and the select-all commands keep it matched to the rows' selected
     * flags.
     */
    private MainDownloadTaskTrash trash;
    /**
     * One row per class currently listed. updateEmptyState passes this list to the adapter, and
     * handleCommand, toggleItem and onDelete index or change it directly.
     */
    private List<MainDownloadTask> tasks;

    /**
     * Times how long the page is viewed: reportPageScene starts the timer and unsubscribeAll stops
     * it.
     */
    private ActionScan scanStatistic = SszStatisticsManager.Scan()
            .setEventClass("personal_center")
            .setEventName("my_video_download_duration")
            .setPageEventName("my_video_download_income");

    private Mode mode = Mode.NORMAL; //正常模式，非管理模式

    /**
     * Kept as a field so setDeleteMode and setNormalMode can switch the control text between 管理
     * and 取消.
     */
    private CommonActionBar commonActionBar;

    public ScreenDownloadCenter(Context context) {
        super(context);
    }

    public ScreenDownloadCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenDownloadCenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScreenDownloadCenter(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    protected MainActionBar createActionBar() {
        commonActionBar = new CommonActionBar(getContext(), "下载的视频");
        commonActionBar.setControlText("管理");
        commonActionBar.setOnClickControlListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Management mode can be entered only while at least one row exists; with an empty
                // list the tap does nothing. Leaving it unchecks every row and also sends 3804, so
                // the selected flags and the trash are cleared too.
                if (mode == Mode.NORMAL) {
                    if (null != tasks && tasks.size() > 0) {
                        setDeleteMode();
                        contentView.setCheckMode(true);
                    }
                } else if (mode == Mode.DELETE) {
                    setNormalMode();
                    contentView.setCheckMode(false);
                    handleCommand(3804, null, null);
                }
            }
        });
        return commonActionBar;
    }

    /**
     * Changes only the mode, the control text and the trash bar. The caller must also call
     * setCheckMode(true), or the rows will not show their checkboxes.
     */
    private void setDeleteMode() {
        mode = Mode.DELETE;
        commonActionBar.setControlText("取消");
        contentView.trashBar.show();
    }

    /**
     * Also called by updateEmptyState when the list becomes empty. It does not reset the rows'
     * checked flags; only setCheckMode(false) does that.
     */
    private void setNormalMode() {
        mode = Mode.NORMAL;
        commonActionBar.setControlText("管理");
        contentView.trashBar.hide();
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected ViewGroup createContentView() {
        // The ContentView constructor also creates tasks and trash, so both stay null until this
        // method runs. The view returned is the inflated SwipeRefreshLayout.
        contentView = new ContentView(getContext());
        return contentView.getView();
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdFour;
    }

    @Override
    public void reportPageScene() {
        super.reportPageScene();
        // Starts the view timer each time the page scene is reported.
        scanStatistic.onScanStart();
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        // Stops the view timer started in reportPageScene.
        scanStatistic.onScanStop();
    }

    /**
     * 设置视图所使用的数据
     *
     * @param list 班级下载信息
     */
    public void setData(List<ClazzDownloadInfoEntity> list) {
        // Rebuilds every row from the new list and hides the refresh spinner. New wrapper objects
        // are created, so the selection flags of earlier rows are not carried over.
        contentView.refreshList(list);
    }

    /**
     * 切换条目选中或非选中状态
     *
     * @param position 点击的位置
     */
    private void toggleItem(int position) {
        // Positions at or past the end are ignored; for example, a tap at position 5 when only 5
        // rows remain does nothing. Flipping the flag and calling trash.toggleTask together keep
        // the checkbox and the trash in step, and only that row is rebound.
        if (position < tasks.size()) {
            MainDownloadTask task = tasks.get(position);
            if (task.getSelected()) {
                tasks.get(position).setSelected(false);
            } else {
                tasks.get(position).setSelected(true);
            }
            trash.toggleTask(task);
            contentView.adapter.notifyItemChanged(position);
        }
    }

    @Override
    public boolean handleCommand(int cmd, IContainer msgBody, IContainer extras) {
        // Each command handled here sets result to true. Because || short-circuits,
        // super.handleCommand runs only for commands this switch does not handle.
        boolean result = false;

        switch (cmd) {
            case 3802: // 点击条目
                // The row position is put under key 47 by the item click listener in ContentView
                // and cast back to Integer here.
                toggleItem((Integer) msgBody.get(47));
                result = true;
                break;

            case 3803: // 清空列表
                // Empties the rows and the adapter but leaves the trash as it is.
                tasks.clear();
                contentView.adapter.clearItems();
                result = true;
                break;

            case 3804: // 取消全选
                // Clears every row's selected flag, empties the trash and redraws all rows. The
                // rows keep their checked flags, so their checkboxes stay visible.
                List<Object> clazzTasks = new ArrayList<>();
                for (MainDownloadTask task : tasks) {
                    task.setSelected(false);
                    String clazzId = String.valueOf(task.getDownloadInfo().getId());
                    clazzTasks.add(CourseDownloader.getInstance().getTaskById(clazzId));
                }
                trash.clearTasks();
                contentView.adapter.notifyDataSetChanged();
                result = true;
                break;

            case 3805: // 全选
                // Marks every row as selected, redraws, and then adds all rows to the trash.
                for (MainDownloadTask task : tasks) {
                    task.setSelected(true);
                }
                contentView.adapter.notifyDataSetChanged();
                trash.addTasks(tasks);
                result = true;
                break;

            default:
                break;
        }
        return result || super.handleCommand(cmd, msgBody, extras);
    }

    /**
     * A non-static inner class: it reads and writes the outer mode, tasks and trash, and calls the
     * outer handleCommand. It also handles pull-to-refresh and the trash bar's callbacks.
     */
    private class ContentView implements SwipeRefreshLayout.OnRefreshListener, SszViewContract, TrashObserveBottomBar.TrashObserveBottomBarListener<MainDownloadTask> {
        private RecyclerView recyclerView;

        private Context context;
        private SDCardBottomTip sdCardTip;

        private SwipeRefreshLayout refreshLayout;
        private BaseSingleTypeRecyclerAdapter<MainDownloadTask> adapter;

        private TrashObserveBottomBar trashBar;
        private View emptyView;

        public ContentView(final Context context) {
            this.context = context;
            // The shared trash and row list are created here and not in the outer constructors.
            trash = new MainDownloadTaskTrash();
            tasks = new ArrayList<>();

            refreshLayout = (SwipeRefreshLayout) LayoutInflater.from(context).inflate(R.layout.download_center_layout, null);

            // initViews must run before bindListeners, because bindListeners attaches to trashBar,
            // which initViews creates.
            initViews();
            bindListeners();
        }

        public ViewGroup getView() {
            return refreshLayout;
        }

        public GenericDraweeHierarchy createImageHierarchy() {
            // Each call builds a new circular hierarchy with fit-center scaling; bindItemData asks
            // for one each time it binds an avatar.
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            return new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setRoundingParams(roundingParams)
                    .build();
        }

        public void initViews() {
            recyclerView = refreshLayout.findViewById(R.id.download_center_list);
            emptyView = refreshLayout.findViewById(R.id.empty_download_task_layout);

            // The spinner stays visible from creation until refreshList hides it after the first
            // load or after an error.
            UIUtil.showRefresh(refreshLayout);

            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // Starts with no items; rows arrive through setItems in updateEmptyState.
            adapter = new BaseSingleTypeRecyclerAdapter<MainDownloadTask>(context, null) {
                @Override
                public void bindItemData(RecyclerViewHolder viewHolder, MainDownloadTask data, int position, int examResult) {
                    ClazzDownloadInfoEntity item = data.getDownloadInfo();

                    // Applies the checkbox and margins for the current mode before the texts are
                    // filled in.
                    updateCheckState(data, viewHolder);

                    String subJectList = "";

                    // Subject id 0 uses the whole subject name as the tag text; any other id uses
                    // only the first character of its name.
                    if (item.getSubjectId() == 0) {
                        subJectList = String.valueOf(Subject.getSubjectName(item.getSubjectId()));
                    } else {
                        subJectList = String.valueOf(Subject.getSubjectName(item.getSubjectId()).charAt(0));
                    }
                    SubjectTagSpan tagSpan = new SubjectTagSpan(recyclerView.getContext(),
                            Color.parseColor("#F8F8F8"), Color.parseColor("#666666"),
                            ScreenUtil.dpToPx(recyclerView.getContext(), 2.0F),
                            0,
                            ScreenUtil.dpToPx(recyclerView.getContext(), 12.0F));

                    SpannableString spanString = new SpannableString(subJectList);
                    //设置span
                    spanString.setSpan(tagSpan, 0, subJectList.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The title is built as the subject tag span, then three spaces, then the
                    // class name.
                    SpannableStringBuilder titleText = new SpannableStringBuilder();
                    titleText.append(spanString);
                    titleText.append("   ");
                    titleText.append(item.getClazzName());

                    RecyclerViewHolderHelper.setText(viewHolder, R.id.tv_clazz_name, titleText);
                    RecyclerViewHolderHelper.setText(viewHolder, R.id.tv_teacher_name, item.getTeacherName());
                    // The count text and the status text each load this class's lessons from the
                    // DAO separately, so each bind queries the lessons twice.
                    RecyclerViewHolderHelper.setText(viewHolder, R.id.tv_info, getDownloadedCountText(item));
                    RecyclerViewHolderHelper.setText(viewHolder, R.id.tv_status, getStatusText(item));
                    RecyclerViewHolderHelper.setImageUri(createImageHierarchy(), viewHolder, R.id.img_teacher_avatar, item.getAvatar());
                }
            }.setOnItemClickListener(new BaseSingleTypeRecyclerAdapter.OnListItemClickListener<MainDownloadTask>() {
                @Override
                public void onItemChildClick(RecyclerViewHolder viewHolder, View v, MainDownloadTask itemData, int position) {
                    // Normal mode opens the class download page with the class id, name and
                    // subject id; delete mode toggles the row instead.
                    if (mode == Mode.NORMAL) {
                        ClazzDownloadInfoEntity entity = itemData.getDownloadInfo();
                        String clazzId = entity.getClazzId();
                        RouteManager.getInstance().parseRoute(new PageRoute.ClazzDownload(context, clazzId, entity.getClazzName(), entity.getSubjectId()));
                    } else if (mode == Mode.DELETE) {
                        // The position goes into a Cargo under key 47 for command 3802.
                        // handleCommand is a direct call, so the cargo is cleared only after the
                        // outer screen has read it.
                        Cargo cargo = Cargo.create();
                        cargo.put(47, Integer.valueOf(position));
                        ScreenDownloadCenter.this.handleCommand(3802, cargo, null);
                        cargo.clear();
                    }
                }
            }).setLayoutId(R.layout.layout_download_clazz_info_item);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new ItemDecoration());
            adapter.setRecyclerView(recyclerView);

            // 底部空间
            FrameLayout rootContainer = (FrameLayout) refreshLayout.findViewById(R.id.download_center_root_container);
            // 显示 SDCard 容量
            sdCardTip = new SDCardBottomTip(getContext()); // 文件空间大小
            // A 25dp strip pinned to the bottom shows total against used SD card space. These
            // values are set only here, when the view is built.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(25));
            params.gravity = Gravity.BOTTOM;
            rootContainer.addView(sdCardTip, params);
            sdCardTip.setMax(SDCardUtil.getTotalSize(getContext())).setProgress(SDCardUtil.getUsedSize(getContext())).setTextSize(ResourcesManager.getInstance().dpToPx(10));

            // The trash bar is 66dp tall and also pinned to the bottom. It is added after the SD
            // tip, so it draws over it while shown, and it stays hidden until setDeleteMode.
            FrameLayout.LayoutParams trashParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(66));
            trashParams.gravity = Gravity.BOTTOM;
            trashBar = new TrashObserveBottomBar(context, trash);
            trashBar.hide();
            rootContainer.addView(trashBar.getView(), trashParams);
        }

        /**
         * 更新选择框的状态
         */
        private void updateCheckState(MainDownloadTask data, RecyclerViewHolder viewHolder) {
            ConstraintLayout layout = (ConstraintLayout) viewHolder.getView(R.id.layout_item);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layout.getLayoutParams();

            // Checked rows show the check icon and move the content right with a 55dp left margin
            // and a -25dp right margin. Unchecked rows hide the icon and use 15dp on each side.
            // The selected flag picks between the filled and empty icon.
            if (data.getChecked()) {
                RecyclerViewHolderHelper.setVisibility(viewHolder, R.id.img_check, View.VISIBLE);
                lp.setMargins(ScreenUtil.dpToPx(context, 55), 0, ScreenUtil.dpToPx(context, -25), 0);
                layout.setLayoutParams(lp);
                if (data.getSelected()) {
                    RecyclerViewHolderHelper.setImageResource(viewHolder, R.id.img_check, R.drawable.ic_download_check_select);
                } else {
                    RecyclerViewHolderHelper.setImageResource(viewHolder, R.id.img_check, R.drawable.ic_download_check_unselect);
                }
            } else {
                RecyclerViewHolderHelper.setVisibility(viewHolder, R.id.img_check, View.GONE);
                lp.setMargins(ScreenUtil.dpToPx(context, 15), 0, ScreenUtil.dpToPx(context, 15), 0);
                layout.setLayoutParams(lp);
            }
        }

        /**
         * 根据班级任务获取班级下载状态
         */
        private CharSequence getStatusText(ClazzDownloadInfoEntity entity) {
            // Stays empty when no lesson has a status that any branch below matches, for example
            // when every lesson is finished.
            SpannableString statusSpan = new SpannableString("");
            List<LessonReplayDownloadTaskEntity> replayTasks = LessonReplayDownloadDaoManager.getInstance().loadByClazzId(entity.getClazzId());
            if (replayTasks != null) {
                int downloadingNum = 0;
                int pausedNum = 0;
                int waitingNum = 0;
                for (LessonReplayDownloadTaskEntity replayTask : replayTasks) {
                    // 获取单个 TaskEntity
                    TaskEntity taskEntity = replayTask.getTask();
                    if (taskEntity != null) {
                        int taskStatus = taskEntity.getTaskStatus();
                        // 出现一个下载失败顿时显示下载失败
                        if (TaskStatus.isFailed(taskStatus)) {
                            statusSpan = new SpannableString("下载失败");
                            statusSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#EA3030")), 0, statusSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            return statusSpan; // 直接返回下载失败
                        } else {
                            //正在下载个数
                            if (TaskStatus.isDownloading(taskStatus)) {
                                // This text is set as soon as any lesson is downloading. The
                                // branches after the loop replace it only when nothing is
                                // downloading, or when every lesson is paused or waiting.
                                statusSpan = new SpannableString("正在下载");
                                statusSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F79807")), 0, statusSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                downloadingNum++;
                            } else if (TaskStatus.isWaiting(taskStatus)) {
                                waitingNum++;
                            } else {
                                //暂停的个数
                                if (TaskStatus.isPaused(taskStatus)) {
                                    pausedNum++;
                                }
                            }
                        }
                    }
                }

                // Worked cases: 2 paused, 1 waiting and 0 downloading gives 下载暂停, because paused
                // is tested before waiting. 1 downloading and 3 paused keeps 正在下载. An empty,
                // non-null list has pausedNum equal to its size of 0, so it shows 下载暂停. Lessons
                // with a null TaskEntity count toward size but toward no counter.
                if (downloadingNum == 0 && pausedNum > 0) {
                    statusSpan = new SpannableString("下载暂停");
                    statusSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F79807")), 0, statusSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (downloadingNum == 0 && waitingNum > 0) {
                    statusSpan = new SpannableString("等待下载");
                    statusSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F79807")), 0, statusSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (pausedNum == replayTasks.size()) {
                    statusSpan = new SpannableString("下载暂停");
                    statusSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F79807")), 0, statusSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (waitingNum == replayTasks.size()) {
                    statusSpan = new SpannableString("等待下载");
                    statusSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F79807")), 0, statusSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            return statusSpan;
        }

        /**
         * 获取下载个数文本
         *
         * @param entity 班级实体
         * @return 返回已下载
         */
        private CharSequence getDownloadedCountText(ClazzDownloadInfoEntity entity) {
            List<LessonReplayDownloadTaskEntity> replayTasks = LessonReplayDownloadDaoManager.getInstance()
                    .loadByClazzId(entity.getClazzId());
            int downloadCount = 0;
            if (replayTasks != null) {
                for (LessonReplayDownloadTaskEntity replayTask : replayTasks) {
                    TaskEntity taskEntity = replayTask.getTask();
                    // Counts lessons whose status passes TaskStatus.isFinished, and that number
                    // is what the text shows. For example, 3 such lessons out of 5 gives "已下载3节课".
                    if (taskEntity != null && TaskStatus.isFinished(taskEntity.getTaskStatus())) {
                        downloadCount++;
                    }
                }
            }
            // A null lesson list counts as 0, giving 已下载0节课.
            return "已下载" + downloadCount + "节课";
        }

        /**
         * 根据下载列表更新 空状态 布局
         */
        private void updateEmptyState(List<MainDownloadTask> data) {
            // Always sets the adapter to the outer tasks list, whatever list is passed. Every
            // caller passes tasks.
            adapter.setItems(tasks);
            // An empty list shows the empty view and forces normal mode, so deleting the last row
            // also leaves management mode.
            if (data.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                setNormalMode();
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        /**
         * 刷新班级列表
         *
         * @param list 班级列表
         */
        private void refreshList(List<ClazzDownloadInfoEntity> list) {
            // Wraps each class in a new MainDownloadTask, in the order the list gives.
            tasks.clear();
            for (ClazzDownloadInfoEntity downloadInfoEntity : list) {
                tasks.add(new MainDownloadTask(downloadInfoEntity));
            }
            // Passes the total row count, for example 4 for four classes, and not the number of
            // selected rows.
            trash.setSelectedCount(tasks.size());
            UIUtil.hideRefresh(refreshLayout);
            updateEmptyState(tasks);
        }

        /**
         * 绑定监听器
         */
        public void bindListeners() {
            // Sends trash bar events and pull-to-refresh gestures to this object's listener
            // methods.
            trashBar.setListener(this);
            refreshLayout.setOnRefreshListener(this);
        }

        /**
         * 设置班级处于 选择 或者 取消选择
         *
         * @param isChecked 是否选择
         */
        private void setCheckMode(boolean isChecked) {
            // Turning checking on only sets the checked flags and keeps the selected flags.
            // Turning it off clears both, so no old selection reappears next time.
            // updateEmptyState then resets the adapter items so every row is redrawn.
            for (MainDownloadTask task : tasks) {
                task.setChecked(isChecked);
                if (!isChecked) {
                    task.setSelected(false);
                }
            }
            updateEmptyState(tasks);
        }

        @Override
        public void onCheckAllChanged(boolean isChecked) {
            // Ticking check-all on the trash bar selects every row through 3805; unticking it
            // clears them through 3804.
            if (isChecked) {
                handleCommand(3805, null, null);
            } else {
                handleCommand(3804, null, null);
            }
        }

        @Override
        public void onDelete(List<MainDownloadTask> deleteTasks) {
            // Removes every row that equals any entry in deleteTasks, then refreshes the list. If
            // no rows remain, updateEmptyState returns to normal mode. The trash itself is not
            // changed here.
            Iterator<MainDownloadTask> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                MainDownloadTask task = iterator.next();
                for (MainDownloadTask deleteTask : deleteTasks) {
                    if (deleteTask.equals(task)) {
                        iterator.remove();
                    }
                }
            }
            updateEmptyState(tasks);
        }

        @Override
        public void onDeleteFinished() {
        }

        @Override
        public void onRefresh() {
            // In management mode a pull only stops the spinner, so the rows and their selection
            // stay as they are.
            if (mode == Mode.NORMAL) {
                loadClazzList();
            } else {
                refreshLayout.setRefreshing(false);
            }
        }

        /**
         * Observable.just receives its value already evaluated, so loadAllForUser runs on the
         * calling thread. Only the map step runs on the pool scheduler, and the result comes back
         * on the main thread.
         */
        private void loadClazzList() {
            // 加载主界面上班级列表
            Subscription subscription = Observable.just(ClazzDownloadDaoManager.getInstance().loadAllForUser())
                    .map(new Func1<List<ClazzDownloadInfoEntity>, Object>() {
                        @Override
                        public Object call(List<ClazzDownloadInfoEntity> clazzList) {
                            return filterClazzWithTasks(clazzList);
                        }

                        // Keeps only classes that have at least one lesson replay task, and calls
                        // save on the class DAO for each class it drops. For example, 3 classes
                        // where one has no lessons gives a list of 2.
                        public List<ClazzDownloadInfoEntity> filterClazzWithTasks(List<ClazzDownloadInfoEntity> clazzList) {
                            List<ClazzDownloadInfoEntity> filteredList = new ArrayList<>();
                            for (ClazzDownloadInfoEntity clazz : clazzList) {
                                List<LessonReplayDownloadTaskEntity> tasks
                                        = LessonReplayDownloadDaoManager.getInstance().loadByClazzId(clazz.getClazzId());
                                if (tasks == null || tasks.size() <= 0) {
                                    ClazzDownloadDaoManager.getInstance().save(clazz);
                                    continue;
                                }
                                filteredList.add(clazz);
                            }

                            return filteredList;
                        }
                    })
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error an empty list is shown: the spinner hides, the empty view
                            // appears and the mode returns to normal.
                            ArrayList<ClazzDownloadInfoEntity> filteredList = new ArrayList<>();
                            contentView.refreshList(filteredList);
                        }

                        @Override
                        public void onNext(Object clazzList) {
                            // The map step returns Object, so the value is cast back to the
                            // filtered class list here.
                            refreshClazzList((List<ClazzDownloadInfoEntity>) clazzList);
                        }

                        public void refreshClazzList(List<ClazzDownloadInfoEntity> filteredList) {
                            contentView.refreshList(filteredList);
                        }
                    });
            addSubscription(subscription, true);
        }
    }
}
