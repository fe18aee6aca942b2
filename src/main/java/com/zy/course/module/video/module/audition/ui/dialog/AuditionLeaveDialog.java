/*
 * Builds a full-screen, undimmed leave prompt from a LeaveBanner and loads its images
 * asynchronously with Glide, and each load callback sets one of three public readiness flags. Type
 * 1 shows give-up and check buttons, while type 2 shows only a close button and presets both
 * button flags. show() reads the flags and does nothing until all three are true. The callbacks
 * only set flags and never call show() themselves, so a caller has to invoke it again once loading
 * is done. Taps are forwarded to an OnClickButtonListener set after construction.
 */
package com.zy.course.module.video.module.audition.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.course.ui.widget.common.SszLottieAnimationView;

public class AuditionLeaveDialog extends BaseDialog<DialogGroup.Audition> {

    /**
     * These readiness flags are set by the load callbacks and read by show(). For a banner type
     * other than 1 or 2, none is ever set, so show() never displays the dialog.
     */
    public boolean giveUpReady;
    public boolean checkReady;
    public boolean backgroundLoaded;
    private ConstraintLayout layoutBackground;
    private ImageView imgBackground;
    private ImageView btnGiveUp;
    private SszLottieAnimationView btnCheck;
    private ImageView btnClose;
    /**
     * This is null until setOnClickButtonListener is called, and every click handler checks it, so
     * taps before then do nothing.
     */
    private OnClickButtonListener clickListener;

    public AuditionLeaveDialog(@NonNull Context context, LiveReplayBean.DataBean.LeaveBanner data) {
        super(context);

        // A zero dim amount keeps the content behind the dialog fully visible, and the window is
        // then stretched to MATCH_PARENT so the layout covers the whole screen.
        getWindow().setDimAmount(0);
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_audition_leave);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        hideStatusBar();

        layoutBackground = findViewById(R.id.layout_background);
        imgBackground = findViewById(R.id.img_background);
        btnGiveUp = findViewById(R.id.btn_give_up);
        btnCheck = findViewById(R.id.btn_check);
        btnClose = findViewById(R.id.btn_close);
        if (data.getType() == 1) {
            btnGiveUp.setVisibility(View.VISIBLE);
            btnCheck.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.GONE);

            Glide.with(getContext())
                    .load(data.getBackgroundImage())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imgBackground.setImageBitmap(resource);
                            backgroundLoaded = true;
                        }
                    });
            Glide.with(getContext())
                    .load(data.getGiveUpButtonImage())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            btnGiveUp.setImageBitmap(resource);
                            giveUpReady = true;
                        }
                    });

            // Source type 3 plays a Lottie animation from a zip URL in the check button instead of
            // a static image. Only onSuccess marks it ready, so a failed load leaves checkReady
            // false and show() keeps declining.
            if (data.getSource_type() == 3) {
                btnCheck.loadAnimation(data.getZip_url(), "trial_clazz", true, new SszLottieAnimationView.OnSuccessOrErrorCallBack() {
                    @Override
                    public void onSuccess() {
                        checkReady = true;
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                Glide.with(getContext())
                        .load(data.getCheckButtonImage())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                btnCheck.setImageBitmap(resource);
                                checkReady = true;
                            }
                        });
            }

            // Give-up leads to onLeave, and check leads to onCheck with the banner's route; both
            // go through DebounceClickListener.
            btnGiveUp.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    if (clickListener != null) {
                        clickListener.onLeave();
                    }
                }
            });
            btnCheck.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    if (clickListener != null) {
                        clickListener.onCheck(data.getRoute());
                    }
                }
            });
        } else if (data.getType() == 2) {
            btnGiveUp.setVisibility(View.GONE);
            btnCheck.setVisibility(View.GONE);
            btnClose.setVisibility(View.VISIBLE);

            // Only the background is loaded for this type, so the buttons count as ready
            checkReady = true;
            giveUpReady = true;
            Glide.with(getContext())
                    .load(data.getBackgroundImage())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imgBackground.setImageBitmap(resource);
                            backgroundLoaded = true;
                        }
                    });
            // The close button uses a plain View.OnClickListener rather than the
            // DebounceClickListener used by the type 1 buttons, and it leads to onLeave.
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onLeave();
                    }
                }
            });
        }
        // This is registered for every type, so tapping the background also opens the route via
        // onCheck, even in type 2, where the only button leaves.
        imgBackground.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (clickListener != null) {
                    clickListener.onCheck(data.getRoute());
                }
            }
        });
    }

    public void setOnClickButtonListener(OnClickButtonListener clickListener) {
        this.clickListener = clickListener;
    }

    // Shown only once all images have been loaded
    @Override
    public void show() {
        // A call made before all three flags are set is dropped rather than queued, so show() must
        // be called again later to display the dialog.
        if (giveUpReady && checkReady && backgroundLoaded) {
            super.show();
        }
    }

    /**
     * onLeave is fired by the give-up or close button, and onCheck receives the banner route from
     * a tap on the check button or the background.
     */
    public interface OnClickButtonListener {
        void onLeave();

        void onCheck(RouteJsonBean route);
    }
}
