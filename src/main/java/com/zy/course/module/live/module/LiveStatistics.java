/*
 * Records one statistics event holding the current voice-call and music volumes, the active audio
 * outputs and the current class plan id, through a singleton reached by getInstance().
 */
package com.zy.course.module.live.module;

import android.content.Context;
import android.media.AudioManager;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.MathUtil;
import com.zy.course.module.live.repository.TempRepository;

public class LiveStatistics implements LiveContract.IStatistics {

    protected LiveStatistics() { }

    public static LiveStatistics getInstance() {
        return Holder.INSTANCE;
    }

    public void recordAudioVolume(Context context) {
        try {
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Each volume is the stream's current level formatted against its maximum via
            // MathUtil.formatRatio, with 2 as the third argument.
            final String voicecall_volume = MathUtil.formatRatio(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL),
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 2);
            final String music_volume = MathUtil.formatRatio(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 2);
            // Names of all active outputs are concatenated with no separator: Bluetooth A2DP plus
            // a wired headset gives "BluetoothA2dpWiredHeadset", and no active output leaves an
            // empty string.
            String music_device = "";
            if (audioManager.isBluetoothScoOn()) {
                music_device += "BluetoothSco";
            }
            if (audioManager.isBluetoothA2dpOn()) {
                music_device += "BluetoothA2dp";
            }
            if (audioManager.isWiredHeadsetOn()) {
                music_device += "WiredHeadset";
            }
           // A final copy is needed because music_device is reassigned, and the anonymous Builder
           // can capture only effectively final locals.
           final String musicDevice = music_device;
            SszStatisticsManager.Event().build(new Builder<EventObject.live.audio.audio_volume>() {
                @Override
                public EventObject.live.audio.audio_volume build(EventObject.live.audio.audio_volume t) {
                    EventObject.live.audio.audio_volume audio_volume= t;
                    audio_volume.clazz_plan_id= TempRepository.clazzPlanId;
                    audio_volume.voicecall_volume=voicecall_volume;
                    audio_volume.music_volume=music_volume;
                    audio_volume.music_device=musicDevice;
                    return audio_volume;
                }
            }).record();
        }catch (Throwable ex){
            // Any failure, including a null context or a missing audio service, is reported
            // instead of thrown, so the event is simply not recorded.
            ExceptionUtil.report(ex);
        }

    }

    protected static final class Holder {
        private static final LiveStatistics INSTANCE = new LiveStatistics();
    }

}
