/*
 * Builds and tears down the mic-session interaction panel inside the fragment's panel area. show
 * rebuilds an InteractionPanelView with a LivePanelMicView in its custom area and wires the like
 * button to the mic repository; hide removes both. Player controls are disabled while the panel is
 * up and enabled again when it closes or is removed. showSpeaker and setMicEnabled only touch the
 * mic view while both views exist.
 */
package com.zy.course.module.video.contract.mic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvevio.course.module.chat.message.custom.MicSpeakerBean;
import com.zy.course.module.live.widget.view.LivePanelMicView;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;
import com.zy.course.module.video.ui.widget.InteractionPanelView;

public class MicViewManager extends BaseViewManager implements MicContract.IViewManager{

    private InteractionPanelView panelView;
    private LivePanelMicView micView;

    public MicViewManager(BaseVideoFragment fragment, BaseVideoRouterManager routerManager) {
        super(fragment, routerManager);
    }

    @Override
    public void show() {
        // Removes any earlier panel first so repeated show calls never stack panels. hide
        // re-enables controls, which the end of this method disables again.
        hide();

        panelView = new InteractionPanelView(routerManager.context);
        panelView.setOnPanelStateListener(new InteractionPanelView.OnPanelStateListener() {
            @Override
            public void onPanelOpened() {
                // On reopening, the state stored on the mic view (visibility flags, speaker, like
                // state) is reapplied to it, because showSpeaker only draws while the panel is
                // expanded.
                if (micView != null) {
                    micView.setDefaultVisible(micView.userVisible);
                    micView.setUserVisible(micView.defaultVisible);
                    micView.bindSpeaker(micView.speaker);
                    // A liked view has its like reset; otherwise the like count is set from
                    // panelState.
                    if (micView.liked) {
                        micView.resetLike();
                    } else {
                        micView.setLikeCount(micView.panelState);
                    }
                }
                routerManager.controlRepository.disableControls();
            }

            @Override
            public void onPanelClosing() {
                routerManager.controlRepository.enableControls();
            }
        });
        panelView.arrowButton.setTag("btn_arrow_mic");
        fragment.panelArea.addView(panelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        micView = new LivePanelMicView(routerManager.context);
        micView.setOnClickLikeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routerManager.micRepository.like();
            }
        });
        panelView.customArea.addView(micView);

        routerManager.controlRepository.disableControls();
    }

    @Override
    public void hide() {
        if (panelView != null) {
            fragment.panelArea.removeView(panelView);
            panelView = null;
            // micView sits inside panelView's custom area, so it leaves the screen with the panel
            // and its reference is dropped as well.
            micView = null;

            routerManager.controlRepository.enableControls();
        }
    }

    @Override
    public void showSpeaker(MicSpeakerBean micSpeakerBean) {
        if (micView != null && panelView != null) {
            // The speaker and flags are always stored on the view, but they are drawn now only if
            // the panel is expanded; otherwise onPanelOpened binds them later.
            micView.defaultVisible = true;
            micView.userVisible = false;
            micView.speaker = micSpeakerBean;
            if (panelView.expanded) {
                micView.showUserPanel();
                micView.bindSpeaker(micSpeakerBean);
            }
        }
    }

    @Override
    public void setMicEnabled(boolean visible) {
        // Has no effect while the panel is collapsed or absent, and nothing is stored for later.
        if (micView != null && panelView != null && panelView.expanded) {
            micView.setLikeVisible(visible);
        }
    }
}
