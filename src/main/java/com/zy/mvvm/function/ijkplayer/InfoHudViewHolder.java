/*
 * Shows live figures of an IjkMediaPlayer in four table rows, refreshed by a main-thread Handler
 * loop. setMediaPlayer starts or stops the loop. Each tick reads the player and the two cost
 * fields into the rows, then schedules the next tick. The cost setters only store their values,
 * which appear on the following tick.
 */
package com.zy.mvvm.function.ijkplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TableLayout;

import com.library.ijkplayer.IjkMediaPlayer;

import java.util.Locale;

/**
 * Debug overlay (after the ijkplayer sample's InfoHudViewHolder) that lists player figures in a
 * TableLayout: video size, position / duration, and the last load and seek costs. While a player
 * is set, the rows refresh every 500 ms; setting null stops the refresh.
 */
public class InfoHudViewHolder {

    private static final int MSG_UPDATE_HUD = 1;
    private static final long UPDATE_INTERVAL = 500;

    private final TableLayoutBinder tableLayoutBinder;
    private final View sizeRow;
    private final View positionRow;
    private final View loadCostRow;
    private final View seekCostRow;

    private IjkMediaPlayer mediaPlayer;
    private long loadCost;
    private long seekCost;

    /**
     * Bound to the main looper, so the rows are changed on the UI thread whichever thread creates
     * the holder.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_UPDATE_HUD) {
                return;
            }
            // Copied into a local so that the null check and refresh use the same player.
            IjkMediaPlayer player = mediaPlayer;
            if (player == null) {
                return;
            }
            refresh(player);
            // Drops any queued tick first, so repeated setMediaPlayer calls collapse into one loop
            // instead of several running at once.
            removeMessages(MSG_UPDATE_HUD);
            sendEmptyMessageDelayed(MSG_UPDATE_HUD, UPDATE_INTERVAL);
        }
    };

    public InfoHudViewHolder(Context context, TableLayout tableLayout) {
        tableLayoutBinder = new TableLayoutBinder(context, tableLayout);
        sizeRow = tableLayoutBinder.appendRow("size", "");
        positionRow = tableLayoutBinder.appendRow("position", "");
        loadCostRow = tableLayoutBinder.appendRow("load_cost", "");
        seekCostRow = tableLayoutBinder.appendRow("seek_cost", "");
    }

    public void setMediaPlayer(IjkMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        if (mediaPlayer != null) {
            // The first tick comes after one interval, not at once, so the rows stay empty for up
            // to 500 ms.
            handler.sendEmptyMessageDelayed(MSG_UPDATE_HUD, UPDATE_INTERVAL);
        } else {
            // Stops the loop; the rows keep their last values.
            handler.removeMessages(MSG_UPDATE_HUD);
        }
    }

    /**
     * Milliseconds from prepare to prepared.
     */
    public void updateLoadCost(long time) {
        loadCost = time;
    }

    /**
     * Milliseconds from seek start to seek complete.
     */
    public void updateSeekCost(long time) {
        seekCost = time;
    }

    private void refresh(IjkMediaPlayer player) {
        tableLayoutBinder.setRowValue(sizeRow,
                String.format(Locale.US, "%d x %d", player.getVideoWidth(), player.getVideoHeight()));
        tableLayoutBinder.setRowValue(positionRow,
                formatDurationMilli(player.getCurrentPosition()) + " / " + formatDurationMilli(player.getDuration()));
        tableLayoutBinder.setRowValue(loadCostRow, String.format(Locale.US, "%d ms", loadCost));
        tableLayoutBinder.setRowValue(seekCostRow, String.format(Locale.US, "%d ms", seekCost));
    }

    private static String formatDurationMilli(long duration) {
        if (duration >= 1000) {
            // 1500 gives "1.50 sec"; below 1000, e.g. 999, the else branch gives "999 msec".
            return String.format(Locale.US, "%.2f sec", ((float) duration) / 1000);
        } else {
            return String.format(Locale.US, "%d msec", duration);
        }
    }
}
