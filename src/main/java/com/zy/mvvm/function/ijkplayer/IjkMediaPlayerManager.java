/*
 * Lazily creates one shared manager with double-checked locking on a volatile field. It holds only
 * the most recently created IjkMediaPlayer: createMediaPlayer stops and releases the previous one
 * before making a new one.
 */
package com.zy.mvvm.function.ijkplayer;

import com.library.ijkplayer.IjkMediaPlayer;

public class IjkMediaPlayerManager {
   private IjkMediaPlayer mediaPlayer;
   private static volatile IjkMediaPlayerManager instance;

   private IjkMediaPlayerManager() {
   }

   public static IjkMediaPlayerManager getInstance() {
      if (instance == null) {
         synchronized (IjkMediaPlayerManager.class) {
            if (instance == null) {
               instance = new IjkMediaPlayerManager();
            }
         }
      }
      return instance;
   }

   public IjkMediaPlayer createMediaPlayer() {
      releaseMediaPlayer();
      mediaPlayer = new IjkMediaPlayer();
      return mediaPlayer;
   }

   public void releaseMediaPlayer() {
      // Stop or release failures are printed and swallowed, so callers always continue.
      try {
         if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }
}
