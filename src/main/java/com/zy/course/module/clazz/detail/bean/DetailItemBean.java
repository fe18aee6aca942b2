/*
 * Mutable model for one group of the class detail list, with nested beans for its rows and
 * buttons. getItemType always returns 1, because itemType has no setter, so every group reports
 * the same view type to the multi-item adapter. A group holds full Task rows and short SimpleTask
 * labels in separate lists. Besides its route and event, a Task's button may carry a DelayTask, an
 * ImmediateTask or a FutureTask. BottomButtonBean holds the left, right and more actions of a
 * lesson group, each with its own route and event.
 */
package com.zy.course.module.clazz.detail.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvevio.course.statistic.Event;
import com.zy.mvvm.function.route.base.BaseRoute;

import java.util.List;

/**
 * One group of the class detail list (before class, placement test, one lesson, final report),
 * built by ClazzDetailPresenter and bound by ClazzDetailAdapter. The presenter fills some values
 * through setters whose names differ from the getters the adapter reads; each such pair shares
 * one field.
 */
public class DetailItemBean implements MultiItemEntity {

    private String title;

    private String subtitle;

    /**
     * Drawable resource of the group icon, -1 for none.
     */
    private int groupIcon = -1;

    /**
     * finished, unlocked and expanded all start false, so a new group is unfinished, locked and
     * collapsed until the presenter sets them.
     */
    private boolean finished;

    private boolean unlocked;

    private boolean expanded;

    /**
     * Null until setTasks is called; the given list is stored by reference, not copied.
     */
    private List<Task> tasks;

    private List<SimpleTask> simpleTasks;

    /**
     * Stays null unless setBottomButton is called, so readers must handle groups that have no
     * bottom row.
     */
    private BottomButtonBean bottomButton;

    /**
     * clickEvent and exposeEvent are statistics events and stay null unless set.
     */
    private Event clickEvent;

    private Event exposeEvent;

