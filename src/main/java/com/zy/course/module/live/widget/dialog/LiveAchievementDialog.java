/*
 * Shows a full-screen end-of-lesson achievement dialog. It has a greeting with the user's name,
 * one medal view per honor and a praise line. When the honor data has a class target, it also
 * shows a progress bar with a stage medal and a hint. The constructor sets up the window and wires
 * the leave, save and share buttons to statistics events and a ShareAchievementView. It then waits
 * for the first layout to size text and either plays a timed reveal or jumps straight to the final
 * state. The reveal runs a worker thread that sleeps between steps and posts each view change to
 * the main looper, ending with the progress animation, whose end callback swaps the medal image
 * and sets the hint.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionClick;
import com.galvevio.course.statistic.action.ActionScan;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.module.live.repository.BeginRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.view.LiveAchievementMedalView;
import com.zy.course.module.live.widget.view.LiveAchievementProgressShadeView;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.mvvm.widget.view.BaseShareView;
import com.zy.mvvm.widget.view.ShareAchievementView;

/**
 * Non-cancelable, so the leave text is the only control here that closes it.
 */
public class LiveAchievementDialog extends BaseDialog<DialogGroup.Live> {
    /**
     * Called when the user taps the leave text, before the dialog dismisses itself.
     */
    public interface OnLeaveClickListener {
        void onLeaveClick();
    }

    /**
     * Base duration for the progress animation; animateProgress multiplies it by the target
     * percentage, so 0.6 gives 900 ms.
     */
    private final long displayDurationMs = 1500;

    /**
     * Reused for the dialog's whole lifetime: show adds the class plan id and starts it, dismiss
     * stops it.
     */
    private ActionScan scanAction = SszStatisticsManager.Scan()
            .setEventClass("liveroom")
            .setEventName("live_achievement_duration")
            .setPageEventName("live_achievement_income");

    /**
     * Its optional class target drives the progress bar, stage medal and hint text; without it
     * only medals, praise and buttons appear.
     */
    private GetHonorLogResultBean.Data honorData;
    /**
     * Source of the bonus title shown under the stage medal.
     */
    private BeginRepository.BaseInfoBean baseInfo;

    private ConstraintLayout layoutDialog;
    private ImageView bgDialog;
    private TextView titleView;
    private FrameLayout progressLayout;
    private ImageView progressImage;
    private LiveAchievementProgressShadeView progressShadeView;
    private ImageView beginMedalImage;
    private TextView beginPraiseText;
    private TextView beginMedalText;
    private TextView praiseText;
    private LinearLayout medalLayout;
    private LinearLayout buttonLayout;
    private TextView leaveText;
    private TextView saveText;
    private TextView shareText;
    private TextView assistText;

    /**
     * Off-screen share card built from the same honor data; both save and share go through it.
     */
    private ShareAchievementView shareView;

