/*
 * Builds the medal popup in two steps. The constructor inflates the layout, loads the medal image
 * for the honor's type through Glide, shows the combo images only for honor type 6, and sets the
 * honor text. After that, the caller picks one display path. playAnimation plays two Lottie
 * animations and a scale animation on the medal block, and the content text appears when the scale
 * animation ends. hideMedalContent goes straight to the end state without any animation. The
 * inflated children are held in fields, which both display paths use.
 */
package com.zy.course.module.live.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.zy.course.R;
import com.zy.course.module.live.repository.AchievementRepository;
import com.galvevio.course.utils.GlideUtil;
import com.zy.mvvm.utils.LottieAnimationUtil;
import com.zy.mvvm.utils.ResourceUtil;

/**
 * 获得勋章弹窗
 */
public class LiveAchievementMedalView extends RelativeLayout {
    /**
     * Kept so the constructor can hand it to Glide and ResourceUtil for image and resource
     * lookups.
     */
    private Context                context;
    private LottieAnimationView    animBackground;
    private ConstraintLayout       layoutMedal;
    private ImageView              imgMedal;
    private ImageView              imgCombo;
    private ImageView              imgComboText;
    private TextView               tvContent;
    private LottieAnimationView    animStar;

    /**
     * honor must be non-null, since its type and text are read directly; curCombo is only used
     * when the honor type is 6.
     */
    public LiveAchievementMedalView(Context context, GetHonorLogResultBean.Honor honor, int curCombo) {
        super(context);
        this.context = context;

        // Inflating with this as the root attaches the layout's children directly to the popup, so
        // findViewById can be called on the returned view.
        View parentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_achievement_medal, this);
        animBackground = parentView.findViewById(R.id.anim_background);
        layoutMedal = parentView.findViewById(R.id.layout_medal);
        imgMedal = parentView.findViewById(R.id.img_medal);
        imgCombo = parentView.findViewById(R.id.img_combo);
        imgComboText = parentView.findViewById(R.id.img_combo_text);
        animStar = parentView.findViewById(R.id.anim_star);
        tvContent = parentView.findViewById(R.id.tv_content);

        // When GlideUtil rejects the context, no load is started and imgMedal keeps whatever the
        // layout gives it.
        if (GlideUtil.isValidContext(this.context)) {
            Glide.with(this.context)
                    .load(AchievementRepository.getMedalResource(honor.getHonor_type()))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Glide calls this asynchronously, so the bitmap can arrive after the
                            // constructor has returned and even after playAnimation has started.
                            showBitmap(resource, glideAnimation);
                        }

                        public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imgMedal.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A failed load only reaches the superclass, so imgMedal is left as it
                            // was.
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });
        }
        // Both combo images are hidden first, so for any honor type other than 6 they stay hidden.
        imgCombo.setVisibility(View.GONE);
        imgComboText.setVisibility(View.GONE);
        if (honor.getHonor_type() == 6) {
            imgCombo.setVisibility(View.VISIBLE);
            // 24 is the cut-off: curCombo 7 looks up mipmap "ic_combo_7", while 25 or more falls
            // back to "ic_combo_n".
            imgCombo.setImageResource(ResourceUtil.getResourceId(this.context, curCombo <= 24
                            ? "ic_combo_" + curCombo : "ic_combo_n",
                    "mipmap"));
            imgComboText.setVisibility(View.VISIBLE);
            // Uses the same cut-off of 24 as the combo image; for example, 30 selects
            // "ic_live_achievement_medal_combo_n". This lookup calls ResourceUtil without a
            // resource type argument.
            imgComboText.setImageResource(ResourceUtil.getResourceId(this.context, curCombo <= 24
                            ? "ic_live_achievement_medal_combo_" + curCombo : "ic_live_achievement_medal_combo_n"));
        }
        tvContent.setText(honor.getText());
    }

    /**
     * 播放勋章动画
     */
    public void playAnimation() {
        //背景动画
        LottieAnimationUtil.playAnimationWithListener(animBackground, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once the background animation ends, the view is hidden so its last frame is not
                // left on screen.
                animBackground.setVisibility(View.GONE);
            }
        });

        //星星动画
        LottieAnimationUtil.playAnimationWithListener(animStar, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The star layer is hidden in the same way when its own animation ends,
                // independently of the background.
                animStar.setVisibility(View.GONE);
            }
        });

        //勋章动画
        Animation scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_live_achievement_medal);
        // The background and star run on their own, while the text waits for this scale animation
        // to end, so the text always appears after the medal.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation textAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_live_achievement_medal_text);
                // The text is made visible right before its entry animation starts, so it shows up
                // together with that animation.
                tvContent.setVisibility(View.VISIBLE);
                tvContent.startAnimation(textAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The listener is set before the start call, so the end callback that reveals the text is
        // guaranteed to fire.
        layoutMedal.startAnimation(scaleAnimation);
    }

    /**
     * 隐藏动画视图，显示文字内容
     */
    public void hideMedalContent() {
        // Gives the final state without animating: both Lottie layers are hidden and the text is
        // shown, while the medal block and combo images are left as they are.
        animBackground.setVisibility(GONE);
        animStar.setVisibility(GONE);
        tvContent.setVisibility(VISIBLE);
    }
}
