/*
 * Shows a two-scene welcome screen: a start button with an animation, then a prologue scene with a
 * teacher image and a typed-out description. Tapping start records a statistics event, plays a
 * sound and loads the teacher image with Glide behind a loading dialog. Whether the load succeeds
 * or fails, the dialog closes and the prologue begins. startPrologue runs a background thread that
 * posts each longer prefix of the description to the main thread every 50 ms, and the select
 * button stops all sounds before forwarding its click to the constructor's listener.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.sound.SoundService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.module.live.repository.BeginRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.other.LoadingDialog;
import com.galvevio.course.utils.GlideUtil;

public class LiveBeginWelcomeLayout extends FrameLayout {

    /**
     * Holds all texts and image URLs for both scenes; it is read on the background typing thread
     * as well as on the main thread.
     */
    private BeginRepository.BaseInfoBean baseInfo;

    private ConstraintLayout firstScene;
    private TextView startButton;

    private ConstraintLayout prologueScene;
    private ImageView teacherImage;
    private TextView dialogText;
    private LiveBeginCommonButtonView selectButton;

    /**
     * The listener receives only the select button's click, after all sounds have stopped.
     */
    public LiveBeginWelcomeLayout(Context context, BeginRepository.BaseInfoBean baseInfo, OnClickListener listener)
    {
        super(context);
        this.setTag("layout_welcome");
        this.baseInfo = baseInfo;

        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_begin_welcome, this);

        firstScene = itemView.findViewById(R.id.layout_scene_first);
        startButton = itemView.findViewById(R.id.btn_start);

        prologueScene = itemView.findViewById(R.id.layout_scene_prologue);
        teacherImage = itemView.findViewById(R.id.img_teacher);
        dialogText = itemView.findViewById(R.id.tv_dialog);
        selectButton = itemView.findViewById(R.id.btn_select);

        // Sizing runs once: with a 1000 px wide layout the start text becomes 48 px, the dialog
        // text 30 px and the select button text 38 px.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                startButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.048f);
                dialogText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.030f);
                selectButton.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.038f);
            }
        });

        startButton.setText(this.baseInfo.getActionText());
        startButton.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                // Stops the animation that is started at the end of the constructor.
                startButton.clearAnimation();
                SszStatisticsManager.Event().build(new Builder<EventObject.live.kaike_target.start_target>()
                {
                    @Override
                    public EventObject.live.kaike_target.start_target build(EventObject.live.kaike_target.start_target event)
                    {
                        // The event carries the class plan id held statically in TempRepository.
                        event.clazz_plan_id = TempRepository.clazzPlanId;
                        return event;
                    }
                }).record();

                // If GlideUtil.isValidContext rejects the context, only the statistics event
                // happens and no sound, dialog or image load follows.
                if (GlideUtil.isValidContext(context))
                {
                    SoundService.getInstance(getContext()).play(R.raw.sound_begin_button_click);

                    // The dialog stays up until one of the Glide callbacks dismisses it.
                    LoadingDialog loadingDialog = new LoadingDialog(context, "请求数据中...");
                    loadingDialog.show();

                    Glide.with(getContext())
                            .load(baseInfo.getTeacherImageUrl())
                            .asBitmap()
                            .error(baseInfo.getTeacherDefaultIcon())
                            .into(new SimpleTarget()
                            {
                                @Override
                                public void onResourceReady(Object resource, GlideAnimation glideAnimation)
                                {
                                    showBitmap((Bitmap) resource, glideAnimation);
                                }

                                // The dialog closes first, the prologue scene becomes visible, and
                                // then the bitmap is set on the image.
                                public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation)
                                {
                                    loadingDialog.dismiss();

                                    startPrologue();

                                    teacherImage.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable)
                                {
                                    // On failure the errorDrawable built from the default icon
                                    // passed to error() is shown, and the prologue still starts,
                                    // so a missing image does not block the flow.
                                    super.onLoadFailed(e, errorDrawable);

                                    loadingDialog.dismiss();

                                    teacherImage.setImageDrawable(errorDrawable);

                                    startPrologue();
                                }
                            });
                }
            }
        });
        // Started here and cleared on the first tap of the start button.
        startButton.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_live_begin_welcome_button));

        selectButton.setText(baseInfo.getChooseText());
        selectButton.setOnButtonClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stops any sound still playing, including the typing sound, before the listener
                // moves on.
                SoundService.getInstance(context).stopAll();

                listener.onClick(v);
            }
        });
    }

    private void startPrologue()
    {
        // With the start button no longer clickable, a second tap cannot launch another typing
        // thread over the first.
        startButton.setClickable(false);
        prologueScene.setVisibility(VISIBLE);

        // The handler is bound to the main looper because views may only be changed on the main
        // thread, while the typing loop runs on a worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // types the prologue text out one character at a time
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    SoundService.getInstance(getContext()).play(R.raw.sound_begin_text);
                    // The index runs from 1 to the length, so each post shows one more character.
                    // For "Hi!" the posts show "H", "Hi" and "Hi!" about 50 ms apart.
                    for(int i = 1; i <= baseInfo.getDescriptionText().length(); i++)
                    {
                        // The posted Runnable can only capture a final copy of the loop variable.
                        final int index = i;

                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dialogText.setText(baseInfo.getDescriptionText().substring(0, index));
                            }
                        });
                        Thread.sleep(50);
                    }
                    // Stops the typing sound after the last character has been posted and the
                    // final 50 ms pause has passed.
                    SoundService.getInstance(getContext()).stopAll();
                }
                catch(Exception e)
                {
                    // An interrupted sleep or any other exception ends the typing early and is
                    // reported.
                    ExceptionUtil.report(e);
                }
            }
        }).start();
    }
}