    /**
     * leaveDesc labels the leave text, needAnim picks the timed reveal over showing everything at
     * once, and listener may be null.
     */
    public LiveAchievementDialog(@NonNull Context context, String leaveDesc, GetHonorLogResultBean.Data data, boolean needAnim, OnLeaveClickListener listener) {
        super(context);
        this.honorData = data;
        this.baseInfo = new BeginRepository.Grade1InfoBean("");

        getWindow().setBackgroundDrawableResource(R.color.achievementBackground2);
        getWindow().setDimAmount(0.0f);
        // Must precede setContentView, since Android refuses window features once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_achievement);
        // Stretches the window over the whole screen; with dim amount 0 nothing behind it is
        // darkened.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        setCancelable(false);

        layoutDialog = findViewById(R.id.layout_dialog);
        bgDialog = findViewById(R.id.bg_dialog);
        titleView = findViewById(R.id.tv_title);
        assistText = findViewById(R.id.tv_assist);
        progressLayout = findViewById(R.id.layout_progress);
        progressImage = findViewById(R.id.img_progress);
        progressShadeView = findViewById(R.id.view_progress_shade);
        beginMedalImage = findViewById(R.id.img_begin_medal);
        beginPraiseText = findViewById(R.id.tv_begin_praise);
        beginMedalText = findViewById(R.id.tv_begin_medal);
        medalLayout = findViewById(R.id.layout_medal);
        praiseText = findViewById(R.id.tv_praise);
        buttonLayout = findViewById(R.id.layout_button);
        leaveText = findViewById(R.id.tv_leave);
        saveText = findViewById(R.id.tv_save);
        shareText = findViewById(R.id.tv_share);

        shareView = new ShareAchievementView(this.context, 375, 667, data);

        leaveText.setText(leaveDesc);
        leaveText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The status 0 click is recorded only when a listener exists, but the dialog
                // dismisses either way.
                if (listener != null) {
                    listener.onLeaveClick();
                    SszStatisticsManager.Click()
                            .setEventClass("liveroom")
                            .setEventName("live_achievement_share")
                            .put("k2", "status", "0")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .record();
                }
                dismiss();
            }
        });

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (shareView == null) return;
                // Same event name for all three buttons: status 0 is leave, 1 is share, 2 is save.
                SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName("live_achievement_share")
                        .put("k2", "status", "2")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .record();
                shareView.saveImage();
            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (shareView == null) return;
                SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName("live_achievement_share")
                        .put("k2", "status", "1")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .record();

                // Built before sharing but recorded only from a share callback, with route 1 to 4
                // for the four targets; if no callback fires nothing is recorded.
                ActionClick click = SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName("live_achievement_share_done")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId);

                shareView.shareImage(new BaseShareView.OnShareCallback() {
                    @Override
                    public void onShareWechat() {
                        click.put("k2", "route", "1").record();
                    }

                    @Override
                    public void onShareMoment() {
                        click.put("k2", "route", "2").record();
                    }

                    @Override
                    public void onShareQq() {
                        click.put("k2", "route", "3").record();
                    }

                    @Override
                    public void onShareQzone() {
                        click.put("k2", "route", "4").record();
                    }
                });
            }
        });

        // With null honors no medal views are added, and the reveal goes from its first pause
        // straight to the praise text.
        if (data.getHonors() != null) {
            // Zero width with weight 1 splits the row equally among the medals; one params object
            // is shared by every medal view.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) this.context.getResources().getDimension(R.dimen.live_achievement_medal_layout_size));
            params.weight = 1;
            for (int i = 0; i < data.getHonors().size(); i++) {
                LiveAchievementMedalView medalView = new LiveAchievementMedalView(this.context, data.getHonors().get(i), data.getComboNum());
                medalView.setLayoutParams(params);
                // Start hidden; showFinalState or playRevealAnimation makes each one visible.
                medalView.setVisibility(View.INVISIBLE);
                medalLayout.addView(medalView);
            }
        }

        String userName = PersonManager.getInstance().getRealName();
        // Names over 11 characters are cut to the first 11 plus "...", so a 14-character name
        // loses its last 3.
        titleView.setText(String.format("恭喜%s，完成了今日课程！", userName.length() > 11 ? userName.substring(0, 11) + "..." : userName));
        praiseText.setText(data.getExcellent_text());

        // Sizing needs the laid-out width, so the rest of setup waits for the first global layout.
        layoutDialog.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // Removed at once so sizing and the reveal run only once even if layout happens
                // again.
                layoutDialog.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Text sizes scale with the dialog width
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutDialog.getWidth() * 0.032983508f);
                // For a dialog 1334 px wide these factors give about 44 px for the title and 28 px
                // for the assist text.
                assistText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutDialog.getWidth() * 0.020989506f);

                // Sets the stage medal and title before either path; showFinalState then sets them
                // again using the finished flag.
                updateTargetStage();

                if (needAnim) playRevealAnimation();
                else showFinalState();
            }
        });
    }

    @Override public void show() {
        super.show();
        scanAction.put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .onScanStart();
    }

    /**
     * Stops the scan after the window goes away; the leave handler's dismiss also ends here.
     */
    @Override public void dismiss() {
        super.dismiss();
        scanAction.onScanStop();
    }

    /**
     * Shows every medal, the praise, the buttons and the target progress at their final values
     * with no animation.
     */
    private void showFinalState() {
        for (int i = 0; i < medalLayout.getChildCount(); i++) {
            if (medalLayout.getChildAt(i) instanceof LiveAchievementMedalView) {
                medalLayout.getChildAt(i).setVisibility(View.VISIBLE);
                ((LiveAchievementMedalView)medalLayout.getChildAt(i)).hideMedalContent();
            }
        }
        praiseText.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        if (honorData.getClazzTarget2() != null) {
            progressLayout.setVisibility(View.VISIBLE);
            beginMedalImage.setVisibility(View.VISIBLE);
            beginPraiseText.setVisibility(View.VISIBLE);
            beginMedalText.setVisibility(View.VISIBLE);

            progressShadeView.setProgress(honorData.getClazzTarget2().getPercentage());
            String level = "low";
            // Stages 1, 2 and 3 map to low, mid and high; any other value keeps low.
            if (honorData.getClazzTarget2().getStage() == 1) {
                level = "low";
            } else if (honorData.getClazzTarget2().getStage() == 2) {
                level = "mid";
            } else if (honorData.getClazzTarget2().getStage() == 3) {
                level = "high";
            }
            // Passes true when finished is 0, the image updateTargetStage already set, and false
            // when finished is 1, the image animateProgress switches to at its end.
            beginMedalImage.setImageResource(BeginRepository.getMedalResId(context, honorData.getClazzTarget2().getType(), level, honorData.getClazzTarget2().getFinished() == 0));
            beginMedalText.setText(baseInfo.getBonusTitle(honorData.getClazzTarget2().getType(), level));

            updateHintText(honorData.getClazzTarget2().getFinished(),
                    honorData.getClazzTarget2().getPercentage(),
                    honorData.getClazzTarget2().getHasProgress());
        }
    }

    /**
     * Timeline: a 100 ms pause, then one medal per step with 600 ms between medals and 500 ms
     * after the last, then the praise, then 80 ms later the buttons and progress. With three
     * medals the praise appears about 1800 ms in.
     */
    private void playRevealAnimation() {
        // The worker thread only sleeps and posts; every view change runs through this main-looper
        // handler.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    Thread.sleep(100);
                    for (int i = 0; i < medalLayout.getChildCount(); i++) {
                        if (medalLayout.getChildAt(i) instanceof LiveAchievementMedalView) {
                            final int index = i;
                            handler.post(new Runnable() {
                                @Override public void run() {
                                    medalLayout.getChildAt(index).setVisibility(View.VISIBLE);
                                    ((LiveAchievementMedalView) medalLayout.getChildAt(index)).playAnimation();
                                    // The background animation restarts each time a medal is
                                    // shown.
                                    bgDialog.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_live_achievement_background));
                                }
                            });
                        }
                        // The last medal is followed by 500 ms instead of 600 before the praise
                        // text.
                        if (i < medalLayout.getChildCount() - 1) {
                            Thread.sleep(600);
                        } else {
                            Thread.sleep(500);
                        }
                    }
                    handler.post(new Runnable() {
                        @Override public void run() {
                            praiseText.setVisibility(View.VISIBLE);
                            praiseText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_live_achievement_bottom));
                        }
                    });
                    Thread.sleep(80);
                    handler.post(new Runnable() {
                        @Override public void run() {
                            buttonLayout.setVisibility(View.VISIBLE);
                            buttonLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_live_achievement_bottom));
                        }
                    });
                    // Queued right after the buttons with no pause, so the progress starts with
                    // them.
                    handler.post(new Runnable() {
                        @Override public void run() {
                            animateProgress();
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including an interrupted sleep, is reported and stops further
                    // steps from being posted.
                    ExceptionUtil.report(e);
                }
            }
        }).start();
    }

    /**
     * Shows the flag-true stage medal image and title before any progress moves; does nothing
     * without a class target.
     */
    private void updateTargetStage() {
        if (honorData.getClazzTarget2() == null) {
            return;
        }
        String level = "low";
        if (honorData.getClazzTarget2().getStage() == 1) {
            level = "low";
        } else if (honorData.getClazzTarget2().getStage() == 2) {
            level = "mid";
        } else if (honorData.getClazzTarget2().getStage() == 3) {
            level = "high";
        }
        beginMedalImage.setImageResource(BeginRepository.getMedalResId(context, honorData.getClazzTarget2().getType(), level, true));
        beginMedalText.setText(baseInfo.getBonusTitle(honorData.getClazzTarget2().getType(), level));
    }

    /**
     * Reveals the progress section and animates the shade up to the target percentage; the hint
     * stays hidden until the end callback calls updateHintText.
     */
    private void animateProgress() {
        if (honorData.getClazzTarget2() == null) {
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        beginMedalImage.setVisibility(View.VISIBLE);
        beginMedalText.setVisibility(View.VISIBLE);

        // Duration is percentage times 1500 ms, so fuller bars take longer, and a percentage of 0
        // gives 0 ms.
        progressShadeView.animateProgress(
                honorData.getClazzTarget2().getPercentage(),
                (long) ((honorData.getClazzTarget2().getPercentage() * displayDurationMs)),
                new LiveAchievementProgressShadeView.OnProgressAnimListener() {
                    // Intermediate progress values are not used.
                    @Override
                    public void onProgressChanged(float progress) {

                    }

                    @Override
                    public void onProgressEnd() {
                        String level = "low";
                        if (honorData.getClazzTarget2().getStage() == 1) {
                            level = "low";
                        } else if (honorData.getClazzTarget2().getStage() == 2) {
                            level = "mid";
                        } else if (honorData.getClazzTarget2().getStage() == 3) {
                            level = "high";
                        }
                        // Only a finished target switches to the flag-false image; otherwise the
                        // image from updateTargetStage stays.
                        if (honorData.getClazzTarget2().getFinished() == 1) {
                            beginMedalImage.setImageResource(BeginRepository.getMedalResId(context, honorData.getClazzTarget2().getType(), level, false));
                        }

                        updateHintText(honorData.getClazzTarget2().getFinished(),
                                honorData.getClazzTarget2().getPercentage(),
                                honorData.getClazzTarget2().getHasProgress());
                    }
                });
    }

    /**
     * Picks one of four hints. finished equal to 1 wins whatever the percentage; otherwise an
     * exact 0 percentage is checked before hasProgress. For example, finished 0, percentage 0.4
     * and hasProgress 0 reach the last branch.
     */
    private void updateHintText(int finished, float percentage, int hasProgress) {
        // Made visible here, which is the only place the animated path shows it.
        beginPraiseText.setVisibility(View.VISIBLE);
        if (finished == 1) {
            beginPraiseText.setText("完成了当前目标阶段，太棒了！");
        } else {
            if (percentage == 0) {
                beginPraiseText.setText("这会是一个好的开始，努力！");
            } else {
                if (hasProgress == 1) {
                    beginPraiseText.setText("加油，离你的目标又近了一步");
                } else {
                    beginPraiseText.setText("怎么回事，最近有些停滞不前喔！");
                }
            }
        }
    }
}
