/*
 * Turns live-room events into calls on CoreViewManager, forwards settings to a CoreModel it
 * creates itself, and reports to the CoreStatistics singleton. Most methods are single
 * delegations. The decisions sit in startPlayback, updateBufferingStatus, applyDefinition and
 * onPlayerStatusChanged. Room state such as liveRoomStatus, clazzPlanLoaded and clazzPlanId is
 * read from static TempRepository fields. After startStatusCheck, the model calls back
 * onPlayerStatusChanged on the main thread, and cancelStatusCheck stops the check.
 */
package com.zy.course.module.live.module.core;

import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.zy.course.module.live.module.LivePresenter;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.BasePresenter;
import com.zy.mvvm.utils.TextUtil;

import java.util.List;

public class CorePresenter extends BasePresenter<CoreViewManager> implements CoreContract.IPresenter{
    private CoreContract.IModel model;
    public long startTime = -1;
    public CorePresenter(CoreViewManager viewManager) {
        super(viewManager);
        // The model receives this presenter so that it can call onPlayerStatusChanged.
        this.model = new CoreModel(this);
    }
    public void setUseLiveUrl(boolean flag){
        this.model.setUseLiveUrl(flag);
    }
    public void setNetworkState(int networkState) {
        this.model.setNetworkState(networkState);
    }

    public void setPlayUrls(List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> playUrls) {
        this.model.setPlayUrls(playUrls);
    }

    public void setBufferThreshold(long threshold) {
        this.model.setBufferThreshold(threshold);
    }

    public void setDownloadSpeed(int downloadSpeed) {
        this.model.setDownloadSpeed(downloadSpeed);
    }

