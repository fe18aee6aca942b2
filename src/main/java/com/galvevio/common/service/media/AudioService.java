/*
 * Wraps one MediaPlayer for playback and one MediaRecorder whose amplitude is polled. The player
 * is created lazily by initPlayer. play and playRawResource each pass a data source strategy to
 * playWithStrategy, which stops and resets the player, attaches listeners, sets the source and
 * calls prepareAsync. Nothing here calls start(), so playback begins only if the
 * OnPreparedListener passed in starts it. release frees both objects.
 */
package com.galvevio.common.service.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import androidx.annotation.NonNull;

import java.io.IOException;

public class AudioService {

    private String lastSource = "";
    private MediaPlayer player;
    private MediaRecorder recorder;

    private OnAudioInfoUpdateListener infoListener;
    private OnAmplitudeChangListener amplitudeListener;
    /**
     * Kept so that initPlayer can attach it again when the player is re-created after a failed
     * play.
     */
    private MediaPlayer.OnCompletionListener completionListener;

    private Statistics statistics;

    private Handler handler;
    private Runnable amplitudeRunnable;
    /**
     * Read by AmplitudeRunnable; once it is false, the 200 ms polling loop stops rescheduling.
     */
    boolean recording;

    public interface Statistics {
        /**
         * whenPrepared is true for a failure on the first attempt and false for a failure on the
         * retry.
         */
        void onPlayError(String source, Throwable e, boolean whenPrepared);
    }

    /**
     * 设置播放完成监听
     *
     * @param listener listener
     * @return this
     */
    public AudioService setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        // The player is created first so the listener has something to attach to. A null listener
        // leaves the current one in place.
        if (player == null) {
            initPlayer();
        }
        if (listener != null) {
            completionListener = listener;
            player.setOnCompletionListener(listener);
        }
        return this;
    }

    /**
     * 根据录音的最大振幅计算分贝，并在200ms后再次检查
     */
    final void updateAmplitude() {
        if (recorder != null) {
            // Integer division: a maximum amplitude of 12000 gives ratio 20, and 20*log10(20)
            // gives 26 dB. Anything below 1200 gives ratio 0 or 1 and stays at 0 dB.
            int ratio = recorder.getMaxAmplitude() / 600;
            int db = 0;
            if (ratio > 1) {
                db = (int) (Math.log10(ratio) * 20.0);
            }
            // The next poll is scheduled before the listener runs, whatever the level; only a null
            // recorder stops it. The smallest reported ratio is 2, which gives 6 dB.
            handler.postDelayed(amplitudeRunnable, 200L);
            if (db > 3 && amplitudeListener != null) {
                amplitudeListener.onAmplitudeChanged(db, Math.log10(ratio));
            }
        }
    }

    public interface OnAudioInfoUpdateListener {
        void onBufferingChanged(boolean buffering);
    }

    public interface OnAmplitudeChangListener {
        void onAmplitudeChanged(int db, double level);
    }

    public interface OnPlayerBufferingUpdateListener {
    }


    /**
     * 初始化player
     *
     * @return this
     */
    public AudioService initPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            //使用音乐音频流播放
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (completionListener != null) {
                player.setOnCompletionListener(completionListener);
            }
        }
        return this;
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // Keeps the player and its source; playWithStrategy resets the player before setting a new
        // source.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * Stops and resets the player so it can take a new source; the player is kept.
     */
    public AudioService reset() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
        }
        return this;
    }

    /**
     * 是否在播放中
     */
    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    /**
     * 播放指定路径或url的音频
     *
     * @param source
     * @param preparedListener
     * @return
     */
    public AudioService play(final String source, MediaPlayer.OnPreparedListener preparedListener) {
        // source serves as both the data source, a path or URL, and the sign reported to
        // statistics.
        return playWithStrategy(source, new MediePlayerDataSourceStrategy() {
            @Override
            void prepareDataSource(MediaPlayer player) throws IOException {
                player.setDataSource(source);
            }
        }, preparedListener, true);
    }

    /**
     * 播放res中的音乐
     *
     * @param resId            resid
     * @param context          context
     * @param preparedListener
     * @return this
     */
    public AudioService playRawResource(final int resId, final Context context, MediaPlayer.OnPreparedListener preparedListener) {
        return playWithStrategy(String.valueOf(resId), new MediePlayerDataSourceStrategy() {
            @Override
            void prepareDataSource(MediaPlayer player) throws IOException {
                AssetFileDescriptor fileDescriptor = context.getResources().openRawResourceFd(resId);
                player.reset();
                player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                // MediaPlayer documents that the descriptor may be closed as soon as setDataSource
                // returns.
                fileDescriptor.close();
            }
        }, preparedListener, true);
    }

    /**
     * 根据给定的策略进行播放
     *
     * @param sign         数据签名
     * @param strategy     播放策略，不能为null
     * @param listener     listener，可以为null
     * @param allowRetries 允许重试
     * @return this
     */
    private AudioService playWithStrategy(final String sign, @NonNull final MediePlayerDataSourceStrategy strategy, MediaPlayer.OnPreparedListener listener, boolean allowRetries) {
        if (strategy == null) {
            return this;
        }
        if (player == null) {
            initPlayer();
        }
        // setDataSource is only valid in the Idle state, so the player is stopped and reset first.
        stopPlayback();

        player.reset();

        if (infoListener != null) {
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Buffering start reports true; every other info code reports false.
                    infoListener.onBufferingChanged(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
                    return true;
                }
            });
        }

        if (listener != null) {
            player.setOnPreparedListener(listener);
        }
        try {
            strategy.prepareDataSource(player);
            // prepareAsync returns at once, so only exceptions thrown synchronously by the
            // strategy or this call reach the catch.
            player.prepareAsync();
        } catch (Exception e) {
            //创建一个新的player
            player = null;
            if (allowRetries) {
                playWithStrategy(sign, strategy, listener, false);
            }
            if (statistics != null) {
                statistics.onPlayError(sign, e, allowRetries);
            }
        }
        return this;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    /**
     * 释放本对象空间
     */
    public void release() {
        // Both objects are nulled, so a later initPlayer or play creates a new player.
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }

        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
            player = null;
        }
    }

}
