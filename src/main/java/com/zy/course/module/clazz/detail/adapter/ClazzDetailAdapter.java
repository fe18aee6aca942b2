/*
 * Binds the rows of a class-detail list. Each row of item type 1 can show a group header, a
 * collapsible subtitle bar, a block of expanded task rows with action buttons, a strip of
 * simple-task labels shown while collapsed, and a bottom button bar. convert builds a
 * NormalViewHolder on every bind and calls bindNormalItem, which fills the content, wires the
 * clicks and ends with updateItemState. updateItemState shows the expanded or the collapsed
 * sections according to bean.isFinished(). Tapping the subtitle bar flips that flag and reruns
 * updateItemState with the arrow animation. The adapter-wide permissionSet flag, changed through
 * setPermissionSet, rebinds every row and alters how permission-request tasks and the "权限设置" label
 * are shown.
 */
package com.zy.course.module.clazz.detail.adapter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.Event;
import com.zy.course.R;
import com.zy.course.module.clazz.detail.bean.DetailItemBean;
import com.zy.course.module.clazz.detail.ui.widget.TaskItemLayout;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.base.BaseRoute;
import com.zy.mvvm.function.route.function.FunctionRoute;
import com.zy.mvvm.function.task.TaskManager;

import java.util.List;

/**
 * =====================================
 * 班级详情列表适配器
 * =====================================
 */
public class ClazzDetailAdapter extends BaseMultiItemQuickAdapter<DetailItemBean, BaseViewHolder> {

    /**
     * Read during every bind and at click time. When true, a task whose route is a
     * FunctionRoute.RequestClazzPermission shows "已设置" with state 3 and no longer navigates, and
     * the simple-task label "权限设置" is skipped.
     */
    private boolean permissionSet = false;

    private CommonButton lastButton;

