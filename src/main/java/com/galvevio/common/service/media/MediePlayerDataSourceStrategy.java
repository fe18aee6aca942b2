/*
 * Sets a MediaPlayer's data source; playWithStrategy calls it before prepareAsync and retries once
 * if it fails.
 */
package com.galvevio.common.service.media;

import android.media.MediaPlayer;

import java.io.IOException;

public abstract class MediePlayerDataSourceStrategy {

    /**
     * @param player player
     * @throws IOException
     */
    abstract void prepareDataSource(MediaPlayer player) throws IOException;

}
