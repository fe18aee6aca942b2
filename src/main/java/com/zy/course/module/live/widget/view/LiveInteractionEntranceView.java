/*
 * A single entrance button that shows either a static image loaded with Glide or a looping Lottie
 * animation, with an optional tips bubble. Before it shows itself, it reports to its state
 * listener through activate, and the listener can then hide the other entrances. deactivate clears
 * the active flag, notifies the listener and hides the view. The show methods call the listener
 * without a null check, so setOnStateChangeListener must be called first.
 */
package com.zy.course.module.live.widget.view;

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
import com.airbnb.lottie.RenderMode;
import com.bumptech.glide.Glide;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;

public class LiveInteractionEntranceView extends RelativeLayout {

    public interface OnStateChangeListener {
        void onEntranceShown(LiveInteractionEntranceView entranceView);

        void onEntranceHidden(LiveInteractionEntranceView entranceView);

        void onPlaceholderHidden();
    }

    private RelativeLayout entranceLayout;
    public ImageView iconView;
    public LottieAnimationView animationView;
    private ConstraintLayout tipsLayout;
    private TextView tipsText;

    private Animation entranceAnimation;

    private OnStateChangeListener stateChangeListener;
    /**
     * Changed only while a listener is attached. showIfActive makes the view visible only when
     * this flag is true.
     */
    private boolean active = false;

    public LiveInteractionEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_interaction_entrance, this);

        entranceLayout = view.findViewById(R.id.layout_entrance);
        iconView = view.findViewById(R.id.img_entrance);
        animationView = view.findViewById(R.id.btn_entrance);
        tipsLayout = view.findViewById(R.id.layout_tips);
        tipsText = view.findViewById(R.id.tv_tips);

        entranceAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_live_entrance);
    }


    /**
     * The same listener receives clicks from the icon and from the animation view, whichever one
     * is showing. Each view gets its own DebounceClickListener wrapper.
     */
    public void setOnEntranceClickListener(OnClickListener listener) {
        iconView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
        animationView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    /**
     * Activates unconditionally, so the listener hides the other entrances even when this view is
     * already active and visible; showLottieAnimation alone would skip that step.
     */
    public void playAnimation(String animFolderPath, int animResId) {
        activate();

        playAnimationWithoutTips(animFolderPath, animResId);
    }

    public void showImage(String imageSrc) {
        showImageWithTips(imageSrc, null);
    }

    /**
     * The flag and the notification change together, so active never becomes true unless the
     * listener has recorded this view.
     */
    private void activate() {
        if (stateChangeListener != null) {
            active = true;
            stateChangeListener.onEntranceShown(this);
        }
    }

    /**
     * Notifies before hiding, so the listener forgets this view and a later resetEntrances will
     * not show it again.
     */
    public void deactivate() {
        if (stateChangeListener != null) {
            active = false;
            stateChangeListener.onEntranceHidden(this);

            hide();
        }
    }

    public void showIfActive() {
        if (active) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void playAnimationWithoutTips(String animFolderPath, int animResId) {
        showLottieAnimation(animFolderPath, animResId, null);
    }

    public void showLottieAnimation(String animFolderPath, int animResId, String tips) {
        stateChangeListener.onPlaceholderHidden();
        iconView.setVisibility(GONE);
        animationView.setVisibility(View.VISIBLE);

        // Re-activates when the view is inactive or not visible, for example after
        // refreshPlaceholder hid it. The listener then hides the other entrances. An active
        // entrance that is already visible skips this step.
        if (!active || getVisibility() != VISIBLE) {
            activate();
        }

        showIfActive();

        // With a null folder path, the animation set earlier is kept and is still started below.
        if (animFolderPath != null) {
            animationView.setImageAssetsFolder(animFolderPath);
            animationView.setAnimation(animResId);
        }
        // Null or empty tips hide the bubble, so a call without tips clears tips left by an
        // earlier call.
        if (!TextUtils.isEmpty(tips)) {
            showTips(tips);
        } else {
            hideTips();
        }
        setupAnimation(animationView);
    }

    public void showImageWithoutTips(String imgSrc) {
        showImageWithTips(imgSrc, null);
    }

    public void showImageWithTips(String imgSrc, String tips) {
        stateChangeListener.onPlaceholderHidden();
        iconView.setVisibility(View.VISIBLE);
        animationView.setVisibility(GONE);
        if (!active || getVisibility() != VISIBLE) {
            activate();
        }
        showIfActive();
        // A null or empty source skips loading and leaves the icon's current image; while the
        // image loads, the loading drawable is shown.
        if (!TextUtils.isEmpty(imgSrc)) {
            Glide.with(getContext())
                    .load(imgSrc)
                    .asBitmap()
                    .placeholder(R.drawable.ic_live_entrance_loading)
                    .into(iconView);
        }
        if (!TextUtils.isEmpty(tips)) {
            showTips(tips);
        } else {
            hideTips();
        }
    }


    /**
     * Uses the same drawable that Glide shows while loading.
     */
    public void resetIcon() {
        iconView.setImageResource(R.drawable.ic_live_entrance_loading);
    }

    public void showTips(String tips) {
        tipsLayout.setVisibility(VISIBLE);
        tipsText.setText(tips);
    }

    public void hideTips() {
        tipsLayout.setVisibility(GONE);
    }

    /**
     * Renders in hardware mode and loops without end; it runs at the end of every
     * showLottieAnimation call.
     */
    private void setupAnimation(LottieAnimationView animationView) {
        animationView.setRenderMode(RenderMode.HARDWARE);
        animationView.loop(true);
        animationView.playAnimation();
    }
}
