/*
 * Shows a full-screen, non-cancelable dialog that switches one content slot between a task list, a
 * class ranking chart, a personal ranking list and a scrollable explanation image. showWithMode
 * picks the starting page; the page methods each remove the view in currentView from contentFrame,
 * set the header buttons and title, add their own lazily created view and record a page statistic.
 * In task mode a countdown timer on a background thread can update the confirm button once per
 * second and, when it reaches zero, fire the same exit animation as the confirm button. The exit
 * animation moves and shrinks a bitmap snapshot of the content onto sourceView, and then dismisses
 * the dialog.
 */
package com.galvevio.course.module.main.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;
import com.galvevio.course.module.main.screen.liveroom.component.ClazzPkPersonalRankView;
import com.galvevio.course.module.main.screen.liveroom.component.ClazzPkRankingchartView;
import com.galvevio.course.module.main.screen.liveroom.component.ClazzPkTaskListView;
import com.galvevio.course.service.net.bean.ClazzPkTeamRankingListBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.ScaleEvaluator;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于显示课堂PK的信息，如：PK任务，班级能量榜，个人贡献榜等
 */
public class ClazzPkTaskDialog extends BaseDialog<DialogGroup.Live> {

    @BindView(R.id.confirm_btn)
    protected CustomButton confirm_btn;

    @BindView(R.id.iv_close)
    protected ImageView iv_close;

    @BindView(R.id.text_title)
    protected TextView text_title;

    @BindView(R.id.iv_back)
    protected ImageView iv_back;

    /**
     * 任务列表页面
     */
    protected ClazzPkTaskListView taskListView;

    private ClazzPkRankingchartView rankingChartView;

    private ClazzPkPersonalRankView personalRankView;

    private ScrollView explainView;

    /**
     * The view now shown in contentFrame; every page switch removes it first so that only one page
     * is attached at a time, and onViewClicked reads it to decide where back leads.
     */
    private View currentView;

    /**
     * Passed to the constructors of the ranking chart and personal rank views when they are first
     * created.
     */
    private int pkId;

    private View contentContainer;

    /**
     * 动画需要的快照
     */
    private ImageView snapshotView;

    /**
     * 根布局，动画时用来承载快照
     */
    private LinearLayout rootLayout;

    /**
     * The view the snapshot flies toward when the dialog closes through the confirm button or the
     * countdown; its screen position and size become the animation's end values.
     */
    private View sourceView;

    /**
     * Built on the first animateToSource call and reused after that, so its start and end sizes
     * come from the values measured on that first call.
     */
    private ValueAnimator sizeAnimator;

    private ValueAnimator positionAnimator;

    private FrameLayout contentFrame;

    private Timer countdownTimer;

    private TimerTask countdownTask;

    /**
     * Set back to 10 by each startCountdown; the timer thread lowers it by one per tick, and the
     * main thread reads it to draw the button text.
     */
    private int countdownSeconds = 10;

    private int classId;

    /**
     * Inflates the background layout, fills the window, hides the status bar and blocks back-key
     * cancel, so the dialog can only close through the header close button or the exit animation.
     */
    public ClazzPkTaskDialog(@NonNull Context context, int classId, int mode, int pk_id, View sourceView) {
        super(context);
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_clazzpk_bg_layout, null);
        this.setContentView(rootLayout);
        contentContainer = rootLayout.findViewById(R.id.container);
        contentFrame = rootLayout.findViewById(R.id.fl_content);
        this.sourceView = sourceView;
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        setCancelable(false);
        // Binding has to come after setContentView, because the bound ids are looked up inside the
        // content view that was just set.
        ButterKnife.bind(this);

