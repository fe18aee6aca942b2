/*
 * Shows a full-screen welcome image for playback on a black background, with no title and the
 * status bar hidden. setCancelable(false) stops the back key and outside touches from closing it,
 * and this class adds no tap handler, so it stays up until dismiss() is called on it.
 */
package com.zy.course.module.video.ui.dialog;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class ReplayWelcomeDialog extends BaseDialog<DialogGroup.Playback>
{
    private ImageView welcomeImage;

    public ReplayWelcomeDialog(@NonNull Context context)
    {
        super(context);
        getWindow().setBackgroundDrawableResource(R.color._000000);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_audition_welcome);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        setCancelable(false);
        welcomeImage = findViewById(R.id.img_welcome);
        welcomeImage.setImageResource(R.drawable.bg_video_replay_record_welcome);
    }
}
