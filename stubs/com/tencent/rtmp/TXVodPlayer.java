// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp); the real SDK needs libliteavsdk.so.
// Nothing is decoded: startPlay reports PLAY_EVT_VOD_PLAY_PREPARED and PLAY_EVT_PLAY_BEGIN on the
// main Looper (an empty url reports PLAY_ERR_NET_DISCONNECT), then PLAY_EVT_PLAY_PROGRESS every
// 500 ms while playing. The position follows the wall clock (times the rate). The duration is
// the one the media's metadata gives (MediaMetadataRetriever), 0 when unknown; playback ends with
// PLAY_EVT_PLAY_END when the position reaches a known duration.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.tencent.liteav.network.f;
import com.tencent.liteav.txcvodplayer.TextureRenderView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;

public class TXVodPlayer {

    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener vodListener;
    private boolean loop;
    private float rate = 1.0f;
    private int session;
    private boolean started;
    private boolean playing;
    private long durationMs;
    /** Position at the last start, pause, seek or rate change, and the clock time then. */
    private long baseMs;
    private long baseClock;

    public TXVodPlayer(Context context) {
    }

    /**
     * The config is ignored, so its cache and request settings have no effect, unlike in the SDK.
     */
    public void setConfig(TXVodPlayConfig config) {
    }

    public void setPlayerView(TXCloudVideoView videoView) {
    }

    public void setPlayerView(TextureRenderView renderView) {
    }

    public void setSurface(Surface surface) {
    }

    /** Returns -1 for an empty url, 0 otherwise. */
    public int startPlay(final String playUrl) {
        stopPlay(true);
        if (TextUtils.isEmpty(playUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString(TXLiveConstants.EVT_DESCRIPTION, "empty play url");
            notifyEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, bundle);
            return -1;
        }
        started = true;
        final int current = session;
        if (isRemote(playUrl)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onPrepared(current, readDurationMs(playUrl));
                }
            }).start();
        } else {
            onPrepared(current, readDurationMs(playUrl));
        }
        return 0;
    }

    private void onPrepared(final int current, final long duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session != current) {
                    return;
                }
                durationMs = duration;
                playing = true;
                baseMs = 0;
                baseClock = SystemClock.elapsedRealtime();
                notifyEvent(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
                notifyEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                scheduleProgress();
            }
        });
    }

    /**
     * Always fails with -1 and reports no event, whereas the SDK plays the file the builder
     * identifies.
     */
    public int startPlay(TXPlayerAuthBuilder authBuilder) {
        return -1;
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        handler.removeCallbacksAndMessages(null);
        session++;
        started = false;
        playing = false;
        baseMs = 0;
        durationMs = 0;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        if (playing) {
            baseMs = positionMs();
            playing = false;
        }
    }

    public void resume() {
        if (started && !playing) {
            if (durationMs > 0 && baseMs >= durationMs) {
                baseMs = 0;
            }
            baseClock = SystemClock.elapsedRealtime();
            playing = true;
            scheduleProgress();
        }
    }

    /** Seconds. */
    public void seek(int time) {
        seek((float) time);
    }

    /** Seconds. */
    public void seek(float time) {
        long target = Math.max(0, (long) (time * 1000));
        baseMs = durationMs > 0 ? Math.min(target, durationMs) : target;
        baseClock = SystemClock.elapsedRealtime();
    }

    /** Seconds. */
    public float getCurrentPlaybackTime() {
        return positionMs() / 1000f;
    }

    /** Seconds. */
    public float getBufferDuration() {
        // Gives the whole duration, not the buffered amount the SDK reports.
        return durationMs / 1000f;
    }

    /** Seconds, 0 when unknown. */
    public float getDuration() {
        return durationMs / 1000f;
    }

    /** Seconds. */
    public float getPlayableDuration() {
        // Also the whole duration, not how far the media has loaded.
        return durationMs / 1000f;
    }

    public int getWidth() {
        // Width and height are always 0, whereas the SDK gives the video's size once it is known.
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.vodListener = listener;
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        // Always false, and decoding is unchanged, whereas the SDK switches decoding and reports
        // whether it could.
        return false;
    }

    public void setMute(boolean mute) {
    }

    /**
     * Ignored: play always begins once prepared, whereas the SDK with auto-play off only loads
     * until resume is called.
     */
    public void setAutoPlay(boolean autoPlay) {
    }

    public void setRate(float rate) {
        baseMs = positionMs();
        baseClock = SystemClock.elapsedRealtime();
        this.rate = rate;
    }

    public int getBitrateIndex() {
        return 0;
    }

    public void setBitrateIndex(int index) {
    }

    public ArrayList<TXBitrateItem> getSupportedBitrates() {
        // Always empty, whereas the SDK lists the bitrates of a multi-bitrate stream.
        return new ArrayList<>();
    }

    /**
     * The listener is never called, whereas the SDK hands it a bitmap of the current frame.
     */
    public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
    }

    public void setMirror(boolean mirror) {
    }

    /**
     * Ignored: play starts at 0, whereas the SDK starts at the given time.
     */
    public void setStartTime(float startTime) {
    }

    public void onNotifyEvent(int event, Bundle param) {
    }

    public void onNetSuccess(f netApi) {
    }

    public void onNetFailed(f netApi, String reason, int code) {
    }

    public void setToken(String token) {
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    private long positionMs() {
        long position = baseMs;
        if (playing) {
            position += (long) ((SystemClock.elapsedRealtime() - baseClock) * rate);
        }
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    private void scheduleProgress() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!playing) {
                    return;
                }
                long position = positionMs();
                Bundle bundle = new Bundle();
                bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) (position / 1000));
                bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) (durationMs / 1000));
                bundle.putLong(TXLiveConstants.EVT_PLAYABLE_DURATION_MS, durationMs);
                notifyEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, bundle);
                if (durationMs > 0 && position >= durationMs) {
                    if (loop) {
                        baseMs = 0;
                        baseClock = SystemClock.elapsedRealtime();
                    } else {
                        baseMs = durationMs;
                        playing = false;
                        notifyEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
                        return;
                    }
                }
                scheduleProgress();
            }
        }, PROGRESS_INTERVAL_MS);
    }

    private void notifyEvent(final int event, final Bundle bundle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (vodListener != null) {
                    vodListener.onPlayEvent(TXVodPlayer.this, event, bundle);
                }
            }
        });
    }

    private static boolean isRemote(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /** Read on a background thread for a remote url, as it goes over the network. */
    private static long readDurationMs(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (isRemote(url)) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url.startsWith("file://") ? url.substring(7) : url);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Throwable e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }
}
