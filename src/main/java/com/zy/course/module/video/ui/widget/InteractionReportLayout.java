/*
 * Report sheet that slides up into place and slides back down when its close button is tapped.
 * showReport only animates. hideReport animates, then sets the view GONE and calls the
 * OnHideListener. Both slides use getHeight() as their distance, so the view must be laid out
 * first; at height 0 nothing moves. showReport never sets VISIBLE, so after a hide the caller must
 * make the view visible again before showing it.
 */
package com.zy.course.module.video.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;

public class InteractionReportLayout extends ConstraintLayout {

    public LinearLayout contentLayout;
    public ImageView closeButton;

    public InteractionReportLayout(Context context) {
        super(context);
        setTag("layout_vote_report");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_interaction_report, this);
        contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
        closeButton = (ImageView) view.findViewById(R.id.btn_report_close);

        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                hideReport();
            }
        });
    }

    public void showReport() {
        // Starts one full height below its place and ends at its laid-out position; e.g. a 600 px
        // tall sheet starts 600 px down.
        TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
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
        startAnimation(animation);
    }

    public void hideReport() {
        // Without fillAfter the view would snap back into view when the slide ends; setting it
        // GONE at the end prevents that.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, getHeight());
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
                if (hideListener != null){
                    hideListener.onHidden();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    /**
     * Only one listener is kept; a later set replaces it, and with null no callback runs.
     */
    private OnHideListener hideListener;

    public void setOnHideListener(OnHideListener listener) {
        hideListener = listener;
    }

    public interface OnHideListener {
        void onHidden();
    }
}
