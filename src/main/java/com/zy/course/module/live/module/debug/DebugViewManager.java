/*
 * Builds a hidden debug menu for the live room and the test views its items drive. A
 * LiveDebugLayout is added to the main layout, and each item pairs a label with a click listener.
 * Those listeners call back into the package-visible methods here, which show or remove a filling
 * keyboard with its interaction panel, or switch the English control bar between idle, recording
 * and evaluating states. The three host layouts are held weakly, and every view operation first
 * checks that its host or control still exists. The presenter built in the constructor is what
 * calls showDebug to reveal the menu.
 */
package com.zy.course.module.live.module.debug;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomFillingInputView;
import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.live.widget.view.LiveConversationExerciseLayout;
import com.zy.course.module.live.widget.view.LiveConversationRoleLayout;
import com.zy.course.module.live.widget.view.LiveDebugLayout;
import com.zy.course.module.live.widget.view.LiveEnglishControlLayout;
import com.zy.course.module.live.widget.view.LiveInteractionPanelView;
import com.zy.course.module.live.widget.view.LiveSpeakingExerciseLayout;
import com.zy.course.module.video.BaseViewManager;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;
import com.zy.mvvm.utils.LottieAnimationUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as the DebugContract view. The presenter gets this instance at construction, and each
 * listener that needs to act on views gets it as well.
 */
public class DebugViewManager extends BaseViewManager implements DebugContract.IView {

    /**
     * Weak references, so this manager does not keep the host layouts alive. Once a layout is
     * collected, its getter returns null and the methods that need it return early.
     */
    private WeakReference<FrameLayout> mainLayoutRef;
    private WeakReference<FrameLayout> secondaryLayoutRef;
    private WeakReference<FrameLayout> panelLayoutRef;

    DebugContract.IPresenter presenter;

    /**
     * This class only reads these controls and never assigns them. Every method that uses
     * englishControl returns at once while it is null.
     */
    LiveEnglishControlLayout englishControl;
    LiveSpeakingExerciseLayout speakingExerciseLayout;
    LiveConversationRoleLayout roleLayout;
    LiveConversationExerciseLayout exerciseLayout;

    List<TalkDetailResultBean.Data.SentencesBean> sentences;
    int currentIndex;

    /**
     * Created and attached once in setup. showDebug toggles only its visibility.
     */
    private LiveDebugLayout debugLayout;

    /**
     * Uses a null context and builds no presenter, layouts or menu. With mainLayoutRef null,
     * getMainLayout returns null, so showFillingInput returns at once.
     */
    protected DebugViewManager() {
        super(null);
    }

    /**
     * The presenter is created first and the layout references are stored before setup runs. They
     * must come first because setup ends by adding the menu to getMainLayout().
     */
    public DebugViewManager(Context context, FrameLayout mainLayout, FrameLayout secondaryLayout, FrameLayout panelLayout) {
        super(context);
        presenter = new DebugPresenter(this);
        mainLayoutRef = new WeakReference<>(mainLayout);
        secondaryLayoutRef = new WeakReference<>(secondaryLayout);
        panelLayoutRef = new WeakReference<>(panelLayout);
        setup();
    }

