/*
 * Shows a small, centred, undimmed overlay with a speed icon and the current and total playback
 * time, which are updated through chainable setters.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;

public class VideoProgressDragDialog extends BaseDialog {

    private ImageView speedImage;

    private TextView currentTimeView;
    private TextView totalTimeView;


    public VideoProgressDragDialog(@NonNull Context context) {
        super(context);

        // This is requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.setDimAmount(0.0f);

        setContentView(R.layout.layout_playback_toast);
        // The window wraps its content instead of filling the screen, and the gravity keeps it in
        // the middle.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        speedImage = findViewById(R.id.playback_speed_img);
        currentTimeView = findViewById(R.id.currentTime);
        totalTimeView = findViewById(R.id.totalTime);
    }

    /**
     * Each setter returns this so calls can be chained, e.g.
     * setCurrentTime(a).setTotalTime(b).show().
     */
    public VideoProgressDragDialog setCurrentTime(CharSequence text) {
        currentTimeView.setText(text);
        return this;
    }

    public VideoProgressDragDialog setTotalTime(CharSequence text) {
        // Adds a leading slash, so a total of 05:00 shows as /05:00 next to the current time.
        totalTimeView.setText(String.format("/%s", text));
        return this;
    }

    public VideoProgressDragDialog setSpeedIcon(int resId) {
        speedImage.setImageResource(resId);
        return this;
    }

}
