/*
 * Overlays a video with a loading indicator, an error panel with a refresh button, and a countdown
 * button showing the time left until class. Clicking refresh swaps the error panel for the loading
 * state before forwarding the click. A CountDownObserver calls updateCountDown on each tick. Once
 * the start time has passed, stopCountDown cancels the subscription and hides the button.
 */
package com.zy.course.module.video.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.main.screen.liveroom.component.MyCustomButton;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.R;

import rx.Subscription;

public class VideoAssistLayout extends FrameLayout {
    private LinearLayout courseDescriptionLayout;
    private TextView titleView;
    private TextView teacherView;

    private ConstraintLayout loadingLayout;
    private TextView loadingView;

    private LinearLayout errorLayout;
    private CustomButton refreshButton;

    private MyCustomButton countDownButton;

    /**
     * stopCountDown unsubscribes this and sets it to null, so a second stop does nothing.
     */
    private Subscription countDownSubscription;

    public VideoAssistLayout(Context context) {
        super(context);
        View rootView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.layout_live_video_assist, this);

        courseDescriptionLayout = rootView.findViewById(R.id.layout_course_description);
        titleView = rootView.findViewById(R.id.tv_title);
        teacherView = rootView.findViewById(R.id.tv_teacher);
        loadingLayout = rootView.findViewById(R.id.layout_loading);
        loadingView = rootView.findViewById(R.id.tv_loading);
        errorLayout = rootView.findViewById(R.id.layout_error);
        refreshButton = rootView.findViewById(R.id.btn_refresh);
        countDownButton = rootView.findViewById(R.id.view_count_down);


        countDownButton.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesManager.getInstance().getDrawable(R.mipmap.ic_clock),
                null,
                null,
                null);
        countDownButton.setCompoundDrawablePadding(ResourcesManager.getInstance().dpToPx(7.5f));
    }

    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        loadingView.setText("正在缓冲...");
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
        refreshButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // The error panel is swapped for the loading state before the listener runs, so
                // the listener need not do it.
                hideError();
                showLoading();

                listener.onClick(v);
            }
        });
    }

    private void stopCountDown() {
        // The text is reset before hiding, so a button shown again starts with the waiting message
        // rather than a stale time.
        countDownButton.setText("即将开始，请耐心等待");
        if (null != countDownSubscription) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
        countDownButton.setVisibility(GONE);
    }

    /**
     * Package-private so CountDownObserver can call it on each tick. An endTime of 0 is treated as
     * unset and ignored.
     */
    final void updateCountDown(long endTime) {
        if (0 == endTime) return;

        // For example, an endTime 90,000 ms from now gives mss 90000, which TimeUtil formats into
        // the label. Once the start time is passed, mss is negative and the countdown stops;
        // exactly 0 still shows a time.
        long mss = endTime - System.currentTimeMillis();
        if (mss < 0) {  // 已过上课时间
            stopCountDown();
        } else {
            countDownButton.setText("离上课还有 " + TimeUtil.formatDurationShort(mss));
        }
    }
}
