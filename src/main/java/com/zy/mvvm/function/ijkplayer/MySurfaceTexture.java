/*
 * Subclasses SurfaceTexture, bound to texture name 0 through a protected constructor.
 */
package com.zy.mvvm.function.ijkplayer;

import android.graphics.SurfaceTexture;

public class MySurfaceTexture extends SurfaceTexture {
    protected MySurfaceTexture() {
        super(0);
    }
}
