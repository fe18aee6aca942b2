// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp); the real SDK needs libliteavsdk.so.
// startPlay reports PLAY_EVT_CONNECT_SUCC and PLAY_EVT_PLAY_BEGIN on the main Looper (an empty
// url reports PLAY_ERR_NET_DISCONNECT instead); no audio or video data is produced. With the
// config's messages enabled, it reports the stream's time each second as it plays
// (PLAY_EVT_GET_MESSAGE: milliseconds since the play began, 8 bytes big-endian).
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.nio.ByteBuffer;

public class TXLivePlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener playListener;
    private TXCloudVideoView playerView;
    private TXLivePlayConfig config;
    private boolean started;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.playListener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    /**
     * The render mode is ignored, as nothing is drawn.
     */
    public void setRenderMode(int mode) {
    }

    /**
     * The listener is dropped, so no PCM data or audio format change ever reaches it, unlike the
     * SDK.
     */
    public void setAudioRawDataListener(ITXAudioRawDataListener listener) {
    }

    public void setMute(boolean mute) {
    }

    /** Returns -1 for an empty url, 0 otherwise. */
    public int startPlay(String playUrl, int playType) {
        // playType is ignored, and any non-empty url counts as playable, whereas the SDK rejects
        // an invalid url or play type with an error code.
        handler.removeCallbacksAndMessages(null);
        if (TextUtils.isEmpty(playUrl)) {
            started = false;
            playing = false;
            Bundle bundle = new Bundle();
            bundle.putString(TXLiveConstants.EVT_DESCRIPTION, "empty play url");
            notifyEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, bundle);
            return -1;
        }
        started = true;
        playing = true;
        notifyEvent(TXLiveConstants.PLAY_EVT_CONNECT_SUCC, new Bundle());
        notifyEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        final long begin = SystemClock.uptimeMillis();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playing && config != null && config.enableMessage) {
                    Bundle bundle = new Bundle();
                    bundle.putByteArray(TXLiveConstants.EVT_GET_MSG,
                            ByteBuffer.allocate(8).putLong(SystemClock.uptimeMillis() - begin).array());
                    notifyEvent(TXLiveConstants.PLAY_EVT_GET_MESSAGE, bundle);
                }
                handler.postDelayed(this, 1000);
            }
        }, 1000);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        started = false;
        playing = false;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = started;
    }

    private void notifyEvent(final int event, final Bundle bundle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener != null) {
                    playListener.onPlayEvent(event, bundle);
                }
            }
        });
    }

    public interface ITXAudioRawDataListener {

        void onPcmDataAvailable(byte[] buf, long timeStamp);

        void onAudioInfoChanged(int sampleRate, int channels, int bits);
    }

    public interface ITXSnapshotListener {

        void onSnapshot(Bitmap bmp);
    }
}