    public void setPlaceholderVisible(boolean flag){
        // True pauses the video and false resumes it.
        if (flag) {
            this.viewManager.pauseVideo();
        }else{
            this.viewManager.resumeVideo();
        }
    }
    /**
     * Does nothing unless TempRepository.liveRoomStatus is exactly 1.
     */
    public void startPlayback() {
        if (TempRepository.liveRoomStatus != 1) {
            return;
        }

        if (TempRepository.clazzPlanLoaded) {
            // The first-lag state of the net stats is reset before each play. When useLiveUrl is
            // set, the rtmp url goes to playUrl; otherwise the flv url goes to playBackupUrl.
            CoreStatistics.getInstance().resetNetStats();
            if (this.model.isUseLiveUrl()) {
                this.viewManager.playUrl(this.model.getLiveUrl());
            } else {
                this.viewManager.playBackupUrl(this.model.getBackupUrl());
            }
        } else {
            // Without the cache flag, the room is entered again through LivePresenter with the
            // clazz plan id. This is skipped when that id is empty.
            LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                @Override
                public void onResult(LivePresenter value) {
                    if (!TextUtil.isEmpty(TempRepository.clazzPlanId)
                            ) {
                        value.enterRoom(TempRepository.clazzPlanId,false);
                    }
                }
            });
        }
    }
    /**
     * The flag is passed unchanged as the muted argument, so true means muted.
     */
    public void setVideoVisible(boolean flag) {
        this.viewManager.setVideoMuted(flag);
    }

    public void showLoading() {
        this.viewManager.stopVideo();
    }

    public void resetVideo() {
        this.viewManager.resetVideo();
    }

    /**
     * Only releases the video; onTeacherLeft ends with this call.
     */
    public void showBufferingInfo() {
        this.viewManager.releaseVideo();
    }

    /**
     * Builds the buffering line from the download speed plus notes. A speed below the buffer
     * threshold adds the slow-network note. Network state 1 adds the unstable-teacher note, 0 adds
     * the disconnected note, and other states add none. Example: speed 30, threshold 50 and state
     * 1 give 缓冲中 30KB/s...(网络缓慢.老师网络不稳定); speed 80 with state 2 gives 缓冲中 80KB/s... with no
     * parentheses.
     */
    public void updateBufferingStatus() {
        String message = "";
        int speed = model.getDownloadSpeed();
        if (speed < this.model.getBufferThreshold()) {
            message += "网络缓慢.";
        }
        if (this.model.getNetworkState() == 1) {
            message += "老师网络不稳定";
        }else if(this.model.getNetworkState() == 0){
            message += "老师已断连";
        }

        if (!message.equals("")) {
            message = String.format("(%s)", message);
        }
        this.viewManager.setAssistText(String.format("缓冲中 %dKB/s...%s", speed, message));
    }


    public void showNetworkSlow() {
        this.viewManager.startAssistAnimation();
        this.viewManager.stopAssistAnimation();
        this.viewManager.hideCamera();
    }

    public void showNetworkGood() {
        this.viewManager.startAssistAnimation();
        this.viewManager.resetAssistLayout();
        this.viewManager.resetCamera();
    }

    public void showMessage(String value) {
        this.viewManager.showCameraText(value);
    }

    public void showPreparing() {
        this.viewManager.startAssistAnimation();
        this.viewManager.resetAssistLayout();
        this.viewManager.showAssistLayout();
        this.viewManager.showCamera();
        this.viewManager.setCameraText("准备中...");
    }

    /**
     * The teacher is marked online before playback starts. The 10 second connect timer is then
     * armed with scene default, and CoreStatistics reports a timeout unless reportConnectResult is
     * called first.
     */
    public void onTeacherJoined() {
        this.model.setTeacherOnline(true);
        this.viewManager.hideAssistLayout();
        this.viewManager.resetCamera();
        this.startPlayback();
        CoreStatistics.getInstance().startConnectTimer("default");
    }

    public void onTeacherLeft() {
        this.model.setTeacherOnline(false);
        this.viewManager.hideAssistLayout();
        this.viewManager.startAssistAnimation();
        this.viewManager.resetAssistLayout();
        this.viewManager.showCamera();
        this.viewManager.setCameraText("老师已离开");
        this.showBufferingInfo();
    }

    public void showInteraction() {
        this.viewManager.showControlLayout();
    }

    public void setTimestamps(long lastTimestamp,long elapsedTime) {
        this.model.setTimestamps(lastTimestamp,elapsedTime);
    }

    public void showRecovering() {
        this.viewManager.hideControlLayout();
    }

    public void showReconnecting() {
        this.viewManager.resetControlLayout();
    }

    public void showTitleAndSubtitle(String lessonName, String lessonContent) {
        this.viewManager.updateAssistInfo(lessonName,lessonContent);
    }

    public void showElapsed(long progress) {
        this.viewManager.setAssistProgress(progress);
    }

    public void showPausedState() {
        this.viewManager.hideAssistProgress();
    }

    public void hidePausedState() {
        this.viewManager.startVideoAnimation();
    }

    public void showEnded() {
        this.viewManager.stopVideoAnimation();

    }

    /**
     * The low-definition tip is shown, with the layout's contentX, when the definition is empty or
     * equals the 高清 label; any other definition leaves the view untouched.
     */
    public void applyDefinition() {
        if (TextUtil.isEmpty(this.model.getDefinition()) || this.model.getDefinition().equals("高清")) {
            this.viewManager.showLowDefinitionTip(this.model.getLayoutData().contentX);
        }

    }

    public void showWaiting() {
        this.viewManager.hideLowDefinitionTip();
    }

    public void onFunPractice() {
        this.viewManager.showCamera();
        this.viewManager.setCameraText("趣味练习中...");
    }

    public void hideMessage() {
        this.viewManager.checkPracticeMode();
    }

    public void setPlayerReadyFlag(boolean ready) {
        this.model.setPlayerReady(ready);
    }

    public void startStatusCheck() {
        this.model.checkPlayerStatus();
    }

    public void cancelStatusCheck() {
        this.model.cancelPlayerStatusCheck();
    }

    /**
     * A true result shows the voice-recover tip and records a no-voice event each time it arrives;
     * false only hides the tip and records nothing.
     */
    public void onPlayerStatusChanged(boolean result) {
        if (result) {
            this.viewManager.showVoiceRecoverTip(this.model.getLayoutData().contentX);
            CoreStatistics.getInstance().reportVideoNoVoice();
        }else{
            this.viewManager.hideVoiceRecoverTip();
        }
    }

    public void setSyncOffset(int syncOffset) {
        this.model.setSyncOffset(syncOffset);
    }

    public void showStopped() {
        this.viewManager.stopAssistAnimation();
    }

    public void hideStopped() {
        this.viewManager.resetAssistLayout();
    }
}
