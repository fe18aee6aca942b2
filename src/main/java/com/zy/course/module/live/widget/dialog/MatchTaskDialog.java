/*
 * Shows a full-screen, non-cancelable dialog that displays one page at a time inside
 * contentLayout: a task list, a class ranking chart, a personal ranking, or an explanation image,
 * with the visible one tracked in currentView. showPage is the entry point. Each show method
 * removes currentView, builds its own view the first time it is needed, then sets the title and
 * the visibility of the back, close and confirm buttons before adding the view and recording a
 * page event. Moving between pages goes through the ranking chart's button callbacks and through
 * the back button, which leads back to the ranking chart. On the task list, either the confirm
 * button or a 10-second countdown calls animateToView, which shrinks a snapshot of the content
 * onto sourceView and then dismisses the dialog.
 */
package com.zy.course.module.live.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.main.screen.liveroom.component.ClazzPkPersonalRankView;
import com.galvevio.course.module.main.screen.liveroom.component.ClazzPkRankingchartView;
import com.galvevio.course.module.main.screen.liveroom.component.ClazzPkTaskListView;
import com.galvevio.course.service.net.bean.ClazzPkTeamRankingListBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.ScaleEvaluator;
import com.zy.course.R;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MatchTaskDialog extends BaseDialog<DialogGroup.Live> {
    private FrameLayout contentContainer;
    private FrameLayout contentLayout;
    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView titleText;
    private ImageView closeButton;
    private CustomButton confirmButton;
    protected ClazzPkTaskListView taskListView;
    private ClazzPkRankingchartView rankingChartView;
    private ClazzPkPersonalRankView personalRankView;
    private ScrollView explainScrollView;
    /**
     * Seconds left on the task-list countdown. startCountdown resets it to 10, and it is
     * decremented on the Timer thread and read on the main thread.
     */
    private int countdownSeconds = 10;
    /**
     * Holds the snapshot ImageView from the latest animateToView call. The reused animator
     * listeners read this field, so they always move the newest snapshot.
     */
    protected ImageView cartonImage;
    private LinearLayout rootLayout;
    /**
     * Holds the page view that is currently attached to contentLayout. Each show method and
     * dismiss remove it before anything else is added.
     */
    private View currentView;
    /**
     * Receives the animated snapshot: its size and on-screen position are the end values of the
     * shrink animation.
     */
    private View sourceView;
    /**
     * startCountdown creates the Timer and its TimerTask together and stopCountdown clears them
     * together, so a non-null pair means a countdown is running.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * The two animators are created lazily on the first animateToView call and reused afterwards,
     * so their start and end Points are the ones captured on that first call.
     */
    private ValueAnimator sizeAnimator;
    private ValueAnimator positionAnimator;
    private int planId;
    private int teamId;

    public MatchTaskDialog(@NonNull Context context, int planId, int teamId, View sourceView) {
        super(context);
        this.planId = planId;
        this.teamId = teamId;
        this.sourceView = sourceView;

        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested after content is set.
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_clazzpk_bg_layout, null);
        super.setContentView(rootLayout);
        super.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        // With cancelable set to false, the back key and outside touches do nothing. The close
        // button and the end of the collapse animation are the ways out.
        super.setCancelable(false);
        contentContainer = (FrameLayout) rootLayout.findViewById(R.id.container);
        titleLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_title);
        backButton = (ImageView) rootLayout.findViewById(R.id.iv_back);
        titleText = (TextView) rootLayout.findViewById(R.id.text_title);
        closeButton = (ImageView) rootLayout.findViewById(R.id.iv_close);
        contentLayout = (FrameLayout) rootLayout.findViewById(R.id.fl_content);
        confirmButton = (CustomButton) rootLayout.findViewById(R.id.confirm_btn);

        confirmButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Collapses the content onto sourceView and dismisses the dialog, which also stops
                // any running countdown.
                animateToView(sourceView);
                SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName("classpk_task_list_click")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .record();
            }
        });
        backButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Only the three sub-pages return to the ranking chart. On the chart itself the
                // back button is hidden and a press does nothing.
                if (currentView instanceof ClazzPkPersonalRankView || currentView == explainScrollView || currentView instanceof ClazzPkTaskListView) {
                    showRankingChart();
                }
            }
        });
        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Stopping the countdown here keeps the timer from posting another tick, which could start
        // the animation on a dismissed dialog. Detaching currentView lets the cached page views be
        // added again on the next showPage, since a view that already has a parent cannot be added
        // again.
        super.dismiss();
        stopCountdown();
        if (contentLayout != null) {
            contentLayout.removeView(currentView);
        }
    }

    private void showTaskList() {
        // The null check matters because currentView is null on the very first page shown.
        if (currentView != null) {
            contentLayout.removeView(currentView);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        // The button setup in this branch runs only when the task list is first created. On later
        // visits, the visibility set by the caller, such as toTaskList, stays as it is.
        if (taskListView == null) {
            taskListView = new ClazzPkTaskListView(getContext());
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        }


        // Data is requested on every visit, so the list refreshes each time the page is shown.
        taskListView.requestData(planId);
        titleText.setText("课堂pk小任务");
        currentView = taskListView;
        contentLayout.addView(taskListView, params);
        SszStatisticsManager.Page()
                .setEventClass("liveroom")
                .setEventName("classpk_task_list_income")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .record();

    }

    private void showRankingChart() {
        // The ranking chart is the hub page: confirm and back are hidden, and only close is
        // offered.
        confirmButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);

        contentLayout.removeView(currentView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        if (rankingChartView == null) {
            rankingChartView = new ClazzPkRankingchartView(getContext(), teamId);
            // Callbacks are attached once, when the chart is first built. They are how the
            // personal rank, task list and explain pages are reached from here.
            rankingChartView.setOnBtnClickListener(new ClazzPkRankingchartView.OnBtnClickListener() {
                @Override
                public void toMyContribute(ArrayList<ClazzPkTeamRankingListBean.DataBean.PersonalRankingListBean> dataList) {
                    showPersonalRank(dataList);
                    SszStatisticsManager.Click()
                            .setEventClass("liveroom")
                            .setEventName("classpk_rank_list_person_click")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .record();
                }

                @Override
                public void toTaskList() {
                    // These visibility settings take effect only if the task list already exists.
                    // If it is still null, the first-creation branch in showTaskList hides back
                    // and shows confirm instead.
                    confirmButton.setText("确定");
                    confirmButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    showTaskList();
                    SszStatisticsManager.Click()
                            .setEventClass("liveroom")
                            .setEventName("classpk_rank_list_task_click")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .record();
                }

                @Override
                public void toExplain() {
                    showExplain();
                    SszStatisticsManager.Click()
                            .setEventClass("liveroom")
                            .setEventName("classpk_rank_list_question_click")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .record();
                }
            });
        }
        titleText.setText("班级能量榜");
        currentView = rankingChartView;
        rankingChartView.requestData(this.planId);
        contentLayout.addView(rankingChartView,  params);
        SszStatisticsManager.Page()
                .setEventClass("liveroom")
                .setEventName("classpk_rank_list_income")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }

    private void showPersonalRank(ArrayList<ClazzPkTeamRankingListBean.DataBean.PersonalRankingListBean> dataList) {
        // Confirm is not touched here. It stays hidden because this page is reached only from the
        // ranking chart.
        closeButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        contentLayout.removeView(currentView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        if (personalRankView == null) {
            personalRankView = new ClazzPkPersonalRankView(getContext(), teamId);
        }
        titleText.setText("个人贡献榜");
        currentView = personalRankView;
        // The ranking rows come from the chart's callback, not from a new request, so this page
        // shows whatever list the chart passed in.
        personalRankView.setDataList(dataList);
        contentLayout.addView(personalRankView, params);
        SszStatisticsManager.Page()
                .setEventClass("liveroom")
                .setEventName("classpk_rank_list_person_income")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }

    private void showExplain() {
        closeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        contentLayout.removeView(currentView);

        // On later visits these MATCH_PARENT params are used to re-add the scroll view. On the
        // first visit they are replaced just below.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        if (explainScrollView == null) {
            explainScrollView = new ScrollView(getContext());
            // On the first visit, this WRAP_CONTENT instance sizes the image inside the scroll
            // view and is also passed to addView on contentLayout.
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView img = new ImageView(getContext());
            // The image is loaded only when the scroll view is created, so once per dialog
            // instance. With DiskCacheStrategy.NONE, nothing is written to disk, and dontAnimate
            // shows the result without a transition from the placeholder.
            Glide.with(getContext())
                    .load(TempRepository.explainImageUrl)
                    .placeholder(R.drawable.ic_explain_content)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(img);
            explainScrollView.addView(img, params);
        }

        titleText.setText("班级赛说明");
        currentView = explainScrollView;
        contentLayout.addView(explainScrollView, params);
        SszStatisticsManager.Page()
                .setEventClass("liveroom")
                .setEventName("classpk_rank_list_question_income")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }

    private void startCountdown() {
        // This guard stops a second timer from starting while one is already running.
        if (countdownTimer == null && countdownTask == null) {
            countdownSeconds = 10;
            countdownTimer = new Timer();
            countdownTask = new TimerTask() {
                public void run() {
                    countdownSeconds--;
                    // TimerTask.run executes on the Timer's background thread, so the button
                    // update and the animation are posted to the main looper. Example: the first
                    // tick, 1000 ms in, shows 9, and the tenth tick shows 0 and starts
                    // animateToView.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            confirmButton.setText(String.format("(出击%ss)", countdownSeconds));
                            if (countdownSeconds == 0) {
                                animateToView(sourceView);
                            }
                        }
                    });
                }
            };
            // The first run comes after a 1000 ms delay, and then one run follows every 1000 ms
            // until stopCountdown cancels it.
            countdownTimer.schedule(countdownTask, 1000, 1000);
        }
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            // Both references are set to null so that the guard in startCountdown lets a later
            // showPage(0) start a fresh countdown.
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (confirmButton != null) {
            confirmButton.setText("确定");
        }
    }


    public void showPage(int page) {
        //page:0代表课堂小任务
        //page:1代表班级能量榜
        super.show();
        switch (page) {
            case 0:
                confirmButton.setVisibility(View.VISIBLE);
                // The countdown starts only when the task list has never been built or its
                // previously loaded list is empty. This check runs before showTaskList creates the
                // view or requests new data.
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

    // Snapshots the content, shrinks and moves the snapshot onto the given view, then dismisses the dialog.
    private void animateToView(View view) {
        try {
            // The size is read while the container is still visible, because it is hidden further
            // down.
            int width = contentContainer.getWidth();
            int height = contentContainer.getHeight();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The drawing cache gives a bitmap of the current content. It is turned off again once
            // the bitmap has been made.
            contentContainer.setDrawingCacheEnabled(true);
            contentContainer.buildDrawingCache();

            Bitmap bitmap = Bitmap.createBitmap(contentContainer.getDrawingCache());
            contentContainer.setDrawingCacheEnabled(false);

            cartonImage = new ImageView(getContext());
            cartonImage.setTag("img_carton");
            cartonImage.setImageBitmap(bitmap);
            cartonImage.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams cartonImageLayoutParams = new LinearLayout.LayoutParams(width, height);
            // The snapshot is centred using ScreenUtil height for the horizontal margin and width
            // for the vertical one. Example: with 1920 and 1080 returned and a 1200x800 container,
            // leftMargin = 360 and topMargin = 140.
            cartonImageLayoutParams.leftMargin = (ScreenUtil.getScreenHeight(getContext()) - width) / 2;
            cartonImageLayoutParams.topMargin = (ScreenUtil.getScreenWidth(getContext()) - height) / 2;
            rootLayout.addView(cartonImage, cartonImageLayoutParams);
            // TOP|START gravity makes the margins act as absolute offsets from the top-left
            // corner.
            rootLayout.setGravity(Gravity.TOP | Gravity.START);
            // The real content is hidden so that only the moving snapshot is seen during the
            // animation.
            contentContainer.setVisibility(View.GONE);

            if (sizeAnimator == null) {
                // ScaleEvaluator produces Points between the container size and the target view's
                // size. The listener writes them into the snapshot's width and height.
                sizeAnimator = ValueAnimator.ofObject(new ScaleEvaluator(), new Point(width, height), new Point(view.getWidth(), view.getHeight()));
                sizeAnimator.setDuration(500);
                sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Point point = (Point) animation.getAnimatedValue();
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cartonImage.getLayoutParams();
                        params.height = point.y;
                        params.width = point.x;
                        cartonImage.setLayoutParams(params);
                    }
                });
            }

            // These start values use the same formula as the initial margins (1920/2 − 1200/2 =
            // 360), so the snapshot starts moving from where it was placed.
            int fromX = ScreenUtil.getScreenHeight(getContext()) / 2 - width / 2;
            int fromY = ScreenUtil.getScreenWidth(getContext()) / 2 - height / 2;
            if (positionAnimator == null) {
                // The margins move from the centred position to the target's on-screen location.
                positionAnimator = ValueAnimator.ofObject(new ScaleEvaluator(), new Point(fromX, fromY), new Point(location[0], location[1]));
                positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Point point = (Point) animation.getAnimatedValue();
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cartonImage.getLayoutParams();
                        params.topMargin = point.y;
                        params.leftMargin = point.x;
                        // rightMargin is set to the space left to the right of the snapshot. At
                        // the start, that is 1920 − 360 − 1200 = 360.
                        params.rightMargin = ScreenUtil.getScreenHeight(getContext()) - point.x - params.width;
                        cartonImage.setLayoutParams(params);
                    }
                });
                positionAnimator.setDuration(500);
            }

            // Size and position run together for 500 ms under one decelerate interpolator, so the
            // snapshot shrinks while it travels.
            AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Cleanup runs on the main looper. It removes the snapshot and restores CENTER
                    // gravity and the visible container, so the layout is back to normal before
                    // dismiss and any later show.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            cartonImage.setVisibility(View.GONE);
                            rootLayout.removeView(cartonImage);
                            rootLayout.setGravity(Gravity.CENTER);
                            contentContainer.setVisibility(View.VISIBLE);
                            dismiss();
                        }
                    });
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Confirm is hidden as soon as the animation starts, so it cannot be pressed
                    // again mid-flight.
                    confirmButton.setVisibility(View.GONE);
                }
            });
            set.setInterpolator(new DecelerateInterpolator());
            set.play(positionAnimator).with(sizeAnimator);
            set.start();
        } catch (NullPointerException e) {
            ExceptionUtil.report(e);
            if (cartonImage != null) {
                cartonImage.setVisibility(View.GONE);
            }
            if (rootLayout != null) {
                rootLayout.removeView(cartonImage);
                rootLayout.setGravity(Gravity.CENTER);
            }
            if (contentContainer != null) {
                contentContainer.setVisibility(View.VISIBLE);
            }
            dismiss();
        }
    }
}
