/*
 * Builds the main live-class area from a layout with video, camera and chat regions, and puts a
 * new video view and camera view into the first two. Size changes are handed on to one optional
 * listener, but on a later turn of the UI message loop rather than during layout.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zy.course.R;

public class LiveCoreLayout extends FrameLayout
{
    private FrameLayout             videoArea;
    private FrameLayout             cameraArea;
    /**
     * Public so callers can add content to the chat region and drive the video and camera views
     * directly.
     */
    public FrameLayout              chatArea;
    public LiveVideoView            videoView;
    public LiveCameraView           cameraView;
    private OnSizeChangedListener   sizeChangedListener;

    public interface OnSizeChangedListener
    {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    public LiveCoreLayout(Context context)
    {
        super(context);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_core, this);
        videoArea = (FrameLayout) contentView.findViewById(R.id.area_video);
        cameraArea = (FrameLayout) contentView.findViewById(R.id.area_camera);
        chatArea = (FrameLayout) contentView.findViewById(R.id.area_chat);
        videoView = new LiveVideoView(context);
        videoArea.addView(videoView);
        cameraView = new LiveCameraView(context);
        cameraArea.addView(cameraView);
    }

    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Posting lets the listener resize or re-layout views without doing it inside the current
        // layout pass; the sizes are the ones captured when the change happened.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                // The listener is read when the posted task runs, so one set or cleared in between
                // is what gets used.
                if (sizeChangedListener != null)
                {
                    sizeChangedListener.onSizeChanged(width, height, oldWidth, oldHeight);
                }
            }
        });
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener)
    {
        // Holds a single listener; passing null stops all later callbacks, including ones already
        // posted.
        sizeChangedListener = listener;
    }
}
