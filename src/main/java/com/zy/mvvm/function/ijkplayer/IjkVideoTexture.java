/*
 * A TextureView that wraps the first SurfaceTexture it receives in a single Surface and keeps both
 * across detach and reattach, so one player can keep rendering into the same Surface. GRVodPlayer
 * reads getSurface when it builds a player; if no surface exists yet, onSurfaceTextureAvailable
 * attaches it to the player's current media player. The owner must call releaseSurface to free
 * both. setHudView creates the info HUD that GRVodPlayer fills with load and seek cost.
 */
package com.zy.mvvm.function.ijkplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.TableLayout;

import com.library.ijkplayer.IjkMediaPlayer;
import com.galvevio.statistics.LogUtil;

public class IjkVideoTexture extends TextureView {
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    public String tag = "IjkVideoTexture";
    public InfoHudViewHolder hudView;
    private GRVodPlayer player;
    private IjkMediaPlayer mediaPlayer;

    /**
     * Only this constructor sets player; with the others, the surface reaches a player only
     * through GRVodPlayer reading getSurface.
     */
    public IjkVideoTexture(Context context, GRVodPlayer player) {
        super(context);
        this.player = player;
        setupSurfaceListener();
    }

    public IjkVideoTexture(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupSurfaceListener();
    }

    public IjkVideoTexture(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSurfaceListener();
    }

    private void setupSurfaceListener() {
        this.setSurfaceTextureListener(new SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture arg0) {

                LogUtil.info(tag, "onSurfaceTextureUpdated");
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

                LogUtil.info(tag, "onSurfaceTextureDestroyed");
                // Returning false stops the view from releasing the SurfaceTexture, so it can be
                // reinstalled later; releaseSurface frees it.
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                LogUtil.info(tag, "onSurfaceTextureDestroyed");
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                LogUtil.info(tag, "onSurfaceTextureAvailable");
                // The first texture is kept and wrapped once; later callbacks reinstall the stored
                // texture so the existing Surface stays valid.
                if (surfaceTexture == null) {
                    surfaceTexture = surface;
                    IjkVideoTexture.this.surface = new Surface(surfaceTexture);
                } else {
                    setSurfaceTexture(surfaceTexture);
                }
                // The surface is pushed only to a player that exists but got no surface when it
                // was built.
                if (player != null && player.getMediaPlayer() != null && !player.isSurfaceSet()) {
                    player.getMediaPlayer().setSurface(IjkVideoTexture.this.surface);
                    LogUtil.info(tag, "setSurface " + IjkVideoTexture.this.surface);

                }
            }
        });
    }

    public Surface getSurface() {
        return surface;
    }

    public void releaseSurface() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public void setHudView(TableLayout hudM) {
        hudView = new InfoHudViewHolder(getContext(), hudM);
        hudView.setMediaPlayer(mediaPlayer);
    }
}