    /**
     * Fixed at 1: with no setter, every instance returns 1 from getItemType.
     */
    private int itemType = 1;

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(int groupIcon) {
        this.groupIcon = groupIcon;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public List<SimpleTask> getSimpleTasks() {
        return simpleTasks;
    }

    public void setSimpleTasks(List<SimpleTask> simpleTasks) {
        this.simpleTasks = simpleTasks;
    }

    public BottomButtonBean getBottomButton() {
        return bottomButton;
    }

    public void setBottomButton(BottomButtonBean bottomButton) {
        this.bottomButton = bottomButton;
    }

    public Event getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(Event clickEvent) {
        this.clickEvent = clickEvent;
    }

    public Event getExposeEvent() {
        return exposeEvent;
    }

    public void setExposeEvent(Event exposeEvent) {
        this.exposeEvent = exposeEvent;
    }

    /**
     * One task row: icon, title, content, tips and an action button.
     */
    public static class Task {

        /**
         * Drawable resource, -1 hides the icon.
         */
        private int icon = -1;

        /**
         * Set through setName or setTitle.
         */
        private String title;

        /**
         * Set through setSubTitle.
         */
        private String content;

        private String tips;

        /**
         * Color resource of the tips.
         */
        private int tipsColor;

        private String buttonText;

        /**
         * Button type style, -1 for unset.
         */
        private int style = -1;

        /**
         * Starts at 0 until setButtonState is called.
         */
        private int buttonState;

        private BaseRoute route;

        private Event event;

        /**
         * delayTask, immediateTask and futureTask are independent fields, all null by default;
         * nothing here prevents more than one from being set at the same time.
         */
        private DelayTask delayTask;

        private ImmediateTask immediateTask;

        private FutureTask futureTask;

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Writes the same field as setTitle, so whichever of the two runs last decides what
         * getTitle returns.
         */
        public void setName(String name) {
            this.title = name;
        }

        public String getContent() {
            return content;
        }

        /**
         * The only writer of content; getContent returns the value passed here.
         */
        public void setSubTitle(String subTitle) {
            this.content = subTitle;
        }

        public String getTips() {
            return tips;
        }

        public int getTipsColor() {
            return tipsColor;
        }

        public void setTipsColor(int tipsColor) {
            this.tipsColor = tipsColor;
        }

        public String getButtonText() {
            return buttonText;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public int getButtonState() {
            return buttonState;
        }

        public void setButtonState(int buttonState) {
            this.buttonState = buttonState;
        }

        public BaseRoute getRoute() {
            return route;
        }

        public void setRoute(BaseRoute route) {
            this.route = route;
        }

        public Event getEvent() {
            return event;
        }

        public void setEvent(Event event) {
            this.event = event;
        }

        public DelayTask getDelayTask() {
            return delayTask;
        }

        public void setDelayTask(DelayTask delayTask) {
            this.delayTask = delayTask;
        }

        public ImmediateTask getImmediateTask() {
            return immediateTask;
        }

        public void setImmediateTask(ImmediateTask immediateTask) {
            this.immediateTask = immediateTask;
        }

        public FutureTask getFutureTask() {
            return futureTask;
        }

        public void setFutureTask(FutureTask futureTask) {
            this.futureTask = futureTask;
        }
    }

    /**
     * A short label shown when the group is collapsed.
     */
    public static class SimpleTask {

        private int type;

        private String label;

        public SimpleTask(int type, String label) {
            this.type = type;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Button that replaces the task button once its delay has passed.
     */
    public static class DelayTask {

        private String name;

        /**
         * -1 marks the style as unset, the same convention as Task.style.
         */
        private int style = -1;

        private int repeatCount;

        /**
         * Length of the delay in milliseconds, as passed to setDelay.
         */
        private long delay;

        /**
         * Time in ms when the delay ends, fixed when the delay is set.
         */
        private long deadline;

        private BaseRoute route;

        private Event event;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public int getRepeatCount() {
            return repeatCount;
        }

        public void setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
        }

        public long getDelay() {
            return delay;
        }

        /**
         * Stores the delay and fixes the deadline from the wall clock at this moment. For example,
         * setDelay(3000) at time 1,000,000 ms gives a deadline of 1,003,000. Calling it again
         * restarts the countdown from the new call.
         */
        public void setDelay(long delay) {
            this.delay = delay;
            this.deadline = System.currentTimeMillis() + delay;
        }

        /**
         * 0 if setDelay was never called, which is earlier than any current time.
         */
        public long getDeadline() {
            return deadline;
        }

        public BaseRoute getRoute() {
            return route;
        }

        public void setRoute(BaseRoute route) {
            this.route = route;
        }

        public Event getEvent() {
            return event;
        }
    }

    /**
     * Action run at once when the task button is clicked.
     */
    public static class ImmediateTask {

        private Runnable runnable;

        public Runnable getRunnable() {
            return runnable;
        }

        /**
         * Stores into runnable, the field that getRunnable returns, even though the method name
         * differs from the field name.
         */
        public void setAction(Runnable runnable) {
            this.runnable = runnable;
        }
    }

    /**
     * Action queued in TaskManager under its name when the task button is clicked.
     */
    public static class FutureTask {

        private String name;

        private Runnable action;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Runnable getAction() {
            return action;
        }

        public void setAction(Runnable action) {
            this.action = action;
        }
    }

    /**
     * The buttons under a lesson group: left (notes), right (report) and more (lesson detail).
     */
    public static class BottomButtonBean {

        private String leftText;

        /**
         * leftState and rightState start at 0. The left, right and more slots each keep their own
         * route and event, and all are null until set.
         */
        private int leftState;

        private BaseRoute leftRoute;

        private Event leftEvent;

        private String rightText;

        private int rightState;

        private BaseRoute rightRoute;

        private Event rightEvent;

        private BaseRoute moreRoute;

        private Event moreEvent;

        public String getLeftText() {
            return leftText;
        }

        public void setLeftText(String leftText) {
            this.leftText = leftText;
        }

        public int getLeftState() {
            return leftState;
        }

        public void setLeftState(int leftState) {
            this.leftState = leftState;
        }

        public BaseRoute getLeftRoute() {
            return leftRoute;
        }

        public void setLeftRoute(BaseRoute leftRoute) {
            this.leftRoute = leftRoute;
        }

        public Event getLeftEvent() {
            return leftEvent;
        }

        public void setLeftEvent(Event leftEvent) {
            this.leftEvent = leftEvent;
        }

        public String getRightText() {
            return rightText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public int getRightState() {
            return rightState;
        }

        public void setRightState(int rightState) {
            this.rightState = rightState;
        }

        public BaseRoute getRightRoute() {
            return rightRoute;
        }

        public void setRightRoute(BaseRoute rightRoute) {
            this.rightRoute = rightRoute;
        }

        public Event getRightEvent() {
            return rightEvent;
        }

        public void setRightEvent(Event rightEvent) {
            this.rightEvent = rightEvent;
        }

        public BaseRoute getMoreRoute() {
            return moreRoute;
        }

        public void setMoreRoute(BaseRoute moreRoute) {
            this.moreRoute = moreRoute;
        }

        public Event getMoreEvent() {
            return moreEvent;
        }

        public void setMoreEvent(Event moreEvent) {
            this.moreEvent = moreEvent;
        }
    }
}
