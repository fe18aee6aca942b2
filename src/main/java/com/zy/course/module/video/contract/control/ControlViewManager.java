/*
 * Runs the playback screen's controls: the assist overlay, the settings dialog, a loading dialog,
 * an interaction-list button and a main-thread handler that hides the control bar on its own.
 * Title-bar buttons and dialogs pass user actions to the router's repositories and view managers,
 * such as reloading the replay, stopping playback, restarting the player in another mode or
 * seeking to an interaction. The welcome, splash and gesture-tip screens call back into the replay
 * repository when they end, and the router's replay members are null-checked there. Several
 * actions call toggleControls first, which hides the bar only when its auto-hide is still pending.
 */
package com.zy.course.module.video.contract.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.sound.SoundService;
import com.zy.course.R;
import com.zy.course.module.live.widget.dialog.BaseBonusDialog;
import com.zy.course.module.live.widget.dialog.BonusCoinDialog;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;
import com.zy.course.module.video.ui.dialog.InteractionListDialog;
import com.zy.course.module.video.ui.dialog.ReplayWelcomeDialog;
import com.zy.course.module.video.ui.dialog.VideoGestureTipsDialog;
import com.zy.course.module.video.ui.dialog.VideoSettingDialog;
import com.zy.course.module.video.ui.widget.VideoAssistLayout;
import com.zy.course.ui.dialog.other.LoadingDialog;
import com.zy.mvvm.utils.LottieAnimationUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.util.List;

public class ControlViewManager extends BaseViewManager implements ControlContract.IViewManager {

    /**
     * Built once in the constructor; applyEyeshield and applyPlayerMode only configure its items,
     * and the setting button shows it.
     */
    private VideoSettingDialog settingDialog;

    /**
     * Tied to the main looper, so the hide task posted by toggleControls runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set while toggleControls has shown the bar and its auto-hide is pending, and null otherwise;
     * toggleControls uses it as its visible flag.
     */
    private Runnable hideRunnable;
    private LoadingDialog loadingDialog;
    /**
     * Built on the first showInteractionButton call and kept afterwards.
     */
    private ImageView interactionButton;

    private VideoAssistLayout assistLayout;

