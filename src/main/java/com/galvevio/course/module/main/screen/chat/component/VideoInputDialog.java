/*
 * Records a video while the record button is held. A press prepares a MediaRecorder on the open
 * camera and starts it, and a Timer ticking every 10 ms advances a counter that a main-thread
 * handler pushes into two progress bars. Releasing the button, reaching maxDuration ticks or
 * pausing the dialog stops recording. finishRecording then releases the recorder, passes the file
 * name to the static listener if more than 3000 ms have passed and shows a toast otherwise, then
 * dismisses the dialog. The camera is released in onPause and reopened in onResume.
 */
package com.galvevio.course.module.main.screen.chat.component;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galvevio.course.R;
import com.galvevio.course.service.storage.file.FileUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VideoInputDialog extends DialogFragment {

    /**
     * Static, so it is shared by all instances; showDialog sets it before the dialog is created,
     * and it outlives the dialog.
     */
    private static ChatInputListener listener;
    private boolean recording = false;
    /**
     * Timer callbacks run on the Timer's background thread, so progress updates and the automatic
     * stop are posted through this main-looper handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            rightProgress.setProgress(progress);
            leftProgress.setProgress(progress);
        }
    };
    private Runnable stopRecordingTask = new Runnable() {
        @Override
        public void run() {
            stopRecording();
        }
    };
    /**
     * Counted in 10 ms timer ticks, so the bars fill after about 15 seconds, when recording stops
     * on its own.
     */
    private final int maxDuration = 1500;
    private Camera                 camera;
    private Timer                  timer;
    private int                    progress;
    private ProgressBar            rightProgress;
    private ProgressBar            leftProgress;
    private MediaRecorder          mediaRecorder;
    private CameraPreview          cameraPreview;
    private long                   startTime;
    private String                 fileName;

    public static VideoInputDialog newInstance() {
        VideoInputDialog dialog = new VideoInputDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.maskDialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_video_input, container, false);

        // May be null if the camera cannot be opened; prepareRecorder then returns false on the
        // first press.
        camera = openCamera();
        cameraPreview = new CameraPreview(getActivity(), camera);
        FrameLayout preview = view.findViewById(R.id.camera_preview);
        rightProgress = view.findViewById(R.id.progress_right);
        leftProgress = view.findViewById(R.id.progress_left);
        rightProgress.setMax(maxDuration);
        leftProgress.setMax(maxDuration);
        // Rotated half a turn so this bar fills from the opposite side, mirroring the right bar.
        leftProgress.setRotation(180f);
        ImageButton recordButton = view.findViewById(R.id.btn_record);
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A second press during a recording is ignored.
                        if (recording) {
                            break;
                        }
                        if (prepareRecorder()) {
                            // isDurationValid measures the clip length from this start time.
                            startTime = Calendar.getInstance().getTimeInMillis();
                            mediaRecorder.start();
                            recording = true;
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    progress++;
                                    handler.post(progressUpdater);
                                    // The equality check fires once, at tick 1500; the stop is
                                    // posted rather than called so it runs on the main thread.
                                    if (progress == maxDuration) {
                                        handler.post(stopRecordingTask);
                                    }
                                }
                            }, 0, 10);
                        } else {
                            finishRecording();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        stopRecording();
                        break;
                    default:
                        break;
                }
                // Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
                return true;
            }
        });
        preview.addView(cameraPreview);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the camera released in onPause and attaches a preview bound to it.
        if (camera == null && cameraPreview != null) {
            camera = openCamera();
            ViewGroup parent = (ViewGroup) cameraPreview.getParent();
            parent.removeView(cameraPreview);
            cameraPreview = new CameraPreview(getActivity(), camera);
            parent.addView(cameraPreview);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // finishRecording does nothing once the recorder is gone, so calling it after
        // stopRecording only matters for a recorder that was prepared but never started; the
        // camera is released last, after the recorder has let go of it.
        stopRecording();
        finishRecording();
        // 释放摄像头
        releaseCamera();
    }

    private void stopRecording() {
        if (recording) {
            recording = false;
            // stop recording and release the recorder
            if (isDurationValid()) {
                mediaRecorder.stop();
            }
            finishRecording();
            camera.lock();
            if (timer != null) {
                timer.cancel();
            }
            // Zeroing progress and posting the updater clears both bars.
            progress = 0;
            handler.post(progressUpdater);
        }
    }

    /**
     * Stores the listener in the static field, then shows a new instance under a fixed tag.
     */
    public static void showDialog(FragmentManager fragmentManager, ChatInputListener listener) {
        VideoInputDialog.listener = listener;
        VideoInputDialog dialog = VideoInputDialog.newInstance();
        dialog.show(fragmentManager, "VideoInputDialog");
    }

    private static Camera openCamera() {
        Camera c = null;
        try {
            // Any failure, such as the camera being in use, yields null.
            c = Camera.open();
        } catch (Exception ignored) {
        }
        return c;
    }

    private void finishRecording() {
        // Acting only while a recorder exists means the repeated calls from stopRecording, onPause
        // and the failure paths do the work once.
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            // Takes the camera back from the recorder so the app can use it again.
            camera.lock();
            if (isDurationValid()) {
                if (listener != null) {
                    listener.onVideoRecorded(fileName);
                }
            } else {
                ToastUtil.Temp.make(getContext(), "录制过短，请重试", Toast.LENGTH_SHORT).show();
            }
            // Every finished or failed attempt closes the dialog, so one dialog yields at most one
            // recording.
            dismiss();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private boolean prepareRecorder() {

        if (camera == null) {
            return false;
        }
        mediaRecorder = new MediaRecorder();
        // Step 1: Unlock and set camera to MediaRecorder
        camera.unlock();
        mediaRecorder.setCamera(camera);
        // The sources go before setProfile, which applies the profile's output format and encoders
        // and needs the sources already chosen.
        mediaRecorder.setAudioSource(5);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Step 3: Set a CamcorderProfile
        mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
        // Step 4: Set output file
        mediaRecorder.setOutputFile(createOutputFile().toString());
        // Step 5: Set the preview output
        mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());
        // Step 6: Prepare configured MediaRecorder
        try {
            // Tags the output so players rotate it by 90 degrees.
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            // Setting startTime to now makes isDurationValid false, so finishRecording shows the
            // too-short toast instead of calling the listener.
            startTime = Calendar.getInstance().getTimeInMillis();
            finishRecording();
            return false;
        } catch (IOException e) {
            startTime = Calendar.getInstance().getTimeInMillis();
            finishRecording();
            return false;
        }
        return true;
    }

    private File createOutputFile() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The name is the local time to the second plus ".mp4". Only this bare name is kept in
        // fileName and passed to the listener; the file itself goes under the media directory.
        fileName = sdf.format(new Date()) + ".mp4";
        return FileUtil.prepareParentDirs(
                FileUtil.Path.mediaDir + File.separator + fileName);
    }

    private boolean isDurationValid() {
        // Strictly more than 3000 ms; exactly 3000 counts as too short.
        return Calendar.getInstance().getTimeInMillis() - startTime > 3000;
    }

}
