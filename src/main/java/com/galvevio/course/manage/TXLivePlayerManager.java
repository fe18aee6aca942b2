/*
 * Holds one TXLivePlayer that is shared across hosts: getPlayer creates it on first use, and
 * release stops it and clears the reference so that the next getPlayer call builds a new one.
 */
package com.galvevio.course.manage;

import android.content.Context;

import com.tencent.rtmp.TXLivePlayer;

public final class TXLivePlayerManager {

    private static final String TAG = "TXLivePlayerManager";

    private static TXLivePlayerManager instance;

    public static TXLivePlayerManager getInstance() {
        if (instance == null) {
            synchronized (TXLivePlayerManager.class) {
                if (instance == null) {
                    instance = new TXLivePlayerManager();
                }
            }
        }
        return instance;
    }

    private TXLivePlayer player = null;


    /**
     * Starts from no player, dropping any one an earlier host left behind.
     */
    public void init() {
        release();
    }

    /**
     * Synchronized so that two callers cannot both create a player. Only the first caller's
     * context is used.
     */
    public synchronized TXLivePlayer getPlayer(Context context) {
        if (player == null) {
            player = new TXLivePlayer(context);
        }
        return player;
    }

    public void release() {
        if (player != null) {
            // stopPlay(true) stops playback before the reference is dropped.
            player.stopPlay(true);
            player = null;
        }
    }

    public static void resetInstance() {
        instance = null;
    }

}
