/*
 * Drives an IjkMediaPlayer through the TXVodPlayer API so callers can keep using
 * ITXVodPlayListener events. startPlay builds a fresh player via prepareMediaPlayer (surface from
 * the IjkVideoTexture, options, listeners, progress handler), sets a data source and prepares
 * asynchronously. The ijk callbacks then turn prepare, info, seek, completion and error notices
 * into onPlayEvent calls. playerState follows the native player, publicState holds the caller's
 * last pause/resume request, and pendingSeekPosition keeps a seek made before preparation. Once
 * prepared, a main-looper handler reports progress every second until stopPlay, an error or
 * release; many TXVodPlayer overrides are empty or return fixed values.
 */
package com.zy.mvvm.function.ijkplayer;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.library.ijkplayer.IMediaPlayer;
import com.library.ijkplayer.IjkMediaPlayer;
import com.galvevio.statistics.LogUtil;
import com.tencent.liteav.network.f;
import com.tencent.liteav.txcvodplayer.TextureRenderView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXPlayerAuthBuilder;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.util.ArrayList;

public class GRVodPlayer extends TXVodPlayer {
   public static String TAG = "GRVodPlayer";
   /**
    * Event code sent by seekCompleteListener after each finished seek; listeners recognise
    * completed seeks by comparing against this field.
    */
   public static int SEEK_COMPLETE_EVENT = 90001;
   private IjkMediaPlayer mediaPlayer;
   private IjkVideoTexture videoTexture;
   private ITXVodPlayListener vodListener;
   private Handler handler;
   /**
    * Set to 0 by release, 1 after a player is built, 2 when prepared, 3 on resume, 4 on pause, 5
    * on completion and -1 on error; checkPlaybackState rejects 0, 1 and -1.
    */
   private int playerState = 0;
   /**
    * Updated by pause/resume even when the player cannot act yet, so onPrepared can honour a pause
    * requested during preparation.
    */
   private int publicState = 0;
   private boolean muted = false;
   /**
    * Volumes saved by setMute(true) and restored by setMute(false).
    */
   private float leftVolume;
   private float rightVolume;
   /**
    * Milliseconds of a seek requested before the player reached a playback state; onPrepared
    * replays it, and a successful seek or release clears it.
    */
   private long pendingSeekPosition;
   private int videoWidth;
   private int videoHeight;
   /**
    * Last value computed by bufferingUpdateListener, returned unchanged by getBufferDuration.
    */
   private int bufferPercent;
   private Context context;
   /**
    * Wall-clock stamps whose differences are shown on the HUD as load cost and seek cost.
    */
   private long startTime = 0;
   private long preparedTime = 0;
   private long seekStartTime = 0;
   private long seekCompleteTime = 0;
   /**
    * Set by stopPlay and cleared by onPrepared; while true, the progress handler stops ticking.
    */
   private boolean stopped;
   /**
    * True when prepareMediaPlayer gave the new player the texture's surface; IjkVideoTexture
    * checks it before attaching the surface itself.
    */
   private boolean surfaceSet;

   IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
      public void onPrepared(IMediaPlayer mp) {
         if (vodListener != null) {
            vodListener.onPlayEvent(GRVodPlayer.this, TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, null);
         }
         preparedTime = System.currentTimeMillis();
         if (videoTexture.hudView != null) videoTexture.hudView.updateLoadCost(preparedTime - startTime);
         // The state must be 2 before the pause check and the seek below, so checkPlaybackState
         // accepts them.
         playerState = 2;
         videoWidth = mp.getVideoWidth();
         videoHeight = mp.getVideoHeight();
         if (videoWidth != 0 && videoHeight != 0) {

         }
         // A pause() made while preparing left publicState at 4: the player is marked paused and
         // never started, and a later resume() starts it.
         if (publicState == 4) {
            playerState = 4;
         } else {
            mp.start();
         }
         stopped = false;
         // playerState must already be 2 (or 4) here, or checkPlaybackState would reject the seek
         // and it would just be stored again. A pending seek to 0 is never replayed.
         if (pendingSeekPosition > 0) {
            seekToPosition(pendingSeekPosition);
         }
         if (handler != null) {
            // Removing before posting keeps a single progress message queued; the first tick comes
            // 1000 ms after preparation.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000);
         }
      }
   };
   private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
      public void onCompletion(IMediaPlayer mp) {
         // Both states become 5, which checkPlaybackState still accepts, so position and duration
         // queries keep answering after the end.
         playerState = 5;
         publicState = 5;
         if (vodListener != null) {
            vodListener.onPlayEvent(GRVodPlayer.this, TXLiveConstants.PLAY_EVT_PLAY_END, null);
         }
      }
   };
   private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
      public boolean onError(IMediaPlayer mp, int what, int extra) {
         LogUtil.info(TAG, "Error: " + what + "," + extra);
         // Only for what == -10000 is the player reset here; every error sets both states to -1,
         // stops progress ticks and reports PLAY_ERR_NET_DISCONNECT whatever the cause, and true
         // is returned either way.
         if (what == -10000) {
            if (mediaPlayer != null) {
               mediaPlayer.reset();
            }
         }
         playerState = -1;
         publicState = -1;
         if (handler != null) {
            handler.removeMessages(1);
         }
         if (vodListener != null) {
            vodListener.onPlayEvent(GRVodPlayer.this, TXLiveConstants.PLAY_ERR_NET_DISCONNECT, null);
            return true;
         }
         return true;
      }
   };

   private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
      public void onSeekComplete(IMediaPlayer mp) {
         seekCompleteTime = System.currentTimeMillis();
         if (videoTexture.hudView != null) videoTexture.hudView.updateSeekCost(seekCompleteTime - seekStartTime);

         if (vodListener != null) {
            vodListener.onPlayEvent(GRVodPlayer.this, SEEK_COMPLETE_EVENT, null);
         }
      }
   };

   private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
      @Override
      public boolean onInfo(IMediaPlayer mp, int what, int extra) {
         // Only video rendering start and buffering start/end reach the listener; every other code
         // is just logged, and true is always returned.
         switch (what) {
            case 800:
               Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
               break;
            case 802:

               Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
               break;

            case 700:
               Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
               break;
            case 801:
               Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
               break;

            case 10001:
            case 10002:
               Log.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");

               break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
               Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
               if (vodListener != null) {
                  vodListener.onPlayEvent(GRVodPlayer.this, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, null);
               }

               // Makes the texture fully opaque once the first frame has rendered.
               if (videoTexture != null) videoTexture.setAlpha(1.0f);
               break;
            case 701:
               Log.d(TAG, "MEDIA_INFO_BUFFERING_START:");
               if (vodListener != null) {
                  vodListener.onPlayEvent(GRVodPlayer.this, TXLiveConstants.PLAY_EVT_PLAY_LOADING, null);
               }

               break;
            case 702:
               Log.d(TAG, "MEDIA_INFO_BUFFERING_END:");
               if (vodListener != null) {
                  vodListener.onPlayEvent(GRVodPlayer.this, 2014, null);
               }

               break;
            case 703:
               Log.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);

               break;
            case 901:
               Log.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
               break;
            case 902:
               Log.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
               break;
            default:
               break;
         }
         return true;
      }
   };
   private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
      public void onBufferingUpdate(IMediaPlayer mp, int percent, int extra) {
         // Integer division truncates: a percent of 45000 stores 45, and anything below 1000
         // stores 0.
         bufferPercent = percent / 1000;
      }
   };

   IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
      public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
         videoWidth = mp.getVideoWidth();
         videoHeight = mp.getVideoHeight();
         if (videoWidth != 0 && videoHeight != 0) {

         }
      }
   };

   public GRVodPlayer(Context context) {
      super(context);
      LogUtil.info(TAG, "GRVodPlayer 构造");
      this.context = context;
   }

   @Override
   public int startPlay(String url) {
      if (TextUtils.isEmpty(url)) {
         return -1;
      }
      // Any existing player is stopped first, so each call starts on a new player.
      prepareMediaPlayer();
      if (mediaPlayer == null) {
         LogUtil.info(TAG, "MediaPlayer初始化失败");
         return -1;
      }
      try {
         Uri uri = Uri.parse(url);
         String scheme = uri.getScheme();
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (TextUtils.isEmpty(scheme) || scheme.equalsIgnoreCase("file"))) {
            // a file:// uri has to be turned into a plain path before opening it
            String path = "file".equalsIgnoreCase(scheme) ? uri.getPath() : uri.toString();
            // For example "/sdcard/a.mp4" has no scheme and is opened as given; a missing file
            // throws here and lands in the catch below.
            FileMediaDataSource dataSource = new FileMediaDataSource(new File(path));
            mediaPlayer.setDataSource(dataSource);
         } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mediaPlayer.setDataSource(context, uri, null);
         } else {
            mediaPlayer.setDataSource(uri.toString());
         }
      } catch (Throwable throwable) {
         LogUtil.error(TAG, "", throwable);
         playerState = -1;
         publicState = -1;
         return -1;
      }
      if (!mediaPlayer.isPlaying()) {
         // prepareAsync returns at once; because setOptions sets start-on-prepared to 0, playback
         // begins only when preparedListener calls start().
         mediaPlayer.prepareAsync();
      } else {
         stopPlay(true);
      }
      return 0;
   }

   /**
    * Order matters: the old player is stopped (which also clears state and the handler), a new one
    * comes from the manager, then the surface, options and listeners are applied before startPlay
    * sets a data source; videoTexture must already be set.
    */
   private void prepareMediaPlayer() {

      if (mediaPlayer != null) {
         stopPlay(true);
      }

      mediaPlayer = IjkMediaPlayerManager.getInstance().createMediaPlayer();
      if (mediaPlayer == null) {
         LogUtil.info(TAG, "MediaPlayer初始化失败");
         return;
      }
      // With no surface yet, surfaceSet stays false and IjkVideoTexture attaches its surface when
      // onSurfaceTextureAvailable fires.
      if (videoTexture.getSurface() != null) {
         mediaPlayer.setSurface(videoTexture.getSurface());
         LogUtil.info(TAG, "initMediaPlayer setSurface " + videoTexture.getSurface());
         surfaceSet = true;
      } else {
         LogUtil.info(TAG, "initMediaPlayer Surface null");
      }
      setOptions();
      attachListeners();
      playerState = 1;
   }


   private void attachListeners() {
      if (mediaPlayer == null) {
         LogUtil.info(TAG, "MediaPlayer初始化失败");
         return;
      }
      mediaPlayer.setOnPreparedListener(preparedListener);
      mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
      mediaPlayer.setOnCompletionListener(completionListener);
      mediaPlayer.setOnErrorListener(errorListener);
      mediaPlayer.setOnInfoListener(infoListener);
      mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
      mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
      // The handler runs on the main looper, so progress events reach the listener on the UI
      // thread; a new handler replaces the old one on every prepare.
      handler = new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage (Message msg){
            // A tick still queued after stopPlay clears the remaining ticks and reports nothing.
            if (stopped) {
               if (handler != null) {
                  handler.removeMessages(1);
               }
               return;
            }


            if (msg.what == 1) {
               // Seconds are truncated to int: a position of 12345 ms gives 12.345 s and a
               // progress of 12.
               int progress = (int) getCurrentPlaybackTime();
               int buffer = (int) getBufferDuration();
               int duration = (int) getDuration();
               LogUtil.info(TAG, "Duration = " + duration + "， Progress = " + progress + "， Buffer = " + buffer);
               if (vodListener != null) {
                  Bundle dataBundle = new Bundle();
                  dataBundle.putInt(TXLiveConstants.EVT_PLAY_DURATION, duration);
                  dataBundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, progress);
                  dataBundle.putLong(TXLiveConstants.EVT_PLAYABLE_DURATION_MS, buffer);
                  vodListener.onPlayEvent(GRVodPlayer.this, TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, dataBundle);
               }
               if (handler != null) {
                  // The tick reschedules itself every 1000 ms, so progress continues until
                  // stopped, an error, or release removes it.
                  handler.removeMessages(1);
                  handler.sendEmptyMessageDelayed(1, 1000);
               }
            }
         }
      };
   }

   @Override
   public int stopPlay(boolean isNeedClearLastImg) {

      stopped = true;
      IjkMediaPlayerManager.getInstance().releaseMediaPlayer();
      release();
      return 0;
   }

   @Override
   public boolean isPlaying() {
      if (mediaPlayer == null) return false;
      return checkPlaybackState() && mediaPlayer.isPlaying();
   }

   private boolean checkPlaybackState() {
      // Valid only with a player that has been prepared and has not failed; calls made before that
      // are skipped rather than passed to the player.
      boolean validPlaybackState = mediaPlayer != null && playerState != -1 && playerState != 0 && playerState != 1;
      if (!validPlaybackState) {
         LogUtil.warn(TAG, "Not PlaybackState", null);
      }
      return validPlaybackState;
   }

   @Override
   public void pause() {
      // Only a prepared, actually playing player is paused; publicState is set regardless, so a
      // pause during preparation is applied in onPrepared.
      if (mediaPlayer != null && checkPlaybackState() && mediaPlayer.isPlaying()) {
         mediaPlayer.pause();
         playerState = 4;
      }
      publicState = 4;
   }

   @Override
   public void resume() {
      // start() is called whenever the state is valid, and publicState 3 cancels a pause that was
      // waiting for onPrepared.
      if (mediaPlayer != null && checkPlaybackState()) {
         mediaPlayer.start();
         playerState = 3;
      }
      publicState = 3;
   }

   @Override
   public void seek(int seekPosition) {
      // Converts seconds to milliseconds: seek(5) seeks to 5000 ms.
      int msec = seekPosition * 1000;
      seekToPosition(msec);
   }

   private void seekToPosition(long msec) {
      // When not ready, the target is stored instead; a later call overwrites an earlier pending
      // value.
      if (mediaPlayer != null && checkPlaybackState()) {
         seekStartTime = System.currentTimeMillis();
         mediaPlayer.seekTo(msec);
         pendingSeekPosition = 0;
      } else {
         pendingSeekPosition = msec;
      }
   }

   @Override
   public void seek(float dstTime) {
      // Fractional seconds are kept to the millisecond: 2.5f seeks to 2500 ms, and the cast drops
      // anything finer.
      seekToPosition((long) (dstTime * 1000));
   }

   @Override
   public float getCurrentPlaybackTime() {
      if (mediaPlayer != null && checkPlaybackState()) {
         // Milliseconds become seconds: 90500 ms returns 90.5; 0 is returned while not in a
         // playback state.
         return (float) mediaPlayer.getCurrentPosition() / 1000;
      }
      return 0;
   }

   @Override
   public float getBufferDuration() {
      if (mediaPlayer != null) {
         // Answers whenever a player exists, even before preparation.
         return bufferPercent;
      }
      return 0;
   }

   @Override
   public float getDuration() {
      if (mediaPlayer != null && checkPlaybackState()) {
         return (float) mediaPlayer.getDuration() / 1000;
      }
      return 0;
   }

   @Override
   public int getWidth() {
      return 0;
   }

   @Override
   public int getHeight() {
      return 0;
   }

   @Override
   public void setStartTime(float startTime) {

   }

   @Override
   public void setLoop(boolean loop) {

   }

   @Override
   public void setMute(boolean mute) {
      // Does nothing without a player or when the requested state is already set; muting records
      // the current volumes so unmuting restores them.
      if (mediaPlayer == null) return;
      if (this.muted != mute) {
         if (mute) {
            leftVolume = mediaPlayer.getLeftVolume();
            rightVolume = mediaPlayer.getRightVolume();
            mediaPlayer.setVolume(0, 0);
         } else {
            mediaPlayer.setVolume(leftVolume, rightVolume);
         }
         muted = mute;
      }
   }

   @Override
   public void setVodListener(ITXVodPlayListener listener) {

      this.vodListener = listener;
   }

   @Override
   public void setPlayListener(ITXLivePlayListener listener) {

   }

   @Override
   public void setSurface(Surface surface) {

   }

   @Override
   public void setPlayerView(TXCloudVideoView videoView) {

   }

   @Override
   public void setPlayerView(TextureRenderView renderView) {

   }

   @Override
   public boolean isLoop() {
      return false;
   }

   @Override
   public void setAutoPlay(boolean autoPlay) {

   }

   @Override
   public void setRate(float rate) {
      // Errors from setSpeed are logged and swallowed.
      try {
         if (mediaPlayer != null) {
            mediaPlayer.setSpeed(rate);
         }
      } catch (Throwable throwable) {
         LogUtil.error(TAG, "", throwable);
      }
   }

   /**
    * Called before any data source is set, so these options apply to the coming prepare;
    * start-on-prepared 0 leaves starting to preparedListener.
    */
   private void setOptions() {
      if (mediaPlayer != null) {
         mediaPlayer.setOption(4, "framedrop", 1);
         mediaPlayer.setOption(4, "start-on-prepared", 0);
         mediaPlayer.setOption(1, "http-detect-range-support", 0);
         mediaPlayer.setOption(2, "skip_loop_filter", 48);
         mediaPlayer.setOption(1, "probesize", 100 * 1024);
         mediaPlayer.setOption(1, "dns_cache_clear", 1);
         mediaPlayer.setOption(4, "reconnect", 5);
         mediaPlayer.setOption(4, "mediacodec", 1);
         mediaPlayer.setOption(4, "mediacodec-auto-rotate", 1);
         mediaPlayer.setOption(4, "mediacodec-handle-resolution-change", 1);
         mediaPlayer.setOption(4, "mediacodec_mpeg4", 1);
      }
   }

   /**
    * Must be called before startPlay, since prepareMediaPlayer and the prepared and seek-complete
    * listeners read the texture without a null check.
    */
   public void setVideoTexture(IjkVideoTexture videoTexture) {
      this.videoTexture = videoTexture;
   }

   public IjkMediaPlayer getMediaPlayer() {
      return mediaPlayer;
   }


   /**
    * Clears this object's state and queued ticks but does not stop the native player; stopPlay
    * does that through the manager before calling here. Audio-focus errors are only logged.
    */
   public void release() {
      playerState = 0;
      publicState = 0;
      mediaPlayer = null;
      surfaceSet = false;
      pendingSeekPosition = 0;
      try {
         ((AudioManager) (context.getSystemService(Context.AUDIO_SERVICE)))
               .abandonAudioFocus(null
               );
      } catch (Throwable throwable) {
         LogUtil.error(TAG, "", throwable);
      }
      if (handler != null) {
         handler.removeMessages(1);
      }
      handler = null;
   }

   /**
    * Read by IjkVideoTexture to decide whether to attach its surface to the current player.
    */
   public boolean isSurfaceSet() {
      return surfaceSet;
   }

   @Override
   public void setConfig(TXVodPlayConfig txVodPlayConfig) {

   }

   @Override
   public void setMirror(boolean isMirror) {

   }

   @Override
   public void setRenderRotation(int rotation) {

   }

   @Override
   public void setRenderMode(int mode) {

   }

   @Override
   public int startPlay(TXPlayerAuthBuilder txPlayerAuthBuilder) {
      return 0;
   }

   @Override
   public ArrayList<TXBitrateItem> getSupportedBitrates() {
      return null;
   }

   @Override
   public int getBitrateIndex() {
      return 0;
   }

   @Override
   public void setBitrateIndex(int index) {

   }

   @Override
   public void onNetSuccess(f netStatus) {

   }

   @Override
   public void onNetFailed(f netStatus, String msg, int resId) {

   }

   @Override
   public void onNotifyEvent(int i, Bundle bundle) {

   }

   @Override
   public float getPlayableDuration() {
      return 0;
   }

   @Override
   public boolean enableHardwareDecode(boolean enable) {
      return false;
   }

   @Override
   public void setToken(String token) {

   }

   @Override
   public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {

   }
}
