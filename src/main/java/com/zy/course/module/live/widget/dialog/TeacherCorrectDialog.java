/*
 * Runs a full-screen dialog where the user marks a supplied answer image as wrong, half right or
 * right, draws strokes on it, and submits the result. The constructor wires every view, and two
 * switches drive the screen: applyState picks the top-level panel (tips, correcting,
 * nothing-to-do, corrected), and applyLoadingState picks the correcting sub-panel (loading,
 * editing, failure). The loadingDone flag gates the second switch, so it must be set before image
 * or network callbacks arrive. Finishing uploads the annotated bitmap to OSS, then submits a judge
 * request whose status picks the next image or the next state.
 */
package com.zy.course.module.live.widget.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.galvevio.base.component.fresco.ScrawlDraweeView;
import com.galvevio.common.component.CustomButton;
import com.galvevio.common.oss.OSSExceptionBean;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.module.main.dialog.SmallTeacherRemindDialog;
import com.galvevio.course.module.main.screen.answer.ScrawlView;
import com.galvevio.course.module.main.screen.liveroom.helper.LiveCommonHelper;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.GetSmallTeacherOrImageResult;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.TeacherJudgeRequestBean;
import com.galvevio.course.service.net.bean.TeacherJudgeResponseBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionClick;
import com.galvevio.course.statistic.action.ActionPage;
import com.galvevio.course.statistic.action.ActionScan;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.BitmapUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseAnimDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.course.ui.dialog.other.CommonTipsDialog;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.OSSUtils;
import com.zy.mvvm.utils.RandomUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class TeacherCorrectDialog extends BaseAnimDialog<DialogGroup.Live> {

    /**
     * Sub-panels of the correcting panel; applyLoadingState shows exactly one of loadingLayout,
     * scrawlLayout with controls, or failureLayout for these values.
     */
    private static final int STAGE_LOADING = 1;
    private static final int STAGE_EDITING = 2;
    private static final int STAGE_FAILURE = 3;

    /**
     * Top-level states for applyState; STATE_INIT_TIP is shown but never stored in the state
     * field, so the previous state can be restored from the tips screen.
     */
    private static final int STATE_INIT_TIP = 1;
    private static final int STATE_NO_TASK = 2;
    private static final int STATE_GRAB_FAILED = 3;
    private static final int STATE_CORRECTING = 4;
    private static final int STATE_CORRECTED = 5;
    private static final int STATE_CANCEL_TIP = 6;

    /**
     * Retained only in source, so it marks the state parameters for readers and tools without any
     * runtime check on the value passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CorrectingState {
    }

    private Model model;

    /**
     * state stays -1 until the first non-tip state is applied; stage is kept up to date even while
     * hidden, so returning to the correcting panel can redisplay it.
     */
    private int state = -1, stage = STAGE_LOADING;
    private boolean firstTapPending = true; // 第一次点击我知道了，图片未加载，跳到图片加载页面
    /**
     * Cleared once the user confirms the remind dialog, or when building or showing that dialog
     * throws.
     */
    private boolean showRemindDialog = true; // 首次完成批改时弹出提醒窗

    /**
     * When false, applyLoadingState only records the stage; applyState clears it and only the
     * correcting state sets it again.
     */
    private boolean loadingDone = false; // 网络请求加载进度
    private boolean finishEnabled = false; // 完成按钮

    /**
     * Starts from the model and is replaced by the id returned with each newly received image, so
     * the judge request and OSS error reports refer to the image being marked.
     */
    private int xuntangLogId = 0;

    /**
     * wrongValue and rightValue are sent to the server as the corrected field unchanged, while
     * halfValue is translated in submitJudge; noneValue means no choice has been made yet.
     */
    private final int noneValue = -1, wrongValue = 0, rightValue = 1, halfValue = 2;
    private int result = noneValue;
    /**
     * Number of strokes captured when the upload starts, sent as stock_number and reset to 0 after
     * a successful judge.
     */
    private int trackPointCount = 0;

    private final String wrongText = "错", halfText = "半对", rightText = "对";
    /**
     * For example String.format(resultFormat, rightText) gives "结果：对，", the text shown beside the
     * modify link.
     */
    private final String resultFormat = "结果：%s，";

    /**
     * tickIndex picks one icon when the result is set to right; the same index is reused when the
     * tick is painted into the uploaded bitmap, so the upload matches what was shown.
     */
    private int[] tickIcons = { // 对的icon
            R.drawable.ic_teacher_correct_tick_1,
            R.drawable.ic_teacher_correct_tick_2,
            R.drawable.ic_teacher_correct_tick_3};
    private int tickIndex = 0;

    /**
     * One shared animation instance, played on whichever of stateLayout or finishLayout is being
     * revealed.
     */
    private Animation controlAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_live_patrol_teacher_control);

    private ScrawlDraweeView scrawlView; // 涂鸦控件

    private ValueAnimator loadingAnimator; // 加载时的动画

    private OnEntranceStateUpdateListener entranceStateListener;

    /**
     * clazzPlanId is read once when the dialog is built. The id is added again each time a scan
     * starts.
     */
    private ActionScan tipsScan = (ActionScan) SszStatisticsManager.Scan().setEventClass("liveroom")
            .setEventName("steacher_correct_tips_duration")
            .setPageEventName("steacher_correct_tips_income")
            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId);

    /**
     * Started only when the editing sub-panel appears and stopped on every panel change and on
     * dismiss, so it measures time spent with the image editable.
     */
    private ActionScan correctScan = (ActionScan) SszStatisticsManager.Scan().setEventClass("liveroom")
            .setEventName("steacher_correct_duration")
            .setPageEventName("steacher_correct_income")
            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId);

    /**
     * Runs while the loading sub-panel is visible; applyLoadingState stops it on the next stage
     * change.
     */
    private ActionScan loadingScan = (ActionScan) SszStatisticsManager.Scan().setEventClass("liveroom")
            .setEventName("steacher_correct_loading_duration")
            .setKey3("clazz_plan_id", TempRepository.clazzPlanId);

    /**
     * Builds the whole dialog: inflates the layout, looks up views, installs listeners, creates
     * the drawing view, and finally shows the tips state.
     */
    public TeacherCorrectDialog(@NonNull Context context, Model model) {
        super(context);
        this.model = model;
        xuntangLogId = this.model.getLogId();

        // A transparent window background plus MATCH_PARENT layout makes the inflated layout fill
        // the screen with no dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除掉title 和 action bar
        setContentView(R.layout.dialog_live_teacher_correct);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        hideStatusBar();

        // All lookups rely on setContentView having run; scrawlView is not in the layout and is
        // created further down.
        closeButton = findViewById(R.id.btn_close);
        tipsButton = findViewById(R.id.btn_tips);
        tipsLayout = findViewById(R.id.layout_tips);
        tipsImage = findViewById(R.id.img_tips);
        tipsBigImage = findViewById(R.id.img_tips_big);
        bottomTipsLayout = findViewById(R.id.layout_bottom_tips);
        roleTipsBg = findViewById(R.id.bg_role_tips);
        roleTipsText = findViewById(R.id.tv_role_tips);
        bottomTipsText = findViewById(R.id.tv_bottom_tips);
        tipsKnowButton = findViewById(R.id.btn_tips_know);
        grabFailureLayout = findViewById(R.id.layout_grab_failure);
        grabFailureKnowButton = findViewById(R.id.btn_grab_fail_know);
        correctingLayout = findViewById(R.id.layout_correcting);
        scrawlLayout = findViewById(R.id.layout_scrawl);
        loadingLayout = findViewById(R.id.layout_correcting_loading);
        loadingText = findViewById(R.id.tv_correcting_loading);
        failureLayout = findViewById(R.id.layout_correcting_failure);
        failureRetryButton = findViewById(R.id.btn_correcting_failure);
        tickImage = findViewById(R.id.img_correcting_tick);
        tipsAnimation = findViewById(R.id.anim_correcting_tips);
        roleImage = findViewById(R.id.img_correcting_role);
        controlLayout = findViewById(R.id.layout_correcting_control);
        paintButton = findViewById(R.id.btn_paint);
        rotateButton = findViewById(R.id.btn_rotate);
        grabButton = findViewById(R.id.btn_grab);
        stateLayout = findViewById(R.id.layout_correcting_state);
        wrongButton = findViewById(R.id.btn_wrong);
        halfButton = findViewById(R.id.btn_right_half);
        rightButton = findViewById(R.id.btn_right);
        finishLayout = findViewById(R.id.layout_correcting_finish);
        stateTextLayout = findViewById(R.id.layout_correcting_state_text);
        stateText = findViewById(R.id.tv_state);
        modifyText = findViewById(R.id.tv_modify);
        finishCard = findViewById(R.id.layout_finish);
        finishButton = findViewById(R.id.btn_finish);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Reopens the tips screen with notify; because STATE_INIT_TIP is not stored, the know
        // button can later return to whatever state was active.
        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                        .setEventName("steacher_correct_tips")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .put("id", String.valueOf(model.getId()))
                        .put("log_id", String.valueOf(model.getLogId()))).record();
                switchStateWithNotify(STATE_INIT_TIP);
            }
        });

        // The large zoomable preview gets its own Fresco controller so the listener can pass the
        // decoded width and height to PhotoDraweeView.update, which it needs to size its zoom
        // bounds.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setUri(model.getUrl());
        builder.setOldController(tipsBigImage.getController());
        builder.setControllerListener(new BaseControllerListener() {

            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                updatePhotoSize(id, (ImageInfo) imageInfo, animatable);
            }

            // Called from onFinalImageSet; returns early when Fresco delivers no image info,
            // leaving the preview unsized.
            public void updatePhotoSize(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo == null || tipsBigImage == null) {
                    return;
                }
                tipsBigImage.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });
        tipsBigImage.setController(builder.build());

        // Any tap on the enlarged preview closes it, returning to the thumbnail.
        tipsBigImage.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                tipsBigImage.setVisibility(View.GONE);
            }
        });

        // The thumbnail shows the same model url; tapping it reveals the large preview only when
        // that preview is hidden.
        tipsImage.setImageURI(model.getUrl());
        tipsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsBigImage.getVisibility() == View.GONE) {
                    tipsBigImage.setVisibility(View.VISIBLE);
                }
            }
        });

        // With an empty or null tip the speech bubble background and text are both hidden rather
        // than shown blank.
        if (!TextUtils.isEmpty(model.getTip())) {
            roleTipsText.setText(model.getTip());
        } else {
            roleTipsBg.setVisibility(View.GONE);
            roleTipsText.setVisibility(View.GONE);
        }

        // 点击『我知道了』，跳转到『涂鸦加载中』界面
        tipsKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SszStatisticsManager.Click().setEventClass("liveroom")
                        .setEventName("steacher_correct_tips_go")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .put("id", String.valueOf(model.getId())).record();

                // The first tap starts the correcting flow: the state switch runs before
                // setImageUri so that loadingDone is already true when the load listener reports
                // success or failure.
                if (firstTapPending) {
                    if (model.getPicUrl() != null) {
                        // Forcing STAGE_LOADING makes the notify path of applyState show the
                        // loading sub-panel until the image callback moves it to editing or
                        // failure.
                        stage = STAGE_LOADING;
                        switchStateWithNotify(STATE_CORRECTING);
                        scrawlView.setImageUri(model.getPicUrl());
                    } else {
                        switchStateWithNotify(STATE_NO_TASK);
                    }
                    firstTapPending = false;
                } else {
                    // Later taps return to the last stored state; for STATE_CORRECTING the notify
                    // path reshows the recorded stage instead of reloading.
                    switchStateWithNotify(state);
                }
            }
        });

        // 点击 『知道了』，退出
        grabFailureKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 点击『重试』，再次加载
        failureRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks the server for a new image through requestCorrectImage rather than
                // reloading the model's picUrl; the loading panel shows because loadingDone is
                // still true here.
                applyLoadingState(STAGE_LOADING);
                requestCorrectImage();
            }
        });

        // Subclasses the drawing view to react to touches: controls hide while a finger is down
        // and come back, with the view refitted, on up or cancel.
        scrawlView = new ScrawlDraweeView(context) {

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                boolean ret = super.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    controlLayout.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    tipsButton.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // zoomed is read and cleared here so one pinch-zoom gesture is logged once, at
                    // finger up.
                    if (scrawlView.zoomed) {
                        ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                                .setEventName("steacher_correct_zoom")
                                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                .put("id", String.valueOf(model.getId()))
                                .put("log_id", String.valueOf(model.getLogId()))).record();
                        scrawlView.zoomed = false;
                    }
                    scrawlView.animateToFit();
                    controlLayout.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    tipsButton.setVisibility(View.VISIBLE );

                    // Checked after each stroke ends, so drawing the first stroke enables
                    // finishing and an empty canvas keeps it disabled.
                    if (result == wrongValue || result == halfValue) { // 如果选择了错或者半对，激活完成按钮
                        if (scrawlView.getTrackPointLists().size() > 0) {
                            setFinishEnabled(true);
                            finishButton.setImageResource(R.drawable.ic_teacher_button_finish_on);
                        } else {
                            setFinishEnabled(false);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scrawlView.animateToFit();
                    controlLayout.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    tipsButton.setVisibility(View.VISIBLE);
                }
                return ret;
            }
        };
        // Image load results drive the correcting sub-panel; because applyLoadingState is gated by
        // loadingDone, results that arrive in another state only update the stored stage.
        scrawlView.setOnLoadImageListener(new ScrawlDraweeView.OnLoadImageListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadSuccess() {
                applyLoadingState(STAGE_EDITING);
            }

            @Override
            public void onLoadFailed(final String url, final Throwable throwable) {
                applyLoadingState(STAGE_FAILURE);

                // Reports the failing url and the throwable text, or an empty message when no
                // throwable was passed.
                SszStatisticsManager.Event().build(new Builder<EventObject.error_report.picture.error_picture_load_teacher>() {
                    @Override
                    public EventObject.error_report.picture.error_picture_load_teacher build(EventObject.error_report.picture.error_picture_load_teacher event) {
                        EventObject.error_report.picture.error_picture_load_teacher error_picture_load_teacher =
                                event;
                        error_picture_load_teacher.clazz_plan_id = TempRepository.clazzPlanId;
                        error_picture_load_teacher.id = String.valueOf(model.getId());
                        error_picture_load_teacher.log_id = String.valueOf(model.getLogId());
                        error_picture_load_teacher.url = url;
                        error_picture_load_teacher.error_message = throwable != null ? throwable.toString() : "";
                        return error_picture_load_teacher;
                    }
                }).record();
            }
        });
        // The view starts in drawing mode, and the paint button image is set to match when editing
        // begins.
        scrawlView.setViewMode(ScrawlView.Mode.PURE_DRAW);
        scrawlLayout.addView(scrawlView);

        // After the tips animation ends, it stays on screen for 2000 ms more, then is replaced by
        // the static role image.
        tipsAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipsAnimation.setVisibility(View.GONE);
                        roleImage.setVisibility(View.VISIBLE);
                    }
                }, 2000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Toggles between drawing and pan-only viewing; each direction logs its own event and
        // swaps the paint button icon to match.
        paintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrawlView.getViewMode() == ScrawlView.Mode.PURE_VIEW) {
                    ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                            .setEventName("steacher_correct_brush_use")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .put("id", String.valueOf(model.getId()))
                            .put("log_id", String.valueOf(model.getLogId()))).record();
                    paintButton.setImageResource(R.drawable.ic_teacher_correct_paint_on);
                    scrawlView.setViewMode(ScrawlView.Mode.PURE_DRAW);
                } else if (scrawlView.getViewMode() == ScrawlView.Mode.PURE_DRAW) {
                    ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                            .setEventName("steacher_correct_brush_cancel")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .put("id", String.valueOf(model.getId()))
                            .put("log_id", String.valueOf(model.getLogId()))).record();
                    paintButton.setImageResource(R.drawable.ic_teacher_correct_paint_off);
                    scrawlView.setViewMode(ScrawlView.Mode.PURE_VIEW);
                }
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                        .setEventName("steacher_correct_rotate")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .put("id", String.valueOf(model.getId()))
                        .put("log_id", String.valueOf(model.getLogId()))).record();
                scrawlView.rotateBy90();
            }
        });

        // Removes the last stroke, then rechecks the stroke count, so undoing the only stroke
        // under a wrong or half result disables finishing again.
        grabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                        .setEventName("steacher_correct_cancel")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .put("id", String.valueOf(model.getId()))
                        .put("log_id", String.valueOf(model.getLogId()))).record();
                scrawlView.undo();

                if (result == wrongValue || result == halfValue) { // 如果选择了错或者半对，激活完成按钮
                    if (scrawlView.getTrackPointLists().size() > 0) {
                        setFinishEnabled(true);
                    } else {
                        setFinishEnabled(false);
                    }
                }
            }
        });

        // Underlines the modify link so it reads as clickable; stateTextLayout taps reset the
        // result to noneValue.
        modifyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        modifyText.getPaint().setAntiAlias(true);

        wrongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyResult(wrongValue);
            }
        });

        halfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyResult(halfValue);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyResult(rightValue);
            }
        });

        stateTextLayout.setOnClickListener(new View.OnClickListener() { // 界面跳转到选择结果
            @Override
            public void onClick(View v) {
                applyResult(noneValue);
            }
        });

        // When finishing is allowed, the first completion shows a confirmation dialog and uploads
        // only after confirm; later completions upload directly. When it is not allowed, a hint
        // explains which step is missing.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishEnabled) {
                    if (showRemindDialog) {
                        try {
                            // Failures while building or showing the remind dialog are reported as
                            // a system error, and the upload proceeds without it.
                            SmallTeacherRemindDialog dialog = new SmallTeacherRemindDialog(TeacherCorrectDialog.this.context);
                            dialog.setOnDialogButtonClickListener(new SmallTeacherRemindDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onConfirm() {
                                    showRemindDialog = false;
                                    uploadCorrectedImage();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            dialog.show();
                        } catch (Exception e) {
                            showRemindDialog = false; // 如果出现异常，不再提示
                            uploadCorrectedImage();
                            SszStatisticsManager.ErrorReport().System()
                                    .setEventName("error_oom_teacher_remind_dialog")
                                    .setClazzPlanId(TempRepository.clazzPlanId)
                                    .setErrorMessage(e.toString()).record();
                        }
                    } else {
                        uploadCorrectedImage();
                    }
                } else { // 提醒老师标记并改错
                    // A disabled finish with rightValue cannot occur, since choosing right always
                    // enables it, so only the none and wrong/half cases need hints.
                    if (result == noneValue) {
                        ((ActionClick) ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                                .setEventName("steacher_correct_next_fail")
                                .put("k1", "status", "没选择对和错")
                                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                .put("id", String.valueOf(model.getId())))
                                .put("log_id", String.valueOf(model.getLogId()))).record();
                        showTipsDialog(2, "批改完这张，才能切换到下一张");
                    } else if (result == wrongValue || result == halfValue) {
                        ((ActionClick) ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                                .setEventName("steacher_correct_next_fail")
                                .put("k1", "status", "标记做错但是没有标出图片错误的地方")
                                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                .put("id", String.valueOf(model.getId())))
                                .put("log_id", String.valueOf(model.getLogId()))).record();
                        showTipsDialog(2, "请用画笔标出图片错误的地方，才能批改新的练习");
                    }
                }
            }
        });

        switchStateWithNotify(STATE_INIT_TIP);
    }

    /**
     * Stops both duration scans and the dot animation after closing, so their timers do not keep
     * running past the dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        tipsScan.onScanStop();
        correctScan.onScanStop();
        stopLoadingAnimation();
    }

    public void setEntranceStateListener(OnEntranceStateUpdateListener entranceStateListener) {
        this.entranceStateListener = entranceStateListener;
    }

    /**
     * Entry point for callers outside the dialog: the tips state is ignored, and re-requesting the
     * current state only restarts the correcting scan. Otherwise the state is applied without
     * notifying the listener, and for correcting that means a fresh server request.
     */
    public void switchState(@CorrectingState int state) {
        if (state == STATE_INIT_TIP) {
            return;
        }

        if (this.state == state) {
            if (state == STATE_CORRECTING) {
                correctScan.onScanStart();
            }
            return;
        }

        applyState(state, false);
    }

    /**
     * Used for changes the dialog makes itself; the notify flag makes applyState report to the
     * listener and, for correcting, reuse the stored stage instead of refetching.
     */
    private void switchStateWithNotify(@CorrectingState int state) {
        applyState(state, true);
    }

    private ImageView tipsButton;
    private CardView tipsLayout;
    private ConstraintLayout bottomTipsLayout;
    private CardView grabFailureLayout;
    private CardView correctingLayout;
    private LinearLayout finishLayout;
    private CardView finishCard;

    /**
     * Stops scans and animations, hides every top-level panel and the controls, clears
     * loadingDone, and then shows the panel for the given state. Values that match no case, such
     * as STATE_CANCEL_TIP, leave all of these panels hidden.
     */
    private void applyState(@CorrectingState int state, boolean notify) {
        // Keeping the tips state out of this.state is what lets the know button return to the
        // previous state.
        if (state != STATE_INIT_TIP) {
            this.state = state;
        }

        tipsScan.onScanStop();
        correctScan.onScanStop();
        stopLoadingAnimation();

        tipsButton.setVisibility(View.GONE);

        tipsLayout.setVisibility(View.GONE);
        grabFailureLayout.setVisibility(View.GONE);
        correctingLayout.setVisibility(View.GONE);
        finishCard.setVisibility(View.GONE);

        bottomTipsLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);

        // Cleared for every state so that only the correcting state lets image and network
        // callbacks change the visible sub-panel.
        loadingDone = false;

        switch (state) {
            case STATE_INIT_TIP:
                tipsScan.put("id", String.valueOf(model.getId())).onScanStart();
                tipsLayout.setVisibility(View.VISIBLE);
                bottomTipsLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_CORRECTING:
                // Set before applyLoadingState below, which would otherwise only record the stage.
                loadingDone = true;
                tipsButton.setVisibility(View.VISIBLE);
                correctingLayout.setVisibility(View.VISIBLE);
                // Without notify (an external switchState call), the image is fetched again from
                // the server; with notify, the stage already reached is redrawn and the listener
                // is told about the entrance change.
                if (!notify) {
                    applyLoadingState(STAGE_LOADING);
                    requestCorrectImage();
                } else {
                    applyLoadingState(stage);
                    if (entranceStateListener != null) {
                        entranceStateListener.onEntranceStateUpdate(-3);
                    }
                }
                break;
            case STATE_CORRECTED:
                SszStatisticsManager.Page().setEventClass("liveroom")
                        .setEventName("steacher_correct_done_income")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .put("id", String.valueOf(model.getId())).record();
                tipsButton.setVisibility(View.VISIBLE);

                finishCard.setVisibility(View.VISIBLE);
                // The listener is only called on the notify path, so changes requested from
                // outside through switchState are not echoed back to the caller.
                if (notify && entranceStateListener != null) {
                    entranceStateListener.onEntranceStateUpdate(-5);
                }
                break;
            case STATE_NO_TASK:
            case STATE_GRAB_FAILED:
                SszStatisticsManager.Page().setEventClass("liveroom")
                        .setEventName("steacher_correct_noting_income")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .put("id", String.valueOf(model.getId())).record();
                tipsButton.setVisibility(View.VISIBLE);
                grabFailureLayout.setVisibility(View.VISIBLE);
                if (notify && entranceStateListener != null) {
                    entranceStateListener.onEntranceStateUpdate(-2);
                }
                break;
        }
    }

    private LinearLayout loadingLayout;
    private LinearLayout failureLayout;
    private FrameLayout scrawlLayout;
    private ConstraintLayout controlLayout;

    private TextView loadingText;

    private void applyLoadingState(int stage) {
        // While loadingDone is false a stage change is only recorded, not shown. That way
        // image-load or network callbacks arriving while another state is shown, or while an
        // upload is running, cannot flip the correcting panel.
        if (!loadingDone) {
            this.stage = stage;
            return;
        }

        // Every stage change stops both scans and the dot animation before the new sub-panel
        // restarts whichever it needs.
        correctScan.onScanStop();
        loadingScan.onScanStop();
        stopLoadingAnimation();

        this.stage = stage;

        loadingLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
        scrawlLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);

        switch (stage) {
            case STAGE_LOADING:
                loadingScan.onScanStart();
                loadingLayout.setVisibility(View.VISIBLE);
                startLoadingAnimation();
                break;
            case STAGE_EDITING:
                correctScan.put("id", String.valueOf(model.getId())).put("log_id", String.valueOf(model.getLogId())).onScanStart();
                scrawlLayout.setVisibility(View.VISIBLE);
                scrawlView.setViewMode(ScrawlView.Mode.PURE_DRAW);
                controlLayout.setVisibility(View.VISIBLE);
                paintButton.setImageResource(R.drawable.ic_teacher_correct_paint_on);
                // The earnest tips animation plays only while no result is chosen; once a result
                // exists, that result's own animation stays in place.
                if (result == -1) {
                    tipsAnimation.setVisibility(View.VISIBLE);
                    roleImage.setVisibility(View.GONE);
                    tipsAnimation.setImageAssetsFolder("anim_patrol/tips/earnest/");
                    tipsAnimation.setAnimation(R.raw.anim_patrol_tips_earnest);
                    startAnimation(tipsAnimation);
                }
                break;
            // The failure sub-panel offers the retry button, which fetches a new image from the
            // server.
            case STAGE_FAILURE:
                ((ActionPage) SszStatisticsManager.Page().setEventClass("liveroom")
                        .setEventName("steacher_correct_loading_fail_income")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .put("id", String.valueOf(model.getId()))
                        .put("log_id", String.valueOf(model.getLogId()))).record();
                failureLayout.setVisibility(View.VISIBLE);
                break;

        }
    }

    private ImageView tickImage;
    private LottieAnimationView tipsAnimation;
    private ImageView roleImage;
    private SimpleDraweeView tipsImage;
    private PhotoDraweeView tipsBigImage;
    private ImageView roleTipsBg;
    private TextView roleTipsText;
    private TextView bottomTipsText;
    private ImageView tipsKnowButton;
    private ImageView closeButton;
    private ImageView paintButton;
    private ImageView rotateButton;
    private ImageView grabButton;
    private LinearLayout stateLayout;
    private LinearLayout stateTextLayout;
    private TextView stateText;
    private TextView modifyText;
    private CustomButton failureRetryButton;
    private ImageView wrongButton;
    private ImageView halfButton;
    private ImageView rightButton;
    private CustomButton grabFailureKnowButton;
    private ImageView finishButton;

    /**
     * Returns early when the result is unchanged, so tapping the selected button again repeats no
     * logging or animation. The new value is stored only at the end, so every case below reads the
     * parameter, not the field.
     */
    private void applyResult(int result) {
        if (this.result == result) {
            return;
        }
        // The tick overlay is hidden for every choice and shown again only by the right case.
        tickImage.setVisibility(View.GONE);

        switch (result) {
            // Brings back the choice buttons, all in their off images, and disables finishing;
            // this is also how the result is reset after a successful judge.
            case noneValue:
                stateLayout.startAnimation(controlAnimation);
                stateLayout.setVisibility(View.VISIBLE);
                finishLayout.setVisibility(View.GONE);

                wrongButton.setImageResource(R.drawable.ic_teacher_button_wrong_off);
                halfButton.setImageResource(R.drawable.ic_teacher_button_right_half_off);
                rightButton.setImageResource(R.drawable.ic_teacher_button_right_off);

                setFinishEnabled(false);
                break;
            case wrongValue:
                wrongButton.setImageResource(R.drawable.ic_teacher_button_wrong_on);
                halfButton.setImageResource(R.drawable.ic_teacher_button_right_half_off);
                rightButton.setImageResource(R.drawable.ic_teacher_button_right_off);

                stateLayout.setVisibility(View.GONE);
                finishLayout.startAnimation(controlAnimation);
                finishLayout.setVisibility(View.VISIBLE);
                stateText.setText(String.format(resultFormat, wrongText));
                tipsAnimation.setVisibility(View.VISIBLE);
                roleImage.setVisibility(View.GONE);
                // A wrong result needs at least one stroke: with strokes the finish animation
                // plays and finishing is enabled, without them a prompt animation asks for marks
                // and finishing stays off.
                if (scrawlView.getTrackPointLists().size() > 0) {
                    ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                            .setEventName("steacher_correct_wrong")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .put("id", String.valueOf(model.getId()))
                            .put("log_id", String.valueOf(model.getLogId()))).record();
                    tipsAnimation.setImageAssetsFolder("anim_patrol/tips/finish/");
                    tipsAnimation.setAnimation(R.raw.anim_patrol_tips_finish);
                    startAnimation(tipsAnimation);

                    setFinishEnabled(true);
                } else {
                    ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                            .setEventName("steacher_correct_wrong_null")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .put("id", String.valueOf(model.getId()))
                            .put("log_id", String.valueOf(model.getLogId()))).record();
                    tipsAnimation.setImageAssetsFolder("anim_patrol/tips/need_comment/");
                    tipsAnimation.setAnimation(R.raw.anim_patrol_tips_need_comment);
                    startAnimation(tipsAnimation);
                    setFinishEnabled(false);
                }
                break;
            case rightValue:
                ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                        .setEventName("steacher_correct_right")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .put("id", String.valueOf(model.getId()))
                        .put("log_id", String.valueOf(model.getLogId()))).record();
                // The random icon index is kept in tickIndex so the uploaded bitmap gets the same
                // tick as the overlay.
                tickIndex = RandomUtil.nextRandomInt(0, 2);
                tickImage.setImageResource(tickIcons[tickIndex]);
                tickImage.setVisibility(View.VISIBLE);
                // Reapplies the image rotation after the tick overlay is made visible; a right
                // result needs no strokes, so finishing is enabled at once.
                scrawlView.reapplyRotation();
                wrongButton.setImageResource(R.drawable.ic_teacher_button_wrong_off);
                halfButton.setImageResource(R.drawable.ic_teacher_button_right_half_off);
                rightButton.setImageResource(R.drawable.ic_teacher_button_right_on);

                stateLayout.setVisibility(View.GONE);
                finishLayout.startAnimation(controlAnimation);
                finishLayout.setVisibility(View.VISIBLE);
                stateText.setText(String.format(resultFormat, rightText));
                setFinishEnabled(true);
                break;
            case halfValue:
                wrongButton.setImageResource(R.drawable.ic_teacher_button_wrong_off);
                halfButton.setImageResource(R.drawable.ic_teacher_button_right_half_on);
                rightButton.setImageResource(R.drawable.ic_teacher_button_right_off);

                stateLayout.setVisibility(View.GONE);
                finishLayout.startAnimation(controlAnimation);
                finishLayout.setVisibility(View.VISIBLE);
                stateText.setText(String.format(resultFormat, halfText));
                tipsAnimation.setVisibility(View.VISIBLE);
                roleImage.setVisibility(View.GONE);
                // Half right follows the same stroke rule as wrong and logs under the same event
                // names; only the button images and the result text differ.
                if (scrawlView.getTrackPointLists().size() > 0) {
                    ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                            .setEventName("steacher_correct_wrong")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .put("id", String.valueOf(model.getId()))
                            .put("log_id", String.valueOf(model.getLogId()))).record();
                    tipsAnimation.setImageAssetsFolder("anim_patrol/tips/finish/");
                    tipsAnimation.setAnimation(R.raw.anim_patrol_tips_finish);
                    startAnimation(tipsAnimation);
                    setFinishEnabled(true);
                } else {
                    ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                            .setEventName("steacher_correct_wrong_null")
                            .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                            .put("id", String.valueOf(model.getId()))
                            .put("log_id", String.valueOf(model.getLogId()))).record();
                    tipsAnimation.setImageAssetsFolder("anim_patrol/tips/need_comment/");
                    tipsAnimation.setAnimation(R.raw.anim_patrol_tips_need_comment);
                    startAnimation(tipsAnimation);
                    setFinishEnabled(false);
                }
                break;
        }
        this.result = result;
    }

    /**
     * Fetches an image for the model id on a pool thread and handles the reply on the main thread;
     * a successful reply only starts the image load, and the load listener then chooses editing or
     * failure.
     */
    private void requestCorrectImage() {
        NetService.getInstance().getApi().getSmallTeacherOrImage
                (model.getId())
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber("xuntang/receive",
                        String.valueOf(model.getId())) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleResult((GetSmallTeacherOrImageResult) resultBean);
                    }

                    protected void handleResult(@NonNull GetSmallTeacherOrImageResult result) {
                        // Set true here because the reply may arrive while the gate is closed;
                        // without it the failure stage below would only be recorded.
                        loadingDone = true;
                        if (result.getData() == null || result.getData().getPicOssUrl() == null) { // 获取涂鸦图片为空
                            applyLoadingState(STAGE_FAILURE);
                        } else {
                            // Replaces the log id before loading, so the next judge request refers
                            // to this image.
                            xuntangLogId = result.getData().getXuntangLogId();
                            scrawlView.setImageUri(result.getData().getPicOssUrl());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        loadingDone = true;
                        applyLoadingState(STAGE_FAILURE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingDone = true;
                        applyLoadingState(STAGE_FAILURE);
                    }
                });
    }

    /**
     * Freezes the editor behind the loading panel, snapshots the stroke count, then on a pool
     * thread stamps the tick when needed and uploads a JPEG. On success it submits the judge; on
     * failure it returns to editing with a retry hint.
     */
    private void uploadCorrectedImage() {
        // The overlay tick is hidden during upload because the right result paints its own tick
        // into the bitmap.
        if (tickImage.getVisibility() == View.VISIBLE) {
            tickImage.setVisibility(View.GONE);
        }
        // This is called while loadingDone is still true so the loading panel appears; clearing
        // the flag afterwards keeps any callback arriving during the upload from changing the
        // panel.
        applyLoadingState(STAGE_LOADING);

        loadingDone = false;
        trackPointCount = scrawlView.getTrackPointLists().size();

        // Observable.just evaluates getBitmap right away on the calling (main) thread; only the
        // map steps run on the pool scheduler.
        Observable.just(scrawlView.getBitmap())
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(@Nullable Bitmap bitmap) {
                        if (result == rightValue) {
                            // The tick is scaled to 117 x 65 dp and drawn at the centre minus 58
                            // dp and 32 dp, roughly half of each size, so it lands centred. A
                            // Canvas can only draw into a mutable bitmap, so getBitmap must return
                            // one.
                            Bitmap tickBitmap = BitmapUtil.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), tickIcons[tickIndex]),
                                    ScreenUtil.dpToPx(context, 117), (ScreenUtil.dpToPx(context, 65)));
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawBitmap(tickBitmap, bitmap.getWidth() / 2 - ScreenUtil.dpToPx(context, 58), bitmap.getHeight() / 2 - ScreenUtil.dpToPx(context, 32), null);
                        }
                        return bitmap;
                    }
                })
                .map(new Func1<Bitmap, String>() {
                    @Override
                    public String call(@Nullable Bitmap bitmap) {
                        // A fresh unique OSS path is built for each upload. A non-null exception
                        // bean means failure; it is reported, and the string "error" is passed
                        // down for onNext to test.
                        String url = OSSUtils.buildUniqueOssPath("xuntang_marked3", "jpeg");
                        OSSExceptionBean exceptionBean = OSSManager.getInstance().uploadJpegBitmap(url, bitmap, null);
                        if (exceptionBean != null) {
                            SszStatisticsManager.ErrorReport().Oss().setEventName("error_oss_upload_teacher")
                                    .setClazzPlanId(TempRepository.clazzPlanId)
                                    .setId(String.valueOf(xuntangLogId))
                                    .setExceptionBean(exceptionBean)
                                    .record();
                            return "error";
                        }
                        return url;
                    }
                })
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    // Exceptions thrown in either map step land here; the tick is restored for a
                    // right result, and the editor is reopened so the user can press finish again.
                    @Override
                    public void onError(Throwable e) {
                        if (result == rightValue) {
                            tickImage.setVisibility(View.VISIBLE);
                        }
                        loadingDone = true;
                        applyLoadingState(STAGE_EDITING);
                        showTipsDialog(2, "批改失败，请再次点击“完成批改”按钮重试~");
                    }

                    @Override
                    public void onNext(Object o) {
                        String url = (String) o;
                        // Compared against the failure marker returned by the upload step; any
                        // other string is treated as the uploaded object path.
                        if (url.equals("error")) {
                            if (result == rightValue) {
                                tickImage.setVisibility(View.VISIBLE);
                            }
                            loadingDone = true;
                            applyLoadingState(STAGE_EDITING);
                            showTipsDialog(2, "批改失败，请再次点击“完成批改”按钮重试~");
                        } else {
                            LogUtil.info("mzq", url);
                            submitJudge(url);
                        }
                    }
                });
    }

    /**
     * Sends the uploaded image path, the current log id and the stroke count. Half right is sent
     * as corrected 0 plus correct_level 5; other results are sent as their own value.
     */
    private void submitJudge(String picUrl) {
        TeacherJudgeRequestBean requestBean = new TeacherJudgeRequestBean();
        requestBean.setXuntang_log_id(xuntangLogId);
        requestBean.setPic_oss_id(picUrl);
        requestBean.setStock_number(trackPointCount);

        if (result == halfValue) {
            requestBean.setCorrected(0);
            requestBean.setCorrect_level(5);
        } else {
            requestBean.setCorrected(result);
        }

        NetService.getInstance().getApi().commitTeacherJudge(requestBean)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber("xuntang/judge",
                        String.valueOf(model.getId())) {

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleJudgeResponse((TeacherJudgeResponseBean) resultBean);
                    }

                    // Request failures and errors both restore the tick for a right result, reopen
                    // the editor, and show a retry hint, leaving the chosen result in place.
                    @Override
                    public void onFail(int errorCode, String message) {
                        if (result == rightValue) {
                            tickImage.setVisibility(View.VISIBLE);
                        }
                        loadingDone = true;
                        applyLoadingState(STAGE_EDITING);
                        showTipsDialog(2, "请求失败，请再次点击按钮重试~");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (result == rightValue) {
                            tickImage.setVisibility(View.VISIBLE);
                        }
                        loadingDone = true;
                        applyLoadingState(STAGE_EDITING);
                        showTipsDialog(2, "请求失败，请再次点击按钮重试~");
                    }

                    // On success the gate is reopened, the result and stroke count are reset, and
                    // the status picks what follows. With status 1 the next image loads in the
                    // still-visible correcting panel, and the load listener switches it to
                    // editing.
                    protected void handleJudgeResponse(@NonNull TeacherJudgeResponseBean responseBean) {
                        loadingDone = true;
                        showTipsDialog(1, "批改成功ヾ(≧▽≦*)o");
                        applyResult(-1);
                        trackPointCount = 0;

                        switch (responseBean.getData().getStatus()) {
                            case 0: // 没有下一张，等待任务中
                                ((ActionClick) ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                                        .setEventName("steacher_correct_next_success")
                                        .put("k1", "status", "没有下一张，等待任务中")
                                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                        .put("id", String.valueOf(model.getId())))
                                        .put("log_id", String.valueOf(model.getLogId()))).record();
                                switchStateWithNotify(STATE_NO_TASK);
                                break;
                            case 1: // 有下一张
                                ((ActionClick) ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                                        .setEventName("steacher_correct_next_success")
                                        .put("k1", "status", "有下一张")
                                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                        .put("id", String.valueOf(model.getId())))
                                        .put("log_id", String.valueOf(model.getLogId()))).record();
                                // The new log id must be stored before the next image loads so the
                                // following judge refers to it.
                                xuntangLogId = responseBean.getData().getXuntang_log_id();

                                scrawlView.setImageUri(responseBean.getData().getPic_oss_url());
                                break;
                            case 2: // 取消资格
                                ((ActionClick) ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                                        .setEventName("steacher_correct_next_success")
                                        .put("k1", "status", "被取消资格")
                                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                        .put("id", String.valueOf(model.getId())))
                                        .put("log_id", String.valueOf(model.getLogId()))).record();
                                SszStatisticsManager.Page().setEventClass("liveroom")
                                        .setEventName("steacher_correct_shenfen_cancel_income")
                                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                        .put("id", String.valueOf(model.getId()))
                                        .record();
								// The state change waits for the user to press the tip's button;
								// it then switches to STATE_CANCEL_TIP, which applyState shows
								// with all panels hidden.
								LiveCommonHelper.showCommonTips("批改任务结束下次我们再一起战斗~", new CommonTipsDialog.OnButtonClickListener() {
									@Override
									public void onButtonClick(View view) {
                                        switchStateWithNotify(STATE_CANCEL_TIP);
									}
								}, -1);

                                break;
                            case 3: // 完成批改
                                ((ActionClick) ((ActionClick) SszStatisticsManager.Click().setEventClass("liveroom")
                                        .setEventName("steacher_correct_next_success")
                                        .put("k1", "status", "完成批改")
                                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                        .put("id", String.valueOf(model.getId())))
                                        .put("log_id", String.valueOf(model.getLogId()))).record();
                                switchStateWithNotify(STATE_CORRECTED);
                                break;
                        }
                    }
                });
    }

    /**
     * Keeps the flag and the button image in step; the finish click handler reads only the flag.
     */
    private void setFinishEnabled(boolean finishEnabled) {
        this.finishEnabled = finishEnabled;
        if (this.finishEnabled) {
            finishButton.setImageResource(R.drawable.ic_teacher_button_finish_on);
        } else {
            finishButton.setImageResource(R.drawable.ic_teacher_button_finish_off);
        }
    }

    /**
     * Shows a short-lived tip for 1500 ms; type 1 is used only after a successful judge, and type
     * 2 for every hint and failure message.
     */
    private void showTipsDialog(int type, String text) {
        final TeacherCorrectTipsDialog dialog = new TeacherCorrectTipsDialog(context, type, text);
        dialog.showForDuration(1500L);
    }

    /**
     * Creates the animator once and reuses it; each start replays it, cycling 0 to 3 every 1500
     * ms, without end, until stopLoadingAnimation ends it.
     */
    private void startLoadingAnimation() {
        if (loadingAnimator == null) {
            StringBuffer s = new StringBuffer();
            loadingAnimator = ValueAnimator.ofInt(0, 3).setDuration(1500);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
            loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    s.setLength(0);

                    // Value v gives v + 1 dots, so for example 2 shows "图片加载中...", and the text
                    // cycles from one dot to four.
                    for (int i = 0; i <= (int) animation.getAnimatedValue(); i++) {
                        s.append(".");
                    }
                    loadingText.setText("图片加载中" + String.valueOf(s));
                }
            });
        }
        loadingAnimator.start();
    }

    /**
     * Only a running animator is ended, so the calls from applyState, applyLoadingState and
     * dismiss are harmless when nothing is animating.
     */
    private void stopLoadingAnimation() {
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.end();
        }
    }

    /**
     * Input for the dialog: url feeds both tips previews, picUrl is the first image to mark (null
     * leads to the nothing-to-do state), and logId and tip are set separately through setters.
     */
    public static class Model {

        private int id;
        private String url;
        private String picUrl;
        private int logId;

        private String tip;

        public Model() {

        }

        public Model(int id, String url, String picUrl) {
            this.id = id;
            this.url = url;
            this.picUrl = picUrl;
        }

        public int getId() {
            return id;
        }

        public int getLogId() {
            return logId;
        }

        public void setLogId(int logId) {
            this.logId = logId;
        }

        public String getUrl() {
            return url;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }

    /**
     * Receives the fixed codes -2, -3 and -5 from applyState, and only when the dialog changes
     * state itself.
     */
    public interface OnEntranceStateUpdateListener {

        void onEntranceStateUpdate(int state);
    }
}
