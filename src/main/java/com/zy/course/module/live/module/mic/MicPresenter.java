/*
 * Drives the mic-link UI from three inputs: start and end messages, heartbeats, and class info.
 * All of them update the shared model and the view manager. A connect id is adopted only when none
 * is held; a heartbeat carrying a different id first tears down the old link. `onSpeakerChanged`
 * decides whether this student is the speaker, then fetches channel info or releases the mic.
 * `refreshButton` derives the button from the connecting and queued flags, and uses `wasConnected`
 * to report and toast the end of this student's own link once.
 */
package com.zy.course.module.live.module.mic;

import android.content.Context;

import com.galvevio.course.module.chat.message.custom.MicClazzInfoBean;
import com.galvevio.course.module.chat.message.custom.MicSpeakerBean;
import com.galvevio.course.module.chat.message.custom.StartConnectElem;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.zy.course.R;
import com.zy.course.manager.HandlerManager;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.MicRepository;
import com.zy.course.module.video.BasePresenter;
import com.zy.mvvm.utils.TextUtil;

import io.agora.rtc.RtcEngine;

import java.util.List;

public class MicPresenter extends BasePresenter<MicViewManager> implements MicContract.IPresenter {

    private MicContract.IModel model;

    /**
     * Position of the current speaker; reset to 0 when there is none.
     */
    public int speakerPosition = 0;
    /**
     * Set by the model's channel fetch and by `onSpeakerChanged`; decides whether
     * `setupLocalVideo` attaches a canvas.
     */
    public boolean video;

    public MicPresenter(MicViewManager viewManager) {
        super(viewManager);
        model = new MicModel(this);
    }

    public void onStartConnect(StartConnectElem bean) {
        if (bean == null) {
            return;
        }
        // Only the first start message for a link is applied; later ones are ignored while a
        // connect id is held.
        if (model.getConnectId() == null) {
            model.setConnectId(bean.getConnectId());
            model.setVideo(bean.getIsVideo());
            viewManager.showInteractionPanel();
            viewManager.showPanelInfo("%s人已要麦", "0");
            viewManager.resetMicState();
            viewManager.setPanelClickListener();
            refreshButton();
            MicStatistics.getInstance().reportMicStart();
            // 频道名与当前连麦不一致时重新加入
            if (model.getChannelName() == null || !model.getChannelName().equals(model.getConnectId())) {
                model.joinChannel();
            }
        }
    }

    public void onEndConnect() {
        if (model.getConnectId() != null) {
            // `unbindCore` must run before `reset`, because `reset` clears `isLive` and the guard
            // would then skip hiding the core video.
            MicStatistics.getInstance().reportMicEnd();
            model.releaseMic();
            model.unbindCore();
            model.reset();
            viewManager.removeInteractionPanel();
            viewManager.showToast("本次连麦结束啦");
            viewManager.dismissMicDialog();
            // `reset` does not touch `isVideoEnabled`, so it is cleared here.
            RepositoryManager.getRepository(MicRepository.class).isVideoEnabled = false;
        }
    }

    public void onHeartbeat(LiveHeartBeatResultBean.DataBean dataBean) {
        if (dataBean.getConnect() != null) {
            //先判断连麦是不是变了
            if (model.getConnectId() != null) {
                // Ids are compared as text; held "42" against heartbeat 43 gives "43", they
                // differ, and the old link is torn down. The block below then adopts 43.
                if (!model.getConnectId().equals(String.valueOf(dataBean.getConnect().getConnectId()))) {
                    MicStatistics.getInstance().reportMicEnd();
                    model.unbindCore();
                    model.reset();
                    viewManager.removeInteractionPanel();
                }
            }

            if (model.getConnectId() == null) {
                if (dataBean.getConnect().getConnectId() != null) {
                    model.setConnectId(dataBean.getConnect().getConnectId());
                    model.setVideo(dataBean.getConnect().getIsVideo());
                    viewManager.showInteractionPanel();
                    viewManager.setPanelClickListener();
                    // A newly adopted link starts with the student not queued.
                    model.setQueued(false);
                    MicStatistics.getInstance().reportMicStart();
                }
            }
            // Speaker, button and queue are refreshed on every heartbeat that carries link data,
            // not only when the link changes.
            onSpeakerChanged(dataBean.getConnect().getSpeaker());
            refreshButton();
            onQueueUpdated(dataBean.getConnect().getTopThree(), dataBean.getConnect().getQueueLength());
            if (model.getChannelName() == null || !model.getChannelName().equals(model.getConnectId())) {
                model.joinChannel();
            }
        } else {
            //这里有可能是结束了连麦
            onEndConnect();
        }
    }

    public void onClassInfo(MicClazzInfoBean bean) {
        if (bean != null) {
            if (model.getConnectId() == null) {
                // Class info adopts only positive ids and, unlike the other paths, neither sets
                // the video flag nor shows the panel.
                if (bean.getConnectId() > 0) {
                    model.setConnectId(bean.getConnectId());
                }
            }
            onSpeakerChanged(bean.getSpeaker());
            refreshButton();
            onQueueUpdated(bean.getTopThree(), bean.getQueueLength());
        }
    }

    public void showToast3(String toast) {
        viewManager.showToast(toast);
    }

