// Stand-in for the repackaged ijkplayer (com.library.ijkplayer); the real player is native (libijkplayer.so).
// Nothing is decoded. prepareAsync reads the duration from the media's metadata
// (MediaMetadataRetriever; 0 when unknown) and reports onPrepared on the main Looper; unless the
// player option "start-on-prepared" is 0 it then starts. The first start reports
// MEDIA_INFO_VIDEO_RENDERING_START. The position follows the wall clock (times the speed), capped
// at a known duration, where onCompletion is reported. A missing local file reports onError.
package com.library.ijkplayer;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.library.ijkplayer.misc.IMediaDataSource;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    private static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private String path;
    private IMediaDataSource dataSource;
    private boolean startOnPrepared = true;
    private int session;
    private boolean prepared;
    private boolean playing;
    private boolean renderingStarted;
    private long durationMs;
    private float speed = 1.0f;
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;
    /** Position at the last start, pause, seek or speed change, and the clock time then. */
    private long baseMs;
    private long baseClock;

    public void setDataSource(String path) throws IOException {
        this.path = path;
        this.dataSource = null;
    }

    /**
     * The context and the headers are ignored here; ijkplayer sends the headers with its HTTP
     * requests.
     */
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        setDataSource("file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : uri.toString());
    }

    public void setDataSource(IMediaDataSource dataSource) {
        this.path = null;
        this.dataSource = dataSource;
    }

    /**
     * Only start-on-prepared in the player category takes effect; ijkplayer hands every option in
     * each category to its FFmpeg-based core.
     */
    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER && "start-on-prepared".equals(name)) {
            startOnPrepared = value != 0;
        }
    }

    /**
     * The surface is ignored and nothing is drawn; ijkplayer renders the decoded video onto it.
     */
    public void setSurface(Surface surface) {
    }

    public void prepareAsync() throws IllegalStateException {
        if (path == null && dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        final int current = session;
        final String source = path;
        final IMediaDataSource ds = dataSource;
        if (source != null && isRemote(source)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onPrepared(current, false, readDurationMs(source, null));
                }
            }).start();
        } else {
            boolean missing = source != null && !new File(source).exists();
            onPrepared(current, missing, missing ? 0 : readDurationMs(source, ds));
        }
    }

    private void onPrepared(final int current, final boolean missing, final long duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session != current) {
                    return;
                }
                if (missing) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                    return;
                }
                durationMs = duration;
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                if (startOnPrepared) {
                    start();
                }
            }
        });
    }

    @Override
    public void start() throws IllegalStateException {
        if (!prepared || playing) {
            return;
        }
        if (durationMs > 0 && baseMs >= durationMs) {
            baseMs = 0;
        }
        baseClock = SystemClock.elapsedRealtime();
        playing = true;
        scheduleCompletion();
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() throws IllegalStateException {
        if (playing) {
            baseMs = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public void stop() throws IllegalStateException {
        pause();
        prepared = false;
    }

    /**
     * ijkplayer frees its native player here, after which the object cannot be used; this only
     * resets it.
     */
    public void release() {
        reset();
    }

    public void reset() {
        session++;
        handler.removeCallbacksAndMessages(null);
        path = null;
        dataSource = null;
        prepared = false;
        playing = false;
        renderingStarted = false;
        durationMs = 0;
        baseMs = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) throws IllegalStateException {
        long target = Math.max(0, msec);
        baseMs = durationMs > 0 ? Math.min(target, durationMs) : target;
        baseClock = SystemClock.elapsedRealtime();
        scheduleCompletion();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    /** Milliseconds. */
    public long getCurrentPosition() {
        long position = baseMs;
        if (playing) {
            position += (long) ((SystemClock.elapsedRealtime() - baseClock) * speed);
        }
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    /** Milliseconds, 0 when unknown. */
    public long getDuration() {
        return durationMs;
    }

    @Override
    public int getVideoWidth() {
        // Always 0 here, while ijkplayer gives the decoded frame width once it is known.
        return 0;
    }

    @Override
    public int getVideoHeight() {
        // Always 0 here, while ijkplayer gives the decoded frame height once it is known.
        return 0;
    }

    public void setSpeed(float speed) {
        baseMs = getCurrentPosition();
        baseClock = SystemClock.elapsedRealtime();
        this.speed = speed;
        scheduleCompletion();
    }

    /**
     * Only stored, as no audio plays; ijkplayer applies the volumes to its audio output.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    public float getLeftVolume() {
        return leftVolume;
    }

    public float getRightVolume() {
        return rightVolume;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    /**
     * Stored but never called, since nothing is buffered; ijkplayer reports buffering progress
     * through it.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.onSeekCompleteListener = listener;
    }

    /**
     * Stored but never called; ijkplayer reports the frame size and sample aspect ratio through it
     * once the video is decoded.
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            baseMs = durationMs;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing && durationMs > 0 && speed > 0) {
            long remaining = durationMs - getCurrentPosition();
            handler.postDelayed(completion, Math.max(0, (long) (remaining / speed)));
        }
    }

    private static boolean isRemote(String path) {
        return path.contains("://");
    }

    /** Read on a background thread for a remote source, as it goes over the network. */
    private static long readDurationMs(String path, final IMediaDataSource dataSource) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (dataSource != null) {
                retriever.setDataSource(new MediaDataSource() {
                    @Override
                    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                        return dataSource.readAt(position, buffer, offset, size);
                    }

                    @Override
                    public long getSize() throws IOException {
                        return dataSource.getSize();
                    }

                    @Override
                    public void close() {
                    }
                });
            } else if (isRemote(path)) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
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
