/*
 * Wraps one of two video player back ends in a full-size child view and forwards its playback
 * events to one callback. initPlayer pairs a TXVodPlayer with a TXCloudVideoView for type 1, or a
 * GRVodPlayer with an IjkVideoTexture for type 2, and stores either player in vodPlayer so the
 * playback methods treat both alike. Whichever view field is non-null marks the live back end, and
 * the visibility, screen-on and stop methods branch on it. Switching back ends goes through reset,
 * which tears down the current pair before building the next.
 */
package com.zy.course.module.video.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galvevio.course.helper.PlayerGestureHelper;
import com.galvevio.statistics.LogUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zy.mvvm.function.ijkplayer.GRVodPlayer;
import com.zy.mvvm.function.ijkplayer.IjkVideoTexture;

public class ReplayVideoView extends FrameLayout {

    /**
     * Holds either back end; since a GRVodPlayer is assigned here, it is usable through the
     * TXVodPlayer API. It stays null when initPlayer gets a type other than 1 or 2, and the
     * playback methods require it to be set.
     */
    private TXVodPlayer vodPlayer;
    private TXCloudVideoView cloudVideoView;
    private IjkVideoTexture ijkVideoTexture;
    private Context context;

    /**
     * Read when each event arrives, so it may be set before or after the player is built, and it
     * survives reset.
     */
    private OnVideoEventCallback videoEventCallback;
    private PlayerGestureHelper gestureHelper;

    public interface OnVideoEventCallback {
        void onNetStatus(Bundle status);

        void onLoading();

        void onPlayError();

        void onPlayBegin();

        void onPlayProgress(Bundle bundle);

        void onPlayEnd();
    }

    public ReplayVideoView(Context context, int playerType) {
        super(context);
        this.context = context;
        initPlayer(playerType);
    }

    /**
     * Only types 1 and 2 build a player; any other value adds no child and registers no listener.
     * The old pair must be cleared before calling this again, as reset does, or a second child
     * view is added.
     */
    public void initPlayer(int playerType) {

        if (playerType == 1) {
            cloudVideoView = new TXCloudVideoView(context);
            vodPlayer = new TXVodPlayer(context);
            vodPlayer.setPlayerView(cloudVideoView);
            addView(cloudVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (playerType == 2) {
            GRVodPlayer player = new GRVodPlayer(getContext());
            ijkVideoTexture = new IjkVideoTexture(context, player);
            player.setVideoTexture(ijkVideoTexture);
            vodPlayer = player;
            addView(ijkVideoTexture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (vodPlayer == null) {
            return;
        }

        vodPlayer.setRenderMode(1);
        vodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                // Events that arrive while no callback is set are dropped, not queued.
                if (videoEventCallback == null) return;

                switch (event) {
                    case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                        videoEventCallback.onPlayBegin();
                        break;
                    case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                        videoEventCallback.onPlayProgress(bundle);
                        break;
                    case TXLiveConstants.PLAY_EVT_PLAY_END:
                        videoEventCallback.onPlayEnd();
                        break;
                    case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                        LogUtil.info("lly_log","PLAY_EVT_PLAY_LOADING 1");
                        videoEventCallback.onLoading();
                        break;
                    // A network disconnect is the only error code passed on; every other event,
                    // including other errors, falls to default and is ignored.
                    case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                        videoEventCallback.onPlayError();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
                if (videoEventCallback != null) {
                    videoEventCallback.onNetStatus(bundle);
                }
            }
        });
    }

    public void reset(int playerType) {
        // Stops first, while the old fields still point at the old views, so stop destroys or
        // releases the right one. Clearing them afterwards keeps the visibility and screen-on
        // methods away from detached views. The callback and the touch listener on this layout are
        // kept, so they carry over to the new player.
        stop();
        removeAllViews();
        cloudVideoView = null;
        ijkVideoTexture = null;
        vodPlayer = null;
        initPlayer(playerType);
    }

    public void play(String playUrl) {
        vodPlayer.startPlay(playUrl);
    }

    public void resume() {
        vodPlayer.resume();
    }

    public void pause() {
        vodPlayer.pause();
    }

    public void stop() {
        vodPlayer.stopPlay(true);
        if (cloudVideoView != null) {
            cloudVideoView.onDestroy();
        } else if (ijkVideoTexture != null) {
            ijkVideoTexture.releaseSurface();
        }
    }

    public boolean isPlaying() {
        return vodPlayer.isPlaying();
    }

    public void setMute(boolean mute) {
        vodPlayer.setMute(mute);
    }

    public void setRate(float rate) {
        vodPlayer.setRate(rate);
    }

    public void seekTo(int second) {
        vodPlayer.seek(second);
    }

    public void showVideo() {
        if(cloudVideoView != null) {
            cloudVideoView.setVisibility(VISIBLE);
            // The cloud view and its inner video view are both shown; hideVideo hides both in the
            // same way.
            cloudVideoView.getVideoView().setVisibility(VISIBLE);
        } else if(ijkVideoTexture != null) {
            ijkVideoTexture.setVisibility(VISIBLE);
        }
    }

    public void hideVideo() {
        if(cloudVideoView != null) {
            cloudVideoView.setVisibility(GONE);
            cloudVideoView.getVideoView().setVisibility(GONE);
        } else if(ijkVideoTexture != null) {
            ijkVideoTexture.setVisibility(GONE);
        }
    }

    public void keepScreenOn(){
        if(cloudVideoView != null) {
            cloudVideoView.setKeepScreenOn(true);
        } else if(ijkVideoTexture != null) {
            ijkVideoTexture.setKeepScreenOn(true);
        }
    }

    public void releaseScreenOn(){
        if(cloudVideoView != null) {
            cloudVideoView.setKeepScreenOn(false);
        } else if(ijkVideoTexture != null) {
            ijkVideoTexture.setKeepScreenOn(false);
        }
    }

    public void setOnVideoEventCallback(OnVideoEventCallback videoEventCallback) {
        this.videoEventCallback = videoEventCallback;
    }

    public void setGestureListener(PlayerGestureHelper.GestureListener listener) {
        // The helper is built only once, so a later call keeps the first listener even though the
        // touch listener is set again.
        if (gestureHelper == null) {
            gestureHelper = new PlayerGestureHelper(context, listener);
        }
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The helper's return value decides whether this view consumes the touch.
                return gestureHelper.onTouchEvent(event);
            }
        });
    }
}
