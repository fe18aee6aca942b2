/*
 * Shows one interaction entrance in the video screen, made of an image, a Lottie button and an
 * optional tip bubble, and reports shown and hidden changes to a parent through
 * OnStateChangeListener. setEntrance resets the listener, marks the entrance shown, sets icon and
 * tip and plays the entrance animation; dismissEntrance marks it hidden and hides it.
 * entranceShown changes only while a listener is set, and showIfActive restores visibility from
 * that flag after hideEntrance.
 */
package com.zy.course.module.video.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;

public class InteractionEntranceItemView extends RelativeLayout {

    public ImageView entranceImage;
    public LottieAnimationView entranceButton;

    /**
     * Set by notifyEntranceShown and cleared by dismissEntrance. hideEntrance leaves it unchanged,
     * so showIfActive can bring back an entrance that was hidden without being dismissed.
     */
    private boolean entranceShown = false;

    private ConstraintLayout tipsLayout;
    private TextView tipsText;

    private Animation entranceAnimation;

    private OnStateChangeListener stateListener;

    public InteractionEntranceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as parent attaches the layout, so the lookups below search this
        // view's own children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_interaction_entrance_item, this);

        entranceImage = (ImageView) view.findViewById(R.id.img_entrance);
        entranceButton = (LottieAnimationView) view.findViewById(R.id.btn_entrance);

        tipsLayout = (ConstraintLayout) view.findViewById(R.id.layout_tips);
        tipsText = (TextView) view.findViewById(R.id.tv_tips);

        // Loaded once and replayed on the whole view by each setEntrance call.
        entranceAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_live_entrance);
    }

    /**
     * Both the image and the Lottie button forward to the same listener, which gets whichever view
     * was tapped as v.
     */
    public void setOnEntranceClickListener(final OnClickListener listener) {
        entranceImage.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });

        entranceButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }

    /**
     * Without a listener the flag is not set, so a later showIfActive keeps the view hidden.
     */
    private void notifyEntranceShown() {
        if (stateListener != null) {
            entranceShown = true;
            stateListener.onStateShown(InteractionEntranceItemView.this);
        }
    }

    /**
     * Without a listener this does nothing at all, and the view stays visible.
     */
    public void dismissEntrance() {
        if (stateListener != null) {
            entranceShown = false;
            stateListener.onStateHidden(InteractionEntranceItemView.this);
            hideEntrance();
        }
    }

    public void showIfActive() {
        if (entranceShown) {
            setVisibility(VISIBLE);
        }
    }

    public void hideEntrance() {
        setVisibility(GONE);
    }

    /**
     * Calls stateListener directly, so setOnStateChangeListener must come first. onStateReset is
     * called on every call. onStateShown is called only when the entrance was not already shown and visible.
     */
    public void setEntrance(int entranceIconResId, String tipsContent) {
        stateListener.onStateReset();
        entranceImage.setVisibility(VISIBLE);
        entranceButton.setVisibility(GONE);

        // A first call with the flag false notifies and sets it to true. If the entrance was shown
        // but then hidden by hideEntrance, the flag is true but the visibility is GONE, so it
        // notifies again and showIfActive makes it visible.
        if (!entranceShown || getVisibility() != VISIBLE) {
            notifyEntranceShown();
        }

        showIfActive();

        // Passing -1 keeps the current icon.
        if (entranceIconResId != -1) {
            entranceImage.setImageResource(entranceIconResId);
        }

        // A null or empty tip hides the bubble.
        if (!TextUtils.isEmpty(tipsContent)) {
            showTips(tipsContent);
        } else {
            hideTips();
        }

        startAnimation(entranceAnimation);
    }

    public void showTips(String content) {
        tipsLayout.setVisibility(VISIBLE);
        tipsText.setText(content);
    }

    public void hideTips() {
        tipsLayout.setVisibility(GONE);
    }

    public interface OnStateChangeListener {
        void onStateShown(InteractionEntranceItemView item);

        void onStateHidden(InteractionEntranceItemView item);

        void onStateReset();
    }
}
