package com.galvevio.course.utils;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * One shared player for chat voice messages. Starting a sound first tells the current listener
 * that another sound starts, so the bubble that was playing can stop its animation.
 */
public class MediaUtil {

    private static volatile MediaUtil instance;

    private final MediaPlayer player = new MediaPlayer();
    private EventListener eventListener;

    public static MediaUtil getInstance() {
        if (instance == null) {
            synchronized (MediaUtil.class) {
                if (instance == null) {
                    instance = new MediaUtil();
                }
            }
        }
        return instance;
    }

    private MediaUtil() {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (eventListener != null) {
                    eventListener.onCompletion();
                }
            }
        });
    }

    public void play(FileInputStream inputStream) throws IOException {
        if (eventListener != null) {
            eventListener.onStart();
        }
        player.reset();
        player.setDataSource(inputStream.getFD());
        player.prepare();
        player.start();
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener {

        /**
         * The sound played to its end.
         */
        void onCompletion();

        /**
         * Another sound starts playing.
         */
        void onStart();
    }
}
