package com.galvevio.course.module.main.screen.chat.component;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** A basic Camera preview class */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
  private SurfaceHolder holder;
  private Camera camera;

  public CameraPreview(Context context, Camera camera) {
    super(context);

    this.camera = camera;

    // Install a SurfaceHolder.Callback so we get notified when the
    // underlying surface is created and destroyed.
    holder = getHolder();
    holder.addCallback(this);
  }
  /**
   * The Surface has been created, now tell the camera where to draw the
   * preview.
   */
  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    try {
      // With no camera, the surface stays blank.
      if (camera != null){
        camera.setPreviewDisplay(holder);
        camera.startPreview();
      }
    } catch (IOException e) {
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {

  }

  /**
   * Restarts the preview in portrait orientation with continuous focus where supported.
   *
   * @param w width of holder
   * @param h height of holder
   */
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    // This returns early until both a camera and a live surface exist. It uses the field holder,
    // which is the one from getHolder().
    if (camera == null || this.holder.getSurface() == null) {
      return;
    }
    try {
      // The preview is stopped before it is reconfigured. This throws if the preview never
      // started, which is ignored.
      camera.stopPreview();
    } catch (Exception e){
    }
    try {
      camera.setPreviewDisplay(this.holder);
      // A 90° rotation shows the camera image upright on a portrait screen.
      camera.setDisplayOrientation(90);
      Camera.Parameters parameters = camera.getParameters();
      // "orientation" is passed as a raw parameter string.
      parameters.set("orientation", "portrait");
      if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
      }
      camera.setParameters(parameters);
      camera.startPreview();
    } catch (Exception e){
      Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
    }
  }
}