        this.classId = classId;
        this.pkId = pk_id;
        // Any dismissal stops the countdown and detaches the current page, so no tick can fire on
        // a closed dialog and a page view is never left attached to the old frame.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopCountdown();
                contentFrame.removeView(currentView);
            }
        });

    }

    /**
     * The task list view is created only once; requestData(classId) runs on every call, so
     * returning to this page reloads its data.
     */
    private void showTaskList() {
        if(currentView != null){
            contentFrame.removeView(currentView);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        // Header buttons are set only when the view is first created, so on later visits they keep
        // whatever the caller set; for example toTaskList shows back before calling this, and that
        // back button stays visible.
        if (taskListView == null) {
            taskListView = new ClazzPkTaskListView(getContext());
            iv_close.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
            confirm_btn.setVisibility(View.VISIBLE);
        }

        taskListView.requestData(classId);
        text_title.setText("课堂pk小任务");
        currentView = taskListView;
        contentFrame.addView(taskListView, params);


        // Records a page-entry statistic tagged with the current class plan id; the other page
        // methods record their own events in the same way.
        SszStatisticsManager.Page().setEventClass("liveroom").setEventName("classpk_task_list_income").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();

    }

    /**
     * 切换到能量榜视图
     */
    private void showRankingChart() {
        // Only the close button is shown on the ranking page, so from here the user can leave the
        // dialog but cannot go back.
        confirm_btn.setVisibility(View.GONE);
        iv_close.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.GONE);
        contentFrame.removeView(currentView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        // The button listener is attached only when the view is created, and its callbacks lead to
        // the personal list, the task list or the explanation, recording a click event for each.
        if (rankingChartView == null) {
            rankingChartView = new ClazzPkRankingchartView(getContext(), pkId);
            rankingChartView.setOnBtnClickListener(new ClazzPkRankingchartView.OnBtnClickListener() {
                @Override
                public void toMyContribute(ArrayList<ClazzPkTeamRankingListBean.DataBean.PersonalRankingListBean> list) {
                    showPersonalRank(list);
                    SszStatisticsManager.Click().setEventClass("liveroom").setEventName("classpk_rank_list_person_click").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();

                }

                @Override
                public void toTaskList() {
                    // Resets the confirm text and hides the button, so reaching the task list from
                    // the chart shows back instead of confirm and starts no countdown.
                    confirm_btn.setText("确定");
                    confirm_btn.setVisibility(View.GONE);
                    iv_back.setVisibility(View.VISIBLE);
                    iv_close.setVisibility(View.GONE);
                    showTaskList();
                    SszStatisticsManager.Click().setEventClass("liveroom").setEventName("classpk_rank_list_task_click").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();

                }

                @Override
                public void toExplain() {
                    showExplain();
                    SszStatisticsManager.Click().setEventClass("liveroom").setEventName("classpk_rank_list_question_click").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();

                }
            });

        }

        text_title.setText("班级能量榜");
        currentView = rankingChartView;
        rankingChartView.requestData(classId);
        contentFrame.addView(rankingChartView, params);

        SszStatisticsManager.Page().setEventClass("liveroom").setEventName("classpk_rank_list_income").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();

    }

    /**
     * 切换到个人排行榜视图
     */
    private void showPersonalRank(ArrayList<ClazzPkTeamRankingListBean.DataBean.PersonalRankingListBean> list) {
        // Back returns to the chart through onViewClicked; the list passed in comes from the chart
        // and is given to the view on every visit.
        iv_close.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        contentFrame.removeView(currentView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        if (personalRankView == null) {
            personalRankView = new ClazzPkPersonalRankView(getContext(), pkId);
        }

        text_title.setText("个人贡献榜");
        currentView = personalRankView;
        personalRankView.setDataList(list);
        contentFrame.addView(personalRankView, params);

        SszStatisticsManager.Page().setEventClass("liveroom").setEventName("classpk_rank_list_person_income").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();

    }

    /**
     * 切换到说明
     */
    private void showExplain() {
        iv_close.setVisibility(View.GONE);
        iv_back.setVisibility(View.VISIBLE);
        contentFrame.removeView(currentView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;


        // The scroll view and its image child are created once and reused on later visits.
        if (explainView == null) {
            explainView = new ScrollView(getContext());
            params = new FrameLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.ic_explain_content);
            explainView.addView(imageView, params);
        }

        text_title.setText("班级赛说明");
        currentView = explainView;
        contentFrame.addView(explainView, params);

        SszStatisticsManager.Page().setEventClass("liveroom").setEventName("classpk_rank_list_question_income").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();

    }


    @OnClick({R.id.confirm_btn, R.id.iv_back, R.id.iv_close})
    public void onViewClicked(View view) {
        // Confirm runs the exit animation, back always returns to the ranking chart, and close
        // dismisses the dialog right away.
        switch (view.getId()) {
            case R.id.confirm_btn:
                animateToSource(sourceView);
                SszStatisticsManager.Click().setEventClass("liveroom").setEventName("classpk_task_list_click").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();
                break;
            case R.id.iv_back:
                // When the current page is the ranking chart none of these branches match, so back
                // does nothing there.
                if (currentView instanceof ClazzPkPersonalRankView) {
                    showRankingChart();
                } else if (currentView == explainView) {
                    showRankingChart();
                } else if (currentView instanceof ClazzPkTaskListView) {
                    showRankingChart();
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    private void startCountdown() {
        // A second call while a countdown is running returns here, so only one timer is ever
        // active.
        if (countdownTimer != null || countdownTask != null) return;
        countdownSeconds = 10;
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                countdownSeconds -= 1;
                // TimerTask.run executes on the Timer's own thread, so the button update and the
                // animation are posted to the main looper, where Android views must be changed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        confirm_btn.setText(String.format("(出击%ss)",countdownSeconds));
                        // With a 1000 ms delay and period, the first tick shows 9 after one
                        // second, and the tenth tick reaches 0 after ten seconds and starts the
                        // exit animation, whose dismiss then stops the timer.
                        if(countdownSeconds == 0){
                            //倒计时结束做的事
                            animateToSource(sourceView);
                        }
                    }
                });
            }
        };
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    /**
     * Cancels both the Timer and its task, and nulls them so that startCountdown can run again;
     * the button text goes back to its plain confirm label.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        confirm_btn.setText("确定");
    }

    /**
     * 以指定的模式显示窗口，0表示pk任务，1表示pk排行榜
     *
     * @param mode 传入显示的模式类型
     */
    public void showWithMode(int mode) {
        // show() comes first, so the dialog is already on screen when the page views are added and
        // the countdown begins.
        super.show();
        switch (mode) {
            case 0:
                confirm_btn.setVisibility(View.VISIBLE);
                // The countdown starts only when no task list view exists yet or its data list is
                // empty, so a task list that already holds items opens without auto-exit.
                if (taskListView == null || taskListView.getDataList().size() == 0) {
                    startCountdown();
                }
                showTaskList();
                break;
            case 1:
                showRankingChart();
                break;
        }

    }

    /**
     * 将弹窗的截图缩放并移动到指定视图的位置，结束后关闭弹窗
     */
    private void animateToSource(View view) {
        // Any NullPointerException in building the snapshot or the animators lands in the catch
        // block, which reports it, restores the layout and still dismisses.
        try {
            int width = contentContainer.getWidth();
            int height = contentContainer.getHeight();

            int[] locations = new int[2];
            view.getLocationOnScreen(locations);

            //获取内容容器的截图
            contentContainer.setDrawingCacheEnabled(true);
            contentContainer.buildDrawingCache();
            Bitmap bitmap = contentContainer.getDrawingCache();
            Bitmap snapshotBitmap = Bitmap.createBitmap(bitmap);
            contentContainer.setDrawingCacheEnabled(false);

            snapshotView = new ImageView(getContext());
            snapshotView.setImageBitmap(snapshotBitmap);
            snapshotView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.leftMargin = (ScreenUtil.getScreenHeight(getContext()) - width) / 2;
            lp.topMargin = (ScreenUtil.getScreenWidth(getContext()) - height) / 2;
            // The root gravity changes to START|TOP so that the snapshot's left and top margins
            // position it on screen, and the real content is hidden so that only the snapshot
            // moves.
            rootLayout.addView(snapshotView, lp);
            rootLayout.setGravity(Gravity.START | Gravity.TOP);
            contentContainer.setVisibility(View.GONE);

            if (sizeAnimator == null) {
                // ScaleEvaluator interpolates between two Points; this animator drives the
                // snapshot from the container's width and height down to the target view's width
                // and height.
                sizeAnimator = ValueAnimator.ofObject(new ScaleEvaluator(), new Point(width, height), new Point(view.getWidth(), view.getHeight()));
                sizeAnimator.setDuration(500);
                sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Point value = (Point) animation.getAnimatedValue();
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) snapshotView.getLayoutParams();
                        layoutParams.height = value.y;
                        layoutParams.width = value.x;
                        snapshotView.setLayoutParams(layoutParams);
                    }
                });
            }

            int centerX = ScreenUtil.getScreenHeight(getContext()) / 2 - width / 2;
            int centerY = ScreenUtil.getScreenWidth(getContext()) / 2 - height / 2;


            if (positionAnimator == null) {
                // Moves the snapshot's top-left corner from the centered start position to the
                // target view's on-screen location.
                positionAnimator = ValueAnimator.ofObject(new ScaleEvaluator(), new Point(centerX, centerY), new Point(locations[0], locations[1]));
                positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Point value = (Point) animation.getAnimatedValue();
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) snapshotView.getLayoutParams();
                        layoutParams.topMargin = value.y;
                        layoutParams.leftMargin = value.x;
                        // The right margin is recomputed from the current left margin and width so
                        // the horizontal extent stays consistent while width and left margin
                        // change together.
                        layoutParams.rightMargin = ScreenUtil.getScreenHeight(getContext()) - value.x - layoutParams.width;
                        snapshotView.setLayoutParams(layoutParams);
                    }
                });
                positionAnimator.setDuration(500);
            }

            // The two animators play together under one decelerate interpolator, both lasting 500
            // ms, and the confirm button is hidden as soon as the set starts.
            AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    confirm_btn.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The cleanup is posted to the main looper; it removes the snapshot, restores
                    // centered gravity and shows the content again before dismissing, so the
                    // layout is back in its normal state if the dialog is shown again.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            snapshotView.setVisibility(View.GONE);
                            rootLayout.removeView(snapshotView);
                            rootLayout.setGravity(Gravity.CENTER);
                            contentContainer.setVisibility(View.VISIBLE);
                            dismiss();
                        }
                    });

                }
            });

            set.setInterpolator(new DecelerateInterpolator());
            set.play(positionAnimator).with(sizeAnimator);
            set.start();
        } catch (NullPointerException e) {
            ExceptionUtil.report(e);
            if (snapshotView != null) {
                snapshotView.setVisibility(View.GONE);
                rootLayout.removeView(snapshotView);
            }
            rootLayout.setGravity(Gravity.CENTER);
            contentContainer.setVisibility(View.VISIBLE);
            dismiss();
        }

    }


}
