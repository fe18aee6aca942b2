/*
 * Dialog overlay for a vote report that slides vertically. The caller positions the dialog with
 * layoutDialog and shows it with animateIn. animateOut's end callback then notifies the registered
 * OnHideListener. The content container and close button are public and get no listener here, so
 * filling the content and handling the close click are left to the caller.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;

public class LiveVoteReportLayout extends RelativeLayout {

    private OnHideListener hideListener;

    private RelativeLayout dialogLayout;
    public LinearLayout contentLayout;

    public ImageView closeButton;

    public LiveVoteReportLayout(Context context) {
        super(context);
        // The tag lets a parent find this overlay with findViewWithTag.
        this.setTag("layout_vote_report");
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_vote_report, this);
        dialogLayout = layout.findViewById(R.id.layout_dialog);
        contentLayout = layout.findViewById(R.id.layout_content);
        closeButton = layout.findViewById(R.id.btn_report_close);
    }

    /**
     * Insets the dialog by 15dp on each side of the span that starts at left and has the given
     * width. For example, at 2x density a left of 100 and width of 600 give a leftMargin of 130
     * and a width of 540, so the dialog covers 130 to 670 instead of 100 to 700.
     */
    public void layoutDialog(int left, int width) {
        LayoutParams layoutParams = (LayoutParams) dialogLayout.getLayoutParams();
        layoutParams.leftMargin = left + ScreenUtil.dpToPx(getContext(), 15.0f);
        layoutParams.width = width - ScreenUtil.dpToPx(getContext(), 30.0f);
        dialogLayout.setLayoutParams(layoutParams);
    }

    public void fireHide() {
        // With no listener registered, the hide notification is dropped.
        if (hideListener != null) {
            hideListener.onHide();
        }
    }

    public void animateIn() {
        // Slides up from one full layout height below its laid-out position, over 300 ms at
        // constant speed. Before this layout is measured, getHeight() is 0 and the dialog appears
        // without moving.
        TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dialogLayout.startAnimation(animation);
    }

    public void animateOut() {
        // fillAfter is not set, so the dialog snaps back into place when the slide ends. fireHide
        // runs at that moment, and nothing here hides the layout itself.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, getHeight());
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fireHide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dialogLayout.startAnimation(animation);
    }

    public void setOnHideListener(OnHideListener listener) {
        this.hideListener = listener;
    }

    public interface OnHideListener {
        void onHide();
    }
}
