/*
 * Plays one audio clip at a time through a single shared AudioService and posts playback progress
 * as AudioPlayMessage events on the default EventBus. The play methods toggle: a call made while
 * audio is playing only stops it, and a call made while it is idle starts the given clip.
 * getAudioService supplies the service to every method and rebuilds it after release(), attaching
 * a callback that records prepare errors to statistics and reports them.
 */
package com.zy.course.manager;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.galvevio.common.service.media.AudioService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.event.AudioPlayMessage;
import com.zy.course.module.live.repository.TempRepository;

import org.greenrobot.eventbus.EventBus;

public class AudioManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile AudioManager instance;
    /**
     * Set to null by release() so the next getAudioService call builds a new one.
     */
    private AudioService audioService;

    private AudioManager(){
        audioService = new AudioService();
    }

    public static AudioManager getInstance(){
        if(instance == null){
            synchronized (AudioManager.class) {
                if(instance == null){
                    instance = new AudioManager();
                }
            }
        }
        return instance;
    }

    /**
     * Because this toggles, calling it twice with the same uri starts the clip and then stops it.
     */
    public void playAudio(String uri,int index){
        if(getAudioService().isPlaying()){
            getAudioService().stopPlayback();
        }else{
            AudioService audioService = getAudioService();
            audioService.initPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    AudioPlayMessage audioPlayMessage = new AudioPlayMessage();
                    // Posted on completion so subscribers can tell that playback ended; the same
                    // value is used in playAudioWithEvents.
                    audioPlayMessage.setIndex(2000);
                    EventBus.getDefault().post(audioPlayMessage);
                }
            }).play(uri, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
        }
    }

    /**
     * A null or empty url does nothing, not even stop current playback.
     */
    public void playAudioWithEvents(final String url){
        if(!TextUtils.isEmpty(url)){
            if(getAudioService().isPlaying()){
                getAudioService().stopPlayback();
            }else{
                AudioService audioService = getAudioService();
                audioService.initPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        AudioPlayMessage audioPlayMessage = new AudioPlayMessage();
                        audioPlayMessage.setIndex(2000);
                        EventBus.getDefault().post(audioPlayMessage);
                    }
                }).play(url, new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Posted just before start so subscribers learn that playback is
                        // beginning; completion later posts 2000.
                        AudioPlayMessage audioPlayMessage = new AudioPlayMessage();
                        audioPlayMessage.setIndex(2002);
                        EventBus.getDefault().post(audioPlayMessage);
                        mediaPlayer.start();
                    }
                });
            }
        }
    }

    /**
     * Unlike the play methods, this never starts anything, so it is safe to call when idle.
     */
    public void stopPlaying(){
        if(getAudioService().isPlaying()) {
            getAudioService().stopPlayback();
        }
    }

    // Recreates the service after release and reports prepare errors to statistics
    private AudioService getAudioService() {
        if (audioService == null){
            AudioService audioService = new AudioService();
            audioService.setStatistics(new AudioService.Statistics() {
                @Override
                public void onPlayError(final String uri, final Throwable error, final boolean isTryAgain) {
                    SszStatisticsManager.Event()
                            .build(new Builder<EventObject.live.audio.prepare_error>() {
                                @Override
                                public EventObject.live.audio.prepare_error build(EventObject.live.audio.prepare_error eventObject) {
                                    eventObject.clazz_plan_id = TempRepository.clazzPlanId;
                                    eventObject.uri = uri;
                                    // A null error is recorded as an empty message rather than
                                    // throwing inside the builder.
                                    eventObject.error_message = error != null ? error.getMessage() : "";
                                    // Stored as the text "true" or "false".
                                    eventObject.is_try_again = String.valueOf(isTryAgain);

                                    return eventObject;
                                }
                            }).record();
                    ExceptionUtil.report(error);

                }
            });
            // Assigned only after the callback is attached, so the field never holds a service
            // without statistics.
            this.audioService = audioService;
        }
        return this.audioService;
    }

    /**
     * The field is cleared after release, so a later play call gets a fresh service instead of a
     * released one.
     */
    public void release(){
        if (audioService != null){
            audioService.release();
            audioService = null;
        }
    }
}
