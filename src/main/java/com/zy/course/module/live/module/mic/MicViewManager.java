/*
 * Drives the on-screen side of live-class mic linking. It manages an expandable interaction panel
 * in the first layout, and a camera preview with a countdown and Lottie animations in the second
 * layout. The presenter created with this object receives like clicks, permission requests and
 * local-video setup. Its speakerPosition decides where the preview sits and which way it slides.
 * Panel state such as the speaker, the like flag and the level is cached on the mic panel and
 * drawn only while the panel is expanded; expanding replays that cache, and opening or closing the
 * panel also switches the player controls through LiveRouter.
 */
package com.zy.course.module.live.module.mic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.course.module.chat.message.custom.MicSpeakerBean;
import com.galvevio.course.module.main.dialog.LikeConnectSuccessDialog;
import com.galvevio.course.service.sound.SoundService;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.manager.HandlerManager;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.live.repository.MicRepository;
import com.zy.course.module.live.widget.view.LiveInteractionPanelView;
import com.zy.course.module.live.widget.view.LivePanelMicView;
import com.zy.course.module.video.BaseViewManager;
import com.zy.mvvm.utils.LottieAnimationUtil;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.lang.ref.WeakReference;
import java.util.List;

public class MicViewManager extends BaseViewManager implements MicContract.IView {
    private MicContract.IPresenter presenter = new MicPresenter(this);
    /**
     * Held weakly so this manager does not keep the host layouts alive. Read them only through
     * getFirstLayout and getSecondLayout, which yield null once a layout is collected, so callers
     * must check for null on every use.
     */
    private WeakReference<FrameLayout> firstLayoutRef;
    private WeakReference<FrameLayout> secondLayoutRef;
    private LiveInteractionPanelView interactionPanel;
    private LivePanelMicView micPanel;
    /**
     * cameraView, videoCanvas and cameraContainer are created together on the first getVideoCanvas
     * call. They are cleared together once the exit animation in removeCameraView ends.
     */
    private SurfaceView cameraView;
    private VideoCanvas videoCanvas;
    private ViewGroup cameraContainer;
    private LiveMicDialog micDialog;
    /**
     * Inflated once into the second layout, then re-attached for each animation. It is detached
     * again two seconds after each play.
     */
    private LottieAnimationView animView;

    public MicViewManager(Context context, FrameLayout firstLayout, FrameLayout secondLayout) {
        super(context);
        firstLayoutRef = new WeakReference<>(firstLayout);
        secondLayoutRef = new WeakReference<>(secondLayout);
        setup();
    }

    private FrameLayout getFirstLayout() {
        // Null both when no reference was set and when the layout has been garbage collected.
        return (firstLayoutRef != null && firstLayoutRef.get() != null ? firstLayoutRef.get() : null);
    }

    private FrameLayout getSecondLayout() {
        return (secondLayoutRef != null && secondLayoutRef.get() != null ? secondLayoutRef.get() : null);
    }

    @Override
    protected void setup() {

    }

    public void showInteractionPanel() {
        // On expand, the listener re-applies what the setters below stored while the panel was
        // collapsed, then switches the controls back to interactive mode. On collapse, it hands
        // the controls back.
        LiveInteractionPanelView.OnPanelStateListener listener = new LiveInteractionPanelView.OnPanelStateListener() {
            @Override
            public void onPanelExpanded() {

                if (micPanel != null) {
                    micPanel.setDefaultVisible(micPanel.defaultVisible);
                    micPanel.setUserVisible(micPanel.userVisible);
                    micPanel.bindSpeaker(micPanel.speaker);
                    // A pending like, set by startMicWaiting, wins over the stored level: the like
                    // view is reset instead of showing panelState.
                    if (micPanel.liked) {
                        micPanel.resetLike();
                    } else {
                        micPanel.setLikeCount(micPanel.panelState);
                    }
                }
                enableLiveControl();
            }

            @Override
            public void onPanelCollapsed() {
                disableLiveControl();
            }
        };
        try {
            if (getFirstLayout() != null) {
                // Removing first keeps at most one panel in the first layout. It also drops the
                // previous mic panel, so any state cached on it is lost.
                removeInteractionPanel();
                interactionPanel = new LiveInteractionPanelView(context);
                interactionPanel.setOnPanelStateListener(listener);
                interactionPanel.arrowButtonArea.setTag("btn_arrow_mic");
                getFirstLayout().addView(interactionPanel);

                // Puts the player controls into interactive mode as soon as the panel is added,
                // not only on the expand callback.
                enableLiveControl();

                // The custom area is emptied before the new mic panel goes in, so it holds only
                // this one.
                interactionPanel.customArea.removeAllViews();
                micPanel = new LivePanelMicView(context);
                micPanel.setOnClickLikeListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        presenter.onLikeClicked();
                    }
                });