    /**
     * Listeners are wired in three ways: some get the manager through a field, some get it through
     * their constructor, and the rest take no manager at all. Only the last kind cannot reach the
     * views here.
     */
    @Override
    protected void setup() {
        // Listeners that only have a manager field get it here
        SubjectOneGrade7AClickListener subjectOneGrade7A = new SubjectOneGrade7AClickListener();
        subjectOneGrade7A.manager = this;
        SubjectOneGrade10AClickListener subjectOneGrade10A = new SubjectOneGrade10AClickListener();
        subjectOneGrade10A.manager = this;
        SubjectTwoGrade10AClickListener subjectTwoGrade10A = new SubjectTwoGrade10AClickListener();
        subjectTwoGrade10A.manager = this;
        RemovePanelsClickListener removePanels = new RemovePanelsClickListener();
        removePanels.manager = this;
        SubjectOneGrade1AClickListener subjectOneGrade1A = new SubjectOneGrade1AClickListener();
        subjectOneGrade1A.manager = this;
        SubjectOneGrade4AClickListener subjectOneGrade4A = new SubjectOneGrade4AClickListener();
        subjectOneGrade4A.manager = this;

        // The menu is built with the context passed to the constructor.
        debugLayout = new LiveDebugLayout(context);
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("开场信息 一年级", new Grade1BeginInfoClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("开场信息 二年级", new Grade2BeginInfoClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("开场信息 三年级", new Grade3BeginInfoClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("结束开场", new StopBeginClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("开启特权", new EnablePrerogativeClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("填空键盘 学科1 7A", subjectOneGrade7A));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("填空键盘 学科1 10A", subjectOneGrade10A));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("填空键盘 学科2 10A", subjectTwoGrade10A));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("填空键盘 学科3 10A", new SubjectThreeGrade10AClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("填空键盘 学科4 10A", new SubjectFourGrade10AClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("成就弹窗", new AchievementDialogClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("成就弹窗 班级目标", new AchievementClazzTargetClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("成就弹窗 班级目标进度", new AchievementClazzProgressClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("成就弹窗 班级目标达成", new AchievementClazzTargetReachedClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("心跳 荣誉完成", new HeartBeatHonorClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("退出IM", new LogoutImClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("巡课上传 开", new EnablePatrolUploadClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("巡课上传 关", new DisablePatrolUploadClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("老师批改 开", new EnableTeacherCorrectingClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("老师批改 关", new DisableTeacherCorrectingClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("语音评测", new EvaluateVoiceClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("显示英语控制栏", new ShowEnglishControlClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("开始录音", new StartRecordingClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("识别中", new ShowEvaluatingClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("播放我的声音", new ShowMyVoiceClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("控制按钮 全部禁用", new DisableControlsClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("控制按钮 重置", new ResetControlsClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("显示跟读练习", new ShowSpeakingExerciseClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("清除跟读练习", new ClearSpeakingExerciseClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("跟读 高亮单词和评分", new HighlightSpeakingScoresClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("跟读 评分", new ShowSpeakingScoresClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("显示对话角色", new ShowConversationRoleClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("移除对话角色", new RemoveConversationRoleClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("显示对话练习", new ShowConversationExerciseClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("对话练习 下一句", new NextConversationSentenceClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("清除对话练习", new ClearConversationExerciseClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("移除英语控制栏", new RemoveEnglishControlClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("点赞", new SendPraiseClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("弹幕", new ShowDanmakuClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("金币弹窗 打破班级连对纪录", new ClazzComboRecordCoinClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("金币弹窗 打破班级连对纪录 2", new ClazzComboRecordCoin2ClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("金币弹窗 打破个人连对纪录", new PersonComboRecordCoinClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("金币弹窗 打破个人连对纪录 2", new PersonComboRecordCoin2ClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("金币弹窗 连对类型1", new ComboType1CoinClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("金币弹窗 连对类型2", new ComboType2CoinClickListener(this)));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("截图三次", new ScreenShotThreeTimesClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("关闭特权", new DisablePrerogativeClickListener()));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("移除填空面板", removePanels));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("填空键盘 学科1 1A", subjectOneGrade1A));
        debugLayout.addItem(new LiveDebugItemViewBinder.Model("填空键盘 学科1 4A", subjectOneGrade4A));
        // Hidden until the live info says the lesson is a trial (showDebug)
        debugLayout.setVisibility(View.GONE);
        // This needs a live main layout. If the reference is null or already collected,
        // getMainLayout returns null and addView throws.
        getMainLayout().addView(debugLayout);
    }

    @Override
    public void showDebug() {
        debugLayout.setVisibility(View.VISIBLE);
    }

    // Entry points for the debug item click listeners, which live in separate classes
    static void callShowFillingInput(DebugViewManager manager, Keyboard keyboard) {
        manager.showFillingInput(keyboard);
    }

    static void callShowVoiceControl(DebugViewManager manager, boolean enable) {
        manager.showVoiceControl(enable);
    }

    /**
     * Returns the referent, or null when the reference itself is null or the view has been
     * collected.
     */
    private FrameLayout getMainLayout() {
        return (mainLayoutRef == null || mainLayoutRef.get() == null) ? null : mainLayoutRef.get();
    }

    /**
     * Unlike the other two getters, this one is package-visible and final. This class never calls
     * it itself.
     */
    final FrameLayout getSecondaryLayout() {
        return (secondaryLayoutRef == null || secondaryLayoutRef.get() == null) ? null : secondaryLayoutRef.get();
    }

    private FrameLayout getPanelLayout() {
        return (panelLayoutRef == null || panelLayoutRef.get() == null) ? null : panelLayoutRef.get();
    }

    /***********************************************************************************************
     *
     *      互动工具
     *
     ***********************************************************************************************/

    private LiveRoomFillingInputView fillingInputView;
    /**
     * Set and cleared together with fillingInputView. While either is non-null, showFillingInput
     * does nothing, so at most one keyboard and panel pair exists at a time.
     */
    private LiveInteractionPanelView interactionPanel;

    /**
     * Builds the keyboard input view in the main layout and the interaction panel in the panel
     * layout, then links them. Tapping the panel's fill area opens the keyboard, and confirming
     * the keyboard writes its text back into the panel.
     */
    void showFillingInput(Keyboard keyboard) {

        if (getMainLayout() == null) return;

        try {

            // Repeated taps on a keyboard item are ignored until removePanels has cleared both
            // fields.
            if (interactionPanel != null || fillingInputView != null) return;

            fillingInputView = new LiveRoomFillingInputView(context);
            fillingInputView.setKeyboard(keyboard);

            // Copies the confirmed text into the panel and makes sure the fill area is visible.
            // The right button is enabled only for non-empty text, so confirming "" leaves it
            // disabled.
            fillingInputView.setListener(new LiveRoomFillingInputView.LiveRoomFillingInputViewListener() {
                @Override
                public void onConfirm(Editable editable) {

                    if (interactionPanel != null) {

                        if (interactionPanel.fillLayout.getVisibility() != View.VISIBLE) {
                            interactionPanel.fillLayout.setVisibility(View.VISIBLE);
                        }
                        interactionPanel.setFillText(editable.toString());
                        if (TextUtils.isEmpty(editable.toString())) {
                            interactionPanel.setButtonRightEnable(false);
                        } else {
                            interactionPanel.setButtonRightEnable(true);
                        }
                    }
                }
            });
            // The input starts hidden and appears only when the panel's fill area is tapped.
            fillingInputView.hideInputView();

            // Only H5 keyboards get an explicit size: the video width from LayoutRepository, and
            // 67% of the main layout height, anchored bottom-centre. For a height of 1080, 1080 ×
            // 0.67 = 723.6, which is cast to 723. An unmeasured main layout reports height 0,
            // which gives height 0.
            if (keyboard.isH5()) {

                FrameLayout.LayoutParams fillingParams = new FrameLayout.LayoutParams(RepositoryManager.getRepository(LayoutRepository.class).layout.videoWidth, (int) ((getMainLayout().getHeight()) * 0.67f));
                fillingParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                fillingInputView.setLayoutParams(fillingParams);

            }

            fillingInputView.setKeyboard(keyboard);
            getMainLayout().addView(fillingInputView);

            interactionPanel = new LiveInteractionPanelView(context);
            interactionPanel.setOnPanelStateListener(new LiveInteractionPanelView.OnPanelStateListener() {
                @Override
                public void onPanelExpanded() {

                }

                @Override
                public void onPanelCollapsed() {

                }
            });
            // Opens the input with the keyboard string the panel supplies. If the input has
            // already been removed, it shows a toast asking the user to re-enter the room.
            interactionPanel.setFillClickListener(new LiveInteractionPanelView.OnClickFillListener() {
                @Override
                public void onFillClick(String keyboard) {

                    if (fillingInputView != null) {

                        fillingInputView.show(keyboard);

                    } else {
                        showToast("键盘打开失败，请重新进入直播间再试");
                    }
                }
            });

            // The panel starts with an empty, visible fill area and a disabled right button. The
            // button is only enabled later by onConfirm with non-empty text.
            if (interactionPanel.fillLayout.getVisibility() != View.VISIBLE) {
                interactionPanel.fillLayout.setVisibility(View.VISIBLE);
            }
            interactionPanel.setFillText(null);
            interactionPanel.setButtonRightEnable(false);

            // If the panel layout is gone, getPanelLayout returns null and this throws. The catch
            // below then reports the error.
            getPanelLayout().addView(interactionPanel);

        } catch (Exception e) {
            // Any failure during construction is reported and swallowed rather than passed to the
            // listener that called this.
            ExceptionUtil.report(e);
        }
    }

    /**
     * Clears the panel and the input independently, releasing the input view, so showFillingInput
     * can build a new pair afterwards. If a host layout has been collected, its field stays set
     * and showFillingInput keeps returning early.
     */
    final void removePanels() {

        if (getPanelLayout() != null && interactionPanel != null) {
            getPanelLayout().removeView(interactionPanel);
            interactionPanel = null;
        }

        if (getMainLayout() != null && fillingInputView != null) {
            getMainLayout().removeView(fillingInputView);
            fillingInputView.release();
            fillingInputView = null;
        }
    }


    /***********************************************************************************************
     *
     *      英语口语任务
     *
     ***********************************************************************************************/

    final void showMyVoice() {

        // INVISIBLE hides the voice icon while keeping its space in the layout, and the Lottie
        // animation is shown in its place.
        if (englishControl == null) return;

        englishControl.myVoiceImage.setVisibility(View.INVISIBLE);
        englishControl.myVoiceAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(context, englishControl.myVoiceAnim, "anim_english_my_voice/", R.raw.anim_english_my_voice);

    }

    /**
     * Stops and hides the voice animation only. It does not restore myVoiceImage; resetControls
     * does that by calling showVoiceControl next.
     */
    private void hideVoiceAnimation() {

        if (englishControl == null) return;

        englishControl.myVoiceAnim.cancelAnimation();
        englishControl.myVoiceAnim.setVisibility(View.GONE);

    }

    /**
     * enable sets clickability, picks the normal or gray icon, and picks text colour 333333 or
     * 999999. Both views are made visible in either case.
     */
    private void showVoiceControl(boolean enable) {

        if (englishControl == null) return;

        englishControl.myVoiceImage.setVisibility(View.VISIBLE);
        englishControl.myVoiceText.setVisibility(View.VISIBLE);

        englishControl.myVoiceImage.setClickable(enable);

        if (enable) {
            englishControl.myVoiceImage.setImageResource(R.drawable.ic_live_english_control_voice);
            englishControl.myVoiceText.setTextColor(context.getResources().getColor(R.color._333333));
        } else {
            englishControl.myVoiceImage.setImageResource(R.drawable.ic_live_english_control_voice_gray);
            englishControl.myVoiceText.setTextColor(context.getResources().getColor(R.color._999999));
        }

    }

    /**
     * GONE removes the voice icon and label from layout. Recording and evaluating call this to
     * free the bar.
     */
    private void hideVoiceControl() {

        if (englishControl == null) return;

        englishControl.myVoiceImage.setVisibility(View.GONE);
        englishControl.myVoiceText.setVisibility(View.GONE);

    }

    /**
     * enable controls clickability, text colour and the label. nextEnable picks the "next" or
     * "commit" icon. For example, (true, false) gives the commit icon, dark text and the label
     * "提交". (false, true) gives the gray next icon and dark grey text, but leaves the label as it
     * was.
     */
    final void showCommitControl(boolean enable, boolean nextEnable) {

        if (englishControl == null) return;

        englishControl.nextImage.setVisibility(View.VISIBLE);
        englishControl.nextText.setVisibility(View.VISIBLE);

        englishControl.nextImage.setClickable(enable);
        if (enable) {
            englishControl.nextImage.setImageResource(nextEnable ? R.drawable.ic_live_english_control_next : R.drawable.ic_live_english_control_commit);
            englishControl.nextText.setTextColor(context.getResources().getColor(R.color._333333));
            englishControl.nextText.setText(nextEnable ? "下一句" : "提交");
        } else {
            englishControl.nextImage.setImageResource(nextEnable ? R.drawable.ic_live_english_control_next_gray : R.drawable.ic_live_english_control_commit_gray);
            englishControl.nextText.setTextColor(context.getResources().getColor(R.color._999999));
        }

    }

    private void hideCommitControl() {

        if (englishControl == null) return;

        englishControl.nextImage.setVisibility(View.GONE);
        englishControl.nextText.setVisibility(View.GONE);

    }

    /**
     * Hides the voice and commit controls, then plays the recording animation and changes the
     * record label. The record button keeps its current image and clickability.
     */
    final void startRecording() {

        if (englishControl == null) return;

        hideVoiceControl();
        hideCommitControl();
        englishControl.recordingAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(context, englishControl.recordingAnim, "anim_english_recording/", R.raw.anim_english_recording);
        englishControl.recordText.setText("点击结束录音");

    }

    /**
     * Stops and hides the animation started by startRecording. It is only called from
     * resetControls.
     */
    private void stopRecordingAnimation() {

        if (englishControl == null) return;

        englishControl.recordingAnim.cancelAnimation();
        englishControl.recordingAnim.setVisibility(View.GONE);

    }

    /**
     * Like startRecording, but the record button becomes INVISIBLE, so the evaluating animation
     * shows in place of it.
     */
    final void showEvaluating() {

        if (englishControl == null) return;

        hideVoiceControl();
        hideCommitControl();
        englishControl.recordImage.setVisibility(View.INVISIBLE);
        englishControl.evaluatingAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(context, englishControl.evaluatingAnim, "evaluating/", R.raw.evaluating);
        englishControl.recordText.setText("识别中...");

    }

    private void stopEvaluatingAnimation() {

        if (englishControl == null) return;

        englishControl.evaluatingAnim.cancelAnimation();
        englishControl.evaluatingAnim.setVisibility(View.GONE);

    }

    /**
     * Also undoes the INVISIBLE set by showEvaluating. An enabled button gets the normal icon,
     * dark bold text and clickability; a disabled one gets the gray icon, lighter normal text and
     * no clicks.
     */
    final void showRecordButton(boolean enable) {

        if (englishControl == null) return;

        englishControl.recordImage.setVisibility(View.VISIBLE);
        englishControl.recordText.setVisibility(View.VISIBLE);
        englishControl.recordImage.setClickable(enable);
        englishControl.recordImage.setImageResource(enable ? R.drawable.ic_live_english_control_record : R.drawable.ic_live_english_control_record_gray);
        englishControl.recordText.setTextColor(enable ? context.getResources().getColor(R.color._333333) : context.getResources().getColor(R.color._999999));
        englishControl.recordText.setTypeface(enable ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));

    }

    /**
     * Returns the bar to its idle state. The order is: stop both animations, restore an enabled
     * record button with its label, hide the voice animation and show the enabled voice control,
     * then show the commit control in "next" mode.
     */
    final void resetControls() {

        if (englishControl == null) return;

        stopRecordingAnimation();
        stopEvaluatingAnimation();
        // Must follow stopEvaluatingAnimation so the record image, hidden during evaluation, comes
        // back visible and clickable.
        showRecordButton(true);
        englishControl.recordText.setText("点击录音");

        hideVoiceAnimation();
        showVoiceControl(true);

        // (true, true) gives the clickable next icon with the label "下一句".
        showCommitControl(true, true);

    }

}
