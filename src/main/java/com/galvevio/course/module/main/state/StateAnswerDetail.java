/*
 * Shows an uploaded answer and plays its audio. Entering stores the paper, question and picture
 * ids from keys 49, 50 and 52, opens ScreenAnswerDetail with the same container and sends it
 * command 2003 with a StudentUploadAnswerDetail carrying the picture id. Commands 2400 to 2403
 * play, play with a start time, or stop audio through one lazily built AudioService. On exit the
 * service is released, 2000 is sent and the ids are cleared before the screen finishes. Playback
 * reports back to the receiver: 2002 or 2001 once prepared, 2000 on completion.
 */
package com.galvevio.course.module.main.state;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.service.media.AudioService;
import com.galvevio.course.module.main.screen.answer.ScreenAnswerDetail;
import com.galvevio.course.service.net.bean.StudentUploadAnswerDetail;

public class StateAnswerDetail extends State {

    /**
     * Shared across entries, so the id fields are cleared on exit to keep one entry from seeing
     * another's values.
     */
    private static StateAnswerDetail instance;
    private String paperId;
    private String questionId;
    private String picOssId;
    /**
     * Built on first use by getAudioService and set back to null by releaseAudio, so playback
     * after a later entry gets a fresh service.
     */
    private AudioService audioService;

    public static StateAnswerDetail getInstance() {
        if (instance == null) {
            instance = new StateAnswerDetail();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver router, StateManager stateManager, State exitState, IContainer inContainer, IContainer outContainer) {
        // Audio is released first so nothing keeps playing; command 2000, the same one sent on
        // playback completion, follows before the ids are cleared and the screen finishes.
        releaseAudio();
        router.receiveCommand(2000, null, null);
        clearIds();
        finishWithOption(router, false);
    }

    private void clearIds() {
        paperId = null;
        questionId = null;
        picOssId = null;
    }

    @Override
    protected void onEnter(ICommandReceiver router, StateManager stateManager, State previousState, IContainer inContainer, IContainer outContainer) {
        paperId = (String) inContainer.get(49);
        questionId = (String) inContainer.get(50);
        picOssId = (String) inContainer.get(52);
        startStateWithContainer(ScreenAnswerDetail.class, inContainer);
        // Runs after startStateWithContainer, so the screen is already started when command 2003
        // arrives.
        sendAnswerDetail();
    }

    @Override
    protected void onPause(ICommandReceiver router, StateManager stateManager, State resumeState, IContainer outContainer, IContainer inContainer) {

    }

    @Override
    protected void onResume(ICommandReceiver router, StateManager stateManager, State pauseState, IContainer outContainer, IContainer inContainer) {

    }

    @Override
    public boolean handleCommand(ICommandReceiver router, StateManager stateManager, int command, IContainer inContainer, IContainer outContainer) {
        boolean handled = true;

        switch (command) {
            case 2400:
                playAudio((String) inContainer.get(52));
                break;
            case 2401:
                // Needs a String under key 52 and an Integer under key 53, since the cast unboxes
                // it to int.
                playAudioAt((String) inContainer.get(52), (int) inContainer.get(53));
                break;
            case 2402:
                playAudio((String) inContainer.get(54));
                break;
            case 2403:
                stopAudio();
                break;
            default:
                handled = false;
                break;
        }
        return handled || super.handleCommand(router, stateManager, command, inContainer, outContainer);
    }

    /**
     * Lazily creates the single AudioService that every play and stop call here shares.
     */
    private AudioService getAudioService() {
        if (audioService == null) {
            audioService = new AudioService();
        }
        return audioService;
    }

    private void releaseAudio() {
        if (audioService != null) {
            audioService.release();
            audioService = null;
        }
    }

    private void sendAnswerDetail() {
        StudentUploadAnswerDetail answerDetail = new StudentUploadAnswerDetail();
        answerDetail.setPic_oss_id(picOssId);
        sendDetailCommand(answerDetail);
    }

    private void sendDetailCommand(StudentUploadAnswerDetail answerDetail) {
        Cargo cargo = Cargo.obtain();
        cargo.put(4, answerDetail);
        receiver.receiveCommand(2003, cargo, null);
        cargo.release();
    }

    /**
     * Works as a toggle: if audio is playing it only stops. Otherwise it resets the service, sets
     * a completion listener that sends 2000, plays url, and once prepared sends playTime under key
     * 53 as command 2001 before starting.
     */
    private void playAudioAt(String url, int playTime) {
        if (getAudioService().isPlaying()) {
            getAudioService().stopPlayback();
        } else {
            getAudioService().reset()
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            receiver.receiveCommand(2000, null, null);
                        }
                    }).play(url, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                    // The cargo is released as soon as receiveCommand returns, before playback
                    // starts.
                    Cargo cargo = Cargo.obtain();
                    cargo.put(53, playTime);
                    receiver.receiveCommand(2001, cargo, null);
                    cargo.release();
                    mediaPlayer.start();
                }
            });
        }
    }

    private void stopAudio() {
        // Stops only when something is playing; otherwise it does nothing.
        if (getAudioService().isPlaying()) {
            getAudioService().stopPlayback();
        }
    }

    private void playAudio(String url) {
        // A null or empty url is ignored. Otherwise it is the same toggle as playAudioAt, sending
        // 2002 with no time value once prepared.
        if (!TextUtils.isEmpty(url)) {
            if (getAudioService().isPlaying()) {
                getAudioService().stopPlayback();
            } else {
                getAudioService().reset()
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                receiver.receiveCommand(2000, null, null);
                            }
                        }).play(url, new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        receiver.receiveCommand(2002, null, null);
                        mediaPlayer.start();
                    }
                });
            }
        }
    }

}