    /**
     * Only item type 1 is registered with a layout, and convert binds only rows of that type.
     */
    public ClazzDetailAdapter(List<DetailItemBean> list) {
        super(list);
        addItemType(1, R.layout.layout_clazz_detail_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailItemBean item) {
        // Refreshed on each bind so that the later dpToPx calls, the TaskItemLayout construction
        // and the inflation use the context of the row being bound.
        mContext = helper.itemView.getContext();
        if (item.getItemType() == 1) {
            // A new holder is built on every bind. Its constructor resets both bottom buttons to
            // size/style 2,3 and state 1 before bindNormalItem applies the bean's values.
            NormalViewHolder holder = new NormalViewHolder(helper);
            bindNormalItem(holder, item);
            // The bottom margin is set in both branches because row views are recycled and would
            // otherwise keep the previous row's margin. It follows isExpanded(), which is separate
            // from isFinished(), the flag that drives section visibility.
            RecyclerView.LayoutParams itemParam = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            if (item.isExpanded()) {
                itemParam.bottomMargin = ScreenUtil.dpToPx(mContext, 30.0F);
            } else {
                itemParam.bottomMargin = 0;
            }
        }
    }

    /**
     * 绑定正常条目的数据
     *
     * @param holder 条目视图
     * @param bean   条目数据
     */
    private void bindNormalItem(NormalViewHolder holder, DetailItemBean bean) {
        // The group icon and group name are shown together only when the title is non-empty, and
        // are hidden together otherwise.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.groupIcon.setVisibility(View.VISIBLE);
            // A group icon of -1 leaves the icon image unchanged. Any other value is used as a
            // drawable resource id.
            if (bean.getGroupIcon() != -1) {
                holder.groupIcon.setImageResource(bean.getGroupIcon());
            }
            holder.groupName.setVisibility(View.VISIBLE);
            holder.groupName.setText(bean.getTitle());
        } else {
            holder.groupIcon.setVisibility(View.GONE);
            holder.groupName.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind so it captures the current bean and holder. The
        // 500 ms debounce keeps a double tap from toggling twice.
        if (!TextUtils.isEmpty(bean.getSubtitle())) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleLayout.setOnClickListener(new DebounceClickListener(500L) {
                @Override
                protected void onDebounceClick(View v) {
                    // Example: isFinished is false, the user taps, and it becomes true.
                    // updateItemState then shows the tasks and buttons and turns the arrow from 0
                    // to -180 over 300 ms, and the expose event is recorded. Tapping again
                    // collapses the row and records the click event instead.
                    bean.setFinished(!bean.isFinished());
                    updateItemState(holder, bean, true);
                    if (bean.isFinished()) {
                        if (bean.getExposeEvent() != null) {
                            bean.getExposeEvent().record();
                        }
                    } else {
                        if (bean.getClickEvent() != null) {
                            bean.getClickEvent().record();
                        }
                    }
                }
            });
            holder.title.setText(bean.getSubtitle());
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }
        // The task rows are rebuilt from the bean on every bind. The else branch clears them so a
        // recycled row does not keep the rows of another bean.
        if (!(bean.getTasks() == null || bean.getTasks().size() <= 0)) {
            addTaskViews(holder.taskLayout, bean.getTasks());
        } else {
            holder.taskLayout.removeAllViews();
        }
        if (!(bean.getSimpleTasks() == null || bean.getSimpleTasks().size() <= 0)) {
            addSimpleTaskViews(holder.taskSimpleLayout, bean.getSimpleTasks());
        } else {
            holder.taskSimpleLayout.removeAllViews();
        }
        // All three bottom controls are hidden first. The left and right buttons are shown only
        // when their text is non-empty, and the more button only when a more route exists.
        holder.leftButton.setVisibility(View.GONE);
        holder.rightButton.setVisibility(View.GONE);
        holder.moreButton.setVisibility(View.GONE);
        if (bean.getBottomButton() != null) {
            if (!TextUtils.isEmpty(bean.getBottomButton().getLeftText())) {
                holder.leftButton.setVisibility(View.VISIBLE);
                holder.leftButton.setText(bean.getBottomButton().getLeftText());
                holder.leftButton.setButtonState(bean.getBottomButton().getLeftState());
                holder.leftButton.setOnClickListener(new DebounceClickListener() {
                    @Override
                    protected void onDebounceClick(View v) {
                        // The event and route are read from bean.getBottomButton() when the click
                        // happens, not when the row is bound.
                        if (bean.getBottomButton().getLeftEvent() != null) {
                            bean.getBottomButton().getLeftEvent().record();
                        }
                        if (bean.getBottomButton().getLeftRoute() != null) {
                            RouteManager.getInstance().parseRoute(bean.getBottomButton().getLeftRoute());
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(bean.getBottomButton().getRightText())) {
                holder.rightButton.setVisibility(View.VISIBLE);
                holder.rightButton.setText(bean.getBottomButton().getRightText());
                holder.rightButton.setButtonState(bean.getBottomButton().getRightState());
                holder.rightButton.setOnClickListener(new DebounceClickListener() {
                    @Override
                    protected void onDebounceClick(View v) {
                        if (bean.getBottomButton().getRightEvent() != null) {
                            bean.getBottomButton().getRightEvent().record();
                        }
                        if (bean.getBottomButton().getRightRoute() != null) {
                            RouteManager.getInstance().parseRoute(bean.getBottomButton().getRightRoute());
                        }
                    }
                });
            }
            // The more button's click always navigates, because it is shown only when its route is
            // non-null.
            if (bean.getBottomButton().getMoreRoute() != null) {
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.moreButton.setOnClickListener(new DebounceClickListener() {
                    @Override
                    protected void onDebounceClick(View v) {
                        if (bean.getBottomButton().getMoreEvent() != null) {
                            bean.getBottomButton().getMoreEvent().record();
                        }
                        RouteManager.getInstance().parseRoute(bean.getBottomButton().getMoreRoute());
                    }
                });
            }
        }
        // This call passes no animation, so the arrow is set to the stored state with a 0 ms
        // rotation.
        updateItemState(holder, bean, false);
    }

    /**
     * 添加任务视图
     *
     * @param taskLayout 任务布局
     * @param tasks      任务数据
     */
    private void addTaskViews(LinearLayout taskLayout, List<DetailItemBean.Task> tasks) {
        lastButton = null;
        // Removing the old children first keeps a rebind from stacking duplicate task rows.
        taskLayout.removeAllViews();
        for (DetailItemBean.Task task : tasks) {
            TaskItemLayout layout = new TaskItemLayout(mContext);
            // Each task row is created in code at full width and 50 dp high, then appended in list
            // order.
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dpToPx(mContext, 50.0F)));
            // An icon value of -1 hides the icon. Any other value is used as a drawable resource
            // id.
            if (task.getIcon() != -1) {
                layout.taskIcon.setVisibility(View.VISIBLE);
                layout.taskIcon.setImageResource(task.getIcon());
            } else {
                layout.taskIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(task.getTitle())) {
                layout.taskTitle.setVisibility(View.VISIBLE);
                layout.taskTitle.setText(task.getTitle());
            } else {
                layout.taskTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(task.getContent())) {
                layout.taskContent.setVisibility(View.VISIBLE);
                layout.taskContent.setText(task.getContent());
            } else {
                layout.taskContent.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(task.getTips())) {
                // getTipsColor() is treated as a color resource id and resolved through
                // Resources.getColor.
                layout.taskTips.setTextColor(layout.taskTips.getContext().getResources().getColor(task.getTipsColor()));
                layout.taskTips.setVisibility(View.VISIBLE);
                layout.taskTips.setText(task.getTips());
            } else {
                layout.taskTips.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(task.getButtonText())) {
                // A task whose route is a FunctionRoute.RequestClazzPermission takes the
                // permission branch below. Every other task, including one with no route, takes
                // this general branch.
                if (task.getRoute() == null || !(task.getRoute() instanceof FunctionRoute.RequestClazzPermission)) {
                    layout.taskButton.setVisibility(View.VISIBLE);
                    String text;
                    // A style of -1 means unset, and the button falls back to type style 2.
                    int typeStyle = 2;
                    int state;
                    BaseRoute route;
                    Event event;
                    // With a delay task, the button settings depend on the deadline. If the
                    // deadline is at or before the current time, the delay task's name, style,
                    // repeat count (used as the button state), route and event apply at once.
                    // Otherwise the task's own values apply, and a swap to the delay task is
                    // posted.
                    if (task.getDelayTask() != null) {
                        if (task.getDelayTask().getDeadline() <= System.currentTimeMillis()) {
                            text = task.getDelayTask().getName();
                            typeStyle = task.getDelayTask().getStyle() != -1 ? task.getDelayTask().getStyle() : 2;
                            // The delay task's repeat count is passed as the button state in both
                            // this path and the posted swap.
                            state = task.getDelayTask().getRepeatCount();
                            route = task.getDelayTask().getRoute();
                            event = task.getDelayTask().getEvent();
                        } else {
                            text = task.getButtonText();
                            typeStyle = task.getStyle() != -1 ? task.getStyle() : 2;
                            state = task.getButtonState();
                            route = task.getRoute();
                            event = task.getEvent();
                            // 延时到点后切换为延时任务的按钮
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the main looper after getDelay() milliseconds, which
                                    // is a separate value from the deadline checked above. It
                                    // overwrites this row button's text, style, state and
                                    // listener. The new listener only records the delay event and
                                    // follows the delay route; it does not run the immediate or
                                    // future task.
                                    layout.taskButton.setVisibility(View.VISIBLE);
                                    layout.taskButton.setText(task.getDelayTask().getName());
                                    layout.taskButton.setTypeStyle(task.getDelayTask().getStyle() != -1 ?
                                            task.getDelayTask().getStyle() : 2);
                                    layout.taskButton.setButtonState(task.getDelayTask().getRepeatCount());
                                    layout.taskButton.setOnClickListener(new DebounceClickListener() {
                                        @Override
                                        protected void onDebounceClick(View v) {
                                            if (task.getDelayTask().getEvent() != null) {
                                                task.getDelayTask().getEvent().record();
                                            }
                                            if (task.getDelayTask().getRoute() != null) {
                                                RouteManager.getInstance().parseRoute(task.getDelayTask().getRoute());
                                            }
                                        }
                                    });
                                }
                            }, task.getDelayTask().getDelay());
                        }
                    } else {
                        text = task.getButtonText();
                        // Without a delay task, the button uses the task's own text, style
                        // (falling back to 2 when -1), state, route and event.
                        typeStyle = task.getStyle() != -1 ? task.getStyle() : 2;
                        state = task.getButtonState();
                        route = task.getRoute();
                        event = task.getEvent();
                    }
                    layout.taskButton.setText(text);
                    layout.taskButton.setTypeStyle(typeStyle);
                    layout.taskButton.setButtonState(state);
                    // The chosen route and event are copied into effectively final locals so the
                    // anonymous listener can capture them.
                    BaseRoute finalRoute = route;
                    Event finalEvent = event;
                    layout.taskButton.setOnClickListener(new DebounceClickListener() {
                        @Override
                        protected void onDebounceClick(View v) {
                            // Click order is: record the event, run the immediate task's runnable,
                            // register the future task with TaskManager under its name, then
                            // navigate. The runnable therefore runs before any route is parsed.
                            if (finalEvent != null) {
                                finalEvent.record();
                            }
                            if (task.getImmediateTask() != null) {
                                task.getImmediateTask().getRunnable().run();
                            }
                            if (task.getFutureTask() != null) {
                                TaskManager.getInstance().addTask(task.getFutureTask().getName(), task.getFutureTask().getAction());
                            }
                            if (finalRoute != null) {
                                RouteManager.getInstance().parseRoute(finalRoute);
                            }
                        }
                    });
                } else {
                    // Permission-request task: the text and state reflect permissionSet as it was
                    // at bind time. The click reads the field live, so once it is true the event
                    // is still recorded but navigation is suppressed, even before the row is
                    // rebound.
                    layout.taskButton.setVisibility(View.VISIBLE);
                    layout.taskButton.setText(permissionSet ? "已设置" : task.getButtonText());
                    layout.taskButton.setButtonState(permissionSet ? 3 : task.getButtonState());
                    layout.taskButton.setOnClickListener(new DebounceClickListener() {
                        @Override
                        protected void onDebounceClick(View v) {
                            if (task.getEvent() != null) {
                                task.getEvent().record();
                            }
                            if (task.getRoute() != null && !permissionSet) {
                                RouteManager.getInstance().parseRoute(task.getRoute());
                            }
                        }
                    });
                }
            } else {
                // A task with empty button text shows no button, whatever its route.
                layout.taskButton.setVisibility(View.GONE);
            }
            taskLayout.addView(layout);
        }
    }

    /**
     * 添加简单任务视图
     *
     * @param taskLayout 任务布局
     * @param tasks      任务数据
     */
    private void addSimpleTaskViews(LinearLayout taskLayout, List<DetailItemBean.SimpleTask> tasks) {
        // The label strip is cleared before rebuilding, for the same recycling reason as the task
        // rows.
        taskLayout.removeAllViews();
        for (DetailItemBean.SimpleTask task : tasks) {
            // getLabel() must be non-null here, because equals is called on it. Once the
            // permission is set, the "权限设置" label is dropped from the strip.
            if (task.getLabel().equals("权限设置") && permissionSet) {
                continue;
            }
            // The view is inflated without a parent, so its layout params are set here: content
            // width, 20 dp high, and an 8 dp right margin as the gap between labels.
            FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_clazz_detail_task_simple_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(mContext, 20.0F));
            params.rightMargin = ScreenUtil.dpToPx(mContext, 8.0F);
            layout.setLayoutParams(params);
            ((TextView) layout.findViewById(R.id.tv_task_name)).setText(task.getLabel());
            taskLayout.addView(layout);
        }
    }

    /**
     * 更新条目的状态
     *
     * @param holder 条目视图
     * @param bean   条目数据
     * @param isAnim 是否播放箭头动画
     */
    private void updateItemState(NormalViewHolder holder, DetailItemBean bean, boolean isAnim) {
        // The arrow is turned only for rows that show the subtitle bar, since that bar holds it.
        if (!TextUtils.isEmpty(bean.getSubtitle())) {
            rotateArrow(holder.arrow, bean.isFinished(), isAnim);
        }
        // All five sections start hidden, then one set is shown. In the finished state, tasks
        // and/or the button bar are shown, plus the split line if either is. Otherwise the
        // simple-task title, strip and split line are shown when simple tasks exist. Example:
        // finished, no tasks, a bottom button present gives the split line and the button bar
        // only.
        holder.splitView.setVisibility(View.GONE);
        holder.taskLayout.setVisibility(View.GONE);
        holder.buttonLayout.setVisibility(View.GONE);
        holder.taskSimpleText.setVisibility(View.GONE);
        holder.taskSimpleLayout.setVisibility(View.GONE);
        if (bean.isFinished()) {
            if (!(bean.getTasks() == null || bean.getTasks().size() <= 0)) {
                holder.splitView.setVisibility(View.VISIBLE);
                holder.taskLayout.setVisibility(View.VISIBLE);
            }
            if (bean.getBottomButton() != null) {
                holder.splitView.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (!(bean.getSimpleTasks() == null || bean.getSimpleTasks().size() <= 0)) {
                holder.splitView.setVisibility(View.VISIBLE);
                holder.taskSimpleText.setVisibility(View.VISIBLE);
                holder.taskSimpleLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 旋转箭头
     *
     * @param arrow      箭头视图
     * @param isFinished 是否转到展开方向
     * @param isAnim     是否播放动画
     */
    private void rotateArrow(ImageView arrow, boolean isFinished, boolean isAnim) {
        // Finished turns the arrow from 0 to -180 and unfinished from -180 back to 0, each about
        // the view's center. clearAnimation drops any rotation still running. setFillAfter keeps
        // the final angle, and a 0 ms duration makes the arrow jump straight there when isAnim is
        // false.
        if (isFinished) {
            arrow.clearAnimation();
            RotateAnimation rotate = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lir = new LinearInterpolator();
            rotate.setInterpolator(lir);
            rotate.setDuration(isAnim ? 300 : 0);
            rotate.setRepeatCount(0);
            rotate.setFillAfter(true);
            arrow.setAnimation(rotate);
            rotate.start();
        } else {
            arrow.clearAnimation();
            RotateAnimation rotate = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lir = new LinearInterpolator();
            rotate.setInterpolator(lir);
            rotate.setDuration(isAnim ? 300 : 0);
            rotate.setRepeatCount(0);
            rotate.setFillAfter(true);
            arrow.setAnimation(rotate);
            rotate.start();
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so task buttons and simple-task labels pick up the
     * new flag.
     */
    public void setPermissionSet(boolean permissionSet) {
        this.permissionSet = permissionSet;
        notifyDataSetChanged();
    }

    /**
     * A per-bind wrapper that looks up the row's child views by id through BaseViewHolder.getView.
     * The casts assume the item layout declares these ids with these view types.
     */
    public static class NormalViewHolder {
        public View itemView;
        public ImageView groupIcon;
        public TextView groupName;
        public ConstraintLayout titleLayout;
        public TextView title;
        public ImageView arrow;
        public View splitView;
        public LinearLayout taskLayout;
        private TextView taskSimpleText;
        public LinearLayout taskSimpleLayout;
        public ConstraintLayout buttonLayout;
        public CommonButton leftButton;
        public CommonButton rightButton;
        public TextView moreButton;

        public NormalViewHolder(BaseViewHolder holder) {
            itemView = holder.itemView;
            groupIcon = (ImageView) holder.getView(R.id.img_group_icon);
            groupName = (TextView) holder.getView(R.id.tv_group_name);
            titleLayout = (ConstraintLayout) holder.getView(R.id.layout_title);
            title = (TextView) holder.getView(R.id.tv_title);
            arrow = (ImageView) holder.getView(R.id.img_arrow);
            splitView = holder.getView(R.id.view_split);
            taskLayout = (LinearLayout) holder.getView(R.id.layout_task);
            taskSimpleText = (TextView) holder.getView(R.id.tv_task_simple);
            taskSimpleLayout = (LinearLayout) holder.getView(R.id.layout_task_simple);
            buttonLayout = (ConstraintLayout) holder.getView(R.id.layout_button);
            leftButton = (CommonButton) holder.getView(R.id.btn_left);
            rightButton = (CommonButton) holder.getView(R.id.btn_right);
            moreButton = (TextView) holder.getView(R.id.btn_more);
            // Both bottom buttons get size/style 2,3 and state 1 here. A visible button then has
            // its state replaced by the bean's value in bindNormalItem.
            leftButton.setSizeAndStyle(2, 3);
            leftButton.setButtonState(1);
            rightButton.setSizeAndStyle(2, 3);
            rightButton.setButtonState(1);
        }
    }
}
