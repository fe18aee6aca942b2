/*
 * Overlay shown over the live video with four independent parts: a course title and teacher block,
 * a loading panel with text, an error panel with a refresh button, and a countdown to class start.
 * Each part has its own show/hide pair, and none hides another, so several can be visible at once.
 * showCountDown starts an RxJava interval only when the target time is still ahead. Each
 * one-second tick recomputes the remaining time on the main thread. When that time has passed, or
 * hideCountDown is called, finishCountDown unsubscribes and hides the button.
 * countDownSubscription holds at most one live subscription.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.CustomButton;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.module.main.screen.liveroom.component.MyCustomButton;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LiveVideoAssistLayout extends FrameLayout {

    private LinearLayout courseDescLayout;
    private TextView titleView;
    private TextView teacherView;

    private ConstraintLayout loadingLayout;
    private TextView loadingText;

    private LinearLayout errorLayout;
    private CustomButton refreshButton;

    private MyCustomButton countDownButton;
    private Subscription countDownSubscription;

    public LiveVideoAssistLayout(Context context) {
        super(context);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_video_assist, this);

        courseDescLayout = layout.findViewById(R.id.layout_course_description);
        titleView = layout.findViewById(R.id.tv_title);
        teacherView = layout.findViewById(R.id.tv_teacher);

        loadingLayout = layout.findViewById(R.id.layout_loading);
        loadingText = layout.findViewById(R.id.tv_loading);

        errorLayout = layout.findViewById(R.id.layout_error);
        refreshButton = layout.findViewById(R.id.btn_refresh);

        // The clock icon sits at the left of the button text, with 7.5dp (converted to pixels)
        // between them.
        countDownButton = layout.findViewById(R.id.view_count_down);
        countDownButton.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesManager.getInstance().getDrawable(R.mipmap.ic_clock), null, null, null);
        countDownButton.setCompoundDrawablePadding(ResourcesManager.getInstance().dpToPx(7.5f));
    }

    public void setTitleAndTeacher(String title, String teacher) {
        titleView.setText(title);
        // The teacher name is appended to a fixed label, so a null teacher shows as the text
        // "null".
        teacherView.setText("讲课老师：" + teacher);
    }

    public void showCourseDescription() {
        courseDescLayout.setVisibility(VISIBLE);
    }

    public void hideCourseDescription() {
        courseDescLayout.setVisibility(GONE);
    }

    public void showLoading(String text) {
        loadingLayout.setVisibility(VISIBLE);
        loadingText.setText(text);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(GONE);
    }

    public void showError() {
        errorLayout.setVisibility(VISIBLE);
    }

    public void hideError() {
        errorLayout.setVisibility(GONE);
    }

    public void setClickRefreshListener(OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }

    /**
     * targetTime is an epoch-millisecond instant compared with System.currentTimeMillis(). For
     * example, a target of now minus 5000 gives a negative difference, so the button is hidden and
     * no ticks are scheduled.
     */
    public void showCountDown(long targetTime) {
        if (targetTime - System.currentTimeMillis() < 0) {
            countDownButton.setVisibility(GONE);
        } else {
            countDownButton.setVisibility(VISIBLE);
            scheduleCountDown(targetTime);
        }
    }

    public void hideCountDown() {
        finishCountDown();
    }

    private void scheduleCountDown(final long targetTime) {
        // Cancelling any earlier subscription first means repeated showCountDown calls never leave
        // two intervals writing to the same button.
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
        }
        // interval emits its first tick one second after subscribing, so the text stays unchanged
        // until then. Ticks are produced on the pool scheduler but delivered on the main thread
        // because updateCountDown changes views. The tick count is ignored and the remaining time
        // is recomputed from the clock each time, so late ticks cause no drift.
        countDownSubscription = Observable
                .interval(1, TimeUnit.SECONDS)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        onTick(aLong);
                    }

                    void onTick(Long aLong) {
                        updateCountDown(targetTime);
                    }
                });
    }

    private void finishCountDown() {
        // Resetting the text means the next showCountDown shows this fixed message, not a stale
        // remaining time, until its first tick arrives.
        countDownButton.setText("即将开始，请耐心等待");
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            // Clearing the reference records that no countdown is running, so later calls skip the
            // unsubscribe.
            countDownSubscription = null;
        }
        countDownButton.setVisibility(GONE);
    }

    private void updateCountDown(long targetTime) {
        // A zero target counts as unset, and the tick leaves the button untouched.
        if (targetTime == 0) {
            return;
        }
        long interval = targetTime - System.currentTimeMillis();
        // For example, with 125000 ms left the text shows TimeUtil's minutes-seconds form of
        // 125000. The first tick after the difference turns negative stops the interval and hides
        // the button.
        if (interval < 0) {
            finishCountDown();
        } else {
            countDownButton.setText("离上课还有 " + TimeUtil.formatMinutesSeconds(interval));
        }
    }
}