    public ControlViewManager(BaseVideoFragment fragment, BaseVideoRouterManager router) {
        super(fragment, router);
        assistLayout = new VideoAssistLayout(routerManager.context);
        assistLayout.setTag("layout_video_assist");
        assistLayout.setClickRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping refresh in the assist layout calls handleReplay, which does work only in
                // replay play mode.
                routerManager.commonRepository.handleReplay();
            }
        });
        fragment.videoAssistArea.addView(assistLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fragment.titleLayout.setClickBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar's back button stops playback through the control repository.
                routerManager.controlRepository.stopPlayback();
            }
        });

        settingDialog = new VideoSettingDialog(routerManager.context);
    }

    @Override
    public void toggleControls() {
        // If the bar is visible it hides only when an auto-hide is pending, so a bar shown
        // elsewhere with hideRunnable null stays up; if hidden, it shows the bar and schedules
        // this same method after 5000 ms, and that call then takes the hide branch.
        if (fragment.controlArea.getVisibility() == View.VISIBLE) {
            if (hideRunnable != null) {
                // Removing the pending call before a manual hide matters: otherwise the delayed
                // call would find the bar gone with hideRunnable null and show it again.
                handler.removeCallbacks(hideRunnable);
                hideRunnable = null;
                fragment.controlArea.setVisibility(View.GONE);
                fragment.interactionEntranceLayout.hideItems();
            }
        } else {
            // The null check keeps a second hide task from being posted while one is still
            // waiting.
            if (hideRunnable == null) {
                hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        toggleControls();
                    }
                };
                handler.postDelayed(hideRunnable, 5000);
                fragment.controlArea.setVisibility(View.VISIBLE);
                fragment.interactionEntranceLayout.refreshPlaceholder();
            }
        }
    }

    @Override
    public void setTitle(String title) {
        fragment.titleLayout.setTitle(title);
    }

    @Override
    public void bindKeyboardReload() {
        fragment.titleLayout.setClickReloadKeyboardListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                routerManager.controlRepository.releaseViews();
            }
        });
    }

    @Override
    public void bindSettingListener() {
        fragment.titleLayout.setClickSettingListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling first hides a bar whose auto-hide is pending, or shows a hidden bar
                // with a new timer, before the dialog opens.
                toggleControls();
                settingDialog.show();
            }
        });
    }

    @Override
    public void bindReloadListener() {
        fragment.titleLayout.setClickReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControls();
                // Reload goes through handleReplay, so in audition mode it only toggles the
                // controls.
                routerManager.commonRepository.handleReplay();
            }
        });
    }

    @Override
    public void applyEyeshield(boolean hasOn) {
        // Gives the dialog the stored state plus callbacks that show or hide the eyeshield overlay
        // when the user switches it.
        settingDialog.showEyeshieldItem(new VideoSettingDialog.OnClickEyeshieldListener() {
            @Override
            public void onEyeshieldOn() {
                fragment.eyeshieldView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEyeshieldOff() {
                fragment.eyeshieldView.setVisibility(View.GONE);
            }
        }, hasOn);
    }

    @Override
    public void applyPlayerMode(boolean hasAdaptingPlayerOn) {
        settingDialog.showPlayerItems(new VideoSettingDialog.OnClickPlayerListener() {
            @Override
            public void onDefaultPlayerSelected() {
                if (routerManager.replayVideoViewManager != null) {
                    // The default choice restarts at 1 and the adapt choice at 2; the dialog's
                    // selection is updated even when there is no replay view manager.
                    routerManager.replayVideoViewManager.restartAt(1);
                }
                settingDialog.setPlayerSelection(false);
            }

            @Override
            public void onAdaptPlayerSelected() {
                if (routerManager.replayVideoViewManager != null) {
                    routerManager.replayVideoViewManager.restartAt(2);
                }
                settingDialog.setPlayerSelection(true);
            }
        }, hasAdaptingPlayerOn);
    }

    @Override
    public void showReplayWelcome() {
        ReplayWelcomeDialog dialog = new ReplayWelcomeDialog(routerManager.context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (routerManager.replayRepository != null) {
                    routerManager.replayRepository.onFirstLoad();
                }
            }
        });
        // The replay's first load starts only when this dialog is dismissed after its 3000 ms
        // display.
        dialog.showForDuration(3000L);
    }

    @Override
    public void showPlaybackSplash() {

        // A new animation view is added for each call and removed from its parent when the
        // animation ends, and only then does the replay's first load start; the sound plays
        // alongside.
        LottieAnimationView animationView = new LottieAnimationView(routerManager.context);
        fragment.surfaceArea.addView(animationView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LottieAnimationUtil.removeFromParent(animationView);
                if (routerManager.replayRepository != null) {
                    routerManager.replayRepository.onFirstLoad();
                }
            }
        });

        LottieAnimationUtil.playAnimation(routerManager.context, animationView, "playbacksplash/", R.raw.anim_play_back_splash);
        SoundService.getInstance(routerManager.context).play(R.raw.playback_sound);
    }

    @Override
    public void showGestureTips() {
        VideoGestureTipsDialog gestureTipsDialog = new VideoGestureTipsDialog(routerManager.context);
        gestureTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (routerManager.replayRepository != null) {
                    // Closing the gesture tips clears the replay's resume flag.
                    routerManager.replayRepository.clearResumeFlag();
                }
            }
        });
        gestureTipsDialog.show();
    }

    @Override
    public void showInteractionButton(final List<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> tests) {
        // Only the first call builds the button, so its click handler keeps the tests list from
        // that first call and ignores lists passed later.
        if (interactionButton == null) {
            interactionButton = new ImageView(routerManager.context);
            interactionButton.setTag("btn_interaction_list");
            interactionButton.setImageResource(R.drawable.ic_btn_test);
            interactionButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    routerManager.statisticsRepository.recordInteractiveClick();
                    toggleControls();
                    InteractionListDialog interactionListDialog = new InteractionListDialog(routerManager.context,
                            new InteractionListDialog.Model(tests),
                            new InteractionListDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int mainIndex, int subIndex) {
                                    routerManager.statisticsRepository.recordJumpClick(mainIndex);
                                    routerManager.replayVideoViewManager.pause();
                                    routerManager.replayVideoViewManager.seekTo(subIndex);
                                }
                            });
                    interactionListDialog.show();
                }
            });
            // Added as a square of 40 by 40 dp, converted to pixels for the current screen.
            fragment.functionArea.addView(interactionButton, new LinearLayout.LayoutParams(ScreenUtil.dpToPx(routerManager.context, 40), ScreenUtil.dpToPx(routerManager.context, 40)));
        }
    }

    @Override
    public void showPlayerPanel() {
        // The player panel is the placeholder in the interaction entrance layout; toggleControls
        // also refreshes it when showing the bar.
        fragment.interactionEntranceLayout.showPlaceholder();
    }

    @Override
    public void hidePlayerPanel() {
        fragment.interactionEntranceLayout.hidePlaceholder();
    }

    @Override
    public void setPlayerPanelEnabled(boolean enabled) {
        fragment.interactionEntranceLayout.setPlaceholderEnabled(enabled);
    }

    @Override
    public void showCoinAward(CommonCoinAwardElem elem) {
        // A new bonus dialog is built for each award, and no reference is kept.
        new BonusCoinDialog(routerManager.context, new BaseBonusDialog.Model(elem)).showBonus();
    }

    @Override
    public void showAssist() {
        assistLayout.showLoading();
    }

    @Override
    public void hideAssist() {
        assistLayout.hideLoading();
    }

    @Override
    public void resetAssist() {
        // Resetting swaps the loading spinner for the error state; refreshAssist only hides the
        // error again.
        assistLayout.hideLoading();
        assistLayout.showError();
    }

    @Override
    public void refreshAssist() {
        assistLayout.hideError();
    }

    @Override
    public void setAnchorInfo(LiveReplayBean.DataBean.ClazzPlanBean clazzPlan) {
        fragment.videoControlLayout.setAnchorData(clazzPlan);
    }

    @Override
    public void showLoading(String msg) {
        // An existing dialog is reused, so msg takes effect only when a new dialog is built.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(routerManager.context, msg);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared after dismissal so the next showLoading builds a new dialog with its own
            // message.
            loadingDialog = null;
        }
    }

    @Override
    public void showToast(CharSequence msg) {

        // With no router context, no toast is shown.
        if (routerManager.context == null) {
            return;
        }

        // The offset centres a span of 228 dp over the ppt area: half the area width, minus half
        // that span, plus the area's left edge; for example, width 1000 px, left 200 and span 456
        // px give 500 - 228 + 200 = 472 px.
        int xOffset = (fragment.pptArea.getWidth() / 2) - ScreenUtil.dpToPx(fragment.getContext(), 228) / 2 + fragment.pptArea.getLeft();
        ToastUtil.showToastWithIcon(routerManager.context, msg, R.drawable.ic_live_interaction_placeholder, xOffset, 0);

    }
}