                interactionPanel.customArea.addView(micPanel);

            }
        } catch (Exception e) {
            // A failure while building the panel is reported rather than thrown. Any fields
            // already assigned before the failure keep their new values.
            ExceptionUtil.report(e);
        }
    }

    /**
     * Does nothing when no panel exists or the first layout is gone. Otherwise it drops both panel
     * references and returns the controls through disableLiveControl.
     */
    public void removeInteractionPanel() {
        if (getFirstLayout() != null && interactionPanel != null) {
            interactionPanel.hideMicTips();
            getFirstLayout().removeView(interactionPanel);
            interactionPanel = null;
            micPanel = null;
            disableLiveControl();
        }
    }

    /**
     * The setters below share one pattern: they always write the state onto micPanel's fields, but
     * redraw only while the panel is expanded, because onPanelExpanded replays those fields later.
     */
    public void resetMicState() {
        if (micPanel != null && interactionPanel != null) {
            micPanel.userVisible = false;
            micPanel.defaultVisible = true;
            micPanel.speaker = null;
            if (interactionPanel.expanded) {
                micPanel.showDefaultPanel();
            }
        }
    }

    /**
     * Marks the user view as the one to show and keeps msg, so a later expand rebinds the same
     * speaker.
     */
    public void showMicSpeaker(MicSpeakerBean msg) {
        if (micPanel != null && interactionPanel != null) {
            micPanel.userVisible = true;
            micPanel.defaultVisible = false;
            micPanel.speaker = msg;
            if (interactionPanel.expanded) {
                micPanel.showUserPanel();
                micPanel.bindSpeaker(msg);
            }
        }
    }

    /**
     * A tap leads to the presenter's permission request. The listener lives on the current panel
     * only, so it must be set again after showInteractionPanel creates a new one.
     */
    public void setPanelClickListener() {
        if (interactionPanel != null) {
            interactionPanel.setSingleButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    presenter.requestPermission(context);
                }
            });
        }
    }

    public void setInteractionInfo(String triviaCount, String giftCount,
                                   String lastTrivia, String lastGift) {
        if (interactionPanel != null) {
            interactionPanel.styleSingleButton(triviaCount, giftCount, lastTrivia, lastGift);
        }
    }

    public void setButtonEnabled(boolean enable) {
        if (interactionPanel != null) {
            interactionPanel.setButtonSingleEnable(enable);
        }
    }

    /**
     * Sets liked and zeroes the level (a stored level of 3 becomes 0), so an expand right after
     * this shows the reset like view.
     */
    public void startMicWaiting() {
        if (micPanel != null && interactionPanel != null) {
            micPanel.liked = true;
            micPanel.panelState = 0;
            if (interactionPanel.expanded) {
                micPanel.resetLike();
            }
        }
    }

    public void updateMicPanel() {
        if (micPanel != null) {
            micPanel.setLiked();
        }
    }

    /**
     * The level is kept in panelState. With liked false, the next expand draws it through
     * setLikeCount; with liked true, the reset like view is shown instead.
     */
    public void setMicLevel(int level) {
        if (micPanel != null && interactionPanel != null) {
            micPanel.panelState = level;
            if (interactionPanel.expanded) {
                micPanel.setLikeCount(level);
            }
        }
    }


    /**
     * A new dialog is built on each call.
     */
    public void showLikeConnectSuccess(boolean self, String name) {
        new LikeConnectSuccessDialog(context, self, name).show();
    }

    /**
     * Reveals the assist area only if it is not already visible, then sets the formatted text.
     */
    public void showPanelInfo(String format, String text) {
        if (interactionPanel != null) {
            if (interactionPanel.assistLayout.getVisibility() != View.VISIBLE) {
                interactionPanel.assistLayout.setVisibility(View.VISIBLE);
            }
            interactionPanel.setAssistFormatAndText(format, text);
        }
    }

    public void hidePanel() {
        if (interactionPanel != null) {
            if (interactionPanel.assistLayout.getVisibility() != View.GONE) {
                interactionPanel.assistLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The assist text is always updated, but the area is revealed only while expanded and when
     * count is not "0". This method never hides it, so "0" leaves an already visible area showing.
     */
    public void showHandRaiseCount(String count) {
        if (interactionPanel != null) {
            interactionPanel.updateAssistText("%s人已要麦", count);
            if (interactionPanel.expanded) {
                if (interactionPanel.assistLayout.getVisibility() != View.VISIBLE && !count.equals("0")) {
                    interactionPanel.assistLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Runs only while the assist area is on screen. It fills up to three avatar slots in list
     * order and hides the unused ones. With two speakers, slots one and two show and three is
     * hidden. With five, the first three show, because the loop breaks at index 3. A null list
     * hides all three.
     */
    public void updateSpeakerAvatars(List<MicSpeakerBean> speakers) {
        if (interactionPanel != null) {
            if (interactionPanel.assistLayout.isShown()) {
                if (speakers != null) {
                    boolean show1 = false, show2 = false, show3 = false;
                    for (int x = 0; x < speakers.size(); x++) {
                        MicSpeakerBean bean = speakers.get(x);
                        if (x == 0) {
                            interactionPanel.queueImageOne.setImageURI(bean.getAvatar());
                            show1 = true;
                        }
                        if (x == 1) {
                            interactionPanel.queueImageTwo.setImageURI(bean.getAvatar());
                            show2 = true;
                        }
                        if (x == 2) {
                            interactionPanel.queueImageThree.setImageURI(bean.getAvatar());
                            show3 = true;
                        }
                        if (x > 2) {
                            break;
                        }
                    }
                    interactionPanel.queueImageOne.setVisibility(show1 ? View.VISIBLE : View.GONE);
                    interactionPanel.queueImageTwo.setVisibility(show2 ? View.VISIBLE : View.GONE);
                    interactionPanel.queueImageThree.setVisibility(show3 ? View.VISIBLE : View.GONE);
                } else {
                    interactionPanel.queueImageOne.setVisibility(View.GONE);
                    interactionPanel.queueImageTwo.setVisibility(View.GONE);
                    interactionPanel.queueImageThree.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reaches the ControlPresenter through LiveRouter. While the panel is up, the controls are
     * made interactive and hidden.
     */
    public void enableLiveControl() {
        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {

            @Override
            public void onResult(ControlPresenter target) {
                target.setInteractive(true);
                target.hideControls();
            }
        });
    }

    /**
     * Reverses enableLiveControl: the controls become non-interactive and showRetry is called.
     */
    public void disableLiveControl() {
        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {

            @Override
            public void onResult(ControlPresenter target) {
                target.setInteractive(false);
                target.showRetry();
            }
        });
    }

    public void updatePanelInfo(String imageUrl, String name) {
        if (interactionPanel != null) {
            interactionPanel.showMicTips(imageUrl, name);
        }
    }

    /**
     * Creates the renderer view lazily and attaches it at once through addCameraView.
     * setZOrderMediaOverlay places this surface above other surface views in the window.
     */
    private SurfaceView getCameraView() {
        if (cameraView == null) {
            cameraView = RtcEngine.CreateRendererView(context);
            cameraView.setZOrderMediaOverlay(true);
            addCameraView(cameraView);
        }
        return cameraView;
    }

    /**
     * Wraps the preview in a tagged container and overlays the countdown layout. It then places
     * the container by the presenter's speakerPosition and slides it in.
     */
    private void addCameraView(SurfaceView view) {
        cameraContainer = new FrameLayout(context);
        cameraContainer.setTag("view_camera");
        view.setId(R.id.video_preview);
        cameraContainer.addView(view);

        View v = LayoutInflater.from(context)
                .inflate(R.layout.view_mic_camera, cameraContainer);
        final ImageView numImage = v.findViewById(R.id.mic_camera_num);
        final TextView numText = v.findViewById(R.id.mic_camera_text);
        // The cast holds because the presenter field is always created as a MicPresenter.
        int speakerPosition = ((MicPresenter)presenter).speakerPosition;
        // The container is not attached yet, so buildCameraParams creates fresh params sized
        // mainWidth by topHeight.
        FrameLayout.LayoutParams params = buildCameraParams(speakerPosition);
        FrameLayout secondLayout = getSecondLayout();
        // If the second layout has been collected, the container stays detached; the animation and
        // countdown below still start.
        if (secondLayout != null) {
            secondLayout.addView(cameraContainer, params);
        }
        // A one-element array so the anonymous Runnable can advance the step counter.
        final int[] index = {0};
        // Countdown over the preview; on its last step the local video stream is unmuted
        Runnable task = new Runnable() {

            @Override
            public void run() {
                // Timeline: the end of the slide-in plays a tick and posts this task after 1s.
                // Step 1 shows mic_num_2 and step 2 shows mic_num_1, each with a tick and a 1s
                // repost. Step 3, about 3s after the slide-in, stops sounds, hides the countdown
                // and unmutes local video. It does not repost, so the chain ends there.
                index[0]++;
                if (index[0] < 4) {
                    if (index[0] == 1) {
                        numImage.setImageResource(R.drawable.mic_num_2);
                        HandlerManager.getInstance().postDelayed(this, 1000);
                        playSound(context, R.raw.mic_timer);
                    } else if (index[0] == 2) {
                        numImage.setImageResource(R.drawable.mic_num_1);
                        HandlerManager.getInstance().postDelayed(this, 1000);
                        playSound(context, R.raw.mic_timer);
                    } else if (index[0] == 3) {
                        SoundService.getInstance(context).stopAll();
                        numImage.setVisibility(View.GONE);
                        numText.setVisibility(View.GONE);
                        RepositoryManager.getRepository(MicRepository.class).getOrCreateEngine()
                                .muteLocalVideoStream(false);
                    }
                }
            }
        };
        // Positions 1 and 2 are the bottom-gravity slots and slide in from the bottom; every other
        // position slides in from above.
        int anim = speakerPosition == 1 || speakerPosition == 2 ? R.anim.view_mic_bottom_in : R.anim.view_mic_up_in;
        Animation animation = AnimationUtils.loadAnimation(context, anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                playSound(context, R.raw.mic_link_suc);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playSound(context, R.raw.mic_timer);
                // The countdown starts only once the slide-in has finished.
                HandlerManager.getInstance().postDelayed(task, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cameraContainer.startAnimation(animation);
    }

    /**
     * Built once and cached. The uid counts only on the first call: later calls return the same
     * canvas whatever uid they pass, until removeCameraView clears it.
     */
    public VideoCanvas getVideoCanvas(int uid) {
        if (videoCanvas == null) {
            videoCanvas = new VideoCanvas(getCameraView(), 1, uid);
        }
        return videoCanvas;
    }

    /**
     * Does nothing if no preview exists. The exit direction mirrors the entry one for the current
     * speakerPosition.
     */
    public void removeCameraView() {
        if (getSecondLayout() != null && cameraView != null) {
            int speakerPosition = ((MicPresenter)presenter).speakerPosition;
            int anim = speakerPosition == 1 || speakerPosition == 2 ? R.anim.view_mic_buttom_out : R.anim.view_mic_up_out;
            Animation animation = AnimationUtils.loadAnimation(context, anim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted to the main looper rather than done inside the callback.
                    // Clearing all three fields lets the next getVideoCanvas build a new preview
                    // and countdown.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            FrameLayout secondLayout = getSecondLayout();
                            if (secondLayout != null) {
                                secondLayout.removeView(cameraContainer);
                            }
                            cameraView = null;
                            videoCanvas = null;
                            cameraContainer = null;
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cameraContainer.startAnimation(animation);
        }
    }

    /**
     * The dialog is built once with the presenter and then reused.
     */
    public void showMicDialog() {
        if (micDialog == null) {
            micDialog = new LiveMicDialog(context, presenter);
        }
        micDialog.show();
    }

    public void dismissMicDialog() {
        if (micDialog != null && micDialog.isShowing()) {
            micDialog.dismiss();
        }
    }

    /**
     * The first call inflates view_mic into the second layout and finds the Lottie view there.
     * Later calls detach it from any parent and add it back, which puts it after the layout's
     * other children.
     */
    private void refreshLottieView() {
        if (animView == null) {
            View root = LayoutInflater.from(context).inflate(R.layout.view_mic, getSecondLayout());
            animView = root.findViewById(R.id.mic_animview);
        } else {
            if (animView.getParent() != null) {
                ((ViewGroup) animView.getParent()).removeView(animView);
            }
            if (getSecondLayout() != null) {
                getSecondLayout().addView(animView);
            }
        }
    }

    private void playSound(Context context, int sound) {
        // All sounds go through the shared SoundService instance, which is what lets the
        // countdown's stopAll silence them.
        SoundService.getInstance(context).play(sound);
    }

    /**
     * Collapsing and expanding fire the panel listener, so these also switch the live controls.
     */
    public void pauseMicPanel() {
        if (interactionPanel != null) {
            interactionPanel.collapsePanel();
        }
    }

    public void resumeMicPanel() {
        if (interactionPanel != null) {
            interactionPanel.expandPanel();
        }
    }

    /**
     * False when there is no panel.
     */
    public boolean isPanelShowing() {
        if ( interactionPanel != null ) {
            return interactionPanel.expanded;
        }
        return false;
    }

    /**
     * Plays the success animation and sound. Two seconds later it removes the animation and asks
     * the presenter to set up local video with the repository's engine and person id.
     */
    public void showMicSuccess() {
        refreshLottieView();
        LottieAnimationUtil.playAnimation(context, animView, "mic/", R.raw.anim_mic_success);
        playSound(context, R.raw.mic_link_suc);
        HandlerManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                FrameLayout secondLayout = getSecondLayout();
                if (secondLayout != null) {
                    secondLayout.removeView(animView);
                }
                presenter.setupLocalVideo(RepositoryManager.getRepository(MicRepository.class)
                        .getOrCreateEngine(), RepositoryManager.getRepository(MicRepository.class).getPersonId());
            }
        }, 2000);
    }

    /**
     * Same two-second lifecycle as showMicSuccess, but without sound or local-video setup.
     */
    public void showMicLinking() {
        refreshLottieView();
        LottieAnimationUtil.playAnimation(context, animView, "miclinking/", R.raw.anim_mic_linking);
        HandlerManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                FrameLayout secondLayout = getSecondLayout();
                if (secondLayout != null) {
                    secondLayout.removeView(animView);
                }
            }
        }, 2000);
    }

    /**
     * Skipped before any preview exists; otherwise it moves the existing container to the new
     * slot.
     */
    public void updateCameraLayout(int speakerPosition) {
        if (cameraContainer == null) {
            return;
        }
        FrameLayout.LayoutParams params = buildCameraParams(speakerPosition);
        cameraContainer.setLayoutParams(params);
    }

    /**
     * Returns null when there is no container. New params are sized mainWidth by topHeight; reused
     * ones have their margins cleared so only gravity positions the view. For example, position 1
     * gives BOTTOM|RIGHT and position 3 gives LEFT.
     */
    private FrameLayout.LayoutParams buildCameraParams(int speakerPosition) {
        if (cameraContainer == null) {
            return null;
        }
        int width = RepositoryManager.getRepository(LayoutRepository.class).layout.mainWidth;
        int height = RepositoryManager.getRepository(LayoutRepository.class).layout.topHeight;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cameraContainer.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(width, height);
        } else {
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.topMargin = 0;
            params.bottomMargin = 0;
            // Cleared so a position outside 0..3 leaves no gravity rather than the previous
            // position's gravity.
            params.gravity = Gravity.NO_GRAVITY;
        }
        switch (speakerPosition) {
            case 0:
                params.gravity = Gravity.RIGHT;
                break;
            case 1:
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case 2:
                params.gravity = Gravity.BOTTOM;
                break;
            case 3:
                params.gravity = Gravity.LEFT;
                break;
        }
        return params;
    }

    /**
     * Passes the slot to the mic panel; it has no effect when no panel exists.
     */
    public void setMicSlot(int slot) {
        if (micPanel != null) {
            micPanel.setMicPanelInfo(slot);
        }
    }
}