    public void onSpeakerChanged(MicSpeakerBean speaker) {
        if (speaker != null) {
            speakerPosition = speaker.getPosition();
            // After 500 ms the panel is paused if the speaker uses video and the panel is showing.
            HandlerManager.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (speaker.getIsVideo()) {
                        if (viewManager.isPanelShowing()) {
                            viewManager.pauseMicPanel();
                        }
                    }
                }
            }, 500);
            // `isConnecting` still holds the previous state here, because
            // `setConnecting(fromMine)` runs later. So the camera layout moves only if this
            // student was already connected.
            if (model.isConnecting()) {
                setSpeakerPosition(speakerPosition);
            }
            // A different student replacing the stored speaker restarts the waiting animation.
            if (model.getSpeaker() != null && !model.getSpeaker().getStudentId().equals(speaker.getStudentId())) {
                viewManager.startMicWaiting();
            }
            model.setSpeaker(speaker);
            boolean fromMine = model.getStudentId() == speaker.getStudentId();
            if (fromMine) {
                // The fetch is asynchronous and returns early for an unchanged room, so repeated
                // heartbeats with the same speaker do not rejoin.
                model.fetchChannelInfo();
                video = speaker.getIsVideo();
            } else {
                // For another speaker, this student's mic and core video are released and the
                // probe is restarted if the channel name is out of date.
                model.releaseMic();
                model.unbindCore();
                if (!TextUtil.isEqual(model.getChannelName(), model.getConnectId())) {
                    model.joinChannel();
                }
            }
            model.setConnecting(fromMine);
            viewManager.showMicSpeaker(speaker);
        } else {
            // With no speaker, everything is released and the position reset. After 500 ms the
            // panel resumes if it is not showing.
            model.releaseMic();
            model.setConnecting(false);
            model.unbindCore();
            viewManager.startMicWaiting();
            viewManager.resetMicState();
            speakerPosition = 0;
            HandlerManager.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!viewManager.isPanelShowing()) {
                        viewManager.resumeMicPanel();
                    }
                }
            }, 500);
        }
    }

    public void onQueueUpdated(List<MicSpeakerBean> queues, int total) {
        // A null or empty list shows "0" and hides the panel. Otherwise `total` is shown rather
        // than the list size: three avatars with a total of 12 show "12".
        if (queues == null || queues.size() < 1) {
            viewManager.showHandRaiseCount("0");
            viewManager.updateSpeakerAvatars(null);
            viewManager.hidePanel();
        } else {
            viewManager.showHandRaiseCount(String.valueOf(total));
            viewManager.updateSpeakerAvatars(queues);
        }
    }

    public void showLinkInfo() {
        if (RepositoryManager.getRepository(MicRepository.class).queued) {
            viewManager.setMicSlot(R.string.mic_link_succ_info);
        } else {
            viewManager.setMicSlot(R.string.mic_link_info);
        }
    }

    public void refreshButton() {
        // While connecting, each refresh marks `wasConnected`, disables the button and reports a
        // connect start.
        if (model.isConnecting()) {
            model.setWasConnected(true);
            viewManager.setInteractionInfo("连麦中…", null, "#FD9808", null);
            viewManager.setButtonEnabled(false);
            MicStatistics.getInstance().reportMicConnectStart();
        } else {
            viewManager.setButtonEnabled(true);
            if (model.isQueued()) {
                viewManager.setInteractionInfo("取消排队", "0", "#FD9808", "#FD9808");
            } else {
                viewManager.setInteractionInfo("申请连麦", "#FD9808", "0", "#FFFFFF");
                // `wasConnected` makes the end toast and report fire once after this student's
                // link ends.
                if (model.isWasConnected()) {
                    MicStatistics.getInstance().reportMicConnectEnd();
                    viewManager.showToast("我的连麦结束啦");
                    model.setWasConnected(false);
                }
            }
        }
    }

    @Override
    public void requestPermission(Context context) {
        model.requestPermission(context);
    }

    @Override
    public void updateEnqueue(boolean isVideo) {
        if (model != null) {
            model.enqueue(isVideo);
        }
    }

    public void cancelQueue() {
        // Dequeue is sent only while a link exists and the student is queued.
        if (model.getConnectId() != null && model.isQueued()) {
            model.dequeue();
        }
    }

    @Override
    public void onLikeClicked() {
        model.sendLike();
    }

    public void showSpeakingUser(int totalLike) {
        // The speaker stored by `onSpeakerChanged` decides whether the like message names this
        // student.
        boolean fromMine = model.getStudentId() == model.getSpeaker().getStudentId();
        viewManager.showLikeConnectSuccess(fromMine, model.getSpeaker().getUserName());
        viewManager.updateMicPanel();
        showPosition(totalLike);
    }

    public void showMessage(String message) {
        viewManager.showToast(message);
    }

    public void setButtonText(String name, String text) {
        viewManager.updatePanelInfo(name, text);
    }

    public void showPosition(int position) {
        viewManager.setMicLevel(position);
    }

    public void showCurrentSpeakerTip(String message) {
        if (model.isConnecting()) {
            viewManager.showToast(message);
        }
    }

    @Override
    public void setupLocalVideo(RtcEngine rtcEngine, int uid) {
        // Only for video links: the local view is bound to the canvas for the given uid, but its
        // stream starts muted.
        if (video) {
            rtcEngine.setupLocalVideo(viewManager.getVideoCanvas(uid));
            rtcEngine.muteLocalVideoStream(true);
        }
    }

    public void showSpeakingView() {
        viewManager.removeCameraView();
    }

    public void hideSpeakingView() {
        viewManager.showMicDialog();
    }

    public void showQueueView() {
        viewManager.showMicSuccess();
    }

    public void hideQueueView() {
        viewManager.showMicLinking();
    }

    public void setSpeakerPosition(int speakerPosition) {
        this.speakerPosition = speakerPosition;
        // Keeps the stored position and the camera layout in step.
        viewManager.updateCameraLayout(speakerPosition);
    }
}
